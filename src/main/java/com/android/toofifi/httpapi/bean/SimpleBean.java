package com.android.toofifi.httpapi.bean;

/** An id and its display name, e.g. an HDMI output (1, "HDMI1"). */
public class SimpleBean {
    private int id;
    private String name;

    public SimpleBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
