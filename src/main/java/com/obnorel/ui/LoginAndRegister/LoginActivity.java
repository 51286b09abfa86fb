/*
 * Phone login screen with two modes, password or SMS code, plus a WeChat authorization button.
 * Text watchers and the tab clicks keep the login button's background in step with whether the
 * active mode's fields are filled. A login tap posts the phone, password, code and push
 * registration id, saves the returned user data, then signs in to the Hyphenate chat client before
 * opening the main screen. Sending a code starts a 60-second TimeCount that locks the send button.
 * The static isFinish flag, set by goActivity, decides whether back closes only this screen or
 * needs a double press to exit the app.
 */
package com.obnorel.ui.LoginAndRegister;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.obnorel.R;
import com.obnorel.api.BaseAPI;
import com.obnorel.base.BaseActivity;
import com.obnorel.bean.CommonBean;
import com.obnorel.bean.UserBean;
import com.obnorel.constant.Constant;
import com.obnorel.db.DataStorage;
import com.obnorel.im.util.HxUserInfoUtil;
import com.obnorel.manager.AppManager;
import com.obnorel.okhttp.OkHttpClientManager;
import com.obnorel.ui.MainActivity;
import com.obnorel.util.DialogUtil;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.smart.library.util.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import okhttp3.Request;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout llBack;
    private TextView tvPassLogin,tvYzmLogin;
    private LinearLayout llPassLogin,llYzmLogin;
    private EditText editPhone,editPass,editYzm;
    private LinearLayout llSeePass;
    private ImageView ivSeePass;
    private TextView tvSendYzm,tvNoGetSms;
    /**
     * Countdown for the resend button, created in initView and cancelled in onDestroy; sendYzm
     * starts it on success and calls its onFinish directly on failure.
     */
    private TimeCount time;
    private TextView tvForgetPass;
    private TextView tvLogin;
    private LinearLayout llWxLogin;
    private IWXAPI api;

    /**
     * True from the send tap until TimeCount.onFinish runs, so repeated taps during a pending
     * request or a running countdown send nothing.
     */
    private boolean isSend = false;
    /**
     * Tracks whether the password is shown as plain text; flipped on each tap of the eye control.
     */
    private boolean isSeePass = false;
    private boolean isPassLogin = true;//是否密码登陆
    /**
     * Set from a successful login response and read by loginHx, so loginHx must only run after
     * login's onResponse has stored it.
     */
    private UserBean.LoginData loginData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_login);
        initView();
    }

    /**
     * Static, so it keeps the value of the last goActivity call across instances; onKeyDown reads
     * it to choose between a double-press app exit and a plain close.
     */
    private static boolean isFinish = false;
    /**
     * When isFinish is true, the toast is shown and the stored loginData is overwritten with an
     * empty string before the screen opens; callers passing false get neither. NEW_TASK lets a
     * non-Activity context start the screen.
     */
    public static void goActivity(Context context, boolean isFinish, String toast){
        LoginActivity.isFinish = isFinish;
        if(isFinish){
            ToastUtil.showToast(context,toast);
            DataStorage.setData(context,"loginData","");
        }
        Intent intent = new Intent(context,LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    private void initView(){
        //实例化微信api
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // The same id is given to createWXAPI and registerApp; the WeChat login tap sends its
        // request through this api.
        api.registerApp("YOUR_WECHAT_APP_ID");

        // 60000 ms in total with a 1000 ms tick gives about sixty onTick calls before onFinish.
        time = new TimeCount(60000,1000);
        llBack = (LinearLayout)findViewById(R.id.ll_login_back);
        tvPassLogin = (TextView)findViewById(R.id.tv_login_pass);
        tvYzmLogin = (TextView)findViewById(R.id.tv_login_yzm);
        llPassLogin = (LinearLayout)findViewById(R.id.ll_login_pass);
        llYzmLogin = (LinearLayout)findViewById(R.id.ll_login_yzm);
        editPhone = (EditText)findViewById(R.id.edit_login_phone);
        editPass = (EditText)findViewById(R.id.edit_login_pass);
        llSeePass = (LinearLayout)findViewById(R.id.ll_login_see_pass);
        ivSeePass = (ImageView)findViewById(R.id.iv_login_see_pass);
        editYzm = (EditText)findViewById(R.id.edit_login_yzm);
        tvSendYzm = (TextView)findViewById(R.id.tv_login_get_yzm);
        tvNoGetSms = (TextView)findViewById(R.id.tv_login_no_get_sms);
        tvForgetPass = (TextView)findViewById(R.id.tv_login_forget_pass);
        tvLogin = (TextView)findViewById(R.id.tv_login);
        llWxLogin = (LinearLayout)findViewById(R.id.ll_login_select_wx);


        llBack.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvSendYzm.setOnClickListener(this);
        llSeePass.setOnClickListener(this);
        tvNoGetSms.setOnClickListener(this);
        tvPassLogin.setOnClickListener(this);
        tvYzmLogin.setOnClickListener(this);
        tvForgetPass.setOnClickListener(this);
        llWxLogin.setOnClickListener(this);

        // Watchers are attached only after all views are looked up, because each one reads other
        // fields and tvLogin.
        editListener();
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.ll_login_back:
                //TODO 返回按钮
                AppManager.getAppManager().finishActivity();
                break;
            case R.id.tv_login_pass:
                //TODO TAB1
                isPassLogin = true;
                tvPassLogin.setTextColor(getResources().getColor(R.color.default_text_color));
                tvYzmLogin.setTextColor(getResources().getColor(R.color.c_grey_line_bg));
                llPassLogin.setVisibility(View.VISIBLE);
                llYzmLogin.setVisibility(View.GONE);
                // The button look is recomputed on a tab switch because the watchers fire only on
                // edits, and the newly shown mode checks a different pair of fields.
                if(isPassLoginAllInput()){
                    tvLogin.setBackgroundResource(R.drawable.shape_line_black_bg);
                }else{
                    tvLogin.setBackgroundResource(R.drawable.shape_line_grey_bg);
                }

                break;
            case R.id.tv_login_yzm:
                //TODO TAB2
                isPassLogin = false;
                tvPassLogin.setTextColor(getResources().getColor(R.color.c_grey_line_bg));
                tvYzmLogin.setTextColor(getResources().getColor(R.color.default_text_color));
                llPassLogin.setVisibility(View.GONE);
                llYzmLogin.setVisibility(View.VISIBLE);
                if(isYzmLoginAllInput()){
                    tvLogin.setBackgroundResource(R.drawable.shape_line_black_bg);
                }else{
                    tvLogin.setBackgroundResource(R.drawable.shape_line_grey_bg);
                }
                break;
            case R.id.tv_login_get_yzm:
                //TODO 获取验证码
                if(!isSend){
                    isSend = true;
                    tvSendYzm.setText(getString(R.string.send_yzm_now));
                    tvSendYzm.setBackgroundResource(R.drawable.shape_line_french_grey_bg);
                    tvSendYzm.setTextColor(getResources().getColor(R.color.french_grey_bg));
                    sendYzm();
                }
                break;
            case R.id.ll_login_see_pass:
                //TODO 是否展开密码
                if(isSeePass){
                    isSeePass = false;
                    ivSeePass.setBackgroundResource(R.drawable.iv_close_see_pass);
                    editPass.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }else{
                    isSeePass = true;
                    ivSeePass.setBackgroundResource(R.drawable.iv_see_pass);
                    editPass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // Changing the input type moves the cursor, so it is put back at the end of the
                // typed text.
                editPass.setSelection(editPass.getText().length());
                break;
            case R.id.tv_login_forget_pass:
                //TODO 忘记密码
                ForgetPassActivity.goActivity(LoginActivity.this);
                break;
            case R.id.tv_login:
                //TODO 登陆
                if(isPassLogin){
                    //TODO 是否可以密码登陆
                    if(isPassLoginAllInput()){
                        login();
                    }else{
                        ToastUtil.showToast(this,getString(R.string.toast_input_all));
                    }
                }else{
                    if(isYzmLoginAllInput()){
                        login();
                    }else{
                        ToastUtil.showToast(this,getString(R.string.toast_input_all));
                    }
                }

                break;
            case R.id.ll_login_select_wx:
                //TODO 微信登陆
                Constant.ISLOGINAUTH = true;
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                api.sendReq(req);
                break;
            default:
                break;
        }
    }

    /**
     * True only when both phone and password are non-empty; whitespace counts as input because
     * nothing is trimmed.
     */
    private boolean isPassLoginAllInput(){
        if(editPhone.getText().toString().equals("")||editPass.getText().toString().equals("")){
            return false;
        }else{
            return true;
        }
    }

    /**
     * Same check as isPassLoginAllInput but pairs the phone with the code field.
     */
    private boolean isYzmLoginAllInput(){
        if(editPhone.getText().toString().equals("")||editYzm.getText().toString().equals("")){
            return false;
        }else{
            return true;
        }
    }

    @Override
    protected void onDestroy() {
        time.cancel(); // 倒计时不再更新已关闭的界面
        super.onDestroy();
    }

    /**
     * Drives the resend label: each tick rewrites the text with the seconds left, and onFinish
     * restores the send state and clears isSend.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        //计数过程

        @Override

        public void onTick(long l) {
            tvSendYzm.setClickable(false);
            // Integer division drops the fraction, so 45,600 ms left shows 45 between the two
            // string resources.
            tvSendYzm.setText(getString(R.string.get_sms_again)+l/1000+getString(R.string.kuo));

        }

        //计时完毕的方法

        @Override

        public void onFinish() {
            //重新给Button设置文字
            isSend = false;
            // onFinish is also called directly from sendYzm on failure, so it resets everything a
            // send tap changed: isSend, clickability, background, colour and text.
            tvSendYzm.setClickable(true);
            tvSendYzm.setBackgroundResource(R.drawable.shape_line_black_bg);
            tvSendYzm.setTextColor(getResources().getColor(R.color.white));
            tvSendYzm.setText(getString(R.string.get_yzm));
        }

    }

    /**
     * 登陆
     */
    public void login(){
        // The progress dialog stays open until a callback closes it: a non-200 status, a network
        // error, a failed chat logout, or either chat login result in loginHx.
        DialogUtil.showRoundProcessDialog(this, "正在登录...");
        String url = BaseAPI.login();
        Log.e("登录",url);
        OkHttpClientManager okHttpClientManager = new OkHttpClientManager(this);
        // The form carries tel, upwd, vcode (empty in password mode) and push_id from JPush; all
        // values are read from the views when login is called, not when the response arrives.
        okHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<UserBean>() {
            @Override
            public void onResponse(UserBean loginBeen) {
                // Only status "200" counts as success; the user data is saved as JSON under
                // "loginData" before the chat login starts, so it is stored whatever the chat step
                // returns.
                if(loginBeen.getStatus().equals("200")){
                    loginData = loginBeen.getData();
                    Gson gson = new Gson();
                    DataStorage.setData(LoginActivity.this,"loginData",gson.toJson(loginData));
                    // A chat client still signed in from an earlier session is logged out first,
                    // so the login that follows uses this account's uid.
                    if (!EMClient.getInstance().isLoggedInBefore()) {
                        //TODO 如果没有登陆直接登陆
                        loginHx();
                    }else{
                        //TODO 如果登陆过则先退出登陆
                        EMClient.getInstance().logout(true, new EMCallBack() {
                            @Override
                            public void onSuccess() {
                                // Posted to the UI thread because loginHx's follow-up work touches
                                // dialogs, views and activities.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loginHx();
                                    }
                                });

                            }

                            @Override
                            public void onError(int i, final String s) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogUtil.closeRoundProcessDialog();
                                        ToastUtil.showToast(LoginActivity.this,s);
                                    }
                                });
                            }

                            @Override
                            public void onProgress(int i, String s) {

                            }
                        });
                    }
                }else{
                    DialogUtil.closeRoundProcessDialog();
                    ToastUtil.showToast(LoginActivity.this,loginBeen.getInfo());
                }
            }

            // A network failure only closes the dialog; no message is shown.
            @Override
            public void onError(Request request, Exception e) {
                //TODO 网络错误
                DialogUtil.closeRoundProcessDialog();
            }
        },new OkHttpClientManager.Param("tel",editPhone.getText().toString()),
                new OkHttpClientManager.Param("upwd",editPass.getText().toString()),
                new OkHttpClientManager.Param("vcode", isPassLogin ? "" : editYzm.getText().toString()),
                new OkHttpClientManager.Param("push_id", JPushInterface.getRegistrationID(this)));
    }

    //发送验证码
    public void sendYzm() {
        // Posts the phone number with for set to "5" and key set to "login"; the result either
        // starts the countdown or resets the button through time.onFinish.
        String url = BaseAPI.sednYzm();
        Log.e("发送验证码", url);
        OkHttpClientManager mOkHttpClientManager = new OkHttpClientManager(this);
        mOkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<CommonBean>() {
                    @Override
                    public void onResponse(CommonBean result){
                        // Only status "200" starts the countdown. Otherwise the server's info is
                        // shown and the button is enabled again at once.
                        if (result.getStatus().equals("200")) {
                            time.start();
                        } else {
                            ToastUtil.showToast(LoginActivity.this, result.getInfo());
                            time.onFinish();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e){
                        // A network error resets the button without a toast.
                        time.onFinish();
                    }
                }
                , new OkHttpClientManager.Param("tel", editPhone.getText().toString())
                , new OkHttpClientManager.Param("for", "5")
                , new OkHttpClientManager.Param("key", "login"));
    }

    /**
     * 登陆环信
     */
    private void loginHx(){
        // The chat account id is the user's uid, and its password is the uid with a fixed prefix.
        EMClient.getInstance().login(loginData.getUid(), "Pwd" + loginData.getUid(), new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.closeRoundProcessDialog();
                        HxUserInfoUtil.setHxName(LoginActivity.this,loginData.getNickname());
                        HxUserInfoUtil.setHxIcon(LoginActivity.this,loginData.getHead_img_url());
                        // 加载会话列表
                        EMClient.getInstance().chatManager().loadAllConversations();
                        MainActivity.goActivity(LoginActivity.this);
                        AppManager.getAppManager().finishActivity();
                    }
                });
            }

            // A chat login failure takes the same path as success: cached name and avatar are set,
            // conversations are loaded and the main screen opens, so a chat error does not keep
            // the user on this screen.
            @Override
            public void onError(int i, final String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.closeRoundProcessDialog();
                        HxUserInfoUtil.setHxName(LoginActivity.this,loginData.getNickname());
                        HxUserInfoUtil.setHxIcon(LoginActivity.this,loginData.getHead_img_url());
                        // 加载会话列表
                        EMClient.getInstance().chatManager().loadAllConversations();
                        MainActivity.goActivity(LoginActivity.this);
                        AppManager.getAppManager().finishActivity();
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {
                // Only logs; the progress values are ignored.
                Log.e("","正在登录聊天");
            }
        });
    }

    /**
     * Each watcher recolours tvLogin from the changed text s plus the phone field. For example,
     * typing a first digit into an empty code field while the phone is filled turns the button
     * black.
     */
    private void editListener(){
        editYzm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString().equals("")||editPhone.getText().toString().equals("")){
                    tvLogin.setBackgroundResource(R.drawable.shape_line_grey_bg);
                }else{
                    tvLogin.setBackgroundResource(R.drawable.shape_line_black_bg);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Checks only password and phone and ignores isPassLogin; the code watcher above does the
        // same for the code field.
        editPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString().equals("")||editPhone.getText().toString().equals("")){
                    tvLogin.setBackgroundResource(R.drawable.shape_line_grey_bg);
                }else{
                    tvLogin.setBackgroundResource(R.drawable.shape_line_black_bg);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Phone edits consult isPassLogin to pair the phone with whichever field the
                // visible tab uses.
                if(isPassLogin){
                    if(s.toString().equals("")||editPass.getText().toString().equals("")){
                        tvLogin.setBackgroundResource(R.drawable.shape_line_grey_bg);
                    }else{
                        tvLogin.setBackgroundResource(R.drawable.shape_line_black_bg);
                    }
                }else{
                    if(s.toString().equals("")||editYzm.getText().toString().equals("")){
                        tvLogin.setBackgroundResource(R.drawable.shape_line_grey_bg);
                    }else{
                        tvLogin.setBackgroundResource(R.drawable.shape_line_black_bg);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * isBack and downTime remember the first back press for the double-press exit; downTime is the
     * key's down time in uptime milliseconds.
     */
    boolean isBack = false;
    long downTime;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(isFinish){
                // The first press only warns and arms the timer, and consumes the event.
                if(!isBack){
                    ToastUtil.showToast(this,"再按一次退出");
                    isBack=true;
                    downTime= event.getDownTime();
                    return true;
                }else if((event.getDownTime()-downTime)>2000){ //两次按返回键的间隔大于2秒
                    ToastUtil.showToast(this,"再按一次退出");
                    downTime= event.getDownTime();
                    return true;
                }else{
                    // On exit the pending toast is cancelled, all activities are finished and the
                    // app exits; the event still reaches super.onKeyDown afterwards.
                    ToastUtil.toastCancle();
                    AppManager.getAppManager().finishAllActivity();
                    AppManager.getAppManager().AppExit(this);
                }
            }else{
                // Without isFinish, back closes this screen through AppManager and still passes
                // the key to the default handler.
                AppManager.getAppManager().finishActivity();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
