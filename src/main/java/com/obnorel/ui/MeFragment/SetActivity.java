/*
 * Runs the settings screen: it loads the user's profile, sends taps to other screens, and handles
 * WeChat bind and unbind, cache clearing and logout. initView registers this screen on EventBus,
 * and onDestroy unregisters it. initView then calls getInfo, whose asynchronous reply fills the
 * avatar, phone text and bind switch and stores the notice type. The phone text and notificeType
 * are passed on to the screens opened from here. The bind switch is flipped first and then
 * confirmed. A confirmed unbind goes through cancalBindWx. A confirmed bind sends a WeChat auth
 * request, and its outcome only reaches the switch through onMessageEvent.
 */
package com.obnorel.ui.MeFragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obnorel.R;
import com.obnorel.api.BaseAPI;
import com.obnorel.base.BaseActivity;
import com.obnorel.bean.CommonBean;
import com.obnorel.bean.UserBean;
import com.obnorel.constant.Constant;
import com.obnorel.db.DataStorage;
import com.obnorel.manager.AppManager;
import com.obnorel.manager.MessageEvent;
import com.obnorel.okhttp.OkHttpClientManager;
import com.obnorel.ui.LoginAndRegister.LoginAndRegisterActivity;
import com.obnorel.util.DialogUtil;
import com.obnorel.util.oss.CachUtils;
import com.obnorel.view.GlideCircleTransform;
import com.obnorel.view.SwitchView;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.smart.library.util.IntentUtil;
import com.smart.library.util.ToastUtil;
import com.smart.library.view.AlertDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetActivity extends BaseActivity implements View.OnClickListener {


    private TextView tvTitle;
    private ImageView ivBack;
    private ImageView ivIcon;//头像
    private LinearLayout llBack;
    private TextView tvExit;//退出登录
    private SwitchView swWx;//微信绑定
    private RelativeLayout rlInfo;//个人信息
    private RelativeLayout rlMessage;//消息通知设置
    private RelativeLayout rlCach;//清除缓存
    private RelativeLayout rlPhone;//手机号
    private RelativeLayout rlPass;//修改密码
    private RelativeLayout rlScan;//扫描
    private RelativeLayout rlHmd;//黑名单
    private RelativeLayout rlUse;//使用教程
    private RelativeLayout rlAbout;//关于
    private TextView tvPhone;
    private LinearLayout llSwitch;
    /**
     * Built and registered in initView, and used only to send the auth request when the user
     * confirms a bind.
     */
    private IWXAPI api;
    /**
     * Starts as "1" until getInfo succeeds, then holds the server's notice_type; onClick hands it
     * to the notification screen unchanged.
     */
    private String notificeType = "1";//消息通知
    /**
     * Static entry point, so callers start this screen without building an Intent themselves.
     */
    public static void goActivity(Context mContxt) {
        IntentUtil.mStartActivity(mContxt, SetActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_set);
        initView();
    }

    private void initView() {
        // Registers before any request goes out, so phone or bind events posted while this screen
        // lives reach onMessageEvent; onDestroy undoes it.
        EventBus.getDefault().register(this);
        api=WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        // The app id registered here must match the one used to create the API, or the later
        // sendReq in the bind path has no registered app to speak for.
        api.registerApp("YOUR_WX_APP_ID");
        tvTitle = findViewById(R.id.tv_top_center);
        ivBack = findViewById(R.id.iv_top_back);
        tvTitle.setText(getString(R.string.set_title));
        llBack = findViewById(R.id.ll_title_back);
        ivBack.setVisibility(View.VISIBLE);
        ivIcon = findViewById(R.id.iv_set_icon);
        tvExit = findViewById(R.id.tv_set_exit);
        swWx = findViewById(R.id.sw_set_wx);
        rlInfo = findViewById(R.id.rl_set_info);
        rlMessage = findViewById(R.id.rl_set_message);
        rlCach = findViewById(R.id.rl_set_cach);
        rlPhone = findViewById(R.id.rl_set_phone);
        rlPass = findViewById(R.id.rl_set_pass);
        rlScan = findViewById(R.id.rl_set_scan);
        rlHmd = findViewById(R.id.rl_set_hbd);
        rlUse = findViewById(R.id.rl_set_use);
        rlAbout = findViewById(R.id.rl_set_about);
        tvPhone = findViewById(R.id.tv_set_phone);
        llSwitch = findViewById(R.id.ll_switch);
        // The profile request runs asynchronously, so the views keep their layout defaults until
        // onResponse fills them.
        getInfo();
        llBack.setOnClickListener(this);
        tvExit.setOnClickListener(this);
        rlMessage.setOnClickListener(this);
        rlCach.setOnClickListener(this);
        rlPhone.setOnClickListener(this);
        rlPass.setOnClickListener(this);
        rlScan.setOnClickListener(this);
        rlHmd.setOnClickListener(this);
        rlUse.setOnClickListener(this);
        rlAbout.setOnClickListener(this);
        rlInfo.setOnClickListener(this);
        llSwitch.setOnClickListener(this);
        swWx.setOnClickListener(this);
    }

    /**
     * 获取信息
     */
    public void getInfo() {
        String url = BaseAPI.getSetInfo();
        final OkHttpClientManager client = new OkHttpClientManager(this);
        client.postAsyn(url, new OkHttpClientManager.ResultCallback<UserBean>() {
            // Network failure is ignored: no toast, and the avatar, phone and switch keep whatever
            // they showed before.
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(UserBean result) {
                // A reply after the screen is destroyed is dropped (Glide refuses a destroyed
                // activity). Only status "200" fills the views. Any other status just shows the
                // server's info text, and the views stay as they were.
                if (isDestroyed()) return;
                if (result.getStatus().equals("200")) {
                    UserBean.LoginData loginData = result.getData();
                    // Saved before any view work, so the notification row passes the server value
                    // from now on.
                    notificeType = loginData.getNotice_type();
                    Glide.with(SetActivity.this).load(loginData.getHead_img_url())
                            .transform(new GlideCircleTransform(SetActivity.this))
                            .error(R.drawable.iv_user_icon).placeholder(R.drawable.iv_user_icon).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivIcon);
                    tvPhone.setText(loginData.getTel());
                    // Only the exact string "2" closes the switch; "1" or any other value opens
                    // it.
                    if (loginData.getIs_bind_wx().equals("2")) {//2 未绑定
                        swWx.setOpened(false);
                    } else {
                        swWx.setOpened(true);
                    }
                } else {
                    ToastUtil.showToast(SetActivity.this, result.getInfo());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each case matches a view id whose listener was set in initView.
        switch (v.getId()) {
            case R.id.rl_set_info://个人信息
                ChangeInfoActivity.goActivity(SetActivity.this);
                break;
            case R.id.rl_set_phone://手机号
                // Passes the phone as currently shown, so before getInfo answers this is the
                // layout's placeholder text.
                ChangePhoneActivity.goActivity(SetActivity.this,tvPhone.getText().toString());
                break;
            // A tap on the row flips the switch as a tap on the switch does, and both open the
            // same dialog. The switch state is read as the state the user wants: closed means the
            // user asks to unbind, and opened means the user asks to bind.
            case R.id.ll_switch://微信绑定
                swWx.setOpened(!swWx.isOpened());
            case R.id.sw_set_wx://微信绑定
                final AlertDialog dialogOther = new AlertDialog(SetActivity.this);
                if (!swWx.isOpened()) {
                    dialogOther.setTitle("确定取消绑定吗？");
                } else {
                    dialogOther.setTitle("确定绑定微信吗？");
                }
                // Cancel undoes the flip made before the dialog, returning the switch to the
                // account's real state; for example a bound account tapped to closed goes back to
                // opened.
                dialogOther.setGrayButtonListener("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (swWx.isOpened()) {
                            swWx.setOpened(false);
                        } else {
                            swWx.setOpened(true);
                        }
                    }
                });
                dialogOther.setGreenButtonListener("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The switch still shows the requested state: closed sends the unbind
                        // request, opened starts the WeChat authorization. Until a result arrives,
                        // the switch keeps showing the requested state.
                        if (!swWx.isOpened()) {
                            cancalBindWx();
                        } else {
                            // Clears the global flag before the auth request is sent, so anything
                            // reading it after this point sees false.
                            Constant.ISLOGINAUTH = false;
                            SendAuth.Req req = new SendAuth.Req();
                            // snsapi_userinfo is the WeChat scope that asks the user to allow
                            // access to their profile.
                            req.scope = "snsapi_userinfo";
                            req.state = "wechat_sdk_demo_test";
                            api.sendReq(req);
                        }
                    }
                });
                dialogOther.show();
                break;
            case R.id.rl_set_pass://密码
                ChangePassActivity.goActivity(SetActivity.this,tvPhone.getText().toString());
                break;
            case R.id.rl_set_message://消息通知
                NotificationManageActivity.goActivity(SetActivity.this,notificeType);
                break;
            case R.id.rl_set_hbd://黑名单
                HmdActivity.goActivity(SetActivity.this, tvPhone.getText().toString());
                break;
            case R.id.rl_set_cach://缓存
                // Uses the application context, and the toast is shown straight after the call,
                // with no check of its result.
                CachUtils.clearAllCache(getApplicationContext());
                ToastUtil.showToast(SetActivity.this,"缓存清空完毕");
                break;
            case R.id.rl_set_about://关于
                WebActivity.goActivity(SetActivity.this,"us");
                break;
            case R.id.rl_set_use://使用教程
                WebActivity.goActivity(SetActivity.this,"usesta");
                break;
            case R.id.tv_set_exit://退出
                // Only a successful chat logout clears the stored login and navigates; the other
                // callbacks do nothing.
                EMClient.getInstance().logout(true, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        // runOnUiThread moves the storage write and the navigation back onto the
                        // main thread. Every open screen closes, so only onboarding is left.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // Writes an empty string over the stored login data, so the saved
                                // session is gone before the login screen opens.
                                DataStorage.setData(SetActivity.this,"loginData", "");
                                AppManager.getAppManager().finishAllActivity();
                                LoginAndRegisterActivity.goActivity(SetActivity.this); }
                        });
                    }

                    // A failed chat logout leaves the stored login and every open screen as they
                    // were, so the user stays here with no message.
                    @Override
                    public void onError(int code, String error) {

                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }
                });
                break;
            case R.id.ll_title_back:
                // Closes through AppManager rather than finish(), keeping its activity stack in
                // step.
                AppManager.getAppManager().finishActivity();
                break;
        }
    }

    /**
     * 取消绑定微信
     */
    public void cancalBindWx() {
        // The progress dialog is shown before the request and closed in both callbacks, so it
        // cannot stay up after a reply or a failure.
        DialogUtil.showRoundProcessDialog(this, "正在解绑...");
        String url = BaseAPI.unbindWx();
        final OkHttpClientManager client = new OkHttpClientManager(this);
        client.postAsyn(url, new OkHttpClientManager.ResultCallback<CommonBean>() {
            @Override
            public void onError(Request request, Exception e) {
                DialogUtil.closeRoundProcessDialog();
                // 解绑失败，账号仍绑定，开关回到打开
                swWx.setOpened(true);
            }

            @Override
            public void onResponse(CommonBean result) {
                DialogUtil.closeRoundProcessDialog();
                // The server's info text is shown in every case; only status "200" leaves the
                // switch closed, and any other status reopens it because the account is still
                // bound.
                ToastUtil.showToast(SetActivity.this, result.getInfo());
                if (result.getStatus().equals("200")) {
                    swWx.setOpened(false);
                } else {
                    swWx.setOpened(true);
                }
            }
        });
    }
    /**
     * 监听
     * @param messageEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        // Each field is applied only when non-null, so one event may carry just a phone, just a
        // bind result, or both.
        if(messageEvent.getPhone()!=null)
        {
            tvPhone.setText(messageEvent.getPhone());
        }
        if(messageEvent.getIsBindWxSuccess()!=null)
        {
            // "1" opens the switch, and any other non-null value closes it.
            if (messageEvent.getIsBindWxSuccess().equals("1")) {//1 绑定
                swWx.setOpened(true);
            } else {
                swWx.setOpened(false);
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so the bus holds no reference to a destroyed
        // screen.
        EventBus.getDefault().unregister(this);
    }
}
