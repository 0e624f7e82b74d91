package com.android.toofifi.httpapi.bean;

/**
 * A control request read from JSON: the action to run.
 */
public class ControlDeviceBasic {
    private String action;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
