package com.quatetor.web.model;

import java.util.List;

/**
 * Answer of /api/getPlatform: a code, a message and the supported platforms.
 */
public class PlatformRes {
    private int code;
    private String msg;
    private List<SupportDevice> data;

    public int getCode() {
        return code;
    }

    public List<SupportDevice> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<SupportDevice> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
