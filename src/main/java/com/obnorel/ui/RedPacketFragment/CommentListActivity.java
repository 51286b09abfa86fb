/*
 * Shows a comment list in a pull-to-refresh list whose adapter is bound to an initially empty
 * list. Refresh callbacks only change pageno and end the refresh animation; pull-up also asks the
 * adapter to redraw. Nothing in this class adds entries to the list, and the back button closes
 * the screen through AppManager.
 */
package com.obnorel.ui.RedPacketFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.obnorel.R;
import com.obnorel.adapter.CommentAdapter;
import com.obnorel.base.BaseActivity;
import com.obnorel.bean.CommentBean;
import com.obnorel.manager.AppManager;
import com.smart.library.prt.PullToRefreshBase;
import com.smart.library.prt.PullToRefreshListView;
import com.smart.library.util.IntentUtil;
import com.smart.library.util.PrtUtils;
import com.smart.library.view.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表
 */
public class CommentListActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView mPullToRefreshListView;
    private LinearLayout llBack;
    private TextView tvTitle;
    private EmptyLayout emptyLayout;
    private CommentAdapter adapter;

    /**
     * The list given to the adapter in setData; it starts empty and nothing here fills it.
     */
    private List<CommentBean.comment> comment = new ArrayList<>();


    /**
     * Set to 1 on pull-down and raised by one on each pull-up; nothing in this class reads it.
     */
    private int pageno = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_comment_list);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        initView();
    }

    public static void goActivity(Context context) {
        Bundle bundle = new Bundle();
        IntentUtil.mStartActivityWithBundle(context, CommentListActivity.class, bundle);
    }

    private void initView() {
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_comment_list);
        // Listeners are set before the adapter exists; pull-up uses adapter, which setData assigns
        // at the end of initView before the user can pull.
        setFresh();

        emptyLayout = (EmptyLayout) findViewById(R.id.em_comment_list);
        emptyLayout.setVisibility(View.GONE);

        llBack = (LinearLayout) findViewById(R.id.ll_title_back);
        tvTitle = (TextView) findViewById(R.id.tv_top_center);

        // Both flags are true, so the list is set up with the same arguments getComment uses when
        // more pages remain.
        PrtUtils.setPullToRefreshListView(mPullToRefreshListView, true,  true);
        llBack.setOnClickListener(this);
        tvTitle.setText(getString(R.string.comment_title));
        setData();

    }


    /**
     * Each callback ends the refresh at once, since no request is made that would end it later.
     */
    private void setFresh() {
        // 设置刷新监听
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                pageno = 1;
                mPullToRefreshListView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                mPullToRefreshListView.onRefreshComplete();
                pageno += 1;
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void setData()
    {
        // The adapter is set on the inner ListView returned by getRefreshableView.
        adapter = new CommentAdapter(this, comment);
        mPullToRefreshListView.getRefreshableView().setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.ll_title_back:
                AppManager.getAppManager().finishActivity(this);
                break;
            default:
                break;
        }


    }
}
