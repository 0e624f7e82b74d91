// Stand-in for the Cast+ kit's ProjectionDevice (phone-side SDK type): a projecting peer with its
// addresses and session key, parcelled field by field.
package com.huawei.castpluskit;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ProjectionDevice implements Parcelable {
    public static final Parcelable.Creator<ProjectionDevice> CREATOR = new Parcelable.Creator<ProjectionDevice>() {
        public ProjectionDevice createFromParcel(Parcel parcel) {
            ProjectionDevice device = new ProjectionDevice(parcel.readString(), parcel.readString(), parcel.readInt());
            device.authMode = parcel.readInt();
            device.authTime = parcel.readLong();
            device.localIpAddress = parcel.readString();
            device.remoteIpAddress = parcel.readString();
            device.sessionKey = parcel.createByteArray();
            return device;
        }

        public ProjectionDevice[] newArray(int size) {
            return new ProjectionDevice[size];
        }
    };

    private String deviceId;
    private String deviceName;
    private final int deviceType;
    private int authMode;
    private long authTime;
    private String localIpAddress;
    private String remoteIpAddress;
    private byte[] sessionKey;

    public ProjectionDevice(String deviceId, String deviceName, int deviceType) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
    }

    public boolean isValidDevice() {
        return !TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(remoteIpAddress);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setRemoteDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setRemoteName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getAuthMode() {
        return authMode;
    }

    public void setAuthMode(int authMode) {
        this.authMode = authMode;
    }

    public long getAuthTime() {
        return authTime;
    }

    public void setAuthTime(long authTime) {
        this.authTime = authTime;
    }

    public String getLocalIpAddress() {
        return localIpAddress;
    }

    public String getRemoteIpAddress() {
        return remoteIpAddress;
    }

    public byte[] getSessionKey() {
        return sessionKey;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(deviceId);
        parcel.writeString(deviceName);
        parcel.writeInt(deviceType);
        parcel.writeInt(authMode);
        parcel.writeLong(authTime);
        parcel.writeString(localIpAddress);
        parcel.writeString(remoteIpAddress);
        parcel.writeByteArray(sessionKey);
    }
}
