// Stands in for AMap's MapView: a plain view that draws its AMap (circles, markers, the my-location dot) over a plain
// background, pans the camera on a drag and turns a tap into a marker or map click.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {
    private final AMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean loaded, moved;
    private float lastX, lastY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        map = new AMap(this);
    }

    public AMap getMap() { return map; }

    /**
     * Empty here, as the AMap is built in the constructor; AMap's MapView creates its map in this
     * call.
     */
    public void onCreate(Bundle savedInstanceState) {}

    public void onResume() {}

    public void onPause() {}

    public void onSaveInstanceState(Bundle outState) {}

    public void onDestroy() {
        map.handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Loaded fires after the first layout with a nonzero width, not after map data loads as in
        // AMap.
        if (!loaded && getWidth() > 0) {
            loaded = true;
            map.handler.post(map::loaded);
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        c.drawColor(0xFFF2EFE9);
        Projection pr = map.getProjection();
        for (Circle circle : map.circles) circle.draw(c, paint, pr);
        for (Marker m : map.sorted()) m.draw(c, paint);
        if (map.myLocation != null) {
            LatLng p = new LatLng(map.myLocation.getLatitude(), map.myLocation.getLongitude());
            map.style.draw(getContext(), c, paint, pr.toScreenLocation(p), (float) (map.myLocation.getAccuracy() / pr.metresPerPixel(p.latitude)));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // One pointer only: a drag pans and a tap clicks; AMap's pinch zoom and fling are absent.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = e.getX();
                lastY = e.getY();
                moved = false;
                map.dragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!moved && Math.hypot(e.getX() - lastX, e.getY() - lastY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) break;
                moved = true;
                LatLng t = map.getProjection().fromScreenLocation(new Point((int) (getWidth() / 2 + lastX - e.getX()), (int) (getHeight() / 2 + lastY - e.getY())));
                lastX = e.getX();
                lastY = e.getY();
                map.moveCamera(CameraUpdateFactory.changeLatLng(t));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                map.dragging = false;
                if (moved) map.cameraMoved();
                else if (e.getActionMasked() == MotionEvent.ACTION_UP) map.tap((int) e.getX(), (int) e.getY());
                break;
        }
        return true;
    }
}
