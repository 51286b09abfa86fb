/*
 * Shows one red packet and its comments. The detail request and the first comment page are loaded
 * when the screen opens and again on pull-down, and later comment pages are loaded on pull-up.
 * getDetail stores the reply in the static detail, and setDetail paints the list header from it.
 * Like, favourite and follow each post a toggle and patch detail from the result instead of
 * refetching. Comment rows, the adapter and two labels are static fields shared with the static
 * helpers and with onMessageEvent, so every instance writes the same list. The newest page-1 load
 * replaces it.
 */
package com.obnorel.ui.RedPacketFragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.githang.statusbar.StatusBarCompat;
import com.obnorel.R;
import com.obnorel.adapter.CommentAdapter;
import com.obnorel.api.BaseAPI;
import com.obnorel.base.BaseActivity;
import com.obnorel.bean.CommentBean;
import com.obnorel.bean.CommonBean;
import com.obnorel.bean.HbBean;
import com.obnorel.bean.HbDetailBean;
import com.obnorel.bean.SendCommentBean;
import com.obnorel.bean.ZanBean;
import com.obnorel.manager.AppManager;
import com.obnorel.manager.MessageEvent;
import com.obnorel.okhttp.OkHttpClientManager;
import com.obnorel.ui.MeFragment.PersonalActivity;
import com.obnorel.util.DialogUtil;
import com.obnorel.view.GlideCircleTransform;
import com.smart.library.prt.PullToRefreshBase;
import com.smart.library.prt.PullToRefreshListView;
import com.smart.library.util.IntentUtil;
import com.smart.library.util.PrtUtils;
import com.smart.library.util.ToastUtil;
import com.smart.library.view.EmptyLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * One red packet: what this user got from it, the sender, text, images, likes, favourite, follow
 * and the paged comment list. Opening it with a position inside the packet's range grabs it on the
 * server. The comment list is static so CommentAdapter can reach it through remove and setZanNum.
 */
