/*
 * Shows a paged list of entries from the gzMe endpoint. Pull-down reloads from page one and
 * pull-up fetches the next page. onCreateView inflates the layout, and initView wires the footer,
 * refresh listener, empty layout and row clicks before firing the first request. getData posts the
 * current page number, and its callback shares pageno, mList and adapter with the refresh
 * listener. Page one rebuilds the adapter on a fresh list, while later pages append into that same
 * list. Tapping a row opens the personal screen for that entry's uid.
 */
package com.obnorel.ui.MeFragment.GzList;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obnorel.R;
import com.obnorel.adapter.GzMeAdapter;
import com.obnorel.api.BaseAPI;
import com.obnorel.bean.GzBean;
import com.obnorel.okhttp.OkHttpClientManager;
import com.obnorel.ui.MeFragment.PersonalActivity;
import com.obnorel.util.DialogUtil;
import com.smart.library.prt.PullToRefreshBase;
import com.smart.library.prt.PullToRefreshListView;
import com.smart.library.util.PrtUtils;
import com.smart.library.view.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

@SuppressLint("NewApi")
public class GzMeFragment extends Fragment {

    private View view;
    /**
     * The 1-based page number is sent as "page". Pull-down resets it to 1 and pull-up increments
     * it; a failed pull-up takes it back.
     */
    private int pageno = 1;
    private GzMeAdapter adapter;
    private TextView tvNoMore;
    private EmptyLayout emptyLayout;
    /**
     * A first-page response replaces the whole list object.
     */
    private List<GzBean.Gz> mList = new ArrayList<GzBean.Gz>();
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
        // The footer is added to the inner list view, so it sits right after the last row, and the
        // item click handler has to skip it.
        mPullToRefreshListView.getRefreshableView()
                .addFooterView(LayoutInflater.from(getActivity()).inflate(R.layout.item_no_more_footer, null));
        tvNoMore = (TextView) view.findViewById(R.id.tv_has_no_more);
        // Stays hidden until a response shows that the last page has been reached.
        tvNoMore.setVisibility(View.GONE);
        setRefresh();

        emptyLayout = (EmptyLayout) view.findViewById(R.id.em_gz_list);
        // Error type 2 stays visible until the first response arrives. Any response, whatever its
        // status, hides it; a failed first load shows type 1.
        emptyLayout.setVisibility(View.VISIBLE);
        emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);

        getData();

        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions run one ahead of mList indexes. With 3 entries, positions 1 to 3
                // map to indexes 0 to 2, and position 4, the footer, is ignored.
                if (position != mList.size() + 1) {
                    PersonalActivity.goActivity(getActivity(), mList.get(position - 1).getUid());
                }
            }
        });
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
                // Incremented before the request so that getData sends the next page number.
                // onError steps it back if that request fails.
                pageno++;
                getData();
            }
        });
    }

    public void getData() {
        String url = BaseAPI.gzMe();
        // The page parameter is built from pageno at the moment getData is called, so it carries
        // the value the refresh listener set just before.
        new OkHttpClientManager(getActivity()).postAsyn(url,
                new OkHttpClientManager.ResultCallback<GzBean>() {
                    @Override
                    public void onResponse(GzBean result) {
                        mPullToRefreshListView.onRefreshComplete();
                        emptyLayout.setVisibility(View.GONE);
                        // The status is compared as a string. Any other value skips this block,
                        // leaving the list, adapter and footer as they were.
                        if (result.getStatus().equals("200")) {
                            gzData = result.getData();

                            // pages arrives as a string and is parsed here, and a non-numeric
                            // value makes parseInt throw. Example: with pages 3, pageno 3 passes
                            // false as the last flag and shows the no-more footer, while pageno 2
                            // passes true and hides it.
                            if (pageno >= Integer.parseInt(gzData.getPages())) {
                                PrtUtils.setPullToRefreshListView(mPullToRefreshListView, true, false);
                                tvNoMore.setVisibility(View.VISIBLE);
                            } else {
                                PrtUtils.setPullToRefreshListView(mPullToRefreshListView, true, true);
                                tvNoMore.setVisibility(View.GONE);
                            }

                            if (pageno == 1) {
                                // The adapter is built on this very list object, so later pages
                                // can append into mList and only need to notify the adapter.
                                mList = gzData.getList();
                                adapter = new GzMeAdapter(getActivity(), mList);
                                mPullToRefreshListView.setAdapter(adapter);

                                // An empty first page brings the empty layout back, in its no-data
                                // state, after it was hidden above.
                                if (mList.size() == 0) {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    emptyLayout.setErrorType(EmptyLayout.NODATA);
                                }
                            } else {
                                mList.addAll(gzData.getList());
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        mPullToRefreshListView.onRefreshComplete();
                        DialogUtil.closeRoundProcessDialog();
                        // Only a failed pull-up steps back, so the next pull-up asks for the same
                        // page again. Page 1 stays at 1.
                        if (pageno > 1) {
                            pageno--;
                        }
                        // This changes the empty layout's state but not its visibility, so once
                        // any response has hidden the layout, it stays hidden.
                        emptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    }
                }, new OkHttpClientManager.Param("page", pageno + ""));
    }
}
