/*
 * Shows the details of one red packet: the sender's avatar, name, amount and stock, plus a list of
 * the people who have claimed it. goActivity stores the packet id as the "rpId" extra. initView
 * reads that id, binds the views, wires pull-down refresh and calls getRecords. getRecords posts
 * rp_id to the record endpoint and, on status "200", stores the response and hands it to setData,
 * which fills the header and the list. A pull-down sends the same request again, and a pull-up
 * does nothing.
 */
package com.obnorel.ui.RedPacketFragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.githang.statusbar.StatusBarCompat;
import com.obnorel.R;
import com.obnorel.adapter.HasGetAdapter;
import com.obnorel.api.BaseAPI;
import com.obnorel.base.BaseActivity;
import com.obnorel.bean.HbRecordBean;
import com.obnorel.manager.AppManager;
import com.obnorel.okhttp.OkHttpClientManager;
import com.obnorel.util.DialogUtil;
import com.obnorel.view.GlideCircleTransform;
import com.smart.library.prt.PullToRefreshBase;
import com.smart.library.prt.PullToRefreshScrollView;
import com.smart.library.util.IntentUtil;
import com.smart.library.util.PrtUtils;
import com.smart.library.util.ToastUtil;
import com.smart.library.util.Utility;
import com.smart.library.view.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class GetRedPacketDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private LayoutInflater inflater;

	private LinearLayout llBack;// 返回

	private ImageView ivIcon; // 头像
	private TextView tvName;// 名字
	private TextView tvMoney;// 金额
	private TextView tvGu;// 红包股数
	private TextView tvLq;// 领取

	private TextView tvGetNum;// 已领取
	private ListView lvList;

	private HasGetAdapter adapter;

	private EmptyLayout emptyLayout;
	private PullToRefreshScrollView plSv;
	// --------数据
	private int pageno = 1;
	/**
	 * Set once from the launching intent and sent as rp_id with every request.
	 */
	private String rpId = "";// 红包id
	/**
	 * Both fields are replaced by each successful response; setData reads the rp header from
	 * hbRecordData and builds the list from recordList.
	 */
	private HbRecordBean.HbRecordData hbRecordData = new HbRecordBean.HbRecordData();
	private List<HbRecordBean.HbRecord> recordList = new ArrayList<HbRecordBean.HbRecord>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_get_redpacket_detail);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			StatusBarCompat.setStatusBarColor(GetRedPacketDetailActivity.this,
					getResources().getColor(R.color.red_title), false);
		}
		initView();
	}

	public static void goActivity(Context context, String rpId) {
		Bundle bundle = new Bundle();
		bundle.putString("rpId", rpId);
		IntentUtil.mStartActivityWithBundle(context,
				GetRedPacketDetailActivity.class, bundle);
	}

	private void initView() {
		emptyLayout = (EmptyLayout) findViewById(R.id.empty_get_redpacket);
		// The loading layout covers the screen until getRecords receives status "200"; after an
		// error or any other status it stays shown.
		emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
		emptyLayout.setVisibility(View.VISIBLE);

		// getExtras() is used without a null check, so the activity has to be started with extras,
		// as goActivity does.
		rpId = getIntent().getExtras().getString("rpId");

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		plSv = (PullToRefreshScrollView) findViewById(R.id.scv_get_redpacket_detail);
		PrtUtils.setPullToRefreshScrollView(plSv, true, false);
		setFresh();

		llBack = (LinearLayout) findViewById(R.id.ll_get_redpacket_detail_back);
		ivIcon = (ImageView) findViewById(R.id.iv_get_redpacket_detail_icon);
		tvName = (TextView) findViewById(R.id.tv_get_redpacket_detail_name);
		tvMoney = (TextView) findViewById(R.id.tv_get_redpacket_detail_money);
		tvGu = (TextView) findViewById(R.id.tv_get_redpacket_detail_gu);
		tvLq = (TextView) findViewById(R.id.tv_get_redpacket_detail_lq);
		lvList = (ListView) findViewById(R.id.lv_get_redpacket_detail);
		tvGetNum = (TextView) findViewById(R.id.tv_get_redpacket_detail_num);

		llBack.setOnClickListener(this);
		tvLq.setOnClickListener(this);
		ivIcon.setOnClickListener(this);

		// The first load runs last, after every view field is assigned, because setData in the
		// response callback writes to those fields.
		getRecords();
	}

	private void setFresh() {
		plSv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// The refresh indicator closes at once instead of when the reload finishes; pageno
				// is reset to 1, but getRecords does not send it, so the reload repeats the first
				// request.
				plSv.onRefreshComplete();
				pageno = 1;
				getRecords();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			}
		});
	}

	/**
	 * 获取已领取列表
	 */
	public void getRecords() {
		String url = BaseAPI.getHbRecord();
		OkHttpClientManager okHttpClientManager = new OkHttpClientManager(this);
		okHttpClientManager.postAsyn(url,
				new OkHttpClientManager.ResultCallback<HbRecordBean>() {
					@Override
					public void onResponse(HbRecordBean result) {
						// The status is compared as a string; any value other than "200" shows the
						// server's info text and keeps the loading layout visible.
						if (result.getStatus().equals("200")) {
							emptyLayout.setVisibility(View.GONE);
							hbRecordData = result.getData();
							recordList = hbRecordData.getRecord();
							setData();
						} else {
							ToastUtil.showToast(GetRedPacketDetailActivity.this, result.getInfo());
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						// A network failure only closes a round progress dialog; the loading
						// layout is not hidden.
						DialogUtil.closeRoundProcessDialog();
					}
				}, new OkHttpClientManager.Param("rp_id", rpId));
	}

	@SuppressWarnings("deprecation")
	private void setData() {
		// The avatar is cropped to a circle, shows the default user icon while loading or on
		// failure, and is cached on disk in both source and transformed form.
		Glide.with(this).load(hbRecordData.getRp().getHead_img_url()).transform(new GlideCircleTransform(this))
				.error(R.drawable.iv_user_icon).placeholder(R.drawable.iv_user_icon).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivIcon);
		tvName.setText(hbRecordData.getRp().getNickname());
		tvMoney.setText(hbRecordData.getRp().getMoney());
		tvGu.setText("+" + hbRecordData.getRp().getStock() + "红包股");
		// With a record_num of 3 this reads "已领取3份", followed by the rp's get_str text.
		tvGetNum.setText("已领取" + hbRecordData.getRecord_num()
				+ "份"+hbRecordData.getRp().getGet_str());
		// A new adapter is built on each successful load, so a refresh replaces the rows instead
		// of appending to them.
		adapter = new HasGetAdapter(this, recordList);
		lvList.setAdapter(adapter);
		// The ListView sits inside a scroll view, so its height is set from its children to show
		// every row.
		Utility.setListViewHeightBasedOnChildren(lvList);
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_get_redpacket_detail_back:// 返回
				AppManager.getAppManager().finishActivity();
				break;
		}
	}
}
