// Stands in for AMap's MyLocationStyle: how the map shows the device position (icon, accuracy circle, locate mode).
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

public class MyLocationStyle {
    private BitmapDescriptor icon;
    private int strokeColor = 0xFF3A8BFF, fillColor = 0x303A8BFF, type = 4;
    private float strokeWidth = 1;
    private boolean show = true;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) { this.icon = icon; return this; }

    public MyLocationStyle strokeColor(int color) { strokeColor = color; return this; }

    public MyLocationStyle radiusFillColor(int color) { fillColor = color; return this; }

    public MyLocationStyle strokeWidth(float width) { strokeWidth = width; return this; }

    /** 0 only shows the position; other types also move the camera to it. */
    public MyLocationStyle myLocationType(int type) { this.type = type; return this; }

    public MyLocationStyle showMyLocation(boolean show) { this.show = show; return this; }

    public int getMyLocationType() { return type; }

    public void draw(Context ctx, Canvas c, Paint p, Point at, float accuracyPx) {
        if (!show) return;
        p.setStyle(Paint.Style.FILL);
        p.setColor(fillColor);
        c.drawCircle(at.x, at.y, accuracyPx, p);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(strokeWidth);
        p.setColor(strokeColor);
        c.drawCircle(at.x, at.y, accuracyPx, p);
        Bitmap b = icon == null ? null : icon.getBitmap(ctx);
        p.setStyle(Paint.Style.FILL);
        // With no icon set, this stub draws a plain 12-pixel dot, while AMap draws its default
        // location icon.
        if (b != null) c.drawBitmap(b, at.x - b.getWidth() / 2f, at.y - b.getHeight() / 2f, null);
        else c.drawCircle(at.x, at.y, 12, p);
    }
}
