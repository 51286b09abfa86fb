/*
 * Shows a paged, pull-to-refresh list loaded from BaseAPI.getTj(), and tapping a row opens
 * RedPacketDetailActivity with that row's id. initView builds the list, footer and refresh
 * listener, then starts the first load. getData posts the current pageno, and its callback
 * rebuilds the list on page 1 or appends otherwise. pageno and mList are shared between the
 * refresh listener, getNewData and the callback, so pageno is always adjusted before getData runs.
 */
package com.obnorel.ui.TsFragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obnorel.R;
import com.obnorel.adapter.TsTjAdapter;
import com.obnorel.api.BaseAPI;
import com.obnorel.bean.HbBean;
import com.obnorel.bean.TjBean;
import com.obnorel.okhttp.OkHttpClientManager;
import com.obnorel.ui.RedPacketFragment.RedPacketDetailActivity;
import com.obnorel.util.DialogUtil;
import com.smart.library.prt.PullToRefreshBase;
import com.smart.library.prt.PullToRefreshListView;
import com.smart.library.util.PrtUtils;
import com.smart.library.view.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

@SuppressLint("NewApi")
public class TsTjFragment extends Fragment {
	private View view;
	private PullToRefreshListView mPullToRefreshListView;
	private EmptyLayout emptyLayout;
	private TsTjAdapter adapter;
	private TjBean.TjData bean;
	private int pageno = 1;
	/**
	 * Page 1 replaces this with the reply's list, which the new adapter also holds, so appends for
	 * later pages show after notifyDataSetChanged.
	 */
	private List<TjBean.Tj> mList = new ArrayList<TjBean.Tj>();
	private TextView tvNoMore;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frg_ts_tj_list, container,false);
		initView();
		return view;
	}

	private void initView() {
		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.lv_ts_tj);
		// Adds the footer after the data rows at adapter position mList.size() + 1, which the
		// click handler ignores.
		mPullToRefreshListView.getRefreshableView().addFooterView(LayoutInflater.from(getActivity()).inflate(R.layout.item_no_more_footer, null));
		tvNoMore=(TextView)view.findViewById(R.id.tv_has_no_more);
		tvNoMore.setVisibility(View.GONE);
		setRefresh();
		
		emptyLayout = (EmptyLayout)view.findViewById(R.id.em_ts_tj);
		// 2: loading state
		emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
		emptyLayout.setVisibility(View.VISIBLE);
		
		getData();

		mPullToRefreshListView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
							int position, long id) {
						// Rows begin at position 1, so with 5 rows, positions 1 to 5 map to mList
						// indexes 0 to 4 and position 6 is the footer.
						if (position != mList.size() + 1) {
							HbBean.HbData bean = new HbBean.HbData();
							bean.setId(mList.get(position - 1).getId());
							RedPacketDetailActivity.goActivity(getActivity(), bean);
						}
					}
				});
	}

	private void setRefresh() {
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				pageno = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Increments before fetching; onError takes it back if this page fails.
				pageno++;
				getData();
			}
		});
	}
	
	/**
	 * Called by TsFragment on a tab click: it resets to page 1 and shows the loading view while
	 * the list reloads.
	 */
	public void getNewData(){
		emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
		emptyLayout.setVisibility(View.VISIBLE);
		pageno = 1;
		getData();
	}
	private void getData() {
		String url = BaseAPI.getTj();
		// The page parameter captures pageno when the request is built.
		new OkHttpClientManager(getActivity()).postAsyn(url,
				new OkHttpClientManager.ResultCallback<TjBean>() {

					@Override
					public void onResponse(TjBean result) {
						mPullToRefreshListView.onRefreshComplete();
						emptyLayout.setVisibility(View.GONE);
						// A status other than "200" leaves the rows as they are, with the refresh
						// ended and the loading view hidden.
						if(result.getStatus().equals("200")){
							bean = result.getData();
							// pages is parsed from a string. With pageno 2 and pages "2", pull-up
							// is switched off and the footer shown; with pages "5", pull-up stays
							// on and the footer is hidden.
							if (pageno>=Integer.parseInt(bean.getPages())) {
								PrtUtils.setPullToRefreshListView(
										mPullToRefreshListView, true, false);
								tvNoMore.setVisibility(View.VISIBLE);
							} else {
								PrtUtils.setPullToRefreshListView(
										mPullToRefreshListView, true, true);
								tvNoMore.setVisibility(View.GONE);
							}
							// Only a first-page reply rebuilds the adapter and can show the
							// no-data state when it is empty.
							if (pageno == 1) {
								mList = bean.getList();
								adapter = new TsTjAdapter(getActivity(), mList);
								mPullToRefreshListView.setAdapter(adapter);
								if (mList.size()==0) {
									emptyLayout.setVisibility(View.VISIBLE);
									// 3: no data state
									emptyLayout.setErrorType(EmptyLayout.NODATA);
								}
							} else {
								mList.addAll(bean.getList());
								adapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						mPullToRefreshListView.onRefreshComplete();
						DialogUtil.closeRoundProcessDialog();
						// 上拉失败时退回页码，下次上拉仍加载这一页；第一页失败时提示加载失败
						if (pageno > 1) {
							pageno--;
						} else {
							emptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
						}
					}
				}, new OkHttpClientManager.Param("page", "" + pageno));
	}
}
