/*
 * Serializable holder for a connected device's status, availability, type, creation time, IP and
 * name, with plain getters and setters and no logic.
 */
package com.android.toofifi.httpapi.bean;

import java.io.Serializable;

public class PapaConnectDevice implements Serializable {
    private int status;

    public int getAvailableStatus() {
        return availableStatus;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getIp() {
        return ip;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public void setAvailableStatus(int availableStatus) {
        this.availableStatus = availableStatus;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    private int availableStatus;
    /**
     * Type starts at -1, so an unset type differs from type 0; the other numbers start at 0 and
     * the strings at null.
     */
    private int deviceType = -1;
    private long createTime;
    private String ip;
    private String name;
}
