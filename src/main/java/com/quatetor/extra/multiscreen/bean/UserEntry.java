package com.quatetor.extra.multiscreen.bean;

/**
 * Name, id and wifi address of a peer, sent as JSON in login and discovery packets.
 */
public class UserEntry {

    private String name;

    private String id;

    private String wifiIP;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getWifiIP() {
        return wifiIP;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWifiIP(String wifiIP) {
        this.wifiIP = wifiIP;
    }
}
