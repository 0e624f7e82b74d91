/*
 * Pairs each HDMI color format with an integer code and a short text label giving sampling and bit
 * depth, such as "rgb,10bit" for code 1. A format crosses a Parcel as its code. Unlike the display
 * enums, decoding never throws: any code without a case falls back to HDMI_COLOR_UNKOWN.
 */
package lamy.support.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum EnumHDMIColor  implements Parcelable {
    /**
     * Code -1 marks an unrecognized format. valueOf(int) has no case for it but still returns it
     * through the default branch.
     */
    HDMI_COLOR_UNKOWN(-1 ,"unkown"),
    HDMI_COLOR_RGB444_8(0,"rgb,8bit"),
    HDMI_COLOR_RGB444_10(1,"rgb,10bit"),
    HDMI_COLOR_RGB444_12(2,"rgb,12bit"),
    HDMI_COLOR_YCBCR444_8(3,"444,8bit"),
    HDMI_COLOR_YCBCR444_10(4,"444,10bit"),
    HDMI_COLOR_YCBCR444_12(5,"444,12bit"),
    HDMI_COLOR_YCBCR422(6, "422,12bit"),
    HDMI_COLOR_YCBCR420_8(7, "420,8bit"),
    HDMI_COLOR_YCBCR420_10(8, "420,10bit"),
    HDMI_COLOR_YCBCR420_12(9, "420,12bit");

    private final int mValue;
    private final String mColor;

    EnumHDMIColor(int value, String color) {
        this.mValue = value;
        this.mColor = color;
    }

    public static final Creator<EnumHDMIColor> CREATOR = new Creator<EnumHDMIColor>() {
        @Override
        public EnumHDMIColor createFromParcel(Parcel in) {
            return EnumHDMIColor.valueOf(in.readInt());
        }

        @Override
        public EnumHDMIColor[] newArray(int size) {
            return new EnumHDMIColor[size];
        }
    };

    /**
     * For example, 7 gives HDMI_COLOR_YCBCR420_8 with label "420,8bit", while 10 and -5 both give
     * HDMI_COLOR_UNKOWN.
     */
    public static EnumHDMIColor valueOf(int value) {
        switch (value) {
            case 0:
                return HDMI_COLOR_RGB444_8;
            case 1:
                return HDMI_COLOR_RGB444_10;
            case 2:
                return HDMI_COLOR_RGB444_12;
            case 3:
                return HDMI_COLOR_YCBCR444_8;
            case 4:
                return HDMI_COLOR_YCBCR444_10;
            case 5:
                return HDMI_COLOR_YCBCR444_12;
            case 6:
                return HDMI_COLOR_YCBCR422;
            case 7:
                return HDMI_COLOR_YCBCR420_8;
            case 8:
                return HDMI_COLOR_YCBCR420_10;
            case 9:
                return HDMI_COLOR_YCBCR420_12;
            default:
                return HDMI_COLOR_UNKOWN;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the label passed in with the constant, not a name derived from it.
     */
    public String getColor() {
        return mColor;
    }

    public int toValue() {
        return mValue;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the code is written; the label comes back from the matching constant on decode.
        dest.writeInt(mValue);
    }
}
