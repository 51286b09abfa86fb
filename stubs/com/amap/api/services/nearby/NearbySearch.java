// Stands in for AMap's nearby service: uploads, at once and then every period on the main thread, what the callback
// gives, and keeps the latest upload per user in UPLOADED.
package com.amap.api.services.nearby;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class NearbySearch {
    public static final Map<String, UploadInfo> UPLOADED = new HashMap<>();
    private static NearbySearch instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized NearbySearch getInstance(Context context) {
        if (instance == null) instance = new NearbySearch();
        return instance;
    }

    public void startUploadNearbyInfoAuto(final UploadInfoCallback callback, final int period) {
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                UploadInfo i = callback.OnUploadInfoCallback();
                if (i != null) UPLOADED.put(i.getUserID(), i);
                handler.postDelayed(this, period);
            }
        });
    }

    public static synchronized void destroy() {
        if (instance != null) instance.handler.removeCallbacksAndMessages(null);
        instance = null;
    }
}
