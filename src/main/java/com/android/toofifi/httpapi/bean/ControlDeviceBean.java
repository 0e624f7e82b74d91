package com.android.toofifi.httpapi.bean;

/**
 * A control request that switches something: the action and its state.
 */
public class ControlDeviceBean extends ControlDeviceBasic {
    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
