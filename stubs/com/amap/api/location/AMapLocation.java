// Stands in for AMap's location result: the device Location plus AMap's error code (0 = fix) and the address of the
// nearest known place (AMap's reverse geocoding).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    int errorCode;
    String province = "", city = "", address = "";

    public AMapLocation(Location l) {
        super(l);
    }

    public int getErrorCode() { return errorCode; }

    public String getProvince() { return province; }

    public String getCity() { return city; }

    public String getAddress() { return address; }
}
