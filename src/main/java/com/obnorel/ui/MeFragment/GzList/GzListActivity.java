/*
 * Hosts two list fragments in a pager, with a two-tab header above it. onCreate inflates the
 * layout, then runs initView to bind the header views and initFragment to build the pager. That
 * order matters because initFragment uses the pager that initView looks up. Tapping a tab jumps
 * the pager to that page. Every page change, by swipe or tap, goes through MyOnPageChangeListener,
 * which restyles the two tabs. The back row calls AppManager's finishActivity.
 */
package com.obnorel.ui.MeFragment.GzList;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.obnorel.R;
import com.obnorel.base.BaseActivity;
import com.obnorel.manager.AppManager;
import com.obnorel.view.NoScrollViewPager;
import com.smart.library.util.IntentUtil;

import java.util.ArrayList;

public class GzListActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llMeGz, llGzMe;
    private TextView tvMeGz, tvGzMe;
    private View vMeGz, vGzMe;
    private LinearLayout llBack;

    private ArrayList<Fragment> fragmentList;
    private MyFragmentPagerAdapter mMyFragmentPagerAdapter;
    /**
     * Static, so each initView call overwrites it with the pager of whichever instance ran it
     * last.
     */
    public static NoScrollViewPager mViewPager;
    /**
     * Both fragments are created once per activity instance. Their order in fragmentList makes the
     * MeGz fragment page 0 and the GzMe fragment page 1, and both the tab clicks and
     * onPageSelected rely on those indexes.
     */
    private MeGzFragment meGzFragment = new MeGzFragment();
    private GzMeFragment gzMeFragment = new GzMeFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_gz_list);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        initView();
        initFragment();
    }

    /**
     * Entry point used by other screens to open this activity through IntentUtil.
     */
    public static void goActivity(Context context) {
        IntentUtil.mStartActivity(context, GzListActivity.class);
    }

    private void initFragment() {
        fragmentList = new ArrayList<>();

        fragmentList.add(meGzFragment);
        fragmentList.add(gzMeFragment);

        mMyFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(mMyFragmentPagerAdapter);
        // The limit counts pages on each side of the current one, so with only two pages both
        // fragments stay alive. Both are created and start their first request as soon as the
        // pager is set up, and neither is rebuilt on swiping.
        mViewPager.setOffscreenPageLimit(2);
        // The page listener is registered only further down, so this initial selection does not
        // run onPageSelected.
        mViewPager.setCurrentItem(0, false);
        mViewPager.setNoScroll(false);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    private void initView() {
        mViewPager = (NoScrollViewPager) findViewById(R.id.vp_gz_list);

        llMeGz = (LinearLayout) findViewById(R.id.ll_me_gz);
        tvMeGz = (TextView) findViewById(R.id.tv_me_gz);
        vMeGz = findViewById(R.id.v_me_gz);
        llGzMe = (LinearLayout) findViewById(R.id.ll_gz_me);
        tvGzMe = (TextView) findViewById(R.id.tv_gz_me);
        vGzMe = findViewById(R.id.v_gz_me);
        llBack = (LinearLayout) findViewById(R.id.ll_gz_list_back);

        llGzMe.setOnClickListener(this);
        llMeGz.setOnClickListener(this);

        llBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_me_gz:
                // Switches without animation. If the page actually changes, ViewPager reports it
                // to MyOnPageChangeListener, which restyles the tabs, so these cases never touch
                // the tab views themselves.
                mViewPager.setCurrentItem(0, false);
                break;
            case R.id.ll_gz_me:
                mViewPager.setCurrentItem(1, false);
                break;
            case R.id.ll_gz_list_back:
                AppManager.getAppManager().finishActivity();
                break;
            default:
                break;
        }

    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {

            // Paints the selected tab's text black and shows its underline view, and greys out the
            // other tab and hides its underline. Positions other than 0 and 1 change nothing.
            switch (position) {
                case 0:
                    tvMeGz.setTextColor(getResources().getColor(R.color.black));
                    vMeGz.setVisibility(View.VISIBLE);
                    tvGzMe.setTextColor(getResources().getColor(R.color.grey_bg));
                    vGzMe.setVisibility(View.INVISIBLE);
                    break;

                case 1:
                    tvMeGz.setTextColor(getResources().getColor(R.color.grey_bg));
                    vMeGz.setVisibility(View.INVISIBLE);
                    tvGzMe.setTextColor(getResources().getColor(R.color.black));
                    vGzMe.setVisibility(View.VISIBLE);
                    break;
            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    }

    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> list;

        public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            this.list = list;
        }

        /**
         * Returns the fragment instances built in initFragment, so this adapter never constructs
         * new fragments itself.
         */
        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
        }
    }

}
