package com.obnorel.bean;

/**
 * Common reply envelope {status, info}; every reply is first read as this.
 */
public class CommonBean {
    String status = "";
    String info = "";

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
