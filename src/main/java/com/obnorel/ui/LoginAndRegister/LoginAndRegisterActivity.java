/*
 * Welcome screen that shows a server-supplied banner carousel and routes to login, registration or
 * the agreement web page. onCreate builds the views, starts the banner request, then asks for
 * location and storage permissions when they are lacking. The RollHeaderView starts rolling in
 * onResume and stops in onPause and onDestroy, so it animates only while the screen is in the
 * foreground.
 */
package com.obnorel.ui.LoginAndRegister;

import android.Manifest;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnorel.R;
import com.obnorel.api.BaseAPI;
import com.obnorel.base.BaseActivity;
import com.obnorel.bean.UserSlideBean;
import com.obnorel.constant.Constant;
import com.obnorel.okhttp.OkHttpClientManager;
import com.obnorel.ui.MeFragment.WebActivity;
import com.obnorel.view.RollHeaderView;
import com.hyphenate.easeui.permission.ModuleResultListener;
import com.hyphenate.easeui.permission.PermissionChecker;
import com.smart.library.util.IntentUtil;
import com.smart.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

public class LoginAndRegisterActivity extends BaseActivity implements View.OnClickListener{
    private RollHeaderView rollHeaderView;
    private TextView tvToLogin,tvToRegister;
    private ImageView[] mImageViews;
    private LinearLayout tipGroup;
    private ImageView[] tips;
    /**
     * Replaced with the server list on a successful slide request and handed to the carousel.
     */
    private List<String> imageList = new ArrayList<>();
    private TextView tvToXy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_login_and_register);
        initView();
        getPermission();


    }

    public static void goActivity(Context context){
        IntentUtil.mStartActivity(context,LoginAndRegisterActivity.class);
    }


    private void initView(){
        rollHeaderView = (RollHeaderView)findViewById(R.id.rlv_login_and_register);
        tvToLogin = (TextView)findViewById(R.id.tv_to_login);
        tvToRegister = (TextView)findViewById(R.id.tv_to_register);
        tvToXy = (TextView)findViewById(R.id.tv_to_xy);
        // The agreement link is drawn underlined and anti-aliased by setting paint flags directly,
        // with no underline span in the text.
        tvToXy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        tvToXy.getPaint().setAntiAlias(true);//抗锯齿

        // The banner request is sent before the click listeners are set; its response arrives
        // later on the callback.
        getImageData();

        tvToXy.setOnClickListener(this);
        tvToRegister.setOnClickListener(this);
        tvToLogin.setOnClickListener(this);
    }

    /**
     * 获取轮播图
     */
    public void getImageData() {
        String url = BaseAPI.slides();
        Log.e("获取轮播图",url);
        OkHttpClientManager okHttpClientManager = new OkHttpClientManager(this);
        okHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<UserSlideBean>() {
            @Override
            public void onResponse(UserSlideBean slideBean) {
                // Only status "200" updates the carousel; other statuses show the server's info
                // text, and network errors leave the carousel untouched.
                if (slideBean.getStatus().equals("200")) {
                    imageList = slideBean.getData().getList();
                    rollHeaderView.setImgUrlData(imageList);
                } else {
                    ToastUtil.showToast(LoginAndRegisterActivity.this, slideBean.getInfo());
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(rollHeaderView!=null)
        rollHeaderView.stopRoll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(rollHeaderView!=null)
        rollHeaderView.stopRoll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rolling restarts on each resume, pairing with the stop in onPause.
        if(rollHeaderView!=null)
        rollHeaderView.startRoll();
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.tv_to_register:
                RegisterSelectActivity.goActivity(this);
                break;
            case R.id.tv_to_xy:
                WebActivity.goActivity(this,"up");
                break;
            case R.id.tv_to_login:
                // Login opens with isFinish false, so no toast appears, stored login data is kept,
                // and back on the login screen just closes it.
                LoginActivity.goActivity(this,false,"");
                break;

            default:
                break;
        }
    }


    /**
     * 获取定位和存储权限
     */
    private void getPermission() {
        // The three permissions are checked together. When the checker returns true, one request
        // with a title and message is made under request code Constant.LOCATION, and its result
        // listener does nothing.
        boolean b = PermissionChecker.lacksPermissions(this,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (b) {
            HashMap<String, String> dialog = new HashMap<>();
            dialog.put("title", "权限申请");
            dialog.put("message", "请允许定位权限");
            PermissionChecker.requestPermissions(this, dialog, new ModuleResultListener() {
                @Override
                public void onResult(Object o) {
                }
            }, Constant.LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

}
