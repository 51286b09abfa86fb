/*
 * Shows a paged list of dynamics fetched by POST from BaseAPI.getMessageDt, where pulling down
 * reloads page 1 and pulling up asks for the next page. The shared pageno field carries the page:
 * the refresh listener and getNewData set it before getData, getData sends it as the "page"
 * parameter, and the callback reads it again to choose between replacing and appending the list.
 * The empty layout covers the list while a load runs and then shows either no data or a failure.
 * initView looks everything up in the inflated view, so it must run after inflation.
 */
package com.obnorel.ui.MessageFragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnorel.R;
import com.obnorel.adapter.DynamicsAdapter;
import com.obnorel.api.BaseAPI;
import com.obnorel.bean.DynamicsBean;
import com.obnorel.okhttp.OkHttpClientManager;
import com.obnorel.util.DialogUtil;
import com.smart.library.prt.PullToRefreshBase;
import com.smart.library.prt.PullToRefreshListView;
import com.smart.library.util.PrtUtils;
import com.smart.library.view.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 动态fragment
 */
@SuppressLint("NewApi")
public class DynamicsFragment extends Fragment {

    private View view;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Holds the data part of the latest successful response; its page count decides which footer
     * branch runs.
     */
    private DynamicsBean.DynamicsData bean = new DynamicsBean.DynamicsData();
    /**
     * Replaced by the response list when page 1 arrives and handed to a new adapter; later pages
     * are appended to it before notifyDataSetChanged.
     */
    private List<DynamicsBean.Dynamics> mList = new ArrayList<DynamicsBean.Dynamics>();
    private DynamicsAdapter adapter;
    /**
     * Page to request next, starting at 1; raised before a pull-up request and lowered again in
     * onError if that request fails.
     */
    private int pageno = 1;
    /**
     * Text inside the list footer, shown once the last page has been reached.
     */
    private TextView tvNoMore;
    private EmptyLayout emptyLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frg_dynamics, container, false);
        initView();
        return view;
    }

    private void initView() {
        pullToRefreshListView = (PullToRefreshListView) view
                .findViewById(R.id.plv_dynamic);
        // The footer is added here, before onResponse ever calls setAdapter, which older ListView
        // versions require.
        pullToRefreshListView.getRefreshableView().addFooterView(
                LayoutInflater.from(getActivity()).inflate(
                        R.layout.item_no_more_footer, null));
        tvNoMore = (TextView) view.findViewById(R.id.tv_has_no_more);
        tvNoMore.setVisibility(View.GONE);
        setFresh();
        //空布局
        emptyLayout = (EmptyLayout) view.findViewById(R.id.em_dynamic);
        // Type 2 is set whenever a load starts; the list switches to 3 when the first page comes
        // back empty, and to 1 when it fails.
        emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        emptyLayout.setVisibility(View.VISIBLE);
        // The first load asks for page 1, since pageno starts there.
        getData();

    }

    /**
     * Both pull directions share getData and differ only in pageno: pull-down resets it to 1 so
     * the response replaces the list, while pull-up from page 2 asks for page 3 and appends it.
     */
    private void setFresh() {
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                pageno = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                pageno += 1;
                getData();
            }
        });
    }

    /**
     * Reloads from page 1 with the loading layout shown; the message fragment calls it when its
     * second title is tapped.
     */
    public void getNewData() {
        emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        emptyLayout.setVisibility(View.VISIBLE);
        pageno = 1;
        getData();
    }

    /**
     * Sends pageno as text, so page 3 goes out as "3"; the callback relies on pageno still holding
     * that page when the response arrives.
     */
    private void getData() {
        String url = BaseAPI.getMessageDt();
        new OkHttpClientManager(
                getActivity()).postAsyn(url,
                new OkHttpClientManager.ResultCallback<DynamicsBean>() {

                    @Override
                    public void onResponse(DynamicsBean result) {
                        // Stops the pull indicator whatever the outcome, as onError also does.
                        pullToRefreshListView.onRefreshComplete();
                        // Hidden on every response, even a non-"200" one; onError leaves it shown,
                        // with the failure text when page 1 failed.
                        emptyLayout.setVisibility(View.GONE);
                        if (result.getStatus().equals("200")) {
                            bean = result.getData();
                            // With pages "3", pageno 3 or more takes the first branch and shows
                            // the no-more footer; pageno 2 takes the second branch, which hides it
                            // and passes true as the last flag.
                            if (pageno >= Integer.parseInt(bean.getPages())) {
                                PrtUtils.setPullToRefreshListView(pullToRefreshListView, true, false);
                                tvNoMore.setVisibility(View.VISIBLE);
                            } else {
                                PrtUtils.setPullToRefreshListView(pullToRefreshListView, true, true);
                                tvNoMore.setVisibility(View.GONE);
                            }
                            // Page 1 replaces the list and builds a fresh adapter, so a pull-down
                            // after several pages drops the appended items.
                            if (pageno == 1) {
                                mList = bean.getList();
                                adapter = new DynamicsAdapter(getActivity(), mList);
                                pullToRefreshListView.setAdapter(adapter);
                                // An empty first page brings the layout back over the list in its
                                // no-data state.
                                if (mList.size() == 0) {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    emptyLayout.setErrorType(EmptyLayout.NODATA);
                                }
                            } else {
                                // Later pages extend the current list and refresh the existing
                                // adapter instead of creating a new one.
                                mList.addAll(bean.getList());
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onError(Request request,
                                        Exception e) {
                        pullToRefreshListView.onRefreshComplete();
                        DialogUtil.closeRoundProcessDialog();
                        // 上拉失败时退回页码，下次上拉仍加载这一页；第一页失败时提示加载失败
                        if (pageno > 1) {
                            pageno -= 1;
                        } else {
                            emptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        }
                    }
                }, new OkHttpClientManager.Param(
                        "page", pageno + ""));
    }
}
