/*
 * Lets the user pick one of three notification modes, shows a mark beside the chosen row and sends
 * the choice to the server. Mode codes are strings: "1" shows the open mark, "2" the night mark,
 * and any other value the close mark. A row tap saves the current code in notificeTypeLast,
 * switches the marks, stores the new code and calls postChange. postChange sends notificeType as
 * notice_type and reverts to notificeTypeLast when the request fails or returns a non-200 status.
 */
package com.obnorel.ui.MeFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnorel.R;
import com.obnorel.api.BaseAPI;
import com.obnorel.base.BaseActivity;
import com.obnorel.bean.UserBean;
import com.obnorel.manager.AppManager;
import com.obnorel.okhttp.OkHttpClientManager;
import com.smart.library.util.IntentUtil;
import com.smart.library.util.ToastUtil;

import okhttp3.Request;

public class NotificationManageActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private LinearLayout llBack;
    private ImageView ivOpen;
    private ImageView ivNight;
    private ImageView ivClose;
    private RelativeLayout rlOpe;
    private RelativeLayout rlNight;
    private RelativeLayout rlClosr;
    /**
     * Current mode code, sent as notice_type by postChange and replaced by initView with the value
     * passed through goActivity.
     */
    private String notificeType = "1";
    /**
     * Mode code before the latest tap; postChange restores it when the change is rejected.
     */
    private String notificeTypeLast="1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_notification_manage);
        initView();
    }

    /**
     * The caller passes the mode it already knows, so the screen opens with the right mark without
     * asking the server.
     */
    public static void goActivity(Context context, String notificeType) {
        Bundle bundle = new Bundle();
        bundle.putString("notificeType", notificeType);
        IntentUtil.mStartActivityWithBundle(context, NotificationManageActivity.class, bundle);
    }

    private void initView() {
        // Needs the extra written by goActivity, and it must be non-null because equals is called
        // on it below.
        notificeType = getIntent().getExtras().getString("notificeType");
        // Both fields start equal, so a rollback before any tap restores the value the screen
        // opened with.
        notificeTypeLast = notificeType;
        tvTitle = (TextView) findViewById(R.id.tv_top_center);
        tvTitle.setText(getString(R.string.set_notification));
        llBack = (LinearLayout) findViewById(R.id.ll_title_back);
        rlOpe = (RelativeLayout) findViewById(R.id.rl_notification_open);
        rlClosr = (RelativeLayout) findViewById(R.id.rl_notification_close);
        rlNight = (RelativeLayout) findViewById(R.id.rl_notification_night);
        ivOpen = (ImageView) findViewById(R.id.iv_notification_open);
        ivClose = (ImageView) findViewById(R.id.iv_notification_close);
        ivNight = (ImageView) findViewById(R.id.iv_notification_night);
        llBack.setOnClickListener(this);
        // Any value other than "1" or "2" falls into the last branch, so "3" or an unknown code
        // such as "0" shows the close mark.
        if (notificeType.equals("1")) {
            ivClose.setVisibility(View.INVISIBLE);
            ivOpen.setVisibility(View.VISIBLE);
            ivNight.setVisibility(View.INVISIBLE);
        } else if (notificeType.equals("2")) {
            ivClose.setVisibility(View.INVISIBLE);
            ivOpen.setVisibility(View.INVISIBLE);
            ivNight.setVisibility(View.VISIBLE);
        } else {
            ivClose.setVisibility(View.VISIBLE);
            ivOpen.setVisibility(View.INVISIBLE);
            ivNight.setVisibility(View.INVISIBLE);
        }
        rlClosr.setOnClickListener(this);
        rlNight.setOnClickListener(this);
        rlOpe.setOnClickListener(this);
        llBack.setOnClickListener(this);
    }

    /**
     * The marks are already switched in onClick before this runs, so the screen changes without
     * waiting for the server. A non-200 status or a failed request restores the previous type and
     * marks, using the same mapping as initView.
     */
    public void postChange() {
        String url = BaseAPI.changeNotification();
        OkHttpClientManager client = new OkHttpClientManager(this);
        client.postAsyn(url, new OkHttpClientManager.ResultCallback<UserBean>() {

            @Override
            public void onError(Request request, Exception e) {
                // Reverts the field first so that the ternaries below read the old code; they give
                // the same mapping as initView.
                notificeType = notificeTypeLast;
                ivOpen.setVisibility(notificeType.equals("1") ? View.VISIBLE : View.INVISIBLE);
                ivNight.setVisibility(notificeType.equals("2") ? View.VISIBLE : View.INVISIBLE);
                ivClose.setVisibility(notificeType.equals("1") || notificeType.equals("2") ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void onResponse(UserBean result) {
                // The status is compared as a string; on "200" nothing is redrawn because onClick
                // has already shown the new mark.
                if(!result.getStatus().equals("200")){
                    ToastUtil.showToast(NotificationManageActivity.this,result.getInfo());
                    notificeType = notificeTypeLast;
                    if (notificeTypeLast.equals("1")) {
                        ivClose.setVisibility(View.INVISIBLE);
                        ivOpen.setVisibility(View.VISIBLE);
                        ivNight.setVisibility(View.INVISIBLE);
                    } else if (notificeTypeLast.equals("2")) {
                        ivClose.setVisibility(View.INVISIBLE);
                        ivOpen.setVisibility(View.INVISIBLE);
                        ivNight.setVisibility(View.VISIBLE);
                    } else {
                        ivClose.setVisibility(View.VISIBLE);
                        ivOpen.setVisibility(View.INVISIBLE);
                        ivNight.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }, new OkHttpClientManager.Param("notice_type", notificeType));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_notification_open:
                // Saving before overwriting lets a failed post go back one step; e.g. from "1",
                // tapping night stores "1" here and "2" below, and a failure returns to "1".
                notificeTypeLast = notificeType;
                ivClose.setVisibility(View.INVISIBLE);
                ivOpen.setVisibility(View.VISIBLE);
                ivNight.setVisibility(View.INVISIBLE);
                // The code must be set before postChange, which reads notificeType when it builds
                // the request parameter.
                notificeType = "1";
                postChange();
                break;
            case R.id.rl_notification_night:
                notificeTypeLast = notificeType;
                ivClose.setVisibility(View.INVISIBLE);
                ivOpen.setVisibility(View.INVISIBLE);
                ivNight.setVisibility(View.VISIBLE);
                notificeType = "2";
                postChange();
                break;
            case R.id.rl_notification_close:
                notificeTypeLast = notificeType;
                ivClose.setVisibility(View.VISIBLE);
                ivOpen.setVisibility(View.INVISIBLE);
                ivNight.setVisibility(View.INVISIBLE);
                notificeType = "3";
                postChange();
                break;
            case R.id.ll_title_back:
                AppManager.getAppManager().finishActivity();
                break;
        }
    }

}
