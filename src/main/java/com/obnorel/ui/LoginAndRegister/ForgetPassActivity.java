/*
 * Runs a password-reset screen where the user enters a phone number, a new password and an SMS
 * verification code. Tapping the send control posts the phone number to the code endpoint; a "200"
 * reply starts a 60-second TimeCount that shows the seconds left, and any other outcome restores
 * the control at once through setCanSendStatus. Submitting checks the three fields, then posts
 * them to the change endpoint and closes the screen only on a "200" status. Three text watchers
 * keep the submit button's background in step with whether all three fields are filled.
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

import com.obnorel.R;
import com.obnorel.api.BaseAPI;
import com.obnorel.base.BaseActivity;
import com.obnorel.bean.CommonBean;
import com.obnorel.manager.AppManager;
import com.obnorel.okhttp.OkHttpClientManager;
import com.obnorel.util.DialogUtil;
import com.smart.library.util.IntentUtil;
import com.smart.library.util.ToastUtil;

import okhttp3.Request;

public class ForgetPassActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llBack;
    private EditText editPhone;
    private EditText editPass;
    private EditText editYzm;
    private TextView tvSendYzm;
    private TextView tvSubmit;
    private TextView tvNoGetSms;
    private LinearLayout llSeePass;
    private ImageView ivSeePass;
    /**
     * One countdown instance serves the whole screen; it is started again on each successful code
     * request and cancelled in onDestroy.
     */
    private TimeCount time;
    private boolean isSend = false;
    /**
     * Tracks whether the password is currently shown as plain text; each click on the eye control
     * flips it and swaps the input type to match.
     */
    private boolean isSeePass = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_forgetpass);
        initView();
    }

    public static void goActivity(Context context) {
        IntentUtil.mStartActivity(context, ForgetPassActivity.class);
    }

    private void initView() {
        // 60000 ms total with a 1000 ms interval gives roughly one onTick per second for a minute
        // before onFinish re-enables sending.
        time = new TimeCount(60000, 1000);
        llBack = findViewById(R.id.ll_forgetpass_back);
        editPhone = findViewById(R.id.edit_forgetpass_phone);
        editPass = findViewById(R.id.edit_forgetpass_pass);
        llSeePass = findViewById(R.id.ll_forgetpass_see_pass);
        ivSeePass = findViewById(R.id.iv_forgetpass_see_pass);
        editYzm = findViewById(R.id.edit_forgetpass_yzm);
        tvSendYzm = findViewById(R.id.tv_forgetpass_get_yzm);
        tvNoGetSms = findViewById(R.id.tv_forgetpass_no_get_sms);
        tvSubmit = findViewById(R.id.tv_forgetpass_submit);
        llBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvSendYzm.setOnClickListener(this);
        llSeePass.setOnClickListener(this);
        tvNoGetSms.setOnClickListener(this);
        editListener();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //返回
            case R.id.ll_forgetpass_back:
                AppManager.getAppManager().finishActivity();
                break;
            //发送短信
            case R.id.tv_forgetpass_get_yzm:
                // isSend blocks a second code request while one is pending or the countdown runs.
                // The shown code clears it only in setCanSendStatus, which runs on a non-200 reply,
                // a failed request or when the timer finishes.
                if (!isSend) {
                    isSend = true;
                    // The control is shown in the grey "sending" style before the request goes
                    // out, so it looks disabled while the server has not yet replied.
                    tvSendYzm.setText(getString(R.string.send_yzm_now));
                    tvSendYzm.setBackgroundResource(R.drawable.shape_line_french_grey_bg);
                    tvSendYzm.setTextColor(getResources().getColor(R.color.french_grey_bg));
                    sendYzm();
                }
                break;
            //查看密码
            case R.id.ll_forgetpass_see_pass:
                if (isSeePass) {
                    isSeePass = false;
                    ivSeePass.setBackgroundResource(R.drawable.iv_close_see_pass);
                    // Restoring both the text class and the password variation masks the
                    // characters again.
                    editPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    isSeePass = true;
                    ivSeePass.setBackgroundResource(R.drawable.iv_see_pass);
                    editPass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // existing text, e.g. after five typed characters it sits at index 5.
                editPass.setSelection(editPass.getText().length());
                break;
            //提交数据
            case R.id.tv_forgetpass_submit:
                // Only exactly empty text fails here; a field holding a single space passes, and
                // the check order means an empty field is reported before a short password.
                if (editPhone.getText().toString().equals("") || editPass.getText().toString().equals("") || editYzm.getText().toString().equals("")) {
                    ToastUtil.showToast(this, getString(R.string.toast_input_all));
                } else if (editPass.getText().toString().length() < 6) {
                    ToastUtil.showToast(this, getString(R.string.toast_pass_length));
                } else {
                    changePass();
                }
                break;
            //收不到验证码
            case R.id.tv_forgetpass_no_get_sms:
                break;
        }
    }

    //发送验证码
    public void sendYzm() {
        String url = BaseAPI.sednYzm();
        Log.e("发送验证码", url);
        OkHttpClientManager mOkHttpClientManager = new OkHttpClientManager(this);
        mOkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<CommonBean>() {
                    @Override
                    public void onResponse(CommonBean result){
                        // The status is compared as the string "200"; only that value starts the
                        // countdown, leaving isSend true so further taps are ignored until
                        // onFinish.
                        if (result.getStatus().equals("200")) {
                            time.start();
                        } else {
                            ToastUtil.showToast(ForgetPassActivity.this, result.getInfo());
                            setCanSendStatus();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e){
                        // A network failure shows no message and simply makes the send control
                        // usable again.
                        setCanSendStatus();
                    }
                }
                , new OkHttpClientManager.Param("tel", editPhone.getText().toString())
                , new OkHttpClientManager.Param("for", "2")
                , new OkHttpClientManager.Param("key", "upwd"));
    }

    //忘记密码
    public void changePass() {
        // The progress dialog opened here is closed in both callbacks, so every finished request
        // dismisses it.
        DialogUtil.showRoundProcessDialog(this, "正在提交数据");
        String url = BaseAPI.changePass();
        Log.e("修改密码，", url);
        OkHttpClientManager mOkHttpClientManager = new OkHttpClientManager(this);
        mOkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<CommonBean>() {
                    @Override
                    public void onResponse(CommonBean result){
                        DialogUtil.closeRoundProcessDialog();
                        // The server's info text is shown whether or not the change succeeded.
                        ToastUtil.showToast(ForgetPassActivity.this, result.getInfo());
                        if (result.getStatus().equals("200")) {
                            AppManager.getAppManager().finishActivity();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e){
                        // On a failed request only the dialog is closed; the entered fields stay
                        // so the user can submit again.
                        DialogUtil.closeRoundProcessDialog();
                    }
                }
                , new OkHttpClientManager.Param("tel", editPhone.getText().toString())
                , new OkHttpClientManager.Param("upwd", editPass.getText().toString())
                , new OkHttpClientManager.Param("vcode", editYzm.getText().toString()));
    }

    @Override
    protected void onDestroy() {
        time.cancel(); // 倒计时不再更新已关闭的界面
        super.onDestroy();
    }

    /**
     * An inner (non-static) class so its callbacks can reach tvSendYzm and setCanSendStatus of the
     * enclosing activity.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            setCanSendStatus();
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Clicks are turned off on every tick and turned back on only in setCanSendStatus, so
            // the control stays inert for the whole countdown.
            tvSendYzm.setClickable(false);
            // Integer division drops the fraction: with 42500 ms left the label shows 42 between
            // the two string resources.
            tvSendYzm.setText(getString(R.string.get_sms_again) + millisUntilFinished / 1000 + getString(R.string.kuo));
        }
    }

    /**
     * Shared reset used after a failed request, a non-200 reply and the end of the countdown; it
     * clears isSend and restores the clickable black style and the original label.
     */
    private void setCanSendStatus() {
        isSend = false;
        tvSendYzm.setClickable(true);
        tvSendYzm.setBackgroundResource(R.drawable.shape_line_black_bg);
        tvSendYzm.setTextColor(getResources().getColor(R.color.white));
        tvSendYzm.setText(getString(R.string.get_yzm));
    }

    //监听
    private void editListener() {
        // Each watcher tests its own field through s, which already holds the new text, and reads
        // the other two fields directly, e.g. with phone and password filled, typing "1" into the
        // code field turns the button black.
        editYzm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals("") && !editPhone.getText().toString().equals("") && !editPass.getText().toString().equals("")) {
                    // Only the background changes; the button stays clickable in either state and
                    // the real checks happen in onClick.
                    tvSubmit.setBackgroundResource(R.drawable.shape_line_black_bg);
                } else {
                    tvSubmit.setBackgroundResource(R.drawable.shape_line_grey_bg);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the password field to empty switches the button back to the grey
                // background even if the other two fields are filled.
                if (!s.toString().equals("") && !editPhone.getText().toString().equals("") && !editYzm.getText().toString().equals("")) {
                    tvSubmit.setBackgroundResource(R.drawable.shape_line_black_bg);
                } else {
                    tvSubmit.setBackgroundResource(R.drawable.shape_line_grey_bg);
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
                // Together the three watchers mean the last field edited decides the background,
                // so it reflects all three fields after any single change.
                if (!s.toString().equals("") && !editPass.getText().toString().equals("") && !editYzm.getText().toString().equals("")) {
                    tvSubmit.setBackgroundResource(R.drawable.shape_line_black_bg);
                } else {
                    tvSubmit.setBackgroundResource(R.drawable.shape_line_grey_bg);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
