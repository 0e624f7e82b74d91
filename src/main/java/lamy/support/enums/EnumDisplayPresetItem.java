/*
 * Maps each display preset to an integer code and parcels it as that code. Constants are declared
 * alphabetically rather than by code, so DYNAMIC has ordinal 0 but code 1, and NORMAL holds code
 * 0.
 */
package lamy.support.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum EnumDisplayPresetItem  implements Parcelable {

    DYNAMIC(1),
    NORMAL(0),
    SOFT(2),
    USER(3),
    VIVID(4);

    private int mValue;

    EnumDisplayPresetItem(int value) {
        this.mValue = value;
    }

    public static final Creator<EnumDisplayPresetItem> CREATOR = new Creator<EnumDisplayPresetItem>() {
        @Override
        public EnumDisplayPresetItem createFromParcel(Parcel in) {
            return EnumDisplayPresetItem.valueOf(in.readInt());
        }

        @Override
        public EnumDisplayPresetItem[] newArray(int size) {
            return new EnumDisplayPresetItem[size];
        }
    };

    /**
     * Accepts only codes 0 to 4 and throws IllegalArgumentException otherwise, which also makes
     * createFromParcel fail on an unknown code.
     */
    public static EnumDisplayPresetItem valueOf(int value) {
        switch (value) {
            case 0:
                return NORMAL;
            case 1:
                return DYNAMIC;
            case 2:
                return SOFT;
            case 3:
                return USER;
            case 4:
                return VIVID;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int toValue() {
        return mValue;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the code, not the ordinal, so readers decode it through valueOf(int).
        dest.writeInt(mValue);
    }
}
