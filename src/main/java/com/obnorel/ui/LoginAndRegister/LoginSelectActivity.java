/*
 * Login choice screen built from the ac_register_select layout: back closes it through AppManager,
 * and the phone option opens LoginActivity in its non-exiting mode, where no toast is shown and
 * back just returns here.
 */
package com.obnorel.ui.LoginAndRegister;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnorel.R;
import com.obnorel.base.BaseActivity;
import com.obnorel.manager.AppManager;

public class LoginSelectActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout llBack;
    private TextView tvPhoneLogin;
    private LinearLayout llWxLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_register_select);
        initView();
    }

    private void initView(){
        llBack = (LinearLayout)findViewById(R.id.ll_login_select_back);
        tvPhoneLogin = (TextView)findViewById(R.id.tv_login_select_phone);
        llWxLogin = (LinearLayout)findViewById(R.id.ll_login_select_wx);

        llBack.setOnClickListener(this);
        tvPhoneLogin.setOnClickListener(this);
        llWxLogin.setOnClickListener(this);

    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.ll_login_select_back:
                //TODO 返回按钮
                AppManager.getAppManager().finishActivity();
                break;
            case R.id.tv_login_select_phone:
                //TODO 手机登陆
                LoginActivity.goActivity(this,false,"");
                break;

            default:
                break;
        }
    }


}
