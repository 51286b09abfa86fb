/*
 * Shows the user's collect list as a pull-to-refresh list that the server pages. getData posts the
 * current pageno to BaseAPI.collectList(). Page 1 replaces the list and its adapter, later pages
 * append to it, and the server's page count decides whether pull-up stays on and the no-more
 * footer shows. The list, adapter and empty layout are static, so the static remove can drop an
 * entry without an instance when a MessageEvent carries a position. The activity registers on the
 * default EventBus in initView and unregisters in onDestroy.
 */
package com.obnorel.ui.MeFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obnorel.R;
import com.obnorel.adapter.CollectAdapter;
import com.obnorel.api.BaseAPI;
import com.obnorel.base.BaseActivity;
import com.obnorel.bean.CollectBean;
import com.obnorel.manager.AppManager;
import com.obnorel.manager.MessageEvent;
import com.obnorel.okhttp.OkHttpClientManager;
import com.obnorel.util.DialogUtil;
import com.smart.library.prt.PullToRefreshBase;
import com.smart.library.prt.PullToRefreshListView;
import com.smart.library.util.IntentUtil;
import com.smart.library.util.PrtUtils;
import com.smart.library.view.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout llBack;
	private TextView tvTitle;
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * Static so remove can notify it; every page-1 load makes a new adapter, while later pages
	 * reuse the current one.
	 */
	private static CollectAdapter adapter;

	/**
	 * Holds the list object returned for page 1 itself and has later pages added into it; the
	 * adapter and remove both work on this same object.
	 */
	private static List<CollectBean.Collect> collectList = new ArrayList<CollectBean.Collect>();
	/**
	 * One-based page number, sent as "page". Pull-down resets it to 1 and pull-up increments it
	 * before the request; a failed pull-up takes it back.
	 */
	private int pageno = 1;

	private TextView tvNoMore;

	/**
	 * Static so remove can switch it to NODATA when the last entry goes.
	 */
	private static EmptyLayout emptyLayout;

	/**
	 * Data from the latest successful response; only its pages value and list are read.
	 */
	private CollectBean.CollectData bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ac_collect);

		initView();
	}

	public static void goActivity(Context context) {
		IntentUtil.mStartActivity(context, CollectActivity.class);
	}

	private void initView() {
		EventBus.getDefault().register(this);

		tvTitle = (TextView) findViewById(R.id.tv_top_center);
		tvTitle.setText(getString(R.string.me_collect));

		llBack = (LinearLayout) findViewById(R.id.ll_title_back);

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_collect_list);
		// The footer is added once; tv_has_no_more sits inside it and is found through the
		// activity afterwards.
		pullToRefreshListView.getRefreshableView().addFooterView(LayoutInflater.from(this).inflate(R.layout.item_no_more_footer, null));
		tvNoMore = (TextView) findViewById(R.id.tv_has_no_more);

		emptyLayout = (EmptyLayout) findViewById(R.id.em_collect_list);
		emptyLayout.setVisibility(View.VISIBLE);
		// The loading state stays until the first reply hides it or an error switches it to
		// NETWORK_ERROR.
		emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);

		llBack.setOnClickListener(this);

		setFresh();

		getData();
	}

	private void setFresh() {
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				pageno = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉加载更多
				pageno++;
				getData();
			}
		});
	}

	public void getData() {
		String url = BaseAPI.collectList();
		// The page parameter is built from pageno when the call is made, so the listener's reset
		// or increment is already in it.
		new OkHttpClientManager(CollectActivity.this).postAsyn(url, new OkHttpClientManager.ResultCallback<CollectBean>() {

			@Override
			public void onResponse(CollectBean result) {
				pullToRefreshListView.onRefreshComplete();
				// Hidden before the status check, so a reply whose status is not "200" leaves the
				// list unchanged and shows neither the loading nor the empty state.
				emptyLayout.setVisibility(View.GONE);
				if (result.getStatus().equals("200")) {
					bean = result.getData();
					// With pages "3", pageno 3 passes false as the third argument and shows the
					// no-more text, while pageno 2 passes true and hides it; parseInt needs a
					// numeric pages value.
					if (pageno >= Integer.parseInt(bean.getPages())) {
						PrtUtils.setPullToRefreshListView(pullToRefreshListView, true, false);
						tvNoMore.setVisibility(View.VISIBLE);
					} else {
						PrtUtils.setPullToRefreshListView(pullToRefreshListView, true, true);
						tvNoMore.setVisibility(View.GONE);
					}

					// A pull-down resets pageno to 1, so a refresh replaces the list and adapter
					// instead of appending.
					if (pageno == 1) {
						collectList = bean.getList();
						adapter = new CollectAdapter(CollectActivity.this, collectList);
						pullToRefreshListView.setAdapter(adapter);
						// Only a first page can show NODATA; an empty later page just adds
						// nothing.
						if (collectList.size() == 0) {
							emptyLayout.setVisibility(View.VISIBLE);
							emptyLayout.setErrorType(EmptyLayout.NODATA);
						}
					} else {
						collectList.addAll(bean.getList());
						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onError(Request request, Exception e) {
				// On failure the list is left as it is, a pull-up's page is taken back so the next
				// pull-up asks for it again, and a first load shows that it failed.
				pullToRefreshListView.onRefreshComplete();
				DialogUtil.closeRoundProcessDialog();
				if (pageno > 1) {
					pageno--;
				}
				emptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
		}, new OkHttpClientManager.Param("page", pageno + ""));
	}

	/**
	 * Removes by index into collectList and refreshes the adapter. A page-1 load must have set the
	 * adapter first, and an index outside the list makes List.remove throw
	 * IndexOutOfBoundsException.
	 */
	public static void remove(int position) {
		collectList.remove(position);
		adapter.notifyDataSetChanged();

		if (collectList.size() == 0) {
			emptyLayout.setVisibility(View.VISIBLE);
			emptyLayout.setErrorType(EmptyLayout.NODATA);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_back:
			AppManager.getAppManager().finishActivity();
			break;
		default:
			break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MessageEvent event) {
		// -1 marks an event that carries no collect position; only other values remove an entry.
		if (event.getCollectPosition() != -1) {
			remove(event.getCollectPosition());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the register call in initView, so a finished activity stops receiving
		// removals.
		EventBus.getDefault().unregister(this);
	}
}
