/*
 * Holds five request-signing values as Strings, each with a plain getter and setter and no checks,
 * in the shape named above.
 */
package com.obnorel.bean;

/**
 * Request signature handed to the web page as JSON {device_id, sign, token, source, api_time}.
 */
public class HttpSignBean {
    private String device_id;
    private String sign;
    private String token;
    private String source;
    /**
     * api_time is a String, so a caller formats the time before setting it.
     */
    private String api_time;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getApi_time() {
        return api_time;
    }

    public void setApi_time(String api_time) {
        this.api_time = api_time;
    }
}
