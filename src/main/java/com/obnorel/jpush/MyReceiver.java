/*
 * Handles JPush broadcasts by first parsing each intent's extras JSON into a JpushBean and then
 * acting on the intent action. A new registration id is sent to the server when a user is logged
 * in. A notification that arrives while the app is in the foreground opens a dialog activity. A
 * tapped notification of type "1" opens the red packet detail screen. onReceive sets the context,
 * jpushBean and message fields that goDialog and goRedPack read, so those two must run after
 * onReceive has filled them.
 */
package com.obnorel.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.obnorel.api.BaseAPI;
import com.obnorel.bean.CommonBean;
import com.obnorel.bean.HbBean;
import com.obnorel.bean.JpushBean;
import com.obnorel.bean.UserBean;
import com.obnorel.db.DataStorage;
import com.obnorel.manager.AppManager;
import com.obnorel.okhttp.OkHttpClientManager;
import com.obnorel.ui.RedPacketFragment.JpushDialogActivity;
import com.obnorel.ui.RedPacketFragment.RedPacketDetailActivity;
import com.smart.library.util.DeviceUtil;
import com.smart.library.util.JsonUtils;

import okhttp3.Request;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    private String message;
    private Context context;
    private String extras;


    /**
     * Starts as an empty bean but is replaced by the parsed extras on every broadcast that carries
     * a bundle; the branches below check it for null before using it.
     */
    private JpushBean jpushBean = new JpushBean();

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;
        Bundle bundle = intent.getExtras();
        if (JPushInterface.EXTRA_EXTRA != null && bundle != null) {
            extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            jpushBean = (JpushBean) JsonUtils.toBean(extras, JpushBean.class);
        }
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
            //send the Registration Id to your server...
            pushJpushId(regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            // The dialog opens only when the app is not in the background; otherwise this branch
            // does nothing beyond the log line.
            if (!DeviceUtil.isBackground(context)) {
                message = bundle.getString(JPushInterface.EXTRA_ALERT);
                if (jpushBean != null) {

                    if (jpushBean.getType().equals("1")) {
                    }

                    goDialog();
                }

            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            message = bundle.getString(JPushInterface.EXTRA_ALERT);
            if (jpushBean != null) {
                if (jpushBean.getType().equals("1")) {
                    goRedPack();
                }
            }

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Starts JpushDialogActivity with the parsed bean as the serializable extra "jpushBean".
     * FLAG_ACTIVITY_NEW_TASK is set because the receiver's context is not an activity, and Android
     * needs a new task to start an activity from such a context.
     */
    public void goDialog() {
        Intent i = new Intent(context, JpushDialogActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putSerializable("jpushBean", jpushBean);
        i.putExtras(bundle);
        context.startActivity(i);

    }

    public void goRedPack() {
        // Closes any dialog opened by goDialog so it does not stay behind the detail screen.
        AppManager.getAppManager().finishActivity(JpushDialogActivity.class);
        Intent i = new Intent(context, RedPacketDetailActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        // Only the id from the push payload is copied into the HbData; the detail screen gets no
        // other red packet fields from here.
        HbBean.HbData hbData = new HbBean.HbData();
        hbData.setId(jpushBean.getId());
        bundle.putSerializable("hbData", hbData);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    /**
     * Posts the registration id as the form field "push_id" only when stored login data has a
     * non-empty token, so a logged-out device sends nothing.
     */
    public void pushJpushId(String registrationId) {
        UserBean.LoginData loginData = DataStorage.getLoginData(context);
        if (loginData != null) {
            if (loginData.getToken() != null && !loginData.getToken().isEmpty()) {
                String url = BaseAPI.putJpushId();
                // Both callbacks are empty, so success and failure are both ignored and nothing is
                // retried.
                OkHttpClientManager.ResultCallback<CommonBean> resultCallback = new OkHttpClientManager.ResultCallback<CommonBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(CommonBean response) {
                    }
                };
                OkHttpClientManager client = new OkHttpClientManager(context);
                client.postAsyn(url, resultCallback, new OkHttpClientManager.Param("push_id", registrationId));
            }
        }
    }
}
