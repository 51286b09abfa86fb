/*
 * Offers two registration routes. Phone registration opens PhoneRegisterActivity with all
 * third-party fields empty. WeChat registration sends an OAuth authorization request through the
 * WeChat Open SDK. The IWXAPI is created and registered in onCreate, so it exists before any click
 * reaches onClick.
 */
package com.obnorel.ui.LoginAndRegister;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnorel.R;
import com.obnorel.base.BaseActivity;
import com.obnorel.constant.Constant;
import com.obnorel.manager.AppManager;
import com.smart.library.util.IntentUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class RegisterSelectActivity extends BaseActivity implements View.OnClickListener
{
    private LinearLayout llBack;
    private TextView tvPhoneRegister;
    private LinearLayout llWxRegister;

    private IWXAPI api;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_register_select);
        initView();

        // The same app id string is used to create the API and to register the app; both calls
        // must happen before sendReq.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    public static void goActivity(Context mContext)
    {

        IntentUtil.mStartActivity(mContext, RegisterSelectActivity.class);
    }

    private void initView()
    {


        llBack = (LinearLayout) findViewById(R.id.ll_register_select_back);
        tvPhoneRegister = (TextView) findViewById(R.id.tv_register_select_phone);
        llWxRegister = (LinearLayout) findViewById(R.id.ll_register_select_wx);

        llBack.setOnClickListener(this);
        tvPhoneRegister.setOnClickListener(this);
        llWxRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.ll_register_select_back:
                AppManager.getAppManager().finishActivity();
                break;

            case R.id.tv_register_select_phone:

                // Five empty strings mean no third-party identity; PhoneRegisterActivity forwards
                // them unchanged to the verification step.
                PhoneRegisterActivity.goActivity(RegisterSelectActivity.this,"","","","","");
                break;

            case R.id.ll_register_select_wx:

                // Sets the shared Constant.ISLOGINAUTH flag to true before the request is sent;
                // nothing in this class resets it.
                Constant.ISLOGINAUTH=true;

                SendAuth.Req req = new SendAuth.Req();
                // The snsapi_userinfo scope asks for access to the user's profile, and the fixed
                // state string comes back with the authorization response.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                api.sendReq(req);

                break;
        }

    }
}
