/*
 * Shows the profile of the user whose id arrives as "uid", with the list of that user's red
 * packets below it. initView starts two requests at once: getPerData fills personalInfo and
 * visitList, and setData draws them. getListData loads the page in pageno and either replaces
 * mList or appends to it, with pull-to-refresh moving pageno. The follow, chat, block and report
 * actions read the user id from personalInfo, so they rely on the profile response having arrived.
 * The top-right menu opens a PopWindow whose buttons, like the title-bar buttons, are routed to
 * this activity's onClick.
 */
package com.obnorel.ui.MeFragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obnorel.R;
import com.obnorel.adapter.PersonalAdapter;
import com.obnorel.api.BaseAPI;
import com.obnorel.base.BaseActivity;
import com.obnorel.bean.CommonBean;
import com.obnorel.bean.HbBean;
import com.obnorel.bean.PersonalBean;
import com.obnorel.bean.UserBean;
import com.obnorel.constant.Constant;
import com.obnorel.db.DataStorage;
import com.obnorel.im.ui.ChatActivity;
import com.obnorel.manager.AppManager;
import com.obnorel.okhttp.OkHttpClientManager;
import com.obnorel.ui.RedPacketFragment.RedPacketDetailActivity;
import com.obnorel.util.DialogUtil;
import com.obnorel.view.GlideCircleTransform;
import com.obnorel.view.PopWindow;
import com.obnorel.view.ShareSelectPop;
import com.smart.library.prt.PullToRefreshBase;
import com.smart.library.prt.PullToRefreshScrollView;
import com.smart.library.util.DeviceUtil;
import com.smart.library.util.IntentUtil;
import com.smart.library.util.PrtUtils;
import com.smart.library.util.ToastUtil;
import com.smart.library.util.Utility;
import com.smart.library.view.ActionSheet;
import com.smart.library.view.AlertDialog;
import com.smart.library.view.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/***************************************
 * 个人主页
 ***************************************/
public class PersonalActivity extends BaseActivity implements View.OnClickListener, PopWindow.ViewInterface, ActionSheet.ActionSheetListener {

    private TextView tvTitle;
    private LinearLayout llBack;
    private PullToRefreshScrollView pullToRefreshScrollView;
    private TextView tvNoMore;
    private ListView lvPer;
    private PersonalAdapter adapter;
    private ImageView ivMore;
    private LinearLayout llMore;
    private PopWindow popupWindow;
    private EmptyLayout emptyLayout;
    private LayoutInflater inflater;
    private ImageView ivIcon;
    private TextView tvChat;
    private TextView tvGz;
    private TextView tvSendMoney;
    private TextView tvGetMoney;
    private TextView tvIntro;
    private TextView tvPer;
    private LinearLayout llPer;

