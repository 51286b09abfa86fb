/*
 * Shows a task screen with three rows (share, send, invite) and a back button. onCreate sets the
 * layout, paints the status bar white and calls initView, which binds the views and registers this
 * activity as the click listener for the back button and all three rows. onClick then sends each
 * tap to a share popup, the red-packet sending screen, or AppManager to close the screen.
 */
package com.obnorel.ui.RedPacketFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.obnorel.R;
import com.obnorel.base.BaseActivity;
import com.obnorel.manager.AppManager;
import com.obnorel.view.ShareSelectPop;
import com.smart.library.util.IntentUtil;

public class TaskActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Taken from the system service in initView and passed to every ShareSelectPop built in
     * onClick, so initView must run before any click.
     */
    private LayoutInflater inflater;
    private LinearLayout llBack;
    private TextView tvTitle,tvNum,tvShareStatus,tvSendStatus,tvInviteStatus;
    private RelativeLayout rlShare,rlSend,rlInvite;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_task);
        // The trailing true asks StatusBarCompat for light-status-bar mode so dark icons stay
        // readable on the white bar.
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.white),true);
        initView();
    }

    /**
     * 页面跳转
     * @param c
     */
    public static void  goActivity(Context c){
        // The bundle is empty because this screen reads no extras.
        Bundle bundle = new Bundle();
        IntentUtil.mStartActivityWithBundle(c, TaskActivity.class, bundle);
    }
    /**
     * 加载UI内容
     */
    private void initView() {
        // Fetched here rather than per click so both share popups reuse one inflater.
        inflater= (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        llBack = (LinearLayout) findViewById(R.id.ll_title_back);
        tvTitle= (TextView) findViewById(R.id.tv_top_center);
        tvNum = (TextView) findViewById(R.id.tv_task_get_num);
        tvShareStatus = (TextView)findViewById(R.id.tv_task_share_status);
        tvSendStatus = (TextView)findViewById(R.id.tv_task_send_status);
        tvInviteStatus = (TextView)findViewById(R.id.tv_task_invite_status);
        rlShare = (RelativeLayout) findViewById(R.id.rl_task_share);
        rlSend = (RelativeLayout) findViewById(R.id.rl_task_send);
        rlInvite = (RelativeLayout) findViewById(R.id.rl_task_invite);
        //注册点击事件
        llBack.setOnClickListener(this);
        rlShare.setOnClickListener(this);
        rlSend.setOnClickListener(this);
        rlInvite.setOnClickListener(this);
        //赋值
        tvTitle.setText(getString(R.string.task_title));
    }

    @Override
    public void onClick(View v) {
        // Only the four ids registered in initView reach this switch; any other id falls through
        // and does nothing.
        switch (v.getId()){
            case R.id.rl_task_share:
                // A fresh popup is built on every tap, so nothing from an earlier share popup is
                // carried over.
                ShareSelectPop mPopwindow = new ShareSelectPop(inflater,TaskActivity.this,"title","content","webUrl","imageUrl");
                if (mPopwindow!=null){
                    mPopwindow.showPopwindow(mPopwindow.initShare());
                }
                break;
            case R.id.rl_task_send:
                // Opens the send screen with three empty strings, so it starts with no values
                // filled in.
                SendRedPacketActivity.goActivity(TaskActivity.this,"","","");
                break;
            case R.id.rl_task_invite:
                // The invite row builds its popup with the same constructor arguments as the share
                // row.
                ShareSelectPop mPopwindowInvite = new ShareSelectPop(inflater,TaskActivity.this,"title","content","webUrl","imageUrl");
                if (mPopwindowInvite!=null){
                    mPopwindowInvite.showPopwindow(mPopwindowInvite.initShare());
                }
                break;
            case R.id.ll_title_back:
                // Passes this instance so AppManager closes this screen through its own
                // bookkeeping.
                AppManager.getAppManager().finishActivity(this);
                break;
        }
    }
}
