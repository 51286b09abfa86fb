/*
 * Shows a list that the server pages, fetched from BaseAPI.blackList(), with a total-count label
 * above it. getData posts pageno as "page". Page 1 replaces the list, the adapter and the count
 * label, later pages append, and the returned pages value turns pull-up and the no-more footer on
 * or off. The list, adapter, data object, count label and empty layout are static, so the static
 * remove can delete an entry and lower the shown count without an instance. goActivity passes a
 * phone string, which initView reads back from the extras.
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
import com.obnorel.adapter.HmdAdapter;
import com.obnorel.api.BaseAPI;
import com.obnorel.base.BaseActivity;
import com.obnorel.bean.HmdBean;
import com.obnorel.manager.AppManager;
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

public class HmdActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout llBack;
	private TextView tvTitle;
	private static HmdAdapter adapter;

	private static List<HmdBean.Hmd> hmdList = new ArrayList<HmdBean.Hmd>();
	/**
	 * One-based page sent as "page"; a pull-down sets it to 1, and a pull-up raises it before the
	 * request.
	 */
	private int pageno = 1;

	private TextView tvNoMore;

	private PullToRefreshListView lvHmd;
	/**
	 * Starts as an empty object and is replaced by each successful response; remove reads and
	 * rewrites its count.
	 */
	private static HmdBean.HmdData hmdData = new HmdBean.HmdData();

	private String phone;
	/**
	 * Static so remove can rewrite the "共N人" count label.
	 */
	private static TextView tvCount;

	private static EmptyLayout emptyLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_hmd);

		initView();
	}

	public static void goActivity(Context context, String phone) {
		Bundle bundle = new Bundle();
		bundle.putString("phone", phone);
		IntentUtil.mStartActivityWithBundle(context, HmdActivity.class, bundle);
	}

	private void initView() {
		// Expects the extras bundle that goActivity builds, and reads the value under the same
		// "phone" key.
		phone = getIntent().getExtras().getString("phone");
		tvCount = (TextView) findViewById(R.id.tv_hmd_count);

		tvTitle = (TextView) findViewById(R.id.tv_top_center);
		tvTitle.setText(getString(R.string.set_hmd));

		llBack = (LinearLayout) findViewById(R.id.ll_title_back);

		lvHmd = (PullToRefreshListView) findViewById(R.id.lv_hmd_list);

		emptyLayout = (EmptyLayout) findViewById(R.id.em_hmd_list);
		emptyLayout.setVisibility(View.VISIBLE);
		emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);

		// Pull-up is on before the first reply; the response then sets it from the page count.
		PrtUtils.setPullToRefreshListView(lvHmd, true, true);
		lvHmd.getRefreshableView().addFooterView(LayoutInflater.from(this).inflate(R.layout.item_no_more_footer, null));

		tvNoMore = (TextView) findViewById(R.id.tv_has_no_more);
		tvNoMore.setVisibility(View.GONE);

		llBack.setOnClickListener(this);

		setFresh();

		getData();
	}

	private void setFresh() {
		lvHmd.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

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
		String url = BaseAPI.blackList();
		// pageno goes into the page parameter at call time, after the listeners have changed it.
		new OkHttpClientManager(HmdActivity.this).postAsyn(url, new OkHttpClientManager.ResultCallback<HmdBean>() {

			@Override
			public void onResponse(HmdBean result) {
				lvHmd.onRefreshComplete();
				// Hidden before the status check, so a reply whose status is not "200" shows
				// neither the loading nor the empty state.
				emptyLayout.setVisibility(View.GONE);
				if (result.getStatus().equals("200")) {
					hmdData = result.getData();
					// For example, with pages "2", page 2 turns pull-up off and shows the footer
					// text, while page 1 keeps both on.
					if (pageno >= Integer.parseInt(hmdData.getPages())) {
						PrtUtils.setPullToRefreshListView(lvHmd, true, false);
						tvNoMore.setVisibility(View.VISIBLE);
					} else {
						PrtUtils.setPullToRefreshListView(lvHmd, true, true);
						tvNoMore.setVisibility(View.GONE);
					}

					if (pageno == 1) {
						// The count label comes from page 1 only; remove keeps it in step
						// afterwards.
						tvCount.setText("共" + hmdData.getCount() + "人");
						hmdList = hmdData.getList();
						adapter = new HmdAdapter(HmdActivity.this, hmdList);
						lvHmd.setAdapter(adapter);
						if (hmdData.getList().size() == 0) {
							emptyLayout.setVisibility(View.VISIBLE);
							emptyLayout.setErrorType(EmptyLayout.NODATA);
						}
					} else {
						// Appends to the list object that page 1 handed to the adapter, so
						// notifyDataSetChanged is enough.
						hmdList.addAll(hmdData.getList());
						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onError(Request request, Exception e) {
				lvHmd.onRefreshComplete();
				DialogUtil.closeRoundProcessDialog();
				// 上拉失败退回页码，下次仍取这一页；首次加载失败时提示
				if (pageno > 1) {
					pageno--;
				}
				emptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
		}, new OkHttpClientManager.Param("page", pageno + ""));
	}

	/**
	 * Deletes by index, then decrements the stored count string and redraws the label: count "5"
	 * becomes "4" and the label reads 共4人. A page-1 load must have set the adapter and the label
	 * first.
	 */
	public static void remove(int position) {
		hmdList.remove(position);
		adapter.notifyDataSetChanged();
		hmdData.setCount((Integer.parseInt(hmdData.getCount()) - 1) + "");
		tvCount.setText("共" + hmdData.getCount() + "人");
		if (hmdList.size() == 0) {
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
}
