package com.android.toofifi.httpapi.bean;

/** An HDMI output and the resolutions it offers. */
public class HdmiOutResolutionBean {
    private int id;
    private String name;
    private String[] resolutions;

    public HdmiOutResolutionBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String[] getResolutions() {
        return resolutions;
    }

    public void setResolutions(String[] resolutions) {
        this.resolutions = resolutions;
    }
}
