/*
 * Hosts three child list fragments in a pager under a title bar whose back controls are hidden,
 * with three tab labels above it. Tapping a label refreshes that page's data and then jumps to it
 * without animation. The page-change listener then recolours the labels and moves the underline
 * views. initFragment reuses any pages the child FragmentManager restored, so tab clicks reach the
 * fragments actually on screen.
 */
package com.obnorel.ui.TsFragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnorel.R;
import com.obnorel.view.NoScrollViewPager;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class TsFragment extends Fragment implements View.OnClickListener{

	private View view;
	private ArrayList<Fragment> fragmentList;
	private MyFragmentPagerAdapter mMyFragmentPagerAdapter;
	/**
	 * Static, so the pager is reachable without a reference to this fragment; it points at
	 * whichever instance ran initView last.
	 */
	public static NoScrollViewPager mViewPager;
	private LinearLayout llTitle,llBack;
	private TextView tvTitle;
	private ImageView ivBack;
	
	/**
	 * These fresh instances are used only when initFragment finds no restored page of the same
	 * type.
	 */
	private TsTjFragment tsTjFragment = new TsTjFragment();
	private TsDtFragment tsDtFragment = new TsDtFragment();
	private TsNearFragment tsNearFragment = new TsNearFragment();
	private TextView pageTv0, pageTv1,pageTv2;
	private View v0, v1,v2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frg_ts, container, false);
		initView();
		return view;
	}

	private void initView() {
		tvTitle=(TextView)view.findViewById(R.id.tv_top_center);
		pageTv0 = (TextView) view.findViewById(R.id.tv_ts_page0);
		pageTv1 = (TextView) view.findViewById(R.id.tv_ts_page1);
		pageTv2 = (TextView) view.findViewById(R.id.tv_ts_page2);
		v0 = view.findViewById(R.id.v_ts_page0);
		v1 = view.findViewById(R.id.v_ts_page1);
		v2 = view.findViewById(R.id.v_ts_page2);
		mViewPager = (NoScrollViewPager) view.findViewById(R.id.vp_ts);
		ivBack=(ImageView)view.findViewById(R.id.iv_top_back);
		llBack = (LinearLayout)view.findViewById(R.id.ll_title_back);
		initFragment();
		ivBack.setVisibility(View.GONE);
		llBack.setVisibility(View.INVISIBLE);
		tvTitle.setText(getResources().getString(R.string.main_search));
		
		pageTv0.setOnClickListener(this);
		pageTv1.setOnClickListener(this);
		pageTv2.setOnClickListener(this);
	}
	
	private void initFragment() {
		// 重建后子FragmentManager恢复了原来的三页，用它们，点击刷新才落到显示的页面上
		for (Fragment f : getChildFragmentManager().getFragments()) {
			if (f instanceof TsTjFragment) {
				tsTjFragment = (TsTjFragment) f;
			} else if (f instanceof TsDtFragment) {
				tsDtFragment = (TsDtFragment) f;
			} else if (f instanceof TsNearFragment) {
				tsNearFragment = (TsNearFragment) f;
			}
		}
		// List order fixes the page index: 0 is TsTjFragment, 1 is TsDtFragment, 2 is
		// TsNearFragment, which onClick and onPageSelected both assume.
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(tsTjFragment);
		fragmentList.add(tsDtFragment);
		fragmentList.add(tsNearFragment);
		mMyFragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList);

		mViewPager.setAdapter(mMyFragmentPagerAdapter);
		// A limit of 3 with 3 pages keeps every page created, so a tab click always finds its
		// fragment's views built.
		mViewPager.setOffscreenPageLimit(3);
		// The listener is attached only after this call, so the first page's label colours and
		// underline come from the layout rather than onPageSelected.
		mViewPager.setCurrentItem(0, false);
		mViewPager.setNoScroll(false);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	@Override
	public void onClick(View v) {
		// Each label reloads its page before switching. The pager fires onPageSelected only when
		// the index actually changes, so tapping the current tab just refreshes it.
		switch (v.getId()) {
		case R.id.tv_ts_page0:
			tsTjFragment.getNewData();
			mViewPager.setCurrentItem(0, false);
			break;
		case R.id.tv_ts_page1:
			tsDtFragment.getNewData();
			mViewPager.setCurrentItem(1, false);
			break;
		case R.id.tv_ts_page2:
			// The nearby page calls getData, which looks up the location again before fetching,
			// unlike the pull-down refresh on that page.
			tsNearFragment.getData();
			mViewPager.setCurrentItem(2, false);
			break;
		}
	}

	/**
	 * Serves the fixed fragment list by index; getCount follows the list size.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		ArrayList<Fragment> list;

		public MyFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> list) {
			super(fm);
			this.list = list;

		}

		@Override
		public int getCount() {

			return list.size();
		}

		@Override
		public Fragment getItem(int position) {

			return list.get(position);
		}

		// Pages are kept alive instead of being destroyed
		@Override
		public void destroyItem(View container, int position, Object object) {

		}

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		/**
		 * The selected page's label turns black with its underline visible, and the other two turn
		 * grey with their underlines invisible. Indexes outside 0 to 2 change nothing.
		 */
		@Override
		public void onPageSelected(int position) {

			switch (position) {
			case 0:
				pageTv0.setTextColor(getResources().getColor(R.color.black));
				pageTv1.setTextColor(getResources().getColor(R.color.grey_bg));
				pageTv2.setTextColor(getResources().getColor(R.color.grey_bg));
				v0.setVisibility(View.VISIBLE);
				v1.setVisibility(View.INVISIBLE);
				v2.setVisibility(View.INVISIBLE);
				break;
			case 1:
				pageTv0.setTextColor(getResources().getColor(R.color.grey_bg));
				pageTv1.setTextColor(getResources().getColor(R.color.black));
				pageTv2.setTextColor(getResources().getColor(R.color.grey_bg));
				v0.setVisibility(View.INVISIBLE);
				v1.setVisibility(View.VISIBLE);
				v2.setVisibility(View.INVISIBLE);
				break;
			case 2:
				pageTv0.setTextColor(getResources().getColor(R.color.grey_bg));
				pageTv1.setTextColor(getResources().getColor(R.color.grey_bg));
				pageTv2.setTextColor(getResources().getColor(R.color.black));
				v0.setVisibility(View.INVISIBLE);
				v1.setVisibility(View.INVISIBLE);
				v2.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}

	}
}
