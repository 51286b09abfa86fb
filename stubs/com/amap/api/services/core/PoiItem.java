// Stands in for AMap search's PoiItem: a place with its name, address, position, district, city and province.
package com.amap.api.services.core;

public class PoiItem {
    private final String title, snippet, businessArea, cityName, provinceName, provinceCode;
    private final LatLonPoint latLonPoint;

    PoiItem(String title, String snippet, LatLonPoint point, String businessArea, String cityName, String provinceName, String provinceCode) {
        this.title = title;
        this.snippet = snippet;
        this.latLonPoint = point;
        this.businessArea = businessArea;
        this.cityName = cityName;
        this.provinceName = provinceName;
        this.provinceCode = provinceCode;
    }

    public String getTitle() { return title; }

    public String getSnippet() { return snippet; }

    public LatLonPoint getLatLonPoint() { return latLonPoint; }

    /**
     * In this stub, businessArea holds the table's district column; in AMap, getBusinessArea gives
     * the business area and getAdName gives the district.
     */
    public String getBusinessArea() { return businessArea; }

    public String getCityName() { return cityName; }

    public String getProvinceName() { return provinceName; }

    public String getProvinceCode() { return provinceCode; }
}
