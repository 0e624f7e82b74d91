package com.quatetor.web.controller.bean;

/**
 * JSON body of a central control request: the method to call, its parameters and the caller's
 * index, which the response repeats.
 */
public class RequestBean {
    private String index;
    private String method;
    private String params;

    public String getIndex() {
        return index;
    }

    public String getMethod() {
        return method;
    }

    public String getParams() {
        return params;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