    /**
     * Backing list held by the adapter; page 1 replaces it, and later pages are appended to the
     * same object so notifyDataSetChanged sees the new rows.
     */
    private List<PersonalBean.listData> mList = new ArrayList<PersonalBean.listData>();
    /**
     * Visitors from the profile response; createPerView draws one avatar per entry and its click
     * handlers read this list by index.
     */
    private List<PersonalBean.visitData> visitList = new ArrayList<PersonalBean.visitData>();
    /**
     * Reused by both responses, so it holds whichever response was handled last.
     */
    private PersonalBean.PersonalData bean = new PersonalBean.PersonalData();
    private PersonalBean.PersonalInfo personalInfo = new PersonalBean.PersonalInfo();
    /**
     * One-based page of the red packet list. Pull-down resets it to 1 and pull-up increments it; a
     * failed pull-up takes it back.
     */
    private int pageno = 1;
    /**
     * Target user id from the intent, sent as tid by both loads.
     */
    private String uid;
    /**
     * Report reasons listed in the action sheet; the index of the tapped button selects the string
     * that report sends.
     */
    private String[] tsList = new String[4];
    /**
     * Logged-in user, compared with the profile's uid to block chatting with oneself.
     */
    private UserBean.LoginData loginData = new UserBean.LoginData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_personal);
        initView();
    }

    public static void goActivity(Context context, String uid) {
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        IntentUtil.mStartActivityWithBundle(context, PersonalActivity.class, bundle);
    }

    private void initView() {
        // Requires the extra set by goActivity.
        uid = getIntent().getExtras().getString("uid");
        loginData = DataStorage.getLoginData(this);
        inflater=(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        tsList[0] = "淫秽色情";
        tsList[1] = "违法暴力";
        tsList[2] = "欺诈骗钱";
        tsList[3] = "其他";
        tvTitle = (TextView) findViewById(R.id.tv_top_center);
        llBack = (LinearLayout) findViewById(R.id.ll_title_back);
        lvPer = (ListView) findViewById(R.id.lv_personal);
        lvPer.setFocusable(false);
        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.psv_personal);
        lvPer.addFooterView(LayoutInflater.from(this).inflate(R.layout.item_no_more_footer, null));
        tvNoMore = (TextView) findViewById(R.id.tv_has_no_more);
        tvNoMore.setVisibility(View.GONE);
        ivMore = (ImageView) findViewById(R.id.iv_top_more);
        ivMore.setBackgroundResource(R.drawable.iv_black_more);
        llMore = (LinearLayout) findViewById(R.id.ll_titlev_more);
        emptyLayout = (EmptyLayout) findViewById(R.id.em_personal_list);
        // The loading state stays until the first successful list response hides the layout or an
        // error switches it to the network-error state.
        emptyLayout.setVisibility(View.VISIBLE);
        emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        ivIcon = (ImageView) findViewById(R.id.iv_personal_icon);
        tvChat = (TextView) findViewById(R.id.tv_personal_chat);
        tvGz = (TextView) findViewById(R.id.tv_personal_gz);
        tvSendMoney = (TextView) findViewById(R.id.tv_personal_send_money);
        tvGetMoney = (TextView) findViewById(R.id.tv_personal_get_money);
        tvIntro = (TextView) findViewById(R.id.tv_personal_intro);
        tvPer = (TextView) findViewById(R.id.tv_personal_per);
        llPer = (LinearLayout) findViewById(R.id.ll_personal_per);
        llBack.setOnClickListener(this);
        // The listener is installed before the requests start; the profile and list responses can
        // arrive in either order.
        setFresh();
        getPerData();
        getListData();
        tvGz.setOnClickListener(this);
        tvChat.setOnClickListener(this);
        llMore.setOnClickListener(this);
        lvPer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // 最后一项是“没有更多”的脚部视图
                if (position != mList.size()) {
                    // Positions 0 to mList.size() - 1 are packet rows.
                    PersonalBean.listData bean = mList.get(position);
                    // Only the packet id is filled in; the detail screen gets a bean carrying just
                    // that id.
                    HbBean.HbData hbData = new HbBean.HbData();
                    hbData.setId(bean.getRp_id());
                    // Any RedPacketDetailActivity is finished by class through AppManager before a
                    // new one is started for this packet.
                    AppManager.getAppManager().finishActivity(RedPacketDetailActivity.class);
                    RedPacketDetailActivity.goActivity(PersonalActivity.this, hbData);
                }
            }
        });
    }

    private void setFresh() {
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Back on page 1, the response replaces mList instead of appending to it.
                pageno = 1;
                getListData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageno++;
                getListData();
            }
        });
    }

    // 得到个人数据
    public void getPerData() {
        String url = BaseAPI.personal();
        OkHttpClientManager clientManager = new OkHttpClientManager(this);
        clientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<PersonalBean>() {

            @Override
            public void onError(Request request, Exception e) {
                // On failure the profile fields keep their initial empty beans and nothing is
                // drawn.
                pullToRefreshScrollView.onRefreshComplete();
                DialogUtil.closeRoundProcessDialog();
            }

            @Override
            public void onResponse(PersonalBean result) {
                // 页面已销毁时不再加载头像
                if (isDestroyed()) return;
                if (result.getStatus().equals("200")) {
                    bean = result.getData();
                    personalInfo = bean.getUser();
                    visitList = bean.getVisit();
                    setData();
                } else {
                    ToastUtil.showToast(PersonalActivity.this, result.getInfo());
                    // Any non-200 status closes the screen 1500 ms after the toast, so the message
                    // can still be read.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppManager.getAppManager().finishActivity();
                        }
                    }, 1500);
                }
            }
        }, new OkHttpClientManager.Param("page", "" + pageno), new OkHttpClientManager.Param("tid", uid));
    }

    // 得到个人红包列表
    public void getListData() {
        String url = BaseAPI.personalData();
        OkHttpClientManager clientManager = new OkHttpClientManager(this);
        clientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<PersonalBean>() {

            @Override
            public void onError(Request request, Exception e) {
                pullToRefreshScrollView.onRefreshComplete();
                DialogUtil.closeRoundProcessDialog();
                // Undoes the increment made by a pull-up, but never goes below 1.
                if (pageno > 1) {
                    pageno--;
                }
                // After a first successful load the layout is already GONE, so a failed pull-up
                // only changes its type, not what is shown.
                emptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            }

            @Override
            public void onResponse(PersonalBean result) {
                // The list response always ends the refresh and hides the empty layout, even when
                // the status is not 200. After the screen is destroyed it is dropped, as its rows
                // load pictures.
                if (isDestroyed()) return;
                pullToRefreshScrollView.onRefreshComplete();
                emptyLayout.setVisibility(View.GONE);
                if (result.getStatus().equals("200")) {
                    bean = result.getData();
                    // The page count arrives as a string and must be numeric. E.g. with pages "3",
                    // pageno 2 leaves pull-up on and hides the footer text, while pageno 3 turns
                    // it off and shows "no more".
                    if (pageno >= Integer.parseInt(bean.getPages())) {
                        PrtUtils.setPullToRefreshScrollView(pullToRefreshScrollView, true, false);
                        tvNoMore.setVisibility(View.VISIBLE);
                    } else {
                        PrtUtils.setPullToRefreshScrollView(pullToRefreshScrollView, true, true);
                        tvNoMore.setVisibility(View.GONE);
                    }
                    // A new adapter is built for page 1, so a pull-down drops every previously
                    // appended page.
                    if (pageno == 1) {
                        mList = bean.getList();
                        adapter = new PersonalAdapter(PersonalActivity.this, mList);
                        lvPer.setAdapter(adapter);
                    } else {
                        mList.addAll(bean.getList());
                        adapter.notifyDataSetChanged();
                    }
                    // The list height is recomputed after every change, because rows were either
                    // replaced or appended.
                    Utility.setListViewHeightBasedOnChildren(lvPer);
                }
            }
        }, new OkHttpClientManager.Param("page", "" + pageno), new OkHttpClientManager.Param("tid", uid));
    }

    private void setData() {
        // Circular avatar; the default user icon is shown while loading and when loading fails.
        Glide.with(this).load(personalInfo.getHead_img_url())
                .transform(new GlideCircleTransform(this))
                .error(R.drawable.iv_user_icon)
                .placeholder(R.drawable.iv_user_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivIcon);
        // is_self "2" shows follow, chat and the menu; any other value hides them, with llMore
        // made INVISIBLE so it keeps its space while the others are GONE.
        if (personalInfo.getIs_self().equals("2")) {
            tvGz.setVisibility(View.VISIBLE);
            tvChat.setVisibility(View.VISIBLE);
            ivMore.setVisibility(View.VISIBLE);
            llMore.setVisibility(View.VISIBLE);
        } else {
            tvGz.setVisibility(View.GONE);
            tvChat.setVisibility(View.GONE);
            ivMore.setVisibility(View.GONE);
            llMore.setVisibility(View.INVISIBLE);
        }
        // Only "1" changes the label; otherwise the text from the layout stays.
        if (personalInfo.getIs_follow().equals("1")) {
            tvGz.setText("已关注");
        }
        tvTitle.setText(personalInfo.getNickname());
        tvSendMoney.setText(personalInfo.getSend_rp_money());
        tvGetMoney.setText(personalInfo.getGet_rp_money());
        // hits is the visitor count shown as text.
        tvPer.setText("访客" + personalInfo.getHits() + "人");
        tvIntro.setText(personalInfo.getIntro());
        createPerView();
    }

    // 创建访客子view
    private void createPerView() {
        // Clearing first means a repeated setData redraws the row instead of adding a second set
        // of avatars.
        llPer.removeAllViews();
        int size = visitList.size();
        for (int i = 0; i < size; i++) {
            // Final copy of the index, captured by the click handler below.
            final int position = i;
            ImageView ivImg = new ImageView(this);
            Glide.with(this).load(visitList.get(i).getHead_img_url())
                    .transform(new GlideCircleTransform(this))
                    .error(R.drawable.iv_user_icon)
                    .placeholder(R.drawable.iv_user_icon)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ivImg);
            // Eight avatars fit the width left after 90 dp; e.g. a 1080 px screen at 3 px per dp
            // gives (1080 - 270) / 8 = 101 px for each square avatar.
            int width = (int) ((DeviceUtil.getScreenWidth() - DeviceUtil.dipToPx(90)) / 8);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
            lp.rightMargin = (int) DeviceUtil.dipToPx(6);
            llPer.addView(ivImg, lp);
            ivImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens another PersonalActivity for that visitor on top of this one.
                    PersonalActivity.goActivity(PersonalActivity.this, visitList.get(position).getUid());
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_title_back:
                AppManager.getAppManager().finishActivity();
                break;
            case R.id.ll_titlev_more:
                showDownPop(llMore);
                break;
            case R.id.tv_personal_chat:
                // The chat is refused when the logged-in uid equals the profile uid; otherwise
                // ChatActivity opens a single chat with the profile user.
                if(loginData.getUid().equals(personalInfo.getUid())){
                    ToastUtil.showToast(this,"自己不能和自己聊天哦！");
                }else{
                    Intent intent = new Intent(this, ChatActivity.class);
                    intent.putExtra("userId", personalInfo.getUid());
                    intent.putExtra("chatType", Constant.CHATTYPE_SINGLE);
                    startActivity(intent);
                }
                break;
            case R.id.tv_personal_gz:
                // Only the not-followed value "2" posts a follow; "1" and any other value are
                // ignored.
                if (personalInfo.getIs_follow().equals("2")) {
                    Gz();
                }
                break;
            // Tapping the dimmed background of the popup closes it.
            case R.id.ll_pop_down_bg:
                popupWindow.dismiss();
                break;
            case R.id.tv_pop_down_share:
                popupWindow.dismiss();
                ShareSelectPop mPopwindow = new ShareSelectPop(inflater,PersonalActivity.this, "title", "content", "webUrl", "imageUrl");
                if(mPopwindow!=null)
                    mPopwindow.showPopwindow(mPopwindow.initShare());
                break;
            case R.id.tv_pop_down_ts:
                popupWindow.dismiss();
                // The theme is applied before the builder runs, so the sheet is built with this
                // style.
                setTheme(R.style.ActionSheetStyleIOS7);
                // The listener is this activity, so a tapped reason reaches onOtherButtonClick
                // with its index.
                ActionSheet.createBuilder(this, getSupportFragmentManager())
                        .setCancelButtonTitle(getResources().getString(R.string.complete))
                        .setOtherButtonTitles(tsList)
                        .setCancelableOnTouchOutside(true).setListener(this).show();
                break;
            case R.id.tv_pop_down_lh:
                popupWindow.dismiss();
                // The cancel button does nothing beyond closing the dialog; only the confirm
                // button calls black.
                AlertDialog dialogOther = new AlertDialog(this);
                dialogOther.setTitle("是否确定拉入黑名单");
                dialogOther.setGrayButtonListener("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialogOther.setGreenButtonListener("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        black();
                    }
                });
                dialogOther.show();
                break;
        }
    }

    /**
     * @param view 弹窗显示位置的锚点视图
     */
    public void showDownPop(View view) {
        // A tap while the popup is showing does nothing; otherwise a new popup is built every
        // time.
        if (popupWindow == null || !popupWindow.isShowing()) {
            popupWindow = new PopWindow.Builder(this)
                    .setView(R.layout.item_redpacket_pop)
                    .setWidthAndHeight(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
                    .setAnimationStyle(R.style.AnimDown)
                    .setViewOnclickListener(this)
                    .setBackGroundLevel(0.7f)
                    .setOutsideTouchable(true)
                    .create();
            // 显示在锚点视图下方
            popupWindow.showAsDropDown(view);
        }
    }

    /**
     * 设置PopupWindow中的各个Veiw的操作
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        // Wires the popup's four views to onClick, where each one first dismisses the popup.
        switch (layoutResId) {
            case R.layout.item_redpacket_pop: {
                RelativeLayout llBg = (RelativeLayout) view.findViewById(R.id.ll_pop_down_bg);
                TextView tvShre = (TextView) view.findViewById(R.id.tv_pop_down_share);
                TextView tvTs = (TextView) view.findViewById(R.id.tv_pop_down_ts);
                TextView tvLh = (TextView) view.findViewById(R.id.tv_pop_down_lh);
                llBg.setOnClickListener(this);
                tvShre.setOnClickListener(this);
                tvTs.setOnClickListener(this);
                tvLh.setOnClickListener(this);
            }
            break;
            default:
                break;
        }
    }


    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // The index matches tsList because the same array was passed to setOtherButtonTitles.
        report(tsList[index]);
    }

    // 关注
    public void Gz() {
        // The progress dialog is closed in both callbacks.
        DialogUtil.showRoundProcessDialog(this, "正在关注...");
        String url = BaseAPI.gz();
        OkHttpClientManager clientManager = new OkHttpClientManager(this);
        clientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<CommonBean>() {

            @Override
            public void onError(Request request, Exception e) {
                DialogUtil.closeRoundProcessDialog();
            }

            @Override
            public void onResponse(CommonBean result) {
                DialogUtil.closeRoundProcessDialog();
                // The server message is shown for every status, success or not.
                ToastUtil.showToast(PersonalActivity.this, result.getInfo());
                if (result.getStatus().equals("200")) {
                    // Updating the local flag makes a later tap skip the request, since onClick
                    // only follows when the flag is "2".
                    personalInfo.setIs_follow("1");
                    tvGz.setText("已关注");
                }
            }
        }, new OkHttpClientManager.Param("tid", personalInfo.getUid()), new OkHttpClientManager.Param("type", "1"));
    }

    // 拉黑
    public void black() {
        DialogUtil.showRoundProcessDialog(this, "正在拉黑...");
        String url = BaseAPI.black();
        OkHttpClientManager clientManager = new OkHttpClientManager(this);
        clientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<CommonBean>() {

            @Override
            public void onError(Request request, Exception e) {
                DialogUtil.closeRoundProcessDialog();
            }

            @Override
            public void onResponse(CommonBean result) {
                DialogUtil.closeRoundProcessDialog();
                ToastUtil.showToast(PersonalActivity.this, result.getInfo());
                if (result.getStatus().equals("200")) {
                    // After a successful block the screen closes 1500 ms later, leaving time to
                    // read the toast.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppManager.getAppManager().finishActivity();
                        }
                    }, 1500);
                }
            }
        }, new OkHttpClientManager.Param("tid", personalInfo.getUid()), new OkHttpClientManager.Param("type", "1"));
    }

    // 举报
    public void report(String reason) {
        DialogUtil.showRoundProcessDialog(this, "正在举报...");
        String url = BaseAPI.report();
        OkHttpClientManager clientManager = new OkHttpClientManager(this);
        clientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<CommonBean>() {

            @Override
            public void onError(Request request, Exception e) {
                DialogUtil.closeRoundProcessDialog();
            }

            @Override
            public void onResponse(CommonBean result) {
                DialogUtil.closeRoundProcessDialog();
                // Only the server message is shown, whatever the status; no state changes after a
                // report.
                ToastUtil.showToast(PersonalActivity.this, result.getInfo());
            }
        }, new OkHttpClientManager.Param("tid", personalInfo.getUid()), new OkHttpClientManager.Param("reason", reason));
    }

}
