/*
 * Maps each switchable input source to a fixed integer code and carries it across a Parcel as that
 * single int. writeToParcel writes mValue, and CREATOR reads it back through ValueOf, so every
 * constant, UNKOWN included, comes back as itself after a round trip.
 */
package lamy.support.enums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支持切换的输入源枚举
 */
public enum EnumSourceItem implements Parcelable {
    UNKOWN(-1),
    ANDROID(0),
    OPS(1),
    DP(2),
    YPBPR(3),
    VGA(4),
    AV(5),
    WHITE_BOARD(6),
    HDMI1(7),
    HDMI2(8),
    HDMI3(9),
    TYPEC(10),
    TYPEC1(11),
    HOME(12),
    ;

    private int mValue;

    EnumSourceItem(int value) {
        this.mValue = value;
    }

    /**
     * Uses a hand-written switch, not values(), so a new constant also needs a case here. Any code
     * outside 0 to 12, such as -1 or 99, falls through to UNKOWN.
     */
    public static EnumSourceItem ValueOf(int value) {
        switch (value) {
            case 0:
                return ANDROID;
            case 1:
                return OPS;
            case 2:
                return DP;
            case 3:
                return YPBPR;
            case 4:
                return VGA;
            case 5:
                return AV;
            case 6:
                return WHITE_BOARD;
            case 7:
                return HDMI1;
            case 8:
                return HDMI2;
            case 9:
                return HDMI3;
            case 10:
                return TYPEC;
            case 11:
                return TYPEC1;
            case 12:
                return HOME;
        }
        return UNKOWN;
    }

    public static final Creator<EnumSourceItem> CREATOR = new Creator<EnumSourceItem>() {
        @Override
        public EnumSourceItem createFromParcel(Parcel source) {
            // Reads the one int that writeToParcel wrote; an unmapped int gives UNKOWN instead of
            // throwing.
            return EnumSourceItem.ValueOf(source.readInt());
        }

        @Override
        public EnumSourceItem[] newArray(int size) {
            return new EnumSourceItem[size];
        }
    };

    public int toValue() {
        return mValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mValue);
    }

    @Override
    public String toString() {
        // Shows only the code, so HDMI1 prints as EnumSourceItem{mValue=7}.
        return "EnumSourceItem{" +
                "mValue=" + mValue +
                '}';
    }
}