public class RedPacketDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This list is replaced, not cleared, on each page-1 load, and the adapter is rebuilt on the
     * new list. Later pages append to whichever list is current.
     */
    private static List<CommentBean.comment> mList = new ArrayList<>();
    private static CommentAdapter adapter;
    /**
     * Footer label used for both the end-of-pages text and the no-comments text.
     */
    private static TextView tvNoMore;
    private static TextView tvCommentNum;
    /**
     * Starts as an empty object so the static helpers have something to read before the first
     * detail reply arrives. getDetail then swaps in the server's object.
     */
    private static HbDetailBean.HbDetail detail = new HbDetailBean.HbDetail();

    private PullToRefreshListView pullToRefreshListView;
    private EmptyLayout emptyLayout;
    private LinearLayout llMoney;
    private TextView tvMoney;
    private ImageView ivIcon;
    private TextView tvName;
    private TextView tvTime;
    private TextView tvGz;
    private TextView tvContent;
    private LinearLayout llImgs;
    private TextView tvUrl;
    private TextView tvRecords;
    private TextView tvSee;
    private ImageView ivZan;
    private TextView tvZan;
    private TextView tvCollect;
    private EditText editComment;

    private HbBean.HbData hbData;
    private String rpId;
    /**
     * 1-based comment page. Pull-down resets it to 1 and pull-up advances it before requesting. A
     * failed request for a later page steps it back.
     */
    private int pageno = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_redpacket_detail);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.red_title), false);
        // Registered before the first request is sent. onDestroy balances this with unregister.
        EventBus.getDefault().register(this);
        initView();
    }

    public static void goActivity(Context context, HbBean.HbData hbData) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("hbData", hbData);
        IntentUtil.mStartActivityWithBundle(context, RedPacketDetailActivity.class, bundle);
    }

    private void initView() {
        // Extras and hbData are read without checks, so the screen must be opened through
        // goActivity.
        hbData = (HbBean.HbData) getIntent().getExtras().getSerializable("hbData");
        // A packet opened with no id (the map of one packet) gets the server's refusal.
        rpId = hbData.getId() == null ? "" : hbData.getId();

        LinearLayout llTitle = (LinearLayout) findViewById(R.id.ll_top_title);
        llTitle.setBackgroundColor(getResources().getColor(R.color.red_title));
        TextView tvTitle = (TextView) findViewById(R.id.tv_top_center);
        tvTitle.setTextColor(getResources().getColor(R.color.white));
        tvTitle.setText(getString(R.string.detail_title));
        findViewById(R.id.iv_top_back).setBackgroundResource(R.drawable.iv_white_back);
        findViewById(R.id.ll_title_back).setOnClickListener(this);

        emptyLayout = (EmptyLayout) findViewById(R.id.em_redpacket_detail);
        emptyLayout.setVisibility(View.VISIBLE);
        // The loading placeholder covers the screen until a successful detail reply hides it.
        // After a refusal or a network error it stays up.
        emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_redpacket_detail);
        ListView listView = pullToRefreshListView.getRefreshableView();
        // The header and footer are added before any adapter is set, which older ListView versions
        // require. Once they are attached, the findViewById calls below also reach views inside
        // them.
        listView.addHeaderView(LayoutInflater.from(this).inflate(R.layout.item_redpacket_detail_header, null));
        listView.addFooterView(LayoutInflater.from(this).inflate(R.layout.item_no_more_footer, null));
        tvNoMore = (TextView) findViewById(R.id.tv_has_no_more);
        // Hidden until the first comment page decides between the end-of-list text and the
        // no-comments text.
        tvNoMore.setVisibility(View.GONE);

        llMoney = (LinearLayout) findViewById(R.id.ll_redpacket_detail_money);
        tvMoney = (TextView) findViewById(R.id.tv_redpacket_detail_money);
        ivIcon = (ImageView) findViewById(R.id.iv_redpacket_detail_icon);
        tvName = (TextView) findViewById(R.id.tv_redpacket_detail_name);
        tvTime = (TextView) findViewById(R.id.tv_redpacket_detail_time);
        tvGz = (TextView) findViewById(R.id.tv_redpacket_detail_gz);
        tvContent = (TextView) findViewById(R.id.tv_redpacket_detail_content);
        llImgs = (LinearLayout) findViewById(R.id.ll_redpacket_detail_imgs);
        tvUrl = (TextView) findViewById(R.id.tv_redpacket_detail_url);
        tvRecords = (TextView) findViewById(R.id.tv_redpacket_detail_records);
        tvSee = (TextView) findViewById(R.id.tv_redpacket_detail_see);
        ivZan = (ImageView) findViewById(R.id.iv_redpacket_detail_zan);
        tvZan = (TextView) findViewById(R.id.tv_redpacket_detail_zan);
        tvCollect = (TextView) findViewById(R.id.tv_redpacket_detail_collect);
        tvCommentNum = (TextView) findViewById(R.id.tv_redpacket_detail_comment_num);
        editComment = (EditText) findViewById(R.id.edit_redpacket_detail_comment);

        ivIcon.setOnClickListener(this);
        tvGz.setOnClickListener(this);
        tvUrl.setOnClickListener(this);
        tvRecords.setOnClickListener(this);
        findViewById(R.id.ll_redpacket_detail_zan).setOnClickListener(this);
        tvCollect.setOnClickListener(this);
        findViewById(R.id.tv_redpacket_detail_send).setOnClickListener(this);

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads the header along with the first comment page, so counts, likes
                // and follow state refresh together with the list.
                pageno = 1;
                getDetail();
                getComment();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advanced before the request. getComment's onError undoes it, so the next pull
                // asks for the same page again.
                pageno++;
                getComment();
            }
        });

        // The two requests run at the same time and fill separate parts of the screen, so their
        // order of arrival does not matter.
        getDetail();
        getComment();
    }

    /**
     * Sends the position the screen was opened with; the map's dialog puts the user's own position
     * there, which is what lets the server credit the grab.
     */
    public void getDetail() {
        new OkHttpClientManager(this).postAsyn(BaseAPI.getHbDetail(), new OkHttpClientManager.ResultCallback<HbDetailBean>() {
            @Override
            public void onResponse(HbDetailBean result) {
                // Any status other than "200" shows the server's message and closes this screen
                // 1500 ms later.
                if (result.getStatus().equals("200")) {
                    emptyLayout.setVisibility(View.GONE);
                    // Replacing the static object means later toggles and addCommentNum work on
                    // the fresh copy.
                    detail = result.getData();
                    setDetail();
                } else {
                    ToastUtil.showToast(RedPacketDetailActivity.this, result.getInfo());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppManager.getAppManager().finishActivity(RedPacketDetailActivity.this);
                        }
                    }, 1500);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // A network error only closes any open wait dialog. The placeholder stays up and
                // the screen does not close.
                DialogUtil.closeRoundProcessDialog();
            }
        }, new OkHttpClientManager.Param("rp_id", rpId),
                new OkHttpClientManager.Param("lat", hbData.getLat() == null ? "" : hbData.getLat()),
                new OkHttpClientManager.Param("lng", hbData.getLng() == null ? "" : hbData.getLng()));
    }

    private void setDetail() {
        // With no amount for this user, the whole money row is hidden instead of showing an empty
        // figure.
        if (TextUtils.isEmpty(detail.getMy_money())) {
            llMoney.setVisibility(View.GONE);
        } else {
            llMoney.setVisibility(View.VISIBLE);
            tvMoney.setText(getString(R.string.detail_money, detail.getMy_money()));
        }
        // The avatar is cropped to a circle, and the default user icon shows while loading and
        // when the load fails.
        Glide.with(this).load(detail.getU_head_img_url()).transform(new GlideCircleTransform(this))
                .error(R.drawable.iv_user_icon).placeholder(R.drawable.iv_user_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(ivIcon);
        tvName.setText(detail.getU_nickname());
        tvTime.setText(detail.getC_time());
        tvContent.setText(detail.getContent());
        // Nobody follows themselves: the button shows only on another user's packet.
        tvGz.setVisibility("1".equals(detail.getIs_self()) ? View.GONE : View.VISIBLE);
        // Only is_follow "1" shows the followed label; any other value, null included, offers to
        // follow.
        tvGz.setText("1".equals(detail.getIs_follow()) ? R.string.detail_gz_done : R.string.detail_gz);

        // Cleared first because setDetail runs again on every refresh and would otherwise append a
        // second set of images.
        llImgs.removeAllViews();
        // The copy fixes the list each click hands to the preview at this refresh. getImgs() must
        // not be null, because the copy constructor needs a collection.
        final ArrayList<String> imgs = new ArrayList<>(detail.getImgs());
        // 200 dp in pixels, for example 400 px at density 2.0. The top margin is a 25th of that,
        // 16 px.
        int height = (int) (200 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < imgs.size(); i++) {
            // Copied into a final local so each click listener captures its own index.
            final int position = i;
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            lp.topMargin = height / 25;
            llImgs.addView(iv, lp);
            Glide.with(this).load(imgs.get(i)).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the pager at the tapped image, with all of this packet's images to
                    // swipe through.
                    OnlyPreViewActivity.goActivity(RedPacketDetailActivity.this, imgs, position);
                }
            });
        }
        if (TextUtils.isEmpty(detail.getUrl())) {
            tvUrl.setVisibility(View.GONE);
        } else {
            tvUrl.setVisibility(View.VISIBLE);
            // The link label prefers the title and falls back to the raw URL.
            tvUrl.setText(TextUtils.isEmpty(detail.getTitle()) ? detail.getUrl() : detail.getTitle());
        }
        // Grabbed count shown against the packet's total count.
        tvRecords.setText(getString(R.string.detail_records, detail.getGet_num(), detail.getNum()));
        tvSee.setText(getString(R.string.detail_see, detail.getHits()));
        setZan();
        tvCollect.setText("1".equals(detail.getIs_fav()) ? R.string.detail_collect_done : R.string.detail_collect);
        // Set from detail here. addCommentNum later adjusts it locally without refetching.
        tvCommentNum.setText(getString(R.string.detail_comment_num, detail.getComment_num()));
    }

    private void setZan() {
        // Only is_zan "1" shows the liked icon.
        ivZan.setBackgroundResource("1".equals(detail.getIs_zan()) ? R.drawable.iv_redpacket_zan : R.drawable.iv_comment_zan);
        tvZan.setText(detail.getZan_num());
    }

    /**
     * 评论列表
     */
    public void getComment() {
        new OkHttpClientManager(this).postAsyn(BaseAPI.comment(), new OkHttpClientManager.ResultCallback<CommentBean>() {
            @Override
            public void onResponse(CommentBean result) {
                // The pull spinner is stopped before the status check, so it also stops when the
                // server refuses.
                pullToRefreshListView.onRefreshComplete();
                if (result.getStatus().equals("200")) {
                    CommentBean.CommentData bean = result.getData();
                    // pages is the total page count. Once pageno reaches it, for example page 3 of
                    // 3, the list's pull mode is switched through PrtUtils and the end-of-list
                    // text is shown. A pages value that is not a number throws
                    // NumberFormatException here.
                    if (pageno >= Integer.parseInt(bean.getPages())) {
                        PrtUtils.setPullToRefreshListView(pullToRefreshListView, true, false);
                        tvNoMore.setVisibility(View.VISIBLE);
                        tvNoMore.setText(getString(R.string.has_no_more));
                    } else {
                        PrtUtils.setPullToRefreshListView(pullToRefreshListView, true, true);
                        tvNoMore.setVisibility(View.GONE);
                    }
                    // Page 1 replaces mList and builds a new adapter on it. Later pages append to
                    // that same list object, so notifyDataSetChanged is enough.
                    if (pageno == 1) {
                        mList = bean.getList();
                        adapter = new CommentAdapter(RedPacketDetailActivity.this, mList);
                        pullToRefreshListView.setAdapter(adapter);
                        // This runs after the end-of-pages branch, so an empty first page replaces
                        // that text with the no-comments text.
                        if (mList.size() == 0) {
                            tvNoMore.setVisibility(View.VISIBLE);
                            tvNoMore.setText("暂无评论");
                        }
                    } else {
                        mList.addAll(bean.getList());
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.showToast(RedPacketDetailActivity.this, result.getInfo());
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                pullToRefreshListView.onRefreshComplete();
                // Only later pages are rolled back, so a failed page-1 load leaves pageno at 1.
                if (pageno > 1) {
                    pageno--;
                }
            }
        }, new OkHttpClientManager.Param("rp_id", rpId), new OkHttpClientManager.Param("page", "" + pageno));
    }

    /**
     * 发表评论: a top-level comment, so cid and rcid are empty.
     */
    public void sendComment() {
        // Showing this dialog first closes any other wait dialog, because DialogUtil keeps only
        // one.
        DialogUtil.showRoundProcessDialog(this, "正在发布评论...");
        // The parameters are built when the call is made, so the posted text is what the box held
        // at the tap. Empty text is posted as well, and the server's reply decides.
        new OkHttpClientManager(this).postAsyn(BaseAPI.sendComment(), new OkHttpClientManager.ResultCallback<SendCommentBean>() {
            @Override
            public void onResponse(SendCommentBean result) {
                DialogUtil.closeRoundProcessDialog();
                // The server's message is shown whatever the status.
                ToastUtil.showToast(RedPacketDetailActivity.this, result.getInfo());
                if (result.getStatus().equals("200")) {
                    editComment.setText("");
                    closeKeyboard();
                    // The header count rises by one locally. Page 1 is then reloaded so the new
                    // comment appears where the server places it.
                    addCommentNum(1);
                    pageno = 1;
                    getComment();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                DialogUtil.closeRoundProcessDialog();
            }
        }, new OkHttpClientManager.Param("rp_id", rpId),
                new OkHttpClientManager.Param("content", editComment.getText().toString()),
                new OkHttpClientManager.Param("cid", ""),
                new OkHttpClientManager.Param("rcid", ""));
    }

    /**
     * 点赞 / 取消点赞
     */
    public void zan() {
        // No dialog and no change up front: the icon and count change only after the server
        // returns the new state.
        new OkHttpClientManager(this).postAsyn(BaseAPI.zan(), new OkHttpClientManager.ResultCallback<ZanBean>() {
            @Override
            public void onResponse(ZanBean result) {
                if (result.getStatus().equals("200")) {
                    // opt is the new liked state, which setZan compares with "1".
                    detail.setIs_zan(result.getData().getOpt());
                    detail.setZan_num(result.getData().getZan_num());
                    setZan();
                } else {
                    ToastUtil.showToast(RedPacketDetailActivity.this, result.getInfo());
                }
            }

            @Override
            public void onError(Request request, Exception e) {
            }
        }, new OkHttpClientManager.Param("rp_id", rpId));
    }

    /**
     * 收藏 / 取消收藏. Un-favouriting a packet opened from the favourites list drops its row there,
     * once.
     */
    public void collect() {
        DialogUtil.showRoundProcessDialog(this, "请稍等...");
        new OkHttpClientManager(this).postAsyn(BaseAPI.collect(), new OkHttpClientManager.ResultCallback<ZanBean>() {
            @Override
            public void onResponse(ZanBean result) {
                DialogUtil.closeRoundProcessDialog();
                ToastUtil.showToast(RedPacketDetailActivity.this, result.getInfo());
                if (result.getStatus().equals("200")) {
                    // opt "1" means favourited, and the check below treats "2" as un-favourited.
                    detail.setIs_fav(result.getData().getOpt());
                    tvCollect.setText("1".equals(detail.getIs_fav()) ? R.string.detail_collect_done : R.string.detail_collect);
                    // The row-removal event goes out only when the packet has just been
                    // un-favourited and the screen was opened from the favourites list.
                    if ("2".equals(detail.getIs_fav()) && "collect".equals(hbData.getFromWhich())) {
                        // Clearing fromWhich stops a later re-favourite and un-favourite from
                        // removing another row at the same position.
                        hbData.setFromWhich("");
                        MessageEvent messageEvent = new MessageEvent();
                        // The row index the favourites list stored in hbData when it opened this
                        // screen.
                        messageEvent.setCollectPosition(hbData.getPosition());
                        EventBus.getDefault().post(messageEvent);
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                DialogUtil.closeRoundProcessDialog();
            }
        }, new OkHttpClientManager.Param("rp_id", rpId));
    }

    /**
     * 关注 / 取消关注 the sender.
     */
    public void gz() {
        // The request asks for the opposite of the current state: "2" to unfollow when is_follow
        // is "1", otherwise "1" to follow.
        final String type = "1".equals(detail.getIs_follow()) ? "2" : "1";
        DialogUtil.showRoundProcessDialog(this, "请稍等...");
        new OkHttpClientManager(this).postAsyn(BaseAPI.gz(), new OkHttpClientManager.ResultCallback<CommonBean>() {
            @Override
            public void onResponse(CommonBean result) {
                DialogUtil.closeRoundProcessDialog();
                ToastUtil.showToast(RedPacketDetailActivity.this, result.getInfo());
                if (result.getStatus().equals("200")) {
                    // On success the stored state becomes the requested type. It is not read back
                    // from the reply.
                    detail.setIs_follow(type);
                    tvGz.setText("1".equals(type) ? R.string.detail_gz_done : R.string.detail_gz);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                DialogUtil.closeRoundProcessDialog();
            }
        }, new OkHttpClientManager.Param("tid", detail.getUid()), new OkHttpClientManager.Param("type", type));
    }

    /**
     * Static so that remove can call it. An empty count reads as 0 and the result never goes below
     * 0, so "0" with -1 stays "0". A count that is not a number throws NumberFormatException.
     */
    private static void addCommentNum(int add) {
        int num = TextUtils.isEmpty(detail.getComment_num()) ? 0 : Integer.parseInt(detail.getComment_num());
        detail.setComment_num(String.valueOf(Math.max(0, num + add)));
        // A static method has no activity, so the view's own context supplies the string.
        tvCommentNum.setText(tvCommentNum.getContext().getString(R.string.detail_comment_num, detail.getComment_num()));
    }

    /**
     * position indexes mList (the header row is not counted).
     */
    public static void remove(int position) {
        // Needs a loaded comment list, since adapter is set only by the first successful page-1
        // reply. An index outside mList throws.
        mList.remove(position);
        adapter.notifyDataSetChanged();
        addCommentNum(-1);
        // When the last comment goes, the footer switches to the no-comments text.
        if (mList.size() == 0) {
            tvNoMore.setVisibility(View.VISIBLE);
            tvNoMore.setText("暂无评论");
        }
    }

    /**
     * Patches one row in place from a like reply. position indexes mList, and adapter must already
     * exist.
     */
    public static void setZanNum(int position, String zanNum, String opt) {
        mList.get(position).setZan_num(zanNum);
        mList.get(position).setIs_zan(opt);
        adapter.notifyDataSetChanged();
    }

    /**
     * From CommentDetailActivity: a deleted reply carries both positions and lowers its comment's
     * reply count (and drops it from the preview); a deleted comment carries only its own position.
     * refreshXf (a renewal was paid) reloads the packet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // -1 means the event carries no comment deletion.
        int position = event.getDeleteCommentPosition();
        // The bounds check skips a position that no longer exists, for example after a page-1
        // reload returned a shorter list.
        if (position != -1 && position < mList.size()) {
            if (event.getDeleteSubCommentPosition() != -1) {
                CommentBean.comment comment = mList.get(position);
                // The reply count never goes below 0. A count that is not a number throws
                // NumberFormatException.
                int num = Integer.parseInt(comment.getComment_num());
                comment.setComment_num(String.valueOf(Math.max(0, num - 1)));
                // A reply index beyond the preview list only lowers the count.
                if (event.getDeleteSubCommentPosition() < comment.getSub_list().size()) {
                    comment.getSub_list().remove(event.getDeleteSubCommentPosition());
                }
                adapter.notifyDataSetChanged();
            } else {
                // Goes through remove, so the header count and the empty-list text are updated as
                // well.
                remove(position);
            }
        }
        if (event.isRefreshXf()) {
            getDetail();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_back:
                AppManager.getAppManager().finishActivity();
                break;
            case R.id.iv_redpacket_detail_icon:
                PersonalActivity.goActivity(this, detail.getUid());
                break;
            case R.id.tv_redpacket_detail_gz:
                gz();
                break;
            case R.id.tv_redpacket_detail_url:
                // Hands the link to whatever app handles ACTION_VIEW. With no handler installed,
                // startActivity throws ActivityNotFoundException.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(detail.getUrl())));
                break;
            case R.id.tv_redpacket_detail_records:
                // The records screen is looked up by rpId from the launch data, not by an id from
                // the detail reply.
                GetRedPacketDetailActivity.goActivity(this, rpId);
                break;
            case R.id.ll_redpacket_detail_zan:
                zan();
                break;
            case R.id.tv_redpacket_detail_collect:
                collect();
                break;
            case R.id.tv_redpacket_detail_send:
                sendComment();
                break;
            default:
                break;
        }
    }

    private void closeKeyboard() {
        // The keyboard is hidden only when some view has focus, since its window token is needed.
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
