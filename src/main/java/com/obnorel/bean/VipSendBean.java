/*
 * Holds the three request fields as strings with plain getters and setters; money stays a string
 * here, so any number parsing or range check happens in the code that reads it.
 */
package com.obnorel.bean;

/**
 * Send request from the web page {id, money, type}.
 */
public class VipSendBean {
    private String id;
    private String money;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
