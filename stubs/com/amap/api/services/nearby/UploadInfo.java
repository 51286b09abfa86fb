// Stands in for AMap's nearby UploadInfo: a user's id and position to upload.
package com.amap.api.services.nearby;

import com.amap.api.services.core.LatLonPoint;

public class UploadInfo {
    private int coordType;
    private LatLonPoint point;
    private String userID;

    public void setCoordType(int type) { coordType = type; }

    public void setPoint(LatLonPoint point) { this.point = point; }

    public LatLonPoint getPoint() { return point; }

    public void setUserID(String id) { userID = id; }

    public String getUserID() { return userID; }
}
