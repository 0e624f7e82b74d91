/*
 * Holds a device's identity and settings (name, type code, capability bits, id, auth data, trigger
 * type, preemptive flag, product id and an ordered list of network port names) and moves it across
 * processes as a Parcelable. The constructors chain from two arguments up to six and fill missing
 * values with defaults. Product id, preemptive flag and port list are set afterwards, through
 * setters. writeToParcel and the parcel constructor must keep the same nine-field order. equals
 * and hashCode let instances serve as set or map keys, matching on type, name and id.
 */
package com.huawei.castpluskit;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

public class DeviceInfo implements Parcelable {
    public static final int ACTIVE_MATCH_TAG = 2;

    private static final int BASE_CAPABILITY = 1;

    public static final Parcelable.Creator<DeviceInfo> CREATOR;

    public static final int HW_CAST_APP_STREAM = 16;

    public static final int HW_CAST_MIRROR = 32;

    public static final int PASSIVE_BIND_TAG = 3;

    public static final int PASSIVE_MATCH_TAG = 1;

    public static final int TYPE_INTELLIGENT_VISION = 156;

    public static final int TYPE_LAPTOP = 160;

    public static final int TYPE_LOUDS_PEAKER = 174;

    public static final int TYPE_MOBILE_PHONE = 157;

    public static final int TYPE_PROJECTOR = 152;

    public static final int TYPE_SCREEN_THROWER = 177;

    public static final int TYPE_SET_TOP_BOX = 3;

    public static final int TYPE_SMART_SPEAKERS = 167;

    public static final int TYPE_TABLET = 158;

    public static final int TYPE_TV = 46;

    public static final int TYPE_UNKNOWN = 0;

    public static final int TYPE_WHITEBOARD = 178;

    public static final int UNSPEC_TAG = 0;

    static {
        CREATOR = new Parcelable.Creator<DeviceInfo>() {
            public DeviceInfo createFromParcel(Parcel parcel) {
                return new DeviceInfo(parcel);
            }

            public DeviceInfo[] newArray(int size) {
                return new DeviceInfo[size];
            }
        };
    }

    private String mAuthData;

    private int mCapability;

    private String mDeviceId;

    private String mDeviceName;

    private int mDeviceType;

    private boolean mIsPreemptive = false;

    /**
     * Non-null from construction, so the parcel constructor can fill this existing instance with
     * readStringList; it becomes null only if setNetworkPortPriority is given null.
     */
    private ArrayList<String> mNetworkPortPriority = new ArrayList<String>();

    private String mProductId = null;

    private int mTriggerType;

    protected DeviceInfo(Parcel parcel) {
        boolean preemptive;
        this.mDeviceName = parcel.readString();
        this.mDeviceType = parcel.readInt();
        this.mCapability = parcel.readInt();
        this.mDeviceId = parcel.readString();
        this.mAuthData = parcel.readString();
        this.mTriggerType = parcel.readInt();
        // Any value other than 1 reads as false; writeToParcel writes only 1 or 0.
        if (parcel.readInt() == 1) {
            preemptive = true;
        } else {
            preemptive = false;
        }
        this.mIsPreemptive = preemptive;
        this.mProductId = parcel.readString();
        parcel.readStringList(this.mNetworkPortPriority);
    }

    public DeviceInfo(String deviceName, int deviceType, int capability, String deviceId, String authData, int triggerType) {
        this.mDeviceName = deviceName;
        this.mDeviceType = deviceType;
        this.mCapability = capability;
        this.mDeviceId = deviceId;
        this.mAuthData = authData;
        this.mTriggerType = triggerType;
    }

    public DeviceInfo(String deviceName, int deviceType, int capability) {
        // Leaves device id and auth data null and trigger type 0.
        this(deviceName, deviceType, capability, null, null, 0);
    }

    public DeviceInfo(String deviceName, int deviceType) {
        // Defaults capability to 32, the same value as HW_CAST_MIRROR.
        this(deviceName, deviceType, 32);
    }

    public int describeContents() {
        return 0;
    }

    public boolean equals(Object other) {
        boolean isEqual = false;
        if (!(other instanceof DeviceInfo))
            return false;
        DeviceInfo deviceInfo = (DeviceInfo) other;
        // Equal only when the types match, this name is non-empty and equal to the other's, and
        // the ids are either both empty (null or "") or equal and non-empty. For example, two
        // type-46 devices named "Room" with ids null and "" are equal, while a device with a null
        // or empty name equals nothing, itself included.
        if (this.mDeviceType == deviceInfo.getDeviceType() &&
                !TextUtils.isEmpty(this.mDeviceName) && this.mDeviceName.equals(deviceInfo.getDeviceName()) && (
                (TextUtils.isEmpty(this.mDeviceId) && TextUtils.isEmpty(deviceInfo.getDeviceId())) || (
                        !TextUtils.isEmpty(this.mDeviceId) && this.mDeviceId.equals(deviceInfo.getDeviceId())))) {
            isEqual = true;
        } else {
            isEqual = false;
        }
        return isEqual;
    }

    public String getAuthData() {
        return this.mAuthData;
    }

    public int getCapability() {
        return this.mCapability;
    }

    public String getDeviceId() {
        return this.mDeviceId;
    }

    public String getDeviceName() {
        return this.mDeviceName;
    }

    public int getDeviceType() {
        return this.mDeviceType;
    }

    public ArrayList<String> getNetworkPortPriority() {
        // Returns the live list, so a caller's changes alter what gets parceled.
        return this.mNetworkPortPriority;
    }

    public boolean getPreemptive() {
        return this.mIsPreemptive;
    }

    public String getProductId() {
        return this.mProductId;
    }

    public int getTriggerType() {
        return this.mTriggerType;
    }

    public int hashCode() {
        // Uses only name and type, which equals requires to match, so equal devices share a hash;
        // a null name adds 0, so a nameless type-46 device hashes to 46.
        return (getDeviceName() == null ? 0 : getDeviceName().hashCode()) + getDeviceType();
    }

    public void setNetworkPortPriority(ArrayList<String> networkPortPriority) {
        this.mNetworkPortPriority = networkPortPriority;
    }

    public void setPreemptive(boolean preemptive) {
        this.mIsPreemptive = preemptive;
    }

    public void setProductId(String productId) {
        this.mProductId = productId;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // This order is the wire format read back by the parcel constructor; adding or moving a
        // field means changing both.
        parcel.writeString(this.mDeviceName);
        parcel.writeInt(this.mDeviceType);
        parcel.writeInt(this.mCapability);
        parcel.writeString(this.mDeviceId);
        parcel.writeString(this.mAuthData);
        parcel.writeInt(this.mTriggerType);
        parcel.writeInt(this.mIsPreemptive ? 1 : 0);
        parcel.writeString(this.mProductId);
        parcel.writeStringList(this.mNetworkPortPriority);
    }
}
