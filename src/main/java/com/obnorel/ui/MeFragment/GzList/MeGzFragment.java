/*
 * Shows a paged list of entries from the meGz endpoint. It uses the same loading, pull-to-refresh
 * and paging flow as GzMeFragment, without row click handling. initView sets up the footer and
 * loading layout and fires the first request. getData's callback either replaces the list and
 * adapter for page one or appends to them for later pages. The list, adapter and empty layout are
 * static, which lets the static remove method drop an entry without a reference to the fragment.
 * They hold whatever the most recent instance set.
 */
package com.obnorel.ui.MeFragment.GzList;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnorel.R;
import com.obnorel.adapter.MeGzAdapter;
import com.obnorel.api.BaseAPI;
import com.obnorel.bean.GzBean;
import com.obnorel.okhttp.OkHttpClientManager;
import com.obnorel.util.DialogUtil;
import com.smart.library.prt.PullToRefreshBase;
import com.smart.library.prt.PullToRefreshListView;
import com.smart.library.util.PrtUtils;
import com.smart.library.view.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

@SuppressLint("NewApi")
public class MeGzFragment extends Fragment {

    private View view;
    /**
     * 1-based page number, sent as the page parameter. Pull-down resets it to 1, pull-up
     * increments it, and a failed pull-up steps it back.
     */
    private int pageno = 1;
    private static MeGzAdapter adapter;
    private TextView tvNoMore;
    private static EmptyLayout emptyLayout;
    /**
     * Replaced by the list object of each first-page response. The adapter is built on that same
     * object, so appends and removals made through mList show once notifyDataSetChanged runs.
     */
    private static List<GzBean.Gz> mList = new ArrayList<GzBean.Gz>();
    private PullToRefreshListView mPullToRefreshListView;
    private GzBean.GzData gzData = new GzBean.GzData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frg_gz, container, false);
        initView();
        return view;
    }

    private void initView() {
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_gz_list);
        mPullToRefreshListView.getRefreshableView()
                .addFooterView(LayoutInflater.from(getActivity()).inflate(R.layout.item_no_more_footer, null));
        tvNoMore = (TextView) view.findViewById(R.id.tv_has_no_more);
        tvNoMore.setVisibility(View.GONE);
        setRefresh();

        emptyLayout = (EmptyLayout) view.findViewById(R.id.em_gz_list);
        emptyLayout.setVisibility(View.VISIBLE);
        // Shown in the loading state until the first response arrives. Every response hides it,
        // and only an empty list brings it back in the no-data state, whether from the first page
        // or after remove.
        emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);

        getData();
    }

    private void setRefresh() {
        // 下拉刷新或上拉加载更多
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                pageno = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                Log.e("上拉", "上拉");
                // Bumped before the request so the call asks for the next page. onError undoes the
                // bump on failure.
                pageno++;
                getData();
            }
        });
    }

    public void getData() {
        String url = BaseAPI.meGz();
        new OkHttpClientManager(getActivity()).postAsyn(url,
                new OkHttpClientManager.ResultCallback<GzBean>() {
                    @Override
                    public void onResponse(GzBean result) {
                        mPullToRefreshListView.onRefreshComplete();
                        emptyLayout.setVisibility(View.GONE);
                        // Any status other than the string 200 leaves the list, adapter and footer
                        // unchanged.
                        if (result.getStatus().equals("200")) {
                            gzData = result.getData();

                            // Example: with pages 4, pageno 4 passes false as the last flag and
                            // shows the no-more footer, while pageno 2 passes true and hides it. A
                            // non-numeric pages string makes parseInt throw.
                            if (pageno >= Integer.parseInt(gzData.getPages())) {
                                PrtUtils.setPullToRefreshListView(mPullToRefreshListView, true, false);
                                tvNoMore.setVisibility(View.VISIBLE);
                            } else {
                                PrtUtils.setPullToRefreshListView(mPullToRefreshListView, true, true);
                                tvNoMore.setVisibility(View.GONE);
                            }

                            if (pageno == 1) {
                                mList = gzData.getList();
                                adapter = new MeGzAdapter(getActivity(), mList);
                                mPullToRefreshListView.setAdapter(adapter);

                                if (mList.size() == 0) {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    emptyLayout.setErrorType(EmptyLayout.NODATA);
                                }
                            } else {
                                // Appends into the list the adapter already holds, so every later
                                // page depends on the adapter created for page one.
                                mList.addAll(gzData.getList());
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        mPullToRefreshListView.onRefreshComplete();
                        DialogUtil.closeRoundProcessDialog();
                        if (pageno > 1) {
                            pageno--;
                        }
                        // Only the state changes here. If a response has already hidden the
                        // layout, it stays hidden.
                        emptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    }
                }, new OkHttpClientManager.Param("page", pageno + ""));
    }

    /**
     * Removes the entry at pos and refreshes the list. pos must be a valid index into mList, and a
     * first-page response must already have created the adapter, or the call throws. Removing the
     * last entry shows the no-data state.
     */
    public static void remove(int pos) {
        mList.remove(pos);
        adapter.notifyDataSetChanged();

        if (mList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyLayout.setErrorType(EmptyLayout.NODATA);
        }
    }
}
