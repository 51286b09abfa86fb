/*
 * Hosts a conversation page and the dynamics page in a pager, switched by two title texts whose
 * colours and backgrounds mark the selected page. initView finds the views and then calls
 * initFragment, which builds the adapter from the two child fragments, reusing any that the child
 * manager restored. Tapping the second title reloads the dynamics list from page 1 before
 * switching to it, and refresh forwards only to the conversation page.
 */
package com.obnorel.ui.MessageFragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnorel.R;
import com.obnorel.im.ui.ConversationFragment;
import com.obnorel.view.NoScrollViewPager;

import java.util.ArrayList;

/**
 * 消息记录fragment
 */
@SuppressLint("NewApi")
public class MessageFragment extends Fragment implements View.OnClickListener {

    private View view;
    private LinearLayout llTitle;
    private TextView pageTv0;
    private TextView pageTv1;
    /**
     * Static, so it holds the pager of the most recently created view and can be reached without
     * an instance.
     */
    public static NoScrollViewPager mViewPager;
    /**
     * Order fixes positions: 0 is conversations and 1 is dynamics, matching the cases in onClick
     * and onPageSelected.
     */
    private ArrayList<Fragment> fragmentList;
    private MyFragmentPagerAdapter mMyFragmentPagerAdapter;
    /**
     * Created once with this fragment, so every rebuilt view reuses the same two child fragments;
     * after a restore, initFragment takes the two that the child manager brought back instead.
     */
    private ConversationFragment conversationFragment = new ConversationFragment();
    private DynamicsFragment dynamicsFragment = new DynamicsFragment();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frg_message, container, false);
        initView();
        return view;
    }

    private void initView() {
        llTitle = (LinearLayout) view.findViewById(R.id.ll_message_title);
        pageTv0 = (TextView) view.findViewById(R.id.tv_message_page0);
        pageTv1 = (TextView) view.findViewById(R.id.tv_message_page1);
        mViewPager = (NoScrollViewPager) view.findViewById(R.id.vp_message);

        // Needs mViewPager found first, because it sets the adapter on it.
        initFragment();

        pageTv0.setOnClickListener(this);
        pageTv1.setOnClickListener(this);
    }

    private void initFragment() {
        // 重建后子FragmentManager恢复了原来的两页，用它们，点击和刷新才落到显示的页面上
        for (Fragment f : getChildFragmentManager().getFragments()) {
            if (f instanceof ConversationFragment) {
                conversationFragment = (ConversationFragment) f;
            } else if (f instanceof DynamicsFragment) {
                dynamicsFragment = (DynamicsFragment) f;
            }
        }
        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(conversationFragment);
        fragmentList.add(dynamicsFragment);

        // Pages are added through this fragment's child manager, which saves and restores them
        // with this fragment.
        mMyFragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
        mViewPager.setAdapter(mMyFragmentPagerAdapter);
        // With only two pages, a limit of 2 keeps both attached, so switching never recreates
        // either page.
        mViewPager.setOffscreenPageLimit(2);
        // The page listener is attached after this, so the initial selection does not run
        // onPageSelected, and the titles keep their layout styling.
        mViewPager.setCurrentItem(0, false);
        mViewPager.setNoScroll(false);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_message_page0:
                mViewPager.setCurrentItem(0, false);
                break;
            case R.id.tv_message_page1:
                // Reloading first puts the dynamics page into its loading state before it becomes
                // visible.
                dynamicsFragment.getNewData();
                mViewPager.setCurrentItem(1, false);
                break;
        }
    }

    /**
     * Only the conversation page is refreshed here; the dynamics page reloads through its title
     * tap.
     */
    public void refresh() {
        conversationFragment.refresh();
    }

    /**
     * Serves fragments from the shared list by position; getItem is consulted only when the child
     * manager holds no fragment for that position.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> list;

        public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
        }

        @Override
        public int getCount() {
            // Two, from the list built in initFragment.
            return list.size();
        }

        @Override
        public Fragment getItem(int arg0) {
            return list.get(arg0);
        }

    }

    /**
     * Restyles the two titles when a page is selected; the scroll callbacks do nothing.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int arg0) {
            // Selecting page 1 gives pageTv1 white text on the filled right shape and pageTv0
            // black text on the outlined left shape; positions other than 0 and 1 change nothing.
            switch (arg0) {
                case 0:
                    pageTv0.setTextColor(getResources().getColor(R.color.white));
                    pageTv1.setTextColor(getResources().getColor(R.color.black));
                    pageTv0.setBackgroundResource(R.drawable.shape_black_left);
                    pageTv1.setBackgroundResource(R.drawable.shape_black_line_right);
                    break;
                case 1:
                    pageTv0.setTextColor(getResources().getColor(R.color.black));
                    pageTv1.setTextColor(getResources().getColor(R.color.white));
                    pageTv0.setBackgroundResource(R.drawable.shape_black_line_left);
                    pageTv1.setBackgroundResource(R.drawable.shape_black_right);
                    break;
                default:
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
}
