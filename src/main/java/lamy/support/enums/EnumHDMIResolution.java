/*
 * Lists HDMI output resolutions, each with an integer code and a text label of lines, scan type
 * and refresh rate, and parcels a resolution as its code. Codes run from -1 to 19 in declaration
 * order, so each ordinal is the code plus one. Decoding never throws: any code without a case,
 * including -1 itself, returns HDMI_UNKOWN, so an unexpected value read from a Parcel becomes that
 * constant.
 */
package lamy.support.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum EnumHDMIResolution  implements Parcelable {

    /**
     * A sentinel with code -1 for values that match no resolution; HDMI_AUTO with code 0 is a
     * separate, valid choice.
     */
    HDMI_UNKOWN(-1,"unkown"),
    HDMI_AUTO(0,"auto"),
    HDMI_480I_60(1,"480i60hz"),
    HDMI_576I_50(2,"576i50hz"),
    HDMI_861D_640X480_60(3,"861d60hz"),
    HDMI_480P_60(4,"480p60hz"),
    HDMI_576P_60(5,"576p50hz"),
    HDMI_1080I_50(6,"1080i50hz"),
    HDMI_1080I_60(7,"1080i60hz"),
    HDMI_720P_50(8,"720p50hz"),
    HDMI_720P_60(9,"720p60hz"),
    HDMI_1366X768_60(10,"1366X768p60hz"),
    HDMI_H1080P_50(11,"h1080p50hz"),
    HDMI_1080P_24(12,"1080p24hz"),
    HDMI_1080P_50(13,"1080p50hz"),
    HDMI_1080P_60(14,"1080p60hz"),
    HDMI_3840X2160_24(15,"2160p24hz"),
    HDMI_3840X2160_25(16,"2160p25hz"),
    HDMI_3840X2160_30(17,"2160p30hz"),
    HDMI_3840X2160_50(18,"2160p50hz"),
    HDMI_3840X2160_60(19,"2160p60hz");

    private final int mValue;
    private final String mResolution;

    EnumHDMIResolution(int value, String resolution) {
        this.mValue = value;
        this.mResolution = resolution;
    }

    public static final Creator<EnumHDMIResolution> CREATOR = new Creator<EnumHDMIResolution>() {
        @Override
        public EnumHDMIResolution createFromParcel(Parcel in) {
            return EnumHDMIResolution.valueOf(in.readInt());
        }

        @Override
        public EnumHDMIResolution[] newArray(int size) {
            return new EnumHDMIResolution[size];
        }
    };

    /**
     * Each case maps one code to its constant. For example, 14 gives HDMI_1080P_60, and 19 gives
     * HDMI_3840X2160_60, whose label is "2160p60hz".
     */
    public static EnumHDMIResolution valueOf(int value) {
        switch (value) {
            case 0:
                return HDMI_AUTO;
            case 1:
                return HDMI_480I_60;
            case 2:
                return HDMI_576I_50;
            case 3:
                return HDMI_861D_640X480_60;
            case 4:
                return HDMI_480P_60;
            case 5:
                return HDMI_576P_60;
            case 6:
                return HDMI_1080I_50;
            case 7:
                return HDMI_1080I_60;
            case 8:
                return HDMI_720P_50;
            case 9:
                return HDMI_720P_60;
            case 10:
                return HDMI_1366X768_60;
            case 11:
                return HDMI_H1080P_50;
            case 12:
                return HDMI_1080P_24;
            case 13:
                return HDMI_1080P_50;
            case 14:
                return HDMI_1080P_60;
            case 15:
                return HDMI_3840X2160_24;
            case 16:
                return HDMI_3840X2160_25;
            case 17:
                return HDMI_3840X2160_30;
            case 18:
                return HDMI_3840X2160_50;
            case 19:
                return HDMI_3840X2160_60;
            default:
                // Reached for -1 and for any code above 19 or below -1, so a new constant needs a
                // new case or it decodes as unknown.
                return HDMI_UNKOWN;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getResolution() {
        return mResolution;
    }

    public int toValue() {
        return mValue;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the code; the label comes back from the matching constant when read.
        dest.writeInt(mValue);
    }
}
