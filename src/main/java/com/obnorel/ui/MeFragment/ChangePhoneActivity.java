/*
 * Lets the user move the account to a new phone number by proving control of both numbers with SMS
 * codes. One code goes to the current number passed in as the "phone" extra, the other to the
 * number typed into editPhone. Each send button owns a busy flag, a 60-second CountDownTimer and a
 * reset method; the flag stays set while a request is in flight or the countdown runs, which
 * blocks repeat sends. Submitting posts the new number and both codes to BaseAPI.confirmPhone().
 * On status "200" it broadcasts the new number on EventBus, rewrites the stored login record's
 * phone and closes the screen. Text watchers keep the submit button black only while all three
 * fields are filled.
 */
package com.obnorel.ui.MeFragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnorel.R;
import com.obnorel.api.BaseAPI;
import com.obnorel.base.BaseActivity;
import com.obnorel.bean.CommonBean;
import com.obnorel.bean.UserBean;
import com.obnorel.db.DataStorage;
import com.obnorel.manager.AppManager;
import com.obnorel.manager.MessageEvent;
import com.obnorel.okhttp.OkHttpClientManager;
import com.obnorel.util.DialogUtil;
import com.google.gson.Gson;
import com.smart.library.util.DeviceUtil;
import com.smart.library.util.IntentUtil;
import com.smart.library.util.ToastUtil;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llBack;
    private TextView tvTitle, tvSubmit, tvSendPhone, tvSendOldYzm, tvSendNewYzm;
    private String phone;
    private EditText editOldYzm, editNewYzm, editPhone;
    /**
     * Countdowns for the current-number and new-number code buttons; both are created once in
     * initView() and restarted by their send requests.
     */
    private TimeCount timeOld;
    private TimeCountNew timeNew;
    /**
     * Busy flags for the two send buttons. A tap is ignored while its flag is true.
     */
    private boolean isSendOld = false;
    private boolean isShendNew = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_change_phone);
        initView();
    }

    public static void goActivity(Context context, String phone) {
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        IntentUtil.mStartActivityWithBundle(context, ChangePhoneActivity.class, bundle);
    }

    private void initView() {
        phone = getIntent().getExtras().getString("phone");
        // 60000 ms in total, ticking every 1000 ms. Each tick shows the whole seconds left, so
        // 45500 ms remaining displays 45.
        timeOld = new TimeCount(60000, 1000);
        timeNew = new TimeCountNew(60000, 1000);
        tvTitle = (TextView) findViewById(R.id.tv_top_center);
        llBack = (LinearLayout) findViewById(R.id.ll_title_back);
        tvSubmit = (TextView) findViewById(R.id.tv_change_phone_submit);
        tvSendPhone = (TextView) findViewById(R.id.tv_change_phone_phone);
        editOldYzm = (EditText) findViewById(R.id.edit_change_phone_old_yzm);
        editNewYzm = (EditText) findViewById(R.id.edit_change_phone_new_yzm);
        editPhone = (EditText) findViewById(R.id.edit_change_phone_new_phone);
        tvSendOldYzm = (TextView) findViewById(R.id.tv_change_phone_old_yzm_send);
        tvSendNewYzm = (TextView) findViewById(R.id.tv_change_phone_new_yzm_send);
        tvTitle.setText(getResources().getString(R.string.change_phone_title));
        // The prompt line shows the current number after it has been formatted by
        // DeviceUtil.formatPhone().
        tvSendPhone.setText(getResources().getString(R.string.send_whould_yzm) + "   " + DeviceUtil.formatPhone(phone));
        llBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvSendNewYzm.setOnClickListener(this);
        tvSendOldYzm.setOnClickListener(this);
        editListener();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_title_back:
                AppManager.getAppManager().finishActivity();
                break;
            case R.id.tv_change_phone_submit:
                // Only emptiness is checked at submit; the new number's format is checked only
                // when its code is requested.
                if (editPhone.getText().toString().equals("") || editOldYzm.getText().toString().equals("")||editNewYzm.getText().toString().equals("")) {
                    ToastUtil.showToast(this, getString(R.string.toast_input_all));
                } else {
                    confirmYzm();
                }
                break;
            case R.id.tv_change_phone_old_yzm_send:
                // The flag is set before the request goes out, so repeated taps cannot send twice.
                // It is cleared by setOldCanSendStatus(), on a non-"200" status, on a failed request
                // or when the countdown ends.
                if (!isSendOld) {
                    isSendOld = true;
                    tvSendOldYzm.setText(getString(R.string.send_yzm_now));
                    tvSendOldYzm.setBackgroundResource(R.drawable.shape_line_french_grey_bg);
                    tvSendOldYzm.setTextColor(getResources().getColor(R.color.french_grey_bg));
                    sendOldYzm();
                }
                break;
            case R.id.tv_change_phone_new_yzm_send:
                // The busy flag is checked first, then the typed number is validated. An invalid
                // number shows a toast and leaves the flag false, so the user can correct it and
                // tap again.
                if (!isShendNew) {
                    if(DeviceUtil.isChinaPhoneLegal(editPhone.getText().toString())){
                        isShendNew = true;
                        tvSendNewYzm.setText(getString(R.string.send_yzm_now));
                        tvSendNewYzm.setBackgroundResource(R.drawable.shape_line_french_grey_bg);
                        tvSendNewYzm.setTextColor(getResources().getColor(R.color.french_grey_bg));
                        sendNewYzm();
                    }else{
                        ToastUtil.showToast(this,"请输入正确的手机号");
                    }
                }
                break;
        }
    }

    /**
     * Sends the code request for the current number, with "for" set to "3" and "key" set to
     * "old_tel". On "200" the prompt text changes and timeOld starts. Any other status shows the
     * server's info and resets the button. A failed request resets it silently.
     */
    public void sendOldYzm() {
        String url = BaseAPI.sednYzm();
        new OkHttpClientManager(this).postAsyn(url, new OkHttpClientManager.ResultCallback<CommonBean>() {
            @Override
            public void onError(Request request, Exception e) {
                setOldCanSendStatus();
            }

            @Override
            public void onResponse(CommonBean result) {
                if (result.getStatus().equals("200")) {
                    tvSendPhone.setText(getResources().getString(R.string.send_yzm) + "   " + DeviceUtil.formatPhone(phone));
                    timeOld.start();
                } else {
                    ToastUtil.showToast(ChangePhoneActivity.this, result.getInfo());
                    setOldCanSendStatus();
                }
            }
        }, new OkHttpClientManager.Param("tel", phone), new OkHttpClientManager.Param("for", "3"), new OkHttpClientManager.Param("key", "old_tel"));
    }

    /**
     * Mirrors sendOldYzm() for the typed number, which is read when the request is built, with
     * "for" set to "4" and "key" set to "new_tel". Success starts timeNew, while failure or a
     * non-"200" status resets the new-code button.
     */
    public void sendNewYzm() {
        String url = BaseAPI.sednYzm();
        new OkHttpClientManager(this).postAsyn(url, new OkHttpClientManager.ResultCallback<CommonBean>() {
            @Override
            public void onError(Request request, Exception e) {
                setNewCanSendStatus();
            }

            @Override
            public void onResponse(CommonBean result) {
                if (result.getStatus().equals("200")) {
                    tvSendPhone.setText(getResources().getString(R.string.send_yzm) + "   " + DeviceUtil.formatPhone(phone));
                    timeNew.start();
                } else {
                    ToastUtil.showToast(ChangePhoneActivity.this, result.getInfo());
                    setNewCanSendStatus();
                }
            }
        }, new OkHttpClientManager.Param("tel", editPhone.getText().toString()), new OkHttpClientManager.Param("for", "4"), new OkHttpClientManager.Param("key", "new_tel"));
    }

    /**
     * Posts the new number as "tel" with the two codes as "old_vcode" and "new_vcode". Both
     * callbacks close the progress dialog, and every response shows the server's info text. On
     * "200" the steps run in order: post a MessageEvent carrying the number, update the stored
     * login data, then finish. The number used there is read from editPhone again when the
     * response arrives.
     */
    public void confirmYzm() {
        DialogUtil.showRoundProcessDialog(this, "正在提交..");
        String url = BaseAPI.confirmPhone();
        new OkHttpClientManager(this).postAsyn(url, new OkHttpClientManager.ResultCallback<UserBean>() {
            @Override
            public void onError(Request request, Exception e) {
                DialogUtil.closeRoundProcessDialog();
            }

            @Override
            public void onResponse(UserBean result) {
                DialogUtil.closeRoundProcessDialog();
                ToastUtil.showToast(ChangePhoneActivity.this, result.getInfo());
                if (result.getStatus().equals("200")) {
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.setPhone(editPhone.getText().toString());
                    EventBus.getDefault().post(messageEvent);
                    // Only the tel field of the stored login record changes; the whole record is
                    // serialised with Gson and saved back under "loginData".
                    UserBean.LoginData userBean = DataStorage.getLoginData(ChangePhoneActivity.this);
                    userBean.setTel(editPhone.getText().toString());
                    DataStorage.setData(ChangePhoneActivity.this, "loginData", new Gson().toJson(userBean));
                    AppManager.getAppManager().finishActivity();
                }
            }
        }, new OkHttpClientManager.Param("tel", editPhone.getText().toString()), new OkHttpClientManager.Param("old_vcode", editOldYzm.getText().toString()), new OkHttpClientManager.Param("new_vcode", editNewYzm.getText().toString()));
    }

    /**
     * Inner class so its callbacks can reach the activity's views. Each tick keeps the
     * current-number button unclickable and shows the seconds left, and onFinish() hands back to
     * setOldCanSendStatus().
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            setOldCanSendStatus();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tvSendOldYzm.setClickable(false);
            tvSendOldYzm.setText(getString(R.string.get_sms_again) + millisUntilFinished / 1000 + getString(R.string.kuo));
        }
    }

    /**
     * Same countdown as TimeCount, but it drives the new-number button and ends in
     * setNewCanSendStatus().
     */
    class TimeCountNew extends CountDownTimer {
        public TimeCountNew(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            setNewCanSendStatus();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tvSendNewYzm.setClickable(false);
            tvSendNewYzm.setText(getString(R.string.get_sms_again) + millisUntilFinished / 1000 + getString(R.string.kuo));
        }
    }

    /**
     * Single reset for the current-number button. It clears the busy flag, makes the button
     * clickable again and restores its normal look and text. It is reached from a failed request,
     * a non-"200" reply and the end of the countdown.
     */
    private void setOldCanSendStatus() {
        isSendOld = false;
        tvSendOldYzm.setClickable(true);
        tvSendOldYzm.setBackgroundResource(R.drawable.shape_line_black_bg);
        tvSendOldYzm.setTextColor(getResources().getColor(R.color.white));
        tvSendOldYzm.setText(getString(R.string.get_yzm));
    }


    /**
     * Reset for the new-number button, reached on the same three events as setOldCanSendStatus().
     */
    private void setNewCanSendStatus() {
        isShendNew = false;
        tvSendNewYzm.setClickable(true);
        tvSendNewYzm.setBackgroundResource(R.drawable.shape_line_black_bg);
        tvSendNewYzm.setTextColor(getResources().getColor(R.color.white));
        tvSendNewYzm.setText(getString(R.string.get_yzm));
    }

    /**
     * All three watchers apply one rule: black only when the edited field and the other two are
     * all non-empty, otherwise grey. For example, with both codes filled and the number field
     * cleared, the next edit turns the button grey. The look is advisory, since onClick() repeats
     * the emptiness check.
     */
    private void editListener() {
        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (!charSequence.toString().equals("") && !editOldYzm.getText().toString().equals("") && !editNewYzm.getText().toString().equals("")) {
                    tvSubmit.setBackgroundResource(R.drawable.shape_line_black_bg);
                } else {
                    tvSubmit.setBackgroundResource(R.drawable.shape_line_grey_bg);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        editNewYzm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (!charSequence.toString().equals("") && !editPhone.getText().toString().equals("") && !editOldYzm.getText().toString().equals("")) {
                    tvSubmit.setBackgroundResource(R.drawable.shape_line_black_bg);
                } else {
                    tvSubmit.setBackgroundResource(R.drawable.shape_line_grey_bg);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        editOldYzm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (!charSequence.toString().equals("") && !editPhone.getText().toString().equals("") && !editNewYzm.getText().toString().equals("")) {
                    tvSubmit.setBackgroundResource(R.drawable.shape_line_black_bg);
                } else {
                    tvSubmit.setBackgroundResource(R.drawable.shape_line_grey_bg);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
}
