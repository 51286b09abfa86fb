/*
 * Holds a place with its address text, coordinates, province, provinceCode, city, area and fw,
 * each with a plain getter and setter. The names latutide and lontitude are spelled this way in
 * the fields and in their getters and setters.
 */
package com.obnorel.bean;

/**
 * A chosen place and range, passed on the EventBus; latutide == 0 means no position.
 */
public class SearchAddressBean {
    private String address;
    private String addressDetail;
    /**
     * A double defaults to 0.0, so if setLatutide is never called the bean reads as having no
     * position.
     */
    private double latutide;
    /**
     * lontitude alone is not tested; a real position with latutide exactly 0.0 would still read as
     * no position.
     */
    private double lontitude;
    private String province;
    /**
     * provinceCode is stored apart from province, and nothing here keeps the two in step.
     */
    private String provinceCode;
    private String city;
    private String area;
    /**
     * fw is a String with no default, so it is null until setFw runs.
     */
    private String fw;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public double getLatutide() {
        return latutide;
    }

    public void setLatutide(double latutide) {
        this.latutide = latutide;
    }

    public double getLontitude() {
        return lontitude;
    }

    public void setLontitude(double lontitude) {
        this.lontitude = lontitude;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getFw() {
        return fw;
    }

    public void setFw(String fw) {
        this.fw = fw;
    }
}
