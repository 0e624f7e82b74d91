package com.quatetor.web.controller.bean;

import java.util.Map;

/**
 * JSON answer of a central control request.
 */
public class ResponseBean {
    private String index;
    private int code;
    private String message;
    private Map data;

    public int getCode() {
        return code;
    }

    public Map getData() {
        return data;
    }

    public String getIndex() {
        return index;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(Map data) {
        this.data = data;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "ResponseBean{index='" + index + "', code=" + code + ", message='" + message + "', data=" + data + '}';
    }
}
