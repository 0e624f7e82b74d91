/*
 * Describes one playback device. It is built along one of two paths, depending on whether the
 * constructor's type argument is 10, and travels between processes as a Parcelable or through Java
 * serialization. The Parcel constructor and writeToParcel share one fixed field order. papa_env is
 * left out of that order, so it arrives as 0 after parcelling, while default serialization keeps
 * it. getCopyName and getPapaEnvString build display text from the fields; the other methods are
 * plain accessors.
 */
package com.quatetor.api.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import java.io.Serializable;

public class PapaDevice implements Parcelable, Serializable, Cloneable {

    public static final Parcelable.Creator<PapaDevice> CREATOR = new Parcelable.Creator<PapaDevice>() {
        @Override
        public PapaDevice createFromParcel(Parcel in) {
            return new PapaDevice(in);

        }

        @Override
        public PapaDevice[] newArray(int size) {
            return new PapaDevice[size];
        }
    };
    private String ip;
    private String name;

    /**
     * Stays 0 for type-10 devices, because that constructor branch ignores the port argument.
     */
    private int deviceCmdPort = 0;

    /**
     * Stays -1 unless the constructor takes the non-10 branch or setPlayDeviceType runs.
     */
    private int playDeviceType = -1;
    private int copy;
    private int status;
    private long tffConnectedTimeStamp;
    private long dlnaConnectedTimeStamp;
    private long createTime;

    private int zk_lock;
    private int zk_host;
    private int dlna_type = 0;
    private int tff_type = 0;
    private int zk_look_type;
    private int zk_look_state;

    private int papa_env;

    public PapaDevice(String ip, String name, int deviceCmdPort, int playDeviceType, long connectedTimeStamp) {
        this.ip = ip;
        this.name = name;
        // uptimeMillis counts milliseconds since boot, excluding deep sleep, so createTime is only
        // comparable with other uptime values on this device.
        this.createTime = SystemClock.uptimeMillis();

        // Type 10 stores only the timestamp and dlna_type; every other type stores the port, the
        // type and the timestamp in the tff fields.
        if (playDeviceType == 10) {
            this.dlnaConnectedTimeStamp = connectedTimeStamp;
            // Inside this branch the test is always true, so dlna_type becomes 1.
            dlna_type = (playDeviceType == 10) ? 1 : 0;
        } else {
            this.deviceCmdPort = deviceCmdPort;
            this.playDeviceType = playDeviceType;
            this.tffConnectedTimeStamp = connectedTimeStamp;
            // Example: type 7 gives tff_type 2, and type 3 gives 1.
            tff_type = (playDeviceType == 7) ? 2 : 1;
        }
    }

    /**
     * The field order must mirror writeToParcel exactly; papa_env is in neither.
     */
    protected PapaDevice(Parcel in) {
        ip = in.readString();
        name = in.readString();
        deviceCmdPort = in.readInt();
        playDeviceType = in.readInt();
        copy = in.readInt();
        status = in.readInt();
        tffConnectedTimeStamp = in.readLong();
        dlnaConnectedTimeStamp = in.readLong();
        createTime = in.readLong();

        zk_lock = in.readInt();
        zk_host = in.readInt();
        dlna_type = in.readInt();
        tff_type = in.readInt();
        zk_look_type = in.readInt();
        zk_look_state = in.readInt();
    }

