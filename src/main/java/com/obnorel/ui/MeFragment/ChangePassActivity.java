/*
 * Lets the user change their password by typing the old and the new one. initView() looks up the
 * views and routes taps on the back button, the two eye toggles and the submit button to
 * onClick(), then editListener() attaches text watchers that recolour the submit button. A submit
 * that passes the checks in onClick() calls confirm(), which posts both passwords asynchronously
 * and closes the screen only when the reply status is "200". initView() reads the "phone" extra
 * straight from getExtras(), so the activity is meant to be started through goActivity().
 */
package com.obnorel.ui.MeFragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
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

public class ChangePassActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llBack;
    private TextView tvTitle, tvSubmit;
    private String phone;
    private EditText editOldPass, editNewPass;
    private LinearLayout llSeeNewPass, llSeeOldPass;
    private ImageView ivSeeNewPass, ivSeeOldPass;
    /**
     * Whether each field currently shows its text in the clear; both start false, so the first tap
     * on an eye switches that field to visible.
     */
    private boolean isSeeNew, isSeeOld;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_change_pass);
        initView();
    }

    /**
     * Stores the phone under the key "phone", the same key initView() reads back from the intent
     * extras.
     */
    public static void goActivity(Context context, String phone) {
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        IntentUtil.mStartActivityWithBundle(context, ChangePassActivity.class, bundle);
    }

    /**
     * Runs once from onCreate() after setContentView(), since every findViewById() here needs the
     * inflated layout.
     */
    private void initView() {
        phone = getIntent().getExtras().getString("phone");
        tvTitle = (TextView) findViewById(R.id.tv_top_center);
        llBack = (LinearLayout) findViewById(R.id.ll_title_back);
        tvSubmit = (TextView) findViewById(R.id.tv_change_pass_submit);
        editOldPass = (EditText) findViewById(R.id.edit_change_pass_old);
        editNewPass = (EditText) findViewById(R.id.edit_change_pass_new_pass);
        llSeeNewPass = (LinearLayout) findViewById(R.id.ll_change_pass_new_pass_see);
        llSeeOldPass = (LinearLayout) findViewById(R.id.ll_change_pass_old_see);
        ivSeeNewPass = (ImageView) findViewById(R.id.iv_change_pass_new_pass_see);
        ivSeeOldPass = (ImageView) findViewById(R.id.iv_change_pass_old_see);
        tvTitle.setText(getString(R.string.change_pass_title));
        llBack.setOnClickListener(this);
        llSeeNewPass.setOnClickListener(this);
        llSeeOldPass.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        editListener();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each eye toggle flips its flag, swaps the icon and changes the field's input type;
            // the hidden state combines the text class with the password variation.
            case R.id.ll_change_pass_old_see:
                if (isSeeOld) {
                    isSeeOld = false;
                    ivSeeOldPass.setBackgroundResource(R.drawable.iv_close_see_pass);
                    editOldPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    isSeeOld = true;
                    ivSeeOldPass.setBackgroundResource(R.drawable.iv_see_pass);
                    editOldPass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // Puts the cursor back at the end of the existing text after the input type has
                // been changed.
                editOldPass.setSelection(editOldPass.getText().length());
                break;
            case R.id.ll_change_pass_new_pass_see:
                if (isSeeNew) {
                    isSeeNew = false;
                    ivSeeNewPass.setBackgroundResource(R.drawable.iv_close_see_pass);
                    editNewPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    isSeeNew = true;
                    ivSeeNewPass.setBackgroundResource(R.drawable.iv_see_pass);
                    editNewPass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                editNewPass.setSelection(editNewPass.getText().length());
                break;
            case R.id.tv_change_pass_submit:
                // Blank fields are checked first so they get the "input all" message. Only then is
                // the new password's length checked: 5 characters is refused, 6 or more goes on to
                // confirm().
                if (editNewPass.getText().toString().equals("") || editOldPass.getText().toString().equals("")) {
                    ToastUtil.showToast(this, getString(R.string.toast_input_all));
                } else if (editNewPass.getText().toString().length() < 6) {
                    ToastUtil.showToast(this, getString(R.string.toast_pass_length));
                } else {
                    confirm();
                }
                break;
            case R.id.ll_title_back:
                AppManager.getAppManager().finishActivity();
                break;
        }
    }

    /**
     * Both passwords are read from the fields when the request is built and sent as "ypwd" (old)
     * and "upwd" (new). Both callbacks close the progress dialog first. onError() does nothing
     * else, so a failed request leaves the screen and its text as they were. onResponse() always
     * shows the server's info text, and only the status string "200" finishes the activity; any
     * other status keeps the screen open for another try.
     */
    public void confirm() {
        DialogUtil.showRoundProcessDialog(this, "正在修改..");
        String url = BaseAPI.changeOldPass();
        new OkHttpClientManager(this).postAsyn(url, new OkHttpClientManager.ResultCallback<CommonBean>() {
            @Override
            public void onError(Request request, Exception e) {
                DialogUtil.closeRoundProcessDialog();
            }

            @Override
            public void onResponse(CommonBean result) {
                DialogUtil.closeRoundProcessDialog();
                ToastUtil.showToast(ChangePassActivity.this, result.getInfo());
                if (result.getStatus().equals("200")) {
                    AppManager.getAppManager().finishActivity(ChangePassActivity.this);
                }
            }
        }, new OkHttpClientManager.Param("ypwd", editOldPass.getText().toString()), new OkHttpClientManager.Param("upwd", editNewPass.getText().toString()));
    }

    /**
     * Each watcher recomputes the submit button's background after every edit: grey while either
     * field is empty, black once both hold text. For example, old "abc" with new "" gives grey,
     * and typing "1" into the new field turns it black. Only the look changes; the button stays
     * clickable and onClick() does the real checks.
     */
    private void editListener() {
        editOldPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // charSequence is the text of the field being edited, so the other field is read
                // directly from its EditText.
                if (charSequence.toString().equals("") || editNewPass.getText().toString().equals("")) {
                    tvSubmit.setBackgroundResource(R.drawable.shape_line_grey_bg);
                } else {
                    tvSubmit.setBackgroundResource(R.drawable.shape_line_black_bg);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        editNewPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.toString().equals("") || editOldPass.getText().toString().equals("")) {
                    tvSubmit.setBackgroundResource(R.drawable.shape_line_grey_bg);
                } else {
                    tvSubmit.setBackgroundResource(R.drawable.shape_line_black_bg);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
}
