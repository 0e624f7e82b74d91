/*
 * Maps each color temperature setting to an integer code and sends it through a Parcel as that
 * code. Declaration order does not follow the codes, so ordinal() differs from toValue(): COOL is
 * declared first but has code 1.
 */
package lamy.support.enums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Define color temperatures supported by the product.
 */
public enum EnumDisplayColorTempItem  implements Parcelable {

    COOL(1),
    NATURE(0),
    USER(3),
    WARM(2);

    private int mValue;

    EnumDisplayColorTempItem(int value) {
        this.mValue = value;
    }

    public static final Creator<EnumDisplayColorTempItem> CREATOR = new Creator<EnumDisplayColorTempItem>() {
        @Override
        public EnumDisplayColorTempItem createFromParcel(Parcel in) {
            // Decodes with valueOf(int), so a parcel holding any code outside 0 to 3 throws
            // instead of producing a value.
            return EnumDisplayColorTempItem.valueOf(in.readInt());
        }

        @Override
        public EnumDisplayColorTempItem[] newArray(int size) {
            return new EnumDisplayColorTempItem[size];
        }
    };

    /**
     * Overloads the built-in valueOf(String) and must list every constant's code; a constant added
     * without a case here cannot be read back from a Parcel.
     */
    public static EnumDisplayColorTempItem valueOf(int value) {
        switch (value) {
            case 0:
                return NATURE;
            case 1:
                return COOL;
            case 2:
                return WARM;
            case 3:
                return USER;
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
        dest.writeInt(mValue);
    }
}
