// Stands in for AMap's Circle: a circle of a radius in metres around a point, drawn by the MapView.
package com.amap.api.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.amap.api.maps.Projection;

public class Circle {
    private final CircleOptions o;

    public Circle(CircleOptions o) {
        this.o = o;
    }

    public void draw(Canvas c, Paint p, Projection pr) {
        Point q = pr.toScreenLocation(o.center);
        float r = (float) (o.radius / pr.metresPerPixel(o.center.latitude));
        p.setStyle(Paint.Style.FILL);
        p.setColor(o.fillColor);
        c.drawCircle(q.x, q.y, r, p);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(o.strokeWidth);
        p.setColor(o.strokeColor);
        c.drawCircle(q.x, q.y, r, p);
    }
}
