/*
 * Second step of phone registration: it requests an SMS code for the phone number passed in, then
 * registers with that code, a password and any third-party profile values. goActivity packs the
 * extras, and initView reads them back and wires the views. Tapping the get-code label runs
 * sendYzm. A success starts a 60-second TimeCount, and setCanSendStatus re-enables the label after
 * a failure or when the countdown ends. The next button runs confirmYzm. On status "200" it stores
 * the login data, opens RegisterInfoActivity and closes the earlier registration screens.
 */
package com.obnorel.ui.LoginAndRegister;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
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
import com.obnorel.db.DataStorage;
import com.obnorel.manager.AppManager;
import com.obnorel.okhttp.OkHttpClientManager;
import com.obnorel.util.DialogUtil;
import com.google.gson.Gson;
import com.smart.library.util.DeviceUtil;
import com.smart.library.util.IntentUtil;
import com.smart.library.util.ToastUtil;

import okhttp3.Request;

public class RegisterYzmActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llBack, llSeePass;
    private ImageView ivSeePass;
    private TextView tvNext, tvSendPhone, tvSendYzm, tvNoGetSms;
    private EditText editYzm, editPass;
    private String phone;
    /**
     * isSend is set on the first tap of the get-code label and cleared only in setCanSendStatus,
     * so a second request cannot start while one is pending or the countdown runs; isSeePass
     * records whether the password is currently shown.
     */
    private boolean isSend = false, isSeePass = false;
    private TimeCount time;
    private String third_type = "", open_id = "", nickname = "", head_img_url = "", sex, sexNum = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_register_yzm);
        initView();
    }

    /**
     * These bundle keys must match the keys read in initView. Every value is read back on the next
     * screen, and sex is compared with WeChat's "1" and the localized "man" string.
     */
    public static void goActivity(Context context, String phone, String third_type, String open_id, String nickname, String head_img_url,String sex) {
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        bundle.putString("third_type", third_type);
        bundle.putString("open_id", open_id);
        bundle.putString("nickname", nickname);
        bundle.putString("head_img_url", head_img_url);
        bundle.putString("sex", sex);
        IntentUtil.mStartActivityWithBundle(context, RegisterYzmActivity.class, bundle);

    }

    private void initView() {
        phone = getIntent().getExtras().getString("phone");
        third_type = getIntent().getExtras().getString("third_type");
        open_id = getIntent().getExtras().getString("open_id");
        nickname = getIntent().getExtras().getString("nickname");
        head_img_url = getIntent().getExtras().getString("head_img_url");
        sex = getIntent().getExtras().getString("sex");
        // WeChat's "1" or the localized "man" string maps to "1", any other value to "2", so the
        // initial "0" of sexNum is always overwritten before it is sent.
        if (sex.equals("1") || sex.equals(getResources().getString(R.string.man))) {
            sexNum = "1";
        } else {
            sexNum = "2";
        }
        // The timer is built here but started only after the server accepts a send request; with
        // 60000 ms and a 1000 ms interval it ticks about once a second, showing 59, 58 and so on.
        time = new TimeCount(60000, 1000);
        llBack = (LinearLayout) findViewById(R.id.ll_register_yzm_back);
        tvNext = (TextView) findViewById(R.id.tv_register_yzm_next);
        tvSendPhone = (TextView) findViewById(R.id.tv_register_yzm_send);
        editYzm = (EditText) findViewById(R.id.edit_register_yzm);
        tvSendYzm = (TextView) findViewById(R.id.tv_register_get_yzm);
        editPass = (EditText) findViewById(R.id.edit_register_pass);
        llSeePass = (LinearLayout) findViewById(R.id.ll_register_see_pass);
        ivSeePass = (ImageView) findViewById(R.id.iv_register_see_pass);
        tvNoGetSms = (TextView) findViewById(R.id.tv_register_no_get_sms);
        // After a successful send, sendYzm replaces this label with a different resource string
        // followed by the same formatted phone.
        tvSendPhone.setText(getResources().getString(R.string.send_whould_yzm) + "   " + DeviceUtil.formatPhone(phone));
        llBack.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        tvSendYzm.setOnClickListener(this);
        llSeePass.setOnClickListener(this);
        tvNoGetSms.setOnClickListener(this);
        editListener();
    }

    /**
     * Both watchers apply one rule: the next button turns black only when both fields are
     * non-empty, otherwise grey; each compares its own new text s with the other field's current
     * text, so typing "1234" as the code while the password is empty keeps it grey.
     */
    private void editListener() {
        editYzm.addTextChangedListener(new TextWatcher() {
            @Override//编辑框的内容发生改变之前的回调方法
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override//编辑框的内容正在发生改变时的回调方法
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals("") && !editPass.getText().toString().equals("")) {
                    tvNext.setBackgroundResource(R.drawable.shape_line_black_bg);
                } else {
                    tvNext.setBackgroundResource(R.drawable.shape_line_grey_bg);
                }

            }

            @Override//编辑框的内容改变以后,用户没有继续输入时 的回调方法
            public void afterTextChanged(Editable s) {

            }
        });
        editPass.addTextChangedListener(new TextWatcher() {
            @Override//编辑框的内容发生改变之前的回调方法
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override//编辑框的内容正在发生改变时的回调方法
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals("") && !editYzm.getText().toString().equals("")) {
                    tvNext.setBackgroundResource(R.drawable.shape_line_black_bg);
                } else {
                    tvNext.setBackgroundResource(R.drawable.shape_line_grey_bg);
                }
            }

            @Override//编辑框的内容改变以后,用户没有继续输入时 的回调方法
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_register_yzm_back://返回
                AppManager.getAppManager().finishActivity();
                break;
            case R.id.tv_register_get_yzm:
                // The label switches to its sending look before the request goes out; if the
                // request fails, setCanSendStatus restores it.
                if (!isSend) {
                    isSend = true;
                    tvSendYzm.setText(getString(R.string.send_yzm_now));
                    tvSendYzm.setBackgroundResource(R.drawable.shape_line_french_grey_bg);
                    tvSendYzm.setTextColor(getResources().getColor(R.color.french_grey_bg));
                    sendYzm();
                }
                break;
            case R.id.ll_register_see_pass:
                if (isSeePass) {
                    isSeePass = false;
                    ivSeePass.setBackgroundResource(R.drawable.iv_close_see_pass);
                    // Re-masks the password using the text class plus the password variation.
                    editPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    isSeePass = true;
                    ivSeePass.setBackgroundResource(R.drawable.iv_see_pass);
                    // Shows the password using the visible-password variation.
                    editPass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // Moves the cursor back to the end of the text after the input type changes.
                editPass.setSelection(editPass.getText().length());
                break;
            case R.id.tv_register_yzm_next://验证
                // Both fields must be filled first, and then the password must have at least 6
                // characters: "12345" gets the length toast, "123456" proceeds; the code's length
                // is not checked here.
                if (!editPass.getText().toString().equals("") && !editYzm.getText().toString().equals("")) {
                    if (editPass.getText().toString().length() < 6) {
                        ToastUtil.showToast(this, getString(R.string.toast_pass_length));
                    } else {
                        confirmYzm();
                    }
                } else {
                    ToastUtil.showToast(this, getString(R.string.toast_input_all));
                }
                break;
        }
    }

    /*发送验证码*/
    public void sendYzm() {
        // The request posts tel, for and key. A status of "200" starts the countdown, and any
        // other status shows the server's info and re-enables the label. A network error also
        // re-enables the label, so the user can always retry.
        String url = BaseAPI.sednYzm();
        Log.e("发送验证码", url);
        OkHttpClientManager manage = new OkHttpClientManager(this);
        manage.postAsyn(url, new OkHttpClientManager.ResultCallback<CommonBean>() {
            @Override
            public void onError(Request request, Exception e) {
                setCanSendStatus();
            }

            @Override
            public void onResponse(CommonBean result) {
                if (result.getStatus().equals("200")) {
                    tvSendPhone.setText(getResources().getString(R.string.send_yzm) + "   " + DeviceUtil.formatPhone(phone));
                    // isSend stays true during the countdown and is cleared when
                    // TimeCount.onFinish calls setCanSendStatus.
                    time.start();
                } else {
                    ToastUtil.showToast(RegisterYzmActivity.this, result.getInfo());
                    setCanSendStatus();
                }
            }
        }, new OkHttpClientManager.Param("tel", phone), new OkHttpClientManager.Param("for", "1")
                , new OkHttpClientManager.Param("key", "reg"));
    }

    /*验证验证码*/
    public void confirmYzm() {
        // The progress dialog is closed in both onError and onResponse, so it never outlives the
        // request.
        DialogUtil.showRoundProcessDialog(this, "正在注册..");
        String url = BaseAPI.confirmYzm();
        Log.e("验证验证码", url);
        OkHttpClientManager manage = new OkHttpClientManager(this);
        manage.postAsyn(url, new OkHttpClientManager.ResultCallback<UserBean>() {
            @Override
            public void onError(Request request, Exception e) {
                DialogUtil.closeRoundProcessDialog();
            }

            @Override
            public void onResponse(UserBean result) {
                DialogUtil.closeRoundProcessDialog();
                // The server's info text is shown whether or not registration succeeded.
                ToastUtil.showToast(RegisterYzmActivity.this, result.getInfo());
                if (result.getStatus().equals("200")) {
                    UserBean.LoginData loginData = result.getData();
                    Gson gson = new Gson();
                    // Only the data part of the response is serialized and saved under
                    // "loginData", while the whole response is just logged.
                    String json = gson.toJson(loginData);
                    DataStorage.setData(RegisterYzmActivity.this, "loginData", json);//保存基本的
                    Log.e("登录数据", gson.toJson(result));
                    // The next screen opens first. Then AppManager finishes the two earlier
                    // registration screens, and its no-argument finishActivity, the same call the
                    // back button uses, runs last.
                    RegisterInfoActivity.goActivity(RegisterYzmActivity.this, phone);
                    AppManager.getAppManager().finishActivity(RegisterSelectActivity.class);
                    AppManager.getAppManager().finishActivity(PhoneRegisterActivity.class);
                    AppManager.getAppManager().finishActivity();
                }
            }
        }, new OkHttpClientManager.Param("tel", phone), new OkHttpClientManager.Param("vcode", editYzm.getText().toString())
                , new OkHttpClientManager.Param("upwd", editPass.getText().toString()), new OkHttpClientManager.Param("third_type", third_type)
                , new OkHttpClientManager.Param("openid", open_id), new OkHttpClientManager.Param("nickname", nickname)
                , new OkHttpClientManager.Param("head_img_url", head_img_url), new OkHttpClientManager.Param("sex", sexNum)
                , new OkHttpClientManager.Param("push_id", JPushInterface.getRegistrationID(this)));
    }

    @Override
    protected void onDestroy() {
        time.cancel(); // 倒计时不再更新已关闭的界面
        super.onDestroy();
    }

    /**
     * Non-static inner class, so its callbacks can reach the activity's label and
     * setCanSendStatus.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            setCanSendStatus();
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Clickability is turned off on every tick, so the label stays inert for the whole
            // countdown.
            tvSendYzm.setClickable(false);
            // Integer division truncates, so 42999 ms left displays 42 between the get_sms_again
            // and kuo strings.
            tvSendYzm.setText(getString(R.string.get_sms_again) + millisUntilFinished / 1000 + getString(R.string.kuo));
        }
    }

    /**
     * Shared reset for a failed send and for the end of the countdown: it clears isSend and undoes
     * the grey styling set on tap and the clickability turned off in onTick.
     */
    private void setCanSendStatus() {
        isSend = false;
        tvSendYzm.setClickable(true);
        tvSendYzm.setBackgroundResource(R.drawable.shape_line_black_bg);
        tvSendYzm.setTextColor(getResources().getColor(R.color.white));
        tvSendYzm.setText(getString(R.string.get_yzm));
    }
}
