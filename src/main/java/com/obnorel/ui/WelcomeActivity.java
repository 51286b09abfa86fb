/*
 * Splash screen: on first launch it clears cached data and marks that launch. It then waits one
 * second on a background thread, fetches remote config and sends the user to login or the main
 * screen. The wait ends by posting a message to a handler created on the main thread, so getConfig
 * runs on the UI thread. Fresh config is saved before routing; when the request fails, the app
 * continues only if a config was stored earlier.
 */
package com.obnorel.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.obnorel.R;
import com.obnorel.api.BaseAPI;
import com.obnorel.bean.ConfigBean;
import com.obnorel.bean.UserBean;
import com.obnorel.db.DataStorage;
import com.obnorel.okhttp.OkHttpClientManager;
import com.obnorel.pickImage.SharedPreferencesUtils;
import com.obnorel.ui.LoginAndRegister.LoginAndRegisterActivity;
import com.obnorel.util.oss.CachUtils;
import com.google.gson.Gson;
import com.smart.library.util.ToastUtil;

import okhttp3.Request;

@SuppressLint("ResourceAsColor")
public class WelcomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_welcome);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        String isFirst = (String) SharedPreferencesUtils.getParam(this, "isFirst", "");
        // A missing, empty or "underfined" flag counts as the first run; any other value skips the
        // cache wipe.
        if(isFirst== null ||isFirst.equals("") || isFirst.equals("underfined") ){//第一次
            CachUtils.clearAllCache(getApplicationContext());
            DataStorage.setData(this,"isFirst","1");
        }
        new Thread(mRun).start();
    }

    private final int READY = 1;
    /**
     * Delay in seconds before config is fetched; with 1 the worker sleeps 1000 ms.
     */
    private int mMis = 1;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case READY:
                    getConfig();
                    break;
            }
        }
    };

    private Runnable mRun = new Runnable() {

        @Override
        public void run() {
            try {
                // If the sleep is interrupted, no READY message is sent and the splash stays on
                // screen.
                Thread.sleep(mMis * 1000);
                handler.sendEmptyMessage(READY);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    public void getConfig(){
        String url = BaseAPI.config();
        OkHttpClientManager manager = new OkHttpClientManager(this);
        manager.postAsyn(url, new OkHttpClientManager.ResultCallback<ConfigBean>() {
            @Override
            public void onError(Request request, Exception e) {
                // Without a saved config the failure is silent and the splash stays on screen.
                if (DataStorage.getConfig(WelcomeActivity.this) != null) { // 请求失败时沿用上次保存的配置
                    go();
                }
            }

            @Override
            public void onResponse(ConfigBean result) {
                // Only status "200" saves the data as JSON under "config" and moves on; any other
                // status shows the server's message and stays here.
                if (result.getStatus().equals("200")){
                    Gson gson = new Gson();
                    DataStorage.setData(WelcomeActivity.this,"config",gson.toJson(result.getData()));
                    go();
                }else {
                    ToastUtil.showToast(WelcomeActivity.this,result.getInfo());
                }
            }
        });
    }

    private void go(){
        UserBean.LoginData loginData = DataStorage.getLoginData(this);
        // With no stored login data the user goes to login; otherwise straight to the main screen.
        // Either way this screen finishes with a fade.
        if (loginData == null || loginData.equals("")){
            startActivity(new Intent(this,LoginAndRegisterActivity.class));

        }else {
            MainActivity.goActivity(WelcomeActivity.this);
        }
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.hold);
    }
}
