package lamy.support.enums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Network interface a setting or an address belongs to.
 */
public enum EnumNetworkInterfaceItem implements Parcelable {
    ETHERNET,
    WIFI,
    WIFIAP;

    public static final Creator<EnumNetworkInterfaceItem> CREATOR = new Creator<EnumNetworkInterfaceItem>() {
        @Override
        public EnumNetworkInterfaceItem createFromParcel(Parcel in) {
            return EnumNetworkInterfaceItem.values()[in.readInt()];
        }

        @Override
        public EnumNetworkInterfaceItem[] newArray(int size) {
            return new EnumNetworkInterfaceItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }
}
