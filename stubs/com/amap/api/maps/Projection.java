// Stands in for AMap's Projection: Web Mercator between LatLng and the MapView's pixels for the current camera.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    private final double scale, cx, cy;
    private final int w, h;

    Projection(CameraPosition c, int w, int h) {
        scale = 256 * Math.pow(2, c.zoom);
        cx = x(c.target.longitude);
        cy = y(c.target.latitude);
        this.w = w;
        this.h = h;
    }

    private double x(double lng) {
        return (lng + 180) / 360 * scale;
    }

    private double y(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * scale;
    }

    public Point toScreenLocation(LatLng p) {
        return new Point((int) Math.round(w / 2.0 + x(p.longitude) - cx), (int) Math.round(h / 2.0 + y(p.latitude) - cy));
    }

    public LatLng fromScreenLocation(Point p) {
        double x = cx + p.x - w / 2.0, y = cy + p.y - h / 2.0;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / scale)))), x / scale * 360 - 180);
    }

    public double metresPerPixel(double lat) {
        return 40075016.686 * Math.cos(Math.toRadians(lat)) / scale;
    }
}
