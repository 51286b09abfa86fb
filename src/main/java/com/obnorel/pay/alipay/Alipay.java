/*
 * Each pay call starts a new thread that blocks in PayTask.payV2 while the payment UI is shown,
 * then posts the returned map to the activity's UI thread, where the resultStatus value picks the
 * listener method and the "result" entry is handed over.
 */
package com.obnorel.pay.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Pays an order string with Alipay off the main thread, then tells the listener on the main thread:
 * resultStatus 9000 paid, 8000 waiting for confirmation, anything else not paid.
 */
public class Alipay {

    private final Activity activity;
    private OnAlipayListener listener;

    public Alipay(Activity activity) {
        this.activity = activity;
    }

    public void setListener(OnAlipayListener listener) {
        this.listener = listener;
    }

    public void pay(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Read when the result arrives, so the listener set at that moment gets
                        // it; with none set, the result is dropped.
                        if (listener == null) {
                            return;
                        }
                        String status = result.get("resultStatus");
                        if ("9000".equals(status)) {
                            listener.onSuccess(result.get("result"));
                        } else if ("8000".equals(status)) {
                            listener.onWait(result.get("result"));
                        } else {
                            // A missing resultStatus also lands here, since "9000".equals(null) is
                            // false.
                            listener.onCancel(result.get("result"));
                        }
                    }
                });
            }
        }).start();
    }

    public interface OnAlipayListener {
        void onSuccess(String resultInfo);

        void onCancel(String resultInfo);

        void onWait(String resultInfo);
    }
}
