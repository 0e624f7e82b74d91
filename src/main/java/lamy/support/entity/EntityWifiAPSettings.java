/*
 * Holds Wi-Fi access point settings (SSID, password, key management, channel and a hidden-SSID
 * flag) and makes them Parcelable so they can be passed between Android components. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them; changing one side
 * without the other misreads every later field. The no-argument constructor starts all strings as
 * empty, while the copy constructor given null leaves them null.
 */
package lamy.support.entity;

import android.os.Parcel;
import android.os.Parcelable;

import app.text.LogMessages;

public class EntityWifiAPSettings implements Parcelable {

    public static final Creator<EntityWifiAPSettings> CREATOR
            = new Creator<EntityWifiAPSettings>() {
        @Override
        public EntityWifiAPSettings createFromParcel(Parcel in) {
            return new EntityWifiAPSettings(in);
        }

        @Override
        public EntityWifiAPSettings[] newArray(int size) {
            return new EntityWifiAPSettings[size];
        }
    };

    private String mSsid;
    private String mPassword;
    private String mAllowedKeyManagement;
    private String mChannel;
    private boolean mHiddenSSID;   //是否隐藏SSID

    public EntityWifiAPSettings() {
        clear();
    }

    /**
     * The order here must match writeToParcel: four strings, then the flag as one byte.
     */
    protected EntityWifiAPSettings(Parcel in) {
        mSsid = in.readString();
        mPassword = in.readString();
        mAllowedKeyManagement = in.readString();
        mChannel = in.readString();
        // Any nonzero byte reads as true; writeToParcel writes only 1 or 0.
        mHiddenSSID = in.readByte() != 0;
    }

    /**
     * Copies through the getters. Given null, every string stays null and the flag stays false,
     * unlike the no-argument constructor.
     */
    public EntityWifiAPSettings(EntityWifiAPSettings other) {
        if (other != null) {
            this.mSsid = other.getSsid();
            this.mPassword = other.getPassword();
            this.mAllowedKeyManagement = other.getAllowedKeyManagement();
            this.mChannel = other.getChannel();
            this.mHiddenSSID = other.getHiddenSSID();
        }
    }

    /**
     * Resets the four strings to empty but leaves mHiddenSSID as it was.
     */
    public void clear() {
        mSsid = "";
        mPassword = "";
        mAllowedKeyManagement = "";
        mChannel = "";
    }

    @Override
    public int describeContents() {
        // Reports no special contents such as file descriptors.
        return 0;
    }

    public String getAllowedKeyManagement() {
        return mAllowedKeyManagement;
    }

    public String getChannel() {
        return mChannel;
    }

    public boolean getHiddenSSID() {
        return mHiddenSSID;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getSsid() {
        return mSsid;
    }

    public void setAllowedKeyManagement(String allowedKeyManagement) {
        mAllowedKeyManagement = allowedKeyManagement;
    }

    public void setChannel(String channel) {
        mChannel = channel;
    }

    public void setHiddenSSID(boolean hiddenSSID) {
        mHiddenSSID = hiddenSSID;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public void setSsid(String ssid) {
        mSsid = ssid;
    }

    @Override
    public String toString() {
        // Lists all five fields by name on one line.
        return  LogMessages.newBuilderFrom("mSsid = ").append(mSsid)
                .append(", mPassword = ").append(mPassword)
                .append(", mAllowedKeyManagement = ").append(mAllowedKeyManagement)
                .append(", mChannel = ").append(mChannel)
                .append(", mHiddenSSID = ").append(mHiddenSSID).toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSsid);
        dest.writeString(mPassword);
        dest.writeString(mAllowedKeyManagement);
        dest.writeString(mChannel);
        dest.writeByte((byte) (mHiddenSSID ? 1 : 0));
    }
}
