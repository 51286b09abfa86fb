/*
 * Lists people near the device's current location in one unpaged pull-to-refresh list, and tapping
 * a row opens PersonalActivity for that person's uid. getData first asks LocationManager for a
 * position and stores it in mapBean, then getNear posts its latitude and longitude to
 * BaseAPI.nearPeople() and replaces the list with the reply. Pull-down calls getNear alone,
 * reusing the stored position, so it does not locate again.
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
import com.obnorel.adapter.TsNearAdapter;
import com.obnorel.api.BaseAPI;
import com.obnorel.bean.NearPeopleBean;
import com.obnorel.bean.SearchAddressBean;
import com.obnorel.okhttp.OkHttpClientManager;
import com.obnorel.ui.MeFragment.PersonalActivity;
import com.obnorel.util.DialogUtil;
import com.obnorel.util.LocationManager;
import com.smart.library.prt.PullToRefreshBase;
import com.smart.library.prt.PullToRefreshListView;
import com.smart.library.util.PrtUtils;
import com.smart.library.util.ToastUtil;
import com.smart.library.view.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

@SuppressLint("NewApi")
public class TsNearFragment extends Fragment {
	private View view;
	private PullToRefreshListView mPullToRefreshListView;
	private EmptyLayout emptyLayout;
	
	private TextView tvNoMore;
	private TsNearAdapter adapter;
	private NearPeopleBean.NearPeopleData bean;
	private List<NearPeopleBean.NearPeople> mList = new ArrayList<NearPeopleBean.NearPeople>();
	/**
	 * This is the last position received from LocationManager. getNear sends it, so a pull-down
	 * before any location arrives posts this initial bean's values.
	 */
	private SearchAddressBean mapBean = new SearchAddressBean();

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
		mPullToRefreshListView.getRefreshableView().addFooterView(LayoutInflater.from(getActivity()).inflate(R.layout.item_no_more_footer, null));
		tvNoMore=(TextView)view.findViewById(R.id.tv_has_no_more);
		tvNoMore.setVisibility(View.GONE);
		// The list is never paged: pull-up is switched off at setup and the no-more footer stays
		// visible from the start.
		PrtUtils.setPullToRefreshListView(mPullToRefreshListView, true, false);
		tvNoMore.setVisibility(View.VISIBLE);
		
		setRefresh();
		
		emptyLayout = (EmptyLayout)view.findViewById(R.id.em_ts_tj);
		
		getData();

		mPullToRefreshListView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
							int position, long id) {
						// The header offset and the footer at mList.size() + 1 mean row i of mList
						// sits at position i + 1.
						if (position != mList.size() + 1) {
							PersonalActivity.goActivity(getActivity(), mList.get(position - 1).getUid());
						}
					}
				});
	}

	private void setRefresh() {
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Re-fetches with the stored mapBean instead of running getData, so the position
				// is not updated on pull-down.
				getNear();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			}
		});
	}
	
	/**
	 * Public so TsFragment can reload this page on a tab click. It shows the loading view, and the
	 * fetch starts only after a location callback.
	 */
	public void getData(){
		// 2: loading state
		emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
		emptyLayout.setVisibility(View.VISIBLE);
		new LocationManager(getActivity()).location(new LocationManager.MyLocationListener() {
			
			@Override
			public void onLocationFailure() {
				emptyLayout.setVisibility(View.GONE);
				ToastUtil.showToast(getActivity(), "获取当前位置信息失败");
			}
			
			@Override
			public void onLocation(SearchAddressBean zone) {
				// Stored before getNear runs because the request reads mapBean when its parameters
				// are built.
				mapBean = zone;
				getNear();
			}
		});
	}
	
	public void getNear() {
		String url = BaseAPI.nearPeople();
		new OkHttpClientManager(getActivity()).postAsyn(url,
				new OkHttpClientManager.ResultCallback<NearPeopleBean>() {

					@Override
					public void onResponse(NearPeopleBean result) {
						mPullToRefreshListView.onRefreshComplete();
						emptyLayout.setVisibility(View.GONE);
						if(result.getStatus().equals("200")){
							bean = result.getData();
							// Every reply replaces the list and adapter outright, since there are
							// no pages to append.
							mList = bean.getList();
							adapter = new TsNearAdapter(getActivity(), mList);
							mPullToRefreshListView.setAdapter(adapter);
							if (mList.size()==0) {
								emptyLayout.setVisibility(View.VISIBLE);
								// 3: no data state
								emptyLayout.setErrorType(EmptyLayout.NODATA);
							}
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						mPullToRefreshListView.onRefreshComplete();
						// A failed fetch only ends the refresh and closes the dialog; it does not
						// change the list or the empty layout.
						DialogUtil.closeRoundProcessDialog();
					}
				}, new OkHttpClientManager.Param("lat", "" + mapBean.getLatutide()), new OkHttpClientManager.Param("lng", ""
						+ mapBean.getLontitude()));
	}
}
