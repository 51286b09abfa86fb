/*
 * Hosts the received and sent red packet lists as two pages of a ViewPager, under a pair of header
 * tabs. onCreate runs initView before initFragment, because initFragment needs mViewPager to be
 * found first. Tapping a tab jumps to its page without animation. The page listener restyles the
 * tabs whenever a page is selected, whether by tab or by swiping. The back row ends the screen
 * through AppManager.
 */
package com.obnorel.ui.RedPacketFragment.RedPacketList;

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

public class RedPacketListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so it can be reached without an instance. It is reassigned each time initView runs.
     */
    public static NoScrollViewPager mViewPager;
    private ArrayList<Fragment> fragmentList;
    private MyFragmentPagerAdapter mMyFragmentPagerAdapter;
    private LinearLayout llSend;
    private TextView tvSend;
    private View vSend;
    private LinearLayout llGet;
    private TextView tvGet;
    private View vGet;
    private LinearLayout llBack;

    /**
     * Both fragments are built along with the activity, so the adapter hands out these same
     * instances rather than creating new ones.
     */
    private SendRedPacketFragment sendRedPacketFragment = new SendRedPacketFragment();
    private GetRedPacketFragment getRedPacketFragment = new GetRedPacketFragment();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_red_packet_list);
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.white),true);
        initView();
        initFragment();
    }

    public static void goActivity(Context context) {
        IntentUtil.mStartActivity(context,RedPacketListActivity.class);
    }

    private void initFragment() {
        fragmentList = new ArrayList<>();
        // The insertion order sets the page indexes: 0 is the received list and 1 is the sent
        // list. These match the tab clicks and onPageSelected.
        fragmentList.add(getRedPacketFragment);
        fragmentList.add(sendRedPacketFragment);
        mMyFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(mMyFragmentPagerAdapter);
        // With only two pages, a limit of 2 keeps both fragments alive while the other page is
        // shown.
        mViewPager.setOffscreenPageLimit(2);
        // The page is selected before the listener is attached, so onPageSelected does not run for
        // the first page. The initial tab styling therefore comes from the layout.
        mViewPager.setCurrentItem(0,false);
        mViewPager.setNoScroll(false);//修改可滑动
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());//页面变化时的监听器
    }

    private void initView(){
        mViewPager = findViewById(R.id.vp_redpacket_list);
        llSend = findViewById(R.id.ll_send_redpacket);
        tvSend = findViewById(R.id.tv_send_redpacket);
        vSend = findViewById(R.id.v_send_redpacket);
        llGet = findViewById(R.id.ll_get_redpacket);
        tvGet = findViewById(R.id.tv_get_redpacket);
        vGet = findViewById(R.id.v_get_redpacket);
        llBack = findViewById(R.id.ll_redpacket_list_back);
        llGet.setOnClickListener(this);
        llSend.setOnClickListener(this);
        llBack.setOnClickListener(this);

    }

    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * Holds the caller's list directly. getCount and getItem read it by position.
         */
        ArrayList<Fragment> list;

        public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // 不销毁页面，保留已创建的Fragment
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

    }

    /**
     * Page监听类
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {


        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


        }

        @Override
        public void onPageSelected(int position) {
            // The selected tab gets black text and a visible underline, and the other tab gets
            // grey text and an invisible one. Positions other than 0 and 1 change nothing.
            switch (position) {
                case 0:
                    tvGet.setTextColor(getResources().getColor(R.color.black));
                    vGet.setVisibility(View.VISIBLE);
                    tvSend.setTextColor(getResources().getColor(R.color.grey_bg));
                    vSend.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    tvGet.setTextColor(getResources().getColor(R.color.grey_bg));
                    vGet.setVisibility(View.INVISIBLE);
                    tvSend.setTextColor(getResources().getColor(R.color.black));
                    vSend.setVisibility(View.VISIBLE);
                    break;

            }

        }
    }

    @Override
    public void onClick(View view) {
        // The tab rows map to page indexes 0 and 1 from initFragment. Switching is immediate, with
        // no scroll animation.
        switch (view.getId()){
            case R.id.ll_get_redpacket:
                mViewPager.setCurrentItem(0,false);
                break;
            case R.id.ll_send_redpacket:
                mViewPager.setCurrentItem(1,false);
                break;
            case R.id.ll_redpacket_list_back:
                AppManager.getAppManager().finishActivity();
                break;
        }
    }
}
