/*
 * Pairs a setting key string with an integer status and carries both across a Parcel. The public
 * constants are the keys for volume, the three items, home, back, recent, factory reset,
 * tethering, wallpaper and wifi. Nothing checks that mItem is one of them, and the setters let
 * either field change after construction.
 */
package lamy.support.enums;

import android.os.Parcel;
import android.os.Parcelable;

public class MDMEventItem implements Parcelable {
    //VOLUME 音量
    //Item1,Item2,Item3,HOME,BACK,RECENT
    //RESET FACTORY
    //TETHERING 热点
    //WALLPAPER 壁纸
    //WIFI
    public static final String VOLUME_CONFIG_MDM = "volume_config_mdm";

    public static final String Item1_CONFIG_MDM = "item1_config_mdm";
    public static final String Item2_CONFIG_MDM = "item2_config_mdm";
    public static final String Item3_CONFIG_MDM = "item3_config_mdm";
    public static final String HOME_CONFIG_MDM = "home_config_mdm";
    public static final String BACK_CONFIG_MDM = "back_config_mdm";
    public static final String RECENT_CONFIG_MDM = "recent_config_mdm";

    public static final String RESETFACTORY_CONFIG_MDM = "resetfactory_config_mdm";
    public static final String TETHERING_CONFIG_MDM = "tethering_config_mdm";
    public static final String WALLPAPER_CONFIG_MDM = "wallpaper_config_mdm";
    public static final String WIFI_CONFIG_MDM = "wifi_config_mdm";

    private String mItem;
    private int mStatus;

    /**
     * Reads the string first and then the int, the same order writeToParcel writes them. Swapping
     * either side would misread the stream.
     */
    protected MDMEventItem(Parcel in) {
        mItem = in.readString();
        mStatus = in.readInt();
    }

    /**
     * Stores the key and status as given, with no check of either.
     */
    public MDMEventItem(String item, int status) {
        this.mItem = item;
        this.mStatus = status;
    }

    public String getItem() {
        return mItem;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setItem(String mItem) {
        this.mItem = mItem;
    }

    public void setStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // For ("wifi_config_mdm", 1) this gives EnumSourceItem{mValue=wifi_config_mdmmStatus=1},
        // with the key labelled mValue.
        return "EnumSourceItem{" +
                "mValue=" + mItem +
                "mStatus=" + mStatus +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mItem);
        dest.writeInt(mStatus);
    }

    public static final Creator<MDMEventItem> CREATOR = new Creator<MDMEventItem>() {
        @Override
        public MDMEventItem createFromParcel(Parcel in) {
            return new MDMEventItem(in);
        }

        @Override
        public MDMEventItem[] newArray(int size) {
            return new MDMEventItem[size];
        }
    };
}
