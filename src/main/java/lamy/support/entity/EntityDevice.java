/*
 * Parcelable description of a device: id, name, type, vendor/product string, last-modified time
 * and a key. It can be built empty, from fields, by copying another instance or from a Parcel, and
 * the Parcel constructor must read fields in exactly the order writeToParcel writes them. Equality
 * and hashing cover only name, type, vid/pid and key, so two entries that differ just in id or
 * modify time count as the same device.
 */
package lamy.support.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Objects;

import lamy.support.enums.EnumDeviceType;

public class EntityDevice implements Parcelable {

    /**
     * Required by the Parcelable contract; it rebuilds instances through the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<EntityDevice> CREATOR =
            new Parcelable.Creator<EntityDevice>() {
                @Override
                public EntityDevice createFromParcel(Parcel in) {
                    return new EntityDevice(in);
                }

                @Override
                public EntityDevice[] newArray(int size) {
                    return new EntityDevice[size];
                }
            };

    private String mDeviceId;
    private String mDeviceName;
    private EnumDeviceType mDeviceType;
    private String mVidPid;
    private long mLastModified;

    private String mDevicesKey;

    /**
     * clear() sets id, name and key to "", type to CAMERA and time to 0, but never touches
     * mVidPid, so it stays null on a new object.
     */
    public EntityDevice() {
        clear();
    }

    /**
     * The shorter constructors delegate to the full one with "" vid/pid, 0 modify time and "" key.
     */
    public EntityDevice(String id, String name, EnumDeviceType type) {
        this(id, name, type, "", 0, "");
    }

    public EntityDevice(String id, String name, EnumDeviceType type, String vidPid) {
        this(id, name, type, vidPid, 0, "");
    }

    public EntityDevice(String id, String name, EnumDeviceType type, String vidPid, long modifyTime, String key) {
        this.mDeviceId = id;
        this.mDeviceName = name;
        this.mDeviceType = type;
        this.mVidPid = vidPid;
        this.mLastModified = modifyTime;
        this.mDevicesKey = key;
    }

    /**
     * With a null argument nothing is assigned, so fields keep Java defaults (null strings, null
     * type, 0) instead of the clear() values.
     */
    public EntityDevice(EntityDevice object) {
        if (object != null) {
            this.mDeviceId = object.getDeviceId();
            this.mDeviceName = object.getDeviceName();
            this.mDeviceType = object.getDeviceType();
            this.mVidPid = object.getVidPid();
            this.mLastModified = object.getLastModified();
            this.mDevicesKey = object.getDevicesKey();
        }
    }

    protected EntityDevice(Parcel in) {
        mDeviceId = in.readString();
        mDeviceName = in.readString();
        mVidPid = in.readString();
        // The type is read back by ordinal, so reordering EnumDeviceType constants changes how
        // stored parcels decode, and an out-of-range number throws ArrayIndexOutOfBoundsException.
        mDeviceType = EnumDeviceType.values()[in.readInt()];
        mLastModified = in.readLong();
        mDevicesKey = in.readString();
    }

    public void clear() {
        mDeviceId = "";
        mDeviceName = "";
        mDeviceType = EnumDeviceType.CAMERA;
        mLastModified = 0;
        mDevicesKey = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class comparison means an instance of a subclass is never equal to an
        // EntityDevice; TextUtils.equals treats two null strings as equal.
        if (null != obj && EntityDevice.class == obj.getClass()) {
            EntityDevice objData = (EntityDevice) obj;
            if (TextUtils.equals(mDeviceName, objData.mDeviceName)
                    && mDeviceType.ordinal() == objData.mDeviceType.ordinal()
                    && TextUtils.equals(mVidPid, objData.mVidPid)
                    && TextUtils.equals(mDevicesKey, objData.mDevicesKey))
                return true;
            else
                return false;
        } else {
            return false;
        }
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public EnumDeviceType getDeviceType() {
        return mDeviceType;
    }

    public String getDevicesKey() {
        return mDevicesKey;
    }

    public long getLastModified() {
        return mLastModified;
    }

    public String getVidPid() {
        return mVidPid;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal devices always share a hash.
        return Objects.hash(mDeviceName, mDeviceType, mVidPid, mDevicesKey);
    }

    public void setDeviceId(String mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    public void setDeviceName(String mDeviceName) {
        this.mDeviceName = mDeviceName;
    }

    public void setDeviceType(EnumDeviceType mDeviceType) {
        this.mDeviceType = mDeviceType;
    }

    public void setDevicesKey(String mDevicesKey) {
        this.mDevicesKey = mDevicesKey;
    }

    public void setLastModified(long mLastModified) {
        this.mLastModified = mLastModified;
    }

    public void setVidPid(String mVidPid) {
        this.mVidPid = mVidPid;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Device{");
        sb.append("mDeviceId='").append(mDeviceId).append('\'');
        sb.append(", mDeviceName='").append(mDeviceName).append('\'');
        sb.append(", mDeviceType=").append(mDeviceType);
        sb.append(", mVidPid=").append(mVidPid);
        sb.append(", mLastModified=").append(mLastModified);
        sb.append(", mDevicesKey=").append(mDevicesKey);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order id, name, vid/pid, type ordinal, time, key must match the Parcel
        // constructor; mDeviceType must not be null here.
        dest.writeString(mDeviceId);
        dest.writeString(mDeviceName);
        dest.writeString(mVidPid);
        dest.writeInt(mDeviceType.ordinal());
        dest.writeLong(mLastModified);
        dest.writeString(mDevicesKey);
    }
}
