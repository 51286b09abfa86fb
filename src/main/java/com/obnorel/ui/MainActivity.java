/*
 * Hosts the main screen: a five-page pager driven by a bottom tab bar, plus a chat message
 * listener that keeps contacts and the unread badge current. onCreate inflates the layout, applies
 * the status bar style, then runs initView before initFragment, because initFragment uses the
 * pager that initView looks up. Tab clicks move the pager to a page, and each page change repaints
 * every tab icon and label and switches the status bar style. The message listener registered in
 * initView updates the contact cache and database, refreshes the message page and recounts unread
 * messages.
 */
package com.obnorel.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.obnorel.R;
import com.obnorel.base.BaseActivity;
import com.obnorel.im.DemoHelper;
import com.obnorel.im.db.UserDao;
import com.obnorel.manager.AppManager;
import com.obnorel.ui.MeFragment.MeFragment;
import com.obnorel.ui.MessageFragment.MessageFragment;
import com.obnorel.ui.RedPacketFragment.RedPacketFragment;
import com.obnorel.ui.SqFragment.SqFragment;
import com.obnorel.ui.TsFragment.TsFragment;
import com.obnorel.view.NoScrollViewPager;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.smart.library.util.IntentUtil;
import com.smart.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Clicking tabN moves the pager to page N; see onClick.
     */
    private LinearLayout tab0, tab1, tab2, tab4;
    private RelativeLayout tab3;
    /**
     * Default page instances; initFragment may swap the sq and message ones for instances restored
     * by the FragmentManager.
     */
    private RedPacketFragment redPacketFragment = new RedPacketFragment();
    private TsFragment tsFragment = new TsFragment();
    private SqFragment sqFragment = new SqFragment();
    private MessageFragment messageFragment = new MessageFragment();
    private MeFragment meFragment = new MeFragment();
    /**
     * Static and assigned in initView; it must be set before initFragment attaches the adapter.
     */
    public static NoScrollViewPager mViewPager;
    private MyFragmentPagerAdapter mMyFragmentPagerAdapter;
    private ArrayList<Fragment> fragmentList;
    /**
     * Set by the first back press and never cleared, so later presses are judged only by the 2000
     * ms window in onKeyDown.
     */
    boolean isBack = false;

    private ImageView pageIv0, pageIv1, pageIv2, pageIv3, pageIv4;
    private TextView pageTv0, pageTv1, pageTv2, pageTv3, pageTv4;

    private TextView tvUnRead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_main);
        // Both calls run in order: the first applies the full-screen layout flags on Lollipop and
        // up, then the second sets the white status-bar colour with the light option on.
        setStatusBar(true);
        setStatusBar(false);
        initView();
        initFragment();
    }

    /**
     * Static entry point that opens this activity through IntentUtil.
     */
    public static void goActivity(Context context) {
        IntentUtil.mStartActivity(context, MainActivity.class);
    }

    private void initFragment() {
        // 重建后FragmentManager恢复了原来的页面，本页调用的两页要用恢复的
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SqFragment) {
                sqFragment = (SqFragment) f;
            } else if (f instanceof MessageFragment) {
                messageFragment = (MessageFragment) f;
            }
        }
        // List order fixes the page indexes: 0 red packet, 1 ts, 2 sq, 3 message, 4 me. This
        // matches tab0 to tab4, the cases in onPageSelected and the page-2 check in onKeyDown.
        fragmentList = new ArrayList<>();
        fragmentList.add(redPacketFragment);
        fragmentList.add(tsFragment);
        fragmentList.add(sqFragment);
        fragmentList.add(messageFragment);
        fragmentList.add(meFragment);
        mMyFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(mMyFragmentPagerAdapter);
        // A limit of 5 with five pages keeps every page attached, so switching tabs does not
        // rebuild a page.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setCurrentItem(0, false);
        // Attached after the initial setCurrentItem, so start-up does not run onPageSelected and
        // the first tab's look comes from the layout.
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    private void initView() {
        mViewPager = (NoScrollViewPager) findViewById(R.id.vp_main);
        tab0 = (LinearLayout) findViewById(R.id.rl_tab0);
        tab1 = (LinearLayout) findViewById(R.id.rl_tab1);
        tab2 = (LinearLayout) findViewById(R.id.rl_tab2);
        tab3 = (RelativeLayout) findViewById(R.id.rl_tab3);
        tab4 = (LinearLayout) findViewById(R.id.rl_tab4);

        tab0.setOnClickListener(this);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        tab4.setOnClickListener(this);

        pageIv0 = (ImageView) findViewById(R.id.iv_tab_page0);
        pageIv1 = (ImageView) findViewById(R.id.iv_tab_page1);
        pageIv2 = (ImageView) findViewById(R.id.iv_tab_page2);
        pageIv3 = (ImageView) findViewById(R.id.iv_tab_page3);
        pageIv4 = (ImageView) findViewById(R.id.iv_tab_page4);

        pageTv0 = (TextView) findViewById(R.id.tv_tab_page0);
        pageTv1 = (TextView) findViewById(R.id.tv_tab_page1);
        pageTv2 = (TextView) findViewById(R.id.tv_tab_page2);
        pageTv3 = (TextView) findViewById(R.id.tv_tab_page3);
        pageTv4 = (TextView) findViewById(R.id.tv_tab_page4);
        tvUnRead = (TextView) findViewById(R.id.tv_unread_msg);

        //注册消息监听
        EMClient.getInstance().chatManager().addMessageListener(messageListener);

        // Initial badge, using the same rule as updateUnreadLabel: show the total unread count
        // when above zero, and remove the badge from the layout (GONE) at zero.
        int count = EMClient.getInstance().chatManager().getUnreadMsgsCount();
        if (count > 0) {
            tvUnRead.setVisibility(View.VISIBLE);
            tvUnRead.setText(count + "");
        } else {
            tvUnRead.setVisibility(View.GONE);
        }
    }


    /**
     * 设置全屏
     *
     * @param isFull
     */
    private void setStatusBar(boolean isFull) {
        // Full mode on Lollipop and up lays content out behind transparent status and navigation
        // bars with the light-status-bar option off; older versions only tint the status bar with
        // status_win. Non-full mode tints the status bar white with the light option on.
        Window window = getWindow();
        if (isFull) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                // Keeps the immersive bit out of the value passed to setSystemUiVisibility.
                option &= ~View.SYSTEM_UI_FLAG_IMMERSIVE;
                window.getDecorView().setSystemUiVisibility(option);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.TRANSPARENT);
                StatusBarCompat.setLightStatusBar(window, false);
            } else {
                StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.status_win), false);
            }
        } else {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        }
    }

    @Override
    public void onClick(View view) {
        // Tab N selects page N without animation; when the page actually changes, onPageSelected
        // then repaints the tab bar.
        switch (view.getId()) {
            case R.id.rl_tab0:
                mViewPager.setCurrentItem(0, false);
                break;
            case R.id.rl_tab1:
                mViewPager.setCurrentItem(1, false);
                break;
            case R.id.rl_tab2:
                mViewPager.setCurrentItem(2, false);
                break;
            case R.id.rl_tab3:
                mViewPager.setCurrentItem(3, false);
                break;
            case R.id.rl_tab4:
                mViewPager.setCurrentItem(4, false);
                break;
            default:
                break;
        }
    }

    long downTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On the sq page, back first walks the web view's history, and the exit logic runs
            // only when it cannot go back.
            if (mViewPager.getCurrentItem() == 2 && sqFragment.mWebView.canGoBack()) {
                sqFragment.mWebView.goBack();
                return true;
            } else if (!isBack) {
                ToastUtil.showToast(this, "再按一次退出");
                isBack = true;
                downTime = event.getDownTime();
                return true;
            } else if (event.getDownTime() - downTime > 2000) {
                ToastUtil.showToast(this, "再按一次退出");
                downTime = event.getDownTime();
                return true;
            } else {
                // Exit path: cancel the pending toast, finish the activities AppManager tracks and
                // exit the app, then fall through to the default back handling.
                ToastUtil.toastCancle();
                AppManager.getAppManager().finishAllActivity();
                AppManager.getAppManager().AppExit(this);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // 注销onCreate里注册的消息监听
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        super.onDestroy();
    }


    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * The list built in initFragment; pager positions index straight into it.
         */
        ArrayList<Fragment> list;

        public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        // Pages are kept alive instead of being destroyed
        @Override
        public void destroyItem(View container, int position, Object object) {
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Drawable and colour resource ids for tabs 0 to 4, rewritten on each selection; for a
         * position outside 0 to 4 the switch changes nothing and the previous values are
         * reapplied.
         */
        int reasource = 0, reasource1 = 0, reasource2 = 0, reasource3 = 0, reasource4 = 0;
        int color = 0, color1 = 0, color2 = 0, color3 = 0, color4 = 0;

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // 根据选中的页面切换底部标签的图标和文字颜色
            switch (position) {
                // Pages 0 to 3 use the non-full-screen status bar; only page 4 switches to full
                // screen.
                case 0:
                    setStatusBar(false);
                    reasource = R.drawable.iv_red_packet_select;
                    reasource1 = R.drawable.iv_ts_unselect;
                    reasource2 = R.drawable.iv_sq_unselect;
                    reasource3 = R.drawable.iv_message_unselect;
                    reasource4 = R.drawable.iv_me_unselect;
                    color = R.color.default_text_color;
                    color1 = R.color.gray_text_color;
                    color2 = R.color.gray_text_color;
                    color3 = R.color.gray_text_color;
                    color4 = R.color.gray_text_color;
                    break;
                case 1:
                    setStatusBar(false);
                    reasource = R.drawable.iv_red_packet_unselect;
                    reasource1 = R.drawable.iv_ts_select;
                    reasource2 = R.drawable.iv_sq_unselect;
                    reasource3 = R.drawable.iv_message_unselect;
                    reasource4 = R.drawable.iv_me_unselect;
                    color = R.color.gray_text_color;
                    color1 = R.color.default_text_color;
                    color2 = R.color.gray_text_color;
                    color3 = R.color.gray_text_color;
                    color4 = R.color.gray_text_color;
                    break;
                case 2:
                    setStatusBar(false);
                    reasource = R.drawable.iv_red_packet_unselect;
                    reasource1 = R.drawable.iv_ts_unselect;
                    reasource2 = R.drawable.iv_sq_select;
                    reasource3 = R.drawable.iv_message_unselect;
                    reasource4 = R.drawable.iv_me_unselect;
                    color = R.color.gray_text_color;
                    color1 = R.color.gray_text_color;
                    color2 = R.color.default_text_color;
                    color3 = R.color.gray_text_color;
                    color4 = R.color.gray_text_color;
                    break;
                case 3:
                    setStatusBar(false);
                    reasource = R.drawable.iv_red_packet_unselect;
                    reasource1 = R.drawable.iv_ts_unselect;
                    reasource2 = R.drawable.iv_sq_unselect;
                    reasource3 = R.drawable.iv_message_select;
                    reasource4 = R.drawable.iv_me_unselect;
                    color = R.color.gray_text_color;
                    color1 = R.color.gray_text_color;
                    color2 = R.color.gray_text_color;
                    color3 = R.color.default_text_color;
                    color4 = R.color.gray_text_color;
                    break;
                case 4:
                    setStatusBar(true);
                    reasource = R.drawable.iv_red_packet_unselect;
                    reasource1 = R.drawable.iv_ts_unselect;
                    reasource2 = R.drawable.iv_sq_unselect;
                    reasource3 = R.drawable.iv_message_unselect;
                    reasource4 = R.drawable.iv_me_select;
                    color = R.color.gray_text_color;
                    color1 = R.color.gray_text_color;
                    color2 = R.color.gray_text_color;
                    color3 = R.color.gray_text_color;
                    color4 = R.color.default_text_color;
                    break;

                default:
                    break;
            }
            // Each case marks exactly one tab: its icon gets the select drawable and its label
            // default_text_color, while the rest get unselect drawables and gray_text_color. For
            // example, position 3 gives pageIv3 iv_message_select and pageTv3 default_text_color.
            pageIv0.setImageResource(reasource);
            pageIv1.setImageResource(reasource1);
            pageIv2.setImageResource(reasource2);
            pageIv3.setImageResource(reasource3);
            pageIv4.setImageResource(reasource4);
            // The colour fields hold resource ids, which are resolved to actual colours here.
            pageTv0.setTextColor(getResources().getColor(color));
            pageTv1.setTextColor(getResources().getColor(color1));
            pageTv2.setTextColor(getResources().getColor(color2));
            pageTv3.setTextColor(getResources().getColor(color3));
            pageTv4.setTextColor(getResources().getColor(color4));
        }
    }

    EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                // Sender profile data travels as message attributes userName and userHeadImg; a
                // missing attribute becomes an empty string.
                String userName = message.getStringAttribute("userName", "");
                String userPic = message.getStringAttribute("userHeadImg", "");
                String hxIdFrom = message.getFrom();
                final EaseUser easeUser = new EaseUser(hxIdFrom);
                easeUser.setAvatar(userPic);
                easeUser.setNick(userName);
                // Keyed by sender id, so a later message from the same sender replaces the cached
                // nickname and avatar.
                DemoHelper.getInstance().getContactList().put(hxIdFrom, easeUser);

                //存入数据库
                UserDao dao = new UserDao(MainActivity.this);
                // Removes the sender's stored contact before saving the new one, so the stored
                // profile follows the latest message's attributes.
                dao.deleteContact(message.getFrom());
                dao.saveContact(easeUser);
                //通知消息栏
                EaseUI.getInstance().getNotifier().onNewMsg(message);
            }
            // Runs once per batch, after every message is handled; an empty batch still refreshes
            // the page and the badge.
            messageFragment.refresh();
            updateUnreadLabel();
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                // Runs once per command message, so a batch of three refreshes three times and an
                // empty batch refreshes nothing.
                messageFragment.refresh();
                updateUnreadLabel();

            }
        }

        @Override
        public void onMessageRead(List<EMMessage> list) {

        }

        @Override
        public void onMessageDelivered(List<EMMessage> list) {

        }

        @Override
        public void onMessageChanged(EMMessage emMessage, Object o) {
        }
    };

    /**
     * Posts to the UI thread, so listener callbacks can call this from whichever thread delivers
     * them. The unread count is read when the runnable runs, not when it is posted.
     */
    public void updateUnreadLabel() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int count = EMClient.getInstance().chatManager().getUnreadMsgsCount();
                if (count > 0) {
                    tvUnRead.setVisibility(View.VISIBLE);
                    tvUnRead.setText(count + "");
                } else {
                    tvUnRead.setVisibility(View.GONE);
                }
            }
        });
    }

}
