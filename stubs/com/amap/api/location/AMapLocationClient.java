// Stands in for AMap's location client: reads the device position from Android's LocationManager (GPS, then network)
// and answers the listener on the main thread; no position gives error code 12.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;
import com.amap.api.services.core.PoiItem;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            Location d = lastKnownLocation(context);
            AMapLocation a = new AMapLocation(d != null ? d : new Location("lbs"));
            if (d == null) {
                a.errorCode = 12;
            } else if (option.needAddress) {
                PoiItem p = Places.nearest(new LatLonPoint(d.getLatitude(), d.getLongitude()), 30000);
                if (p != null) {
                    a.province = p.getProvinceName();
                    a.city = p.getCityName();
                    a.address = (a.province.equals(a.city) ? "" : a.province) + a.city + p.getBusinessArea() + p.getSnippet();
                }
            }
            if (listener != null) listener.onLocationChanged(a);
            // Unlike AMap's client, which gets a new fix each interval, this stub only re-reads
            // the last known position on each repeat.
            if (!option.once) handler.postDelayed(this, option.interval);
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationOption(AMapLocationClientOption option) { this.option = option; }

    public void setLocationListener(AMapLocationListener listener) { this.listener = listener; }

    public void startLocation() {
        handler.removeCallbacks(fix);
        handler.post(fix);
    }

    public void onDestroy() {
        handler.removeCallbacks(fix);
        listener = null;
    }

    /** The device's last known position (GPS, then network), or null; also read by the map's my-location layer. */
    public static Location lastKnownLocation(Context c) {
        LocationManager m = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location l = m.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return l != null ? l : m.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }
}
