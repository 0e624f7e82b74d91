/*
 * Holds what is known about one remote device (name, id, addresses, port, channels and several
 * state codes) and merges fresh discovery data into it through update. Most members are plain
 * accessors. update is the only logic: it decides whether a changed address replaces the stored
 * one and reports whether anything visible changed. A newly reported wifi address is held back
 * while a non-wifi address has been refreshed within the last seven seconds.
 */
package com.quatetor.extra.multiscreen.bean;

import com.quatetor.extra.multiscreen.common.Constant;

import io.netty.channel.Channel;

public class DeviceInfo {

    private Channel channel;
    private String id;
    private String name;

    private String ip;
    private String wifiIP;

    private int port;

    /**
     * Set at construction and refreshed by every update call except the one that keeps a recent
     * non-wifi address.
     */
    private long updateTime = System.currentTimeMillis();
    /**
     * Milliseconds during which a stored non-wifi address wins over an incoming wifi one.
     */
    private final int DEVICE_TIMEOUT = 7000;
    private boolean isWifi;

    private int state;
    private int mediaState;

    private boolean isPush;

    /**
     * Public monitors for callers to synchronize on; nothing in this class locks them itself.
     */
    public final Object mediaSyn = new Object();
    public final Object connectSyn = new Object();

    private int playState = Constant.STATE_NONE;

    private int streamId;

    private Channel mediaChannel;

    private long mediaConnectTime;

    public DeviceInfo(String name, String id, String ip, String wifiIP) {
        super();
        this.name = name;
        this.id = id;
        this.ip = ip;
        this.wifiIP = wifiIP;
        // ip must be non-null or this throws; a null wifiIP makes the device non-wifi.
        isWifi = ip.equals(wifiIP);
    }

    public Channel getChannel() {
        return this.channel;
    }

    public String getId() {
        return this.id;
    }

    public String getIp() {
        return this.ip;
    }

    public Channel getMediaChannel() {
        return this.mediaChannel;
    }

    public long getMediaConnectTime() {
        return this.mediaConnectTime;
    }

    public int getMediaState() {
        return this.mediaState;
    }

    public String getName() {
        return this.name;
    }

    public int getPlayState() {
        return this.playState;
    }

    public int getPort() {
        return this.port;
    }

    public int getState() {
        return this.state;
    }

    public int getStreamId() {
        return this.streamId;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public boolean isPush() {
        return this.isPush;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMediaChannel(Channel mediaChannel) {
        this.mediaChannel = mediaChannel;
    }

    public void setMediaConnectTime(long mediaConnectTime) {
        this.mediaConnectTime = mediaConnectTime;
    }

    public void setMediaState(int mediaState) {
        this.mediaState = mediaState;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setPush(boolean isPush) {
        this.isPush = isPush;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStreamId(int streamId) {
        this.streamId = streamId;
    }

    /**
     * Returns true when the name or the address changed. Example: a non-wifi address was stored at
     * 10000 ms and a wifi address arrives at 15000 ms; 10000 + 7000 > 15000, so the old address
     * stays and the update time is untouched. At 18000 ms the new address is adopted.
     */
    public boolean update(DeviceInfo info) {
        boolean isDataUpdate = false;
        if (!this.name.equals(info.name)) {
            this.name = info.name;
            isDataUpdate = true;
        }

        boolean isIpUpdate = false;
        if (!this.ip.equals(info.ip)) {
            isIpUpdate = true;
            // Without a wifiIP the incoming info is non-wifi, because equals with null is false,
            // and it is adopted directly in the else branch.
            if (info.wifiIP != null) {
                if (!info.isWifi) {
                    this.ip = info.ip;
                    this.isWifi = info.isWifi;
                } else if (this.isWifi) {
                    this.ip = info.ip;
                    this.isWifi = info.isWifi;
                } else {
                    long timeOut = this.updateTime + this.DEVICE_TIMEOUT;
                    long currentTimeMillis = System.currentTimeMillis();
                    if (timeOut > currentTimeMillis) {
                        // a recent non-wifi address is kept; the update time stays as it is
                        return isDataUpdate;
                    } else {
                        this.ip = info.ip;
                        this.isWifi = info.isWifi;

                        isIpUpdate = true;
                    }
                }
            } else {
                this.ip = info.ip;
                this.isWifi = info.isWifi;
            }
        }

        this.updateTime = System.currentTimeMillis();

        if (isIpUpdate) {
            isDataUpdate = true;
        }
        return isDataUpdate;
    }
}
