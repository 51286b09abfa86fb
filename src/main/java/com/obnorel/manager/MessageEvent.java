/*
 * Carries one message made of independent, optional values, each with its own getter and setter:
 * list positions, refresh flags, a searched address and profile fields such as name, avatar, phone
 * and a bind result. A sender fills in only what it needs. Defaults mark unset values: -1 for
 * positions, false for flags and null for objects and strings.
 */
package com.obnorel.manager;

import com.obnorel.bean.SearchAddressBean;

public class MessageEvent {

    private boolean isRefreshHb = false;
    /**
     * -1 means no position was set; a real list index is 0 or more.
     */
    private int collectPosition = -1;
    private int deleteCommentPosition = -1;
    /**
     * A sub comment index kept apart from deleteCommentPosition, so both can be set on one event.
     */
    private int deleteSubCommentPosition = -1;
    private boolean refreshXf = false;

    public boolean isRefreshXfList() {
        return refreshXfList;
    }

    public void setRefreshXfList(boolean refreshXfList) {
        this.refreshXfList = refreshXfList;
    }

    /**
     * A separate flag from refreshXf, and setting one leaves the other unchanged.
     */
    private boolean refreshXfList = false;

    public boolean isRefreshXf() {
        return refreshXf;
    }

    public void setRefreshXf(boolean refreshXf) {
        this.refreshXf = refreshXf;
    }

    public int getDeleteSubCommentPosition() {
        return deleteSubCommentPosition;
    }

    public void setDeleteSubCommentPosition(int deleteSubCommentPosition) {
        this.deleteSubCommentPosition = deleteSubCommentPosition;
    }

    public int getDeleteCommentPosition() {
        return deleteCommentPosition;
    }

    public void setDeleteCommentPosition(int deleteCommentPosition) {
        this.deleteCommentPosition = deleteCommentPosition;
    }


    public int getCollectPosition() {
        return collectPosition;
    }

    public void setCollectPosition(int collectPosition) {
        this.collectPosition = collectPosition;
    }

    public boolean isRefreshHb() {
        return isRefreshHb;
    }

    public void setRefreshHb(boolean refreshHb) {
        isRefreshHb = refreshHb;
    }

    private SearchAddressBean searchAddressBean;

    public SearchAddressBean getSearchAddressBean() {
        return searchAddressBean;
    }

    public void setSearchAddressBean(SearchAddressBean searchAddressBean) {
        this.searchAddressBean = searchAddressBean;
    }

    /**
     * 昵称
     */
    private String name;
    /**
     * 头像
     */
    private String headImg;
    /**
     * 电话
     */
    private String phone;
    /**
     * 是否绑定成功
     */
    private String isBindWxSuccess;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Holds the bind result as a string rather than a boolean, so readers compare text instead of
     * testing a flag.
     */
    public String getIsBindWxSuccess() {
        return isBindWxSuccess;
    }

    public void setIsBindWxSuccess(String isBindWxSuccess) {
        this.isBindWxSuccess = isBindWxSuccess;
    }

}
