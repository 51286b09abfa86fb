/*
 * Listens to Wi-Fi and connectivity broadcasts, logs what it sees, and forwards connect and
 * disconnect events to one listener kept in a static field. Only the connectivity broadcast
 * reaches the listener; the two Wi-Fi broadcasts are just logged. The listener is set through
 * setListener and is shared by every receiver instance, so the last call wins.
 */
package com.obnorel.serve;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.util.Log;

public class NetworkReceiver extends BroadcastReceiver {

    private static final String TAG = NetworkReceiver.class.getName();

    /**
     * Static, so a listener set once applies to every instance the system creates; while it is
     * null, events are only logged.
     */
    public static OnNetListener mListener;

    /**
     * Turns a network type into the label used in log lines; any type other than mobile or Wi-Fi
     * gives an empty string.
     */
    private String getConnectionType(int type) {
        String connType = "";
        if (type == ConnectivityManager.TYPE_MOBILE) {
            connType = "移动网络数据";
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            connType = "WIFI网络";
        }
        return connType;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            int wifiState = intent.getIntExtra("newState", 0);
            Log.i(TAG, "wifiState = " + wifiState);
            switch (wifiState) {
                default:
                    break;
            }
        }
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            Parcelable parcelableExtra = intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (null != parcelableExtra) {
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                NetworkInfo.State state = networkInfo.getState();
                boolean isConnected = state == NetworkInfo.State.CONNECTED;// 当然，这边可以更精确的确定状态
                Log.e(TAG, "isConnected:" + isConnected);
            }
        }
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            //这个监听网络连接的设置，包括wifi 移动数据的打开和关闭。
            NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (info != null) {
                // Connected and available counts as up only for Wi-Fi or mobile, so a connected
                // network of another type triggers neither callback, while any state other than
                // connected reports a disconnect whatever its type.
                if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
                    if (info.getType() == ConnectivityManager.TYPE_WIFI
                            || info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        Log.e(TAG, getConnectionType(info.getType()) + "连上");
                        if (mListener != null)
                            mListener.connect();
                    }
                } else {
                    Log.e(TAG, getConnectionType(info.getType()) + "断开");
                    if (mListener != null)
                        mListener.unConnect();
                }
            }

        }
    }

    /**
     * A concrete class with empty methods, so callers override only the event they care about.
     */
    public static class OnNetListener {
        public void connect() {
        }

        public void unConnect() {
        }
    }

    public static void setListener(OnNetListener listener) {
        mListener = listener;
    }

}
