/*
 * Collects a phone number as the step after choosing a registration route, carrying along a
 * third-party identity (type, open id, nickname, avatar URL, sex) that it was started with.
 * goActivity packs those five values into a Bundle, and initView reads them back under the same
 * keys. When Next is tapped and the number passes the mainland-China format check, onClick
 * forwards the number and the five values to RegisterYzmActivity. The Next button's background
 * turns black while the field has text and grey while it is empty.
 */
package com.obnorel.ui.LoginAndRegister;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnorel.R;
import com.obnorel.base.BaseActivity;
import com.obnorel.manager.AppManager;
import com.smart.library.util.DeviceUtil;
import com.smart.library.util.IntentUtil;
import com.smart.library.util.ToastUtil;

public class PhoneRegisterActivity extends BaseActivity implements View.OnClickListener
{
    private LinearLayout llBack;
    private TextView tvNext;
    private EditText editPhone;

    /**
     * Third-party identity values taken from the launching Bundle; RegisterSelectActivity's phone
     * route passes an empty string for all five, which marks plain phone registration.
     */
    private String third_type="";
    private String open_id="",nickname="",head_img_url,sex;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_phone_register);
        initView();


    }

    /**
     * The five keys written here must match the keys read in initView, and the argument order must
     * match what RegisterYzmActivity.goActivity receives later.
     */
    public static void goActivity(Context mContext,String third_type,String open_id,String nickname,String head_img_url,String sex)
    {
        Bundle mBundle = new Bundle();
        mBundle.putString("third_type",third_type);
        mBundle.putString("open_id",open_id);
        mBundle.putString("nickname",nickname);
        mBundle.putString("head_img_url",head_img_url);
        mBundle.putString("sex",sex);

        IntentUtil.mStartActivityWithBundle(mContext, PhoneRegisterActivity.class,mBundle);
    }

    private void initView()
    {

        // getExtras() is non-null only because goActivity always attaches a Bundle; an Intent
        // without extras would throw a NullPointerException here.
        third_type = getIntent().getExtras().getString("third_type");
        open_id  = getIntent().getExtras().getString("open_id");
        nickname = getIntent().getExtras().getString("nickname");
        head_img_url = getIntent().getExtras().getString("head_img_url");
        sex = getIntent().getExtras().getString("sex");

        llBack = (LinearLayout) findViewById(R.id.ll_phone_register_back);
        tvNext = (TextView) findViewById(R.id.tv_phone_register_next);
        editPhone = (EditText) findViewById(R.id.edit_phone_register_phone);

        llBack.setOnClickListener(this);
        tvNext.setOnClickListener(this);

        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Only emptiness is checked here, so a non-empty but malformed number still shows
                // the black style; the real format check happens in onClick.
                if (!s.toString().equals(""))
                {
                    tvNext.setBackgroundResource(R.drawable.shape_line_black_bg);
                }else
                {
                    tvNext.setBackgroundResource(R.drawable.shape_line_grey_bg);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.ll_phone_register_back:
                AppManager.getAppManager().finishActivity();
                break;

            case R.id.tv_phone_register_next:

                // Validity rules come from DeviceUtil.isChinaPhoneLegal; a failing number only
                // shows a toast and the user stays on this screen.
                if (DeviceUtil.isChinaPhoneLegal(editPhone.getText().toString()))
                {
                    // The phone number comes first, followed by the identity values unchanged and
                    // in the order they were received.
                    RegisterYzmActivity.goActivity(PhoneRegisterActivity.this,editPhone.getText().toString(),third_type,open_id,nickname,head_img_url,sex);

                }else
                    ToastUtil.showToast(PhoneRegisterActivity.this,"请输入正确的手机号");

                break;

        }

    }
}
