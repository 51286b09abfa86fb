// Stands in for AMap's Marker: a point on the map (or pinned to a screen pixel) that keeps its options and draws its icon.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.amap.api.maps.MapView;

public class Marker {
    private final MapView view;
    private final MarkerOptions o;
    private Point pixel;

    public Marker(MapView view, MarkerOptions o) {
        this.view = view;
        this.o = o;
    }

    public String getTitle() { return o.title; }

    public float getZIndex() { return o.zIndex; }

    public LatLng getPosition() {
        return pixel == null ? o.position : view.getMap().getProjection().fromScreenLocation(pixel);
    }

    public void setIcon(BitmapDescriptor icon) {
        o.icon = icon;
        view.invalidate();
    }

    public void setPositionByPixels(int x, int y) {
        pixel = new Point(x, y);
        view.invalidate();
    }

    /** Where the icon lies on the MapView, or null while the marker has no position. */
    public Rect getBounds() {
        Point p = pixel != null ? pixel : o.position == null ? null : view.getMap().getProjection().toScreenLocation(o.position);
        if (p == null) return null;
        Bitmap b = icon();
        int w = b == null ? 48 : b.getWidth(), h = b == null ? 48 : b.getHeight();
        int l = p.x - (int) (o.anchorU * w), t = p.y - (int) (o.anchorV * h);
        return new Rect(l, t, l + w, t + h);
    }

    public void draw(Canvas c, Paint p) {
        Rect r = getBounds();
        if (r == null) return;
        Bitmap b = icon();
        if (b != null) {
            c.drawBitmap(b, null, r, null);
        } else {
            p.setStyle(Paint.Style.FILL);
            p.setColor(Color.RED);
            c.drawCircle(r.centerX(), r.centerY(), r.width() / 4f, p);
        }
    }

    private Bitmap icon() {
        return o.icon == null ? null : o.icon.getBitmap(view.getContext());
    }
}