    @Override
    public PapaDevice clone() {
        PapaDevice cloneDevice;
        try {
            // Shallow copy, but the fields are primitives and immutable strings, so the clone is
            // independent; if cloning fails the same instance is returned instead.
            cloneDevice = (PapaDevice) super.clone();
        } catch (CloneNotSupportedException e) {
            cloneDevice = this;
        }

        return cloneDevice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCopy() {
        return copy;
    }

    public String getCopyName() {
        // Example: name "Room" with copy 2 gives "Room#2"; an empty name falls back to ip, and to
        // "unknown" when ip is also null or empty.
        String strCopy = copy == 0 ? "" : ("#" + copy);
        String realName = this.name;
        if (realName == null || "".equals(realName)) {
            realName = this.ip != null && !"".equals(this.ip) ? this.ip : "unknown";
        }

        return realName + strCopy;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDeviceCmdPort() {
        return deviceCmdPort;
    }

    public long getDlnaConnectedTimeStamp() {
        return dlnaConnectedTimeStamp;
    }

    public int getDlna_type() {
        return this.dlna_type;
    }

    public String getIp() {
        return ip;
    }

    public String getName() {
        return name;
    }

    public String getPapaEnvString() {
        boolean isChange = false;

        // Bit 3 (value 8) is the status flag: set means offline.
        int status = (papa_env >> 3) & 1;
        String tempStatus;
        if (status == 1) {
            tempStatus = "offline";
        } else {
            tempStatus = "online";
        }

        // The low three bits pick the two labels, and bits above 3 are ignored; 0, 6 and 7 leave
        // both labels empty, giving "-". Example: papa_env 12 is binary 1100, so bit 3 gives
        // offline and 4 gives "H-U(offline)".
        int temp = papa_env & 7;
        String deviceType = "";
        String tianType4 = "";
        switch (temp) {
            case 1:
                tianType4 = "T";
                deviceType = "T";
                break;
            case 2:
                isChange = true;
                deviceType = "T";
                tianType4 = "U";
                break;
            case 3:
                tianType4 = "H";
                deviceType = "H";
                break;
            case 4:
                isChange = true;
                deviceType = "H";
                tianType4 = "U";
                break;
            case 5:
                isChange = true;
                deviceType = "U";
                tianType4 = "U";
                break;
            default:
                break;
        }

        StringBuffer buffer = new StringBuffer();
        buffer = buffer.append(deviceType);
        buffer = buffer.append("-" + tianType4);

        // The status suffix is added only for cases 2, 4 and 5, so 1 and 3 yield just "T-T" or
        // "H-H".
        if (isChange) {
            buffer = buffer.append("(" + tempStatus + ")");
        }

        return buffer.toString();

    }

    public int getPapa_env() {
        return papa_env;
    }

    public int getPlayDeviceType() {
        return playDeviceType;
    }

    public int getStatus() {
        return status;
    }

    public long getTffConnectedTimeStamp() {
        return tffConnectedTimeStamp;
    }

    public int getTff_type() {
        return this.tff_type;
    }

    public int getZk_host() {
        return zk_host;
    }

    public int getZk_lock() {
        return zk_lock;
    }

    public int getZk_look_state() {
        return zk_look_state;
    }

    public int getZk_look_type() {
        return zk_look_type;
    }

    /**
     * copy is the number getCopyName appends after "#"; 0 means no suffix.
     */
    public void setCopy(int copy) {
        this.copy = copy;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDeviceCmdPort(int deviceCmdPort) {
        this.deviceCmdPort = deviceCmdPort;
    }

    public void setDlnaConnectedTimeStamp(long dlnaConnectedTimeStamp) {
        this.dlnaConnectedTimeStamp = dlnaConnectedTimeStamp;
    }

    public void setDlna_type(int type) {
        this.dlna_type = type;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * papa_env is read only by getPapaEnvString and is not parcelled, so it must be set again
     * after a device comes through a Parcel.
     */
    public void setPapa_env(int papa_env) {
        this.papa_env = papa_env;
    }

    public void setPlayDeviceType(int playDeviceType) {
        this.playDeviceType = playDeviceType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTffConnectedTimeStamp(long tffConnectedTimeStamp) {
        this.tffConnectedTimeStamp = tffConnectedTimeStamp;
    }

    public void setTff_type(int type) {
        this.tff_type = type;
    }

    public void setZk_host(int zk_host) {
        this.zk_host = zk_host;
    }

    public void setZk_lock(int zk_lock) {
        this.zk_lock = zk_lock;
    }

    public void setZk_look_state(int zk_look_state) {
        this.zk_look_state = zk_look_state;
    }

    public void setZk_look_type(int zk_look_type) {
        this.zk_look_type = zk_look_type;
    }

    /**
     * papa_env is not printed.
     */
    @Override
    public String toString() {
        return "PapaDevice{" +
                "ip='" + ip + '\'' +
                ", name='" + name + '\'' +
                ", deviceCmdPort=" + deviceCmdPort +
                ", playDeviceType=" + playDeviceType +
                ", copy=" + copy +
                ", status=" + status +
                ", tffConnectedTimeStamp=" + tffConnectedTimeStamp +
                ", dlnaConnectedTimeStamp=" + dlnaConnectedTimeStamp +
                ", createTime=" + createTime +
                ", zk_lock=" + zk_lock +
                ", zk_host=" + zk_host +
                ", dlna_type=" + dlna_type +
                ", tff_type=" + tff_type +
                ", zk_look_type=" + zk_look_type +
                ", zk_look_state=" + zk_look_state +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the read order in PapaDevice(Parcel); strings may be null, which
        // Parcel.writeString accepts.
        dest.writeString(ip);
        dest.writeString(name);
        dest.writeInt(deviceCmdPort);
        dest.writeInt(playDeviceType);
        dest.writeInt(copy);
        dest.writeInt(status);
        dest.writeLong(tffConnectedTimeStamp);
        dest.writeLong(dlnaConnectedTimeStamp);
        dest.writeLong(createTime);

        dest.writeInt(zk_lock);
        dest.writeInt(zk_host);

        dest.writeInt(dlna_type);
        dest.writeInt(tff_type);
        dest.writeInt(zk_look_type);
        dest.writeInt(zk_look_state);
    }
}
