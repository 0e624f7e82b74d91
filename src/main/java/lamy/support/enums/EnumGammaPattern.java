/*
 * Lists gamma test patterns, each with an integer code, and parcels a pattern as its code. Here
 * the codes 0 to 6 follow declaration order, so each code equals the ordinal, but decoding still
 * goes through the explicit switch in valueOf(int).
 */
package lamy.support.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum EnumGammaPattern  implements Parcelable {
    GAMMA_TESTPATTERN_NONE(0),
    GAMMA_TESTPATTERN_RED(1),
    GAMMA_TESTPATTERN_GREEN(2),
    GAMMA_TESTPATTERN_BLUE(3),
    GAMMA_TESTPATTERN_WHITE(4),
    GAMMA_TESTPATTERN_BLACK(5),
    /**
     * GAMMA_TESTPATTERN_MAX is a real member with code 6 and decodes like the others.
     */
    GAMMA_TESTPATTERN_MAX(6);

    private int mValue;

    EnumGammaPattern(int value) {
        this.mValue = value;
    }

    public static final Creator<EnumGammaPattern> CREATOR = new Creator<EnumGammaPattern>() {
        @Override
        public EnumGammaPattern createFromParcel(Parcel in) {
            return EnumGammaPattern.valueOf(in.readInt());
        }

        @Override
        public EnumGammaPattern[] newArray(int size) {
            return new EnumGammaPattern[size];
        }
    };

    /**
     * Throws IllegalArgumentException for any code outside 0 to 6, so an out-of-range int read
     * from a Parcel fails rather than falling back.
     */
    public static EnumGammaPattern valueOf(int value) {
        switch (value) {
            case 0:
                return GAMMA_TESTPATTERN_NONE;
            case 1:
                return GAMMA_TESTPATTERN_RED;
            case 2:
                return GAMMA_TESTPATTERN_GREEN;
            case 3:
                return GAMMA_TESTPATTERN_BLUE;
            case 4:
                return GAMMA_TESTPATTERN_WHITE;
            case 5:
                return GAMMA_TESTPATTERN_BLACK;
            case 6:
                return GAMMA_TESTPATTERN_MAX;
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
