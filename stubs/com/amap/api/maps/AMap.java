// Stands in for AMap's map controller: keeps markers, circles, the camera, UiSettings, the my-location style and position,
// and the listeners; its MapView draws it. A camera move fires onCameraChange at once and onCameraChangeFinish once the
// main thread is free (moves in a row settle once). The my-location layer reads Android's LocationManager.
package com.amap.api.maps;

import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AMap {
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }

    public interface OnMapClickListener { void onMapClick(LatLng latLng); }

    public interface OnMapLoadedListener { void onMapLoaded(); }

    public interface OnMyLocationChangeListener { void onMyLocationChange(Location location); }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    final MapView view;
    final Handler handler = new Handler(Looper.getMainLooper());
    final List<Marker> markers = new ArrayList<>();
    final List<Circle> circles = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
    MyLocationStyle style = new MyLocationStyle();
    Location myLocation;
    boolean dragging;
    private OnMarkerClickListener markerClick;
    private OnMapClickListener mapClick;
    private OnMapLoadedListener mapLoaded;
    private OnMyLocationChangeListener myLocationChange;
    private OnCameraChangeListener cameraChange;
    private final Runnable settle = () -> {
        if (cameraChange != null) cameraChange.onCameraChangeFinish(camera);
    };
    private final Runnable locate = this::locate;

    AMap(MapView view) {
        this.view = view;
    }

    private void locate() {
        Location l = AMapLocationClient.lastKnownLocation(view.getContext());
        if (l == null) return;
        myLocation = l;
        if (style.getMyLocationType() != 0) moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(l.getLatitude(), l.getLongitude())));
        view.invalidate();
        if (myLocationChange != null) myLocationChange.onMyLocationChange(l);
    }

    public UiSettings getUiSettings() { return uiSettings; }

    public CameraPosition getCameraPosition() { return camera; }

    public Projection getProjection() { return new Projection(camera, view.getWidth(), view.getHeight()); }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera);
        cameraMoved();
    }

    void cameraMoved() {
        view.invalidate();
        if (cameraChange != null) cameraChange.onCameraChange(camera);
        handler.removeCallbacks(settle);
        if (!dragging) handler.post(settle);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(view, options);
        markers.add(m);
        view.invalidate();
        return m;
    }

    public Circle addCircle(CircleOptions options) {
        Circle c = new Circle(options);
        circles.add(c);
        view.invalidate();
        return c;
    }

    /** Every marker, in the order added (the whole map counts as the screen). */
    public List<Marker> getMapScreenMarkers() { return new ArrayList<>(markers); }

    public void clear() {
        markers.clear();
        circles.clear();
        view.invalidate();
    }

    public void setMyLocationStyle(MyLocationStyle style) { this.style = style; }

    /** true: reads the device position once the main thread is free, shows it and reports it to the listener. */
    public void setMyLocationEnabled(boolean enabled) {
        handler.removeCallbacks(locate);
        if (enabled) handler.post(locate);
        else myLocation = null;
        view.invalidate();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) { markerClick = l; }

    public void setOnMapClickListener(OnMapClickListener l) { mapClick = l; }

    public void setOnMapLoadedListener(OnMapLoadedListener l) { mapLoaded = l; }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener l) { myLocationChange = l; }

    public void setOnCameraChangeListener(OnCameraChangeListener l) { cameraChange = l; }

    void loaded() {
        if (mapLoaded != null) mapLoaded.onMapLoaded();
    }

    /** Markers by zIndex (drawing order; equal zIndex keeps the order added). */
    List<Marker> sorted() {
        List<Marker> s = new ArrayList<>(markers);
        Collections.sort(s, (a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
        return s;
    }

    /** A tap on the MapView at (x, y): the topmost marker there is clicked, else the map. */
    public void tap(int x, int y) {
        List<Marker> s = sorted();
        for (int i = s.size() - 1; i >= 0; i--) {
            Rect r = s.get(i).getBounds();
            if (r != null && r.contains(x, y)) {
                clickMarker(s.get(i));
                return;
            }
        }
        if (mapClick != null) mapClick.onMapClick(getProjection().fromScreenLocation(new Point(x, y)));
    }

    public void clickMarker(Marker marker) {
        if (markerClick != null) markerClick.onMarkerClick(marker);
    }
}
