/*
 * Shows one head comment with its replies, paged, and lets the user reply to the head comment or
 * to a reply, like it, or delete it. getComment posts rp_id, postCid and pageno. Page 1 replaces
 * mList, rebuilds the adapter and fills the header through setRowData; later pages are appended to
 * mList. Lists, adapter, editor, footer text, reply targets, page counter and caller position are
 * static, so the static methods remove, setZanNum and hF act on whichever instance last ran
 * initView. They dereference adapter, editComment and inputMethodManager, so they must not run
 * before initView has set these.
 */
package com.obnorel.ui.RedPacketFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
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
import com.obnorel.adapter.CommentDetailAdapter;
import com.obnorel.api.BaseAPI;
import com.obnorel.base.BaseActivity;
import com.obnorel.bean.CommentBean;
import com.obnorel.bean.CommonBean;
import com.obnorel.bean.SendCommentBean;
import com.obnorel.bean.ZanBean;
import com.obnorel.manager.AppManager;
import com.obnorel.manager.MessageEvent;
import com.obnorel.okhttp.OkHttpClientManager;
import com.obnorel.util.DialogUtil;
import com.obnorel.view.GlideCircleTransform;
import com.smart.library.prt.PullToRefreshBase;
import com.smart.library.prt.PullToRefreshListView;
import com.smart.library.util.IntentUtil;
import com.smart.library.util.PrtUtils;
import com.smart.library.util.ToastUtil;
import com.smart.library.view.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public class CommentDetailActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout llTitle;
    private LinearLayout llBack;
    private ImageView ivBack;
    private TextView tvTitle;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Static so the static remove and setZanNum can refresh it; replaced on each page-1 load.
     */
    private static CommentDetailAdapter adapter;
    private EmptyLayout emptyLayout;

    /**
     * Holds the replies shown under the header; the list object itself is swapped on page 1, so
     * the adapter is rebuilt rather than notified then.
     */
    private static List<CommentBean.comment> mList = new ArrayList<>();
    private LinearLayout llZan;
    private ImageView ivIcon;
    private ImageView ivZan;
    private TextView tvName;
    private TextView tvZan;
    private TextView tvContent;
    private TextView tvTime;
    private TextView tvSend;
    private TextView tvDelete;
    private static EditText editComment;
    private TextView tvHf;

    /**
     * Starts as an empty object so it is never null before the first response arrives.
     */
    private CommentBean.CommentData bean = new CommentBean.CommentData();
    private static TextView tvNoMore;

    private static String rpId;
    private static String cid;
    private static String postCid;
    /**
     * Empty means the reply goes to the comment in postCid; a reply id here makes the send target
     * that reply instead.
     */
    private static String postRcid = "";
    /**
     * The head comment, shown in the header; it starts as an empty object so header clicks before
     * the first load do not hit null.
     */
    private CommentBean.rowData rowData = new CommentBean.rowData();
    private static int pageno = 1;
    /**
     * Index of the head comment in the list that opened this screen; -1 until initView reads the
     * extra, and sent back in delete events.
     */
    private static int positions = -1;
    protected static InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_comment_detail);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.red_title), false);
        initView();
    }
    /**
     * The extra keys must match those read in initView; position is only passed back through
     * events and not used to load data.
     */
    public static void goActivity(Context context, String rpId, String cid, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("rpId",rpId);
        bundle.putString("cid", cid);
        bundle.putInt("position", position);
        IntentUtil.mStartActivityWithBundle(context, CommentDetailActivity.class, bundle);
    }

    private void initView() {
        // Each extra is read unguarded, so starting this screen without the bundle from goActivity
        // throws here.
        rpId = getIntent().getExtras().getString("rpId");
        cid = getIntent().getExtras().getString("cid");
        positions = getIntent().getExtras().getInt("position");
        postCid = cid;
        postRcid = ""; // static: a reply target left by an earlier thread must not carry over
        pageno = 1; // static too: an earlier thread's pull-up must not carry over
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        llTitle = (LinearLayout) findViewById(R.id.ll_top_title);
        llBack = (LinearLayout) findViewById(R.id.ll_title_back);
        ivBack = (ImageView) findViewById(R.id.iv_top_back);
        tvTitle = (TextView) findViewById(R.id.tv_top_center);
        tvSend = (TextView) findViewById(R.id.tv_comment_detail_send);
        editComment = (EditText) findViewById(R.id.edit_comment_detail);

        emptyLayout = (EmptyLayout) findViewById(R.id.em_comment_detail);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_comment_detail);
        // Header and footer are added before any adapter is set. The header's views are looked up
        // below through the activity, which works because ListView searches its header and footer
        // views when finding views by id.
        pullToRefreshListView.getRefreshableView().addHeaderView(LayoutInflater.from(this).inflate(R.layout.item_comment_detail_header, null));
        pullToRefreshListView.getRefreshableView().addFooterView(LayoutInflater.from(this).inflate(R.layout.item_no_more_footer, null));
        tvNoMore = (TextView) findViewById(R.id.tv_has_no_more);
        tvNoMore.setVisibility(View.GONE);

        tvName = (TextView) findViewById(R.id.tv_item_comment_detail_name);
        tvZan = (TextView) findViewById(R.id.tv_item_comment_detail_zan);
        tvContent = (TextView) findViewById(R.id.tv_item_comment_detail_content);
        tvTime = (TextView) findViewById(R.id.tv_item_comment_detail_time);

        ivIcon = (ImageView) findViewById(R.id.iv_item_comment_detail_icon);
        ivZan = (ImageView) findViewById(R.id.iv_item_comment_detail_zan);
        llZan = (LinearLayout) findViewById(R.id.ll_item_comment_detail_zan);
        tvDelete = (TextView) findViewById(R.id.tv_item_comment_detail_delete);
        tvHf = (TextView) findViewById(R.id.tv_item_comment_detail_hf);



        llTitle.setBackgroundColor(getResources().getColor(R.color.red_title));
        tvTitle.setTextColor(getResources().getColor(R.color.white));
        tvTitle.setText(getResources().getString(R.string.comment_title));
        ivBack.setBackgroundResource(R.drawable.iv_white_back);
        llBack.setOnClickListener(this);
        tvSend.setOnClickListener(this);
        // Pull-down restarts at page 1 and pull-up asks for the next page; both reuse getComment,
        // which decides from pageno whether to replace or append.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageno = 1;
                getComment();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageno++;
                getComment();
            }
        });
        getComment();

        tvHf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replying from the header targets the head comment itself, so any reply id chosen
                // earlier through hF is cleared.
                postCid = rowData.getId();
                postRcid = "";
                editComment.setHint("回复："+rowData.getUid_nickname());
                editComment.requestFocus();
                editComment.setFocusable(true);
                showSoftKeyboard();
            }
        });
        llZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               zan();
            }
        });
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              delete();
            }
        });
    }
    /**
     * 获取子评论
     */
    public void getComment() {
        // Loads one page of replies and, on page 1, the head comment; the page sent is pageno as
        // it stands when the request is built.
        String url = BaseAPI.hfComment();
        OkHttpClientManager manager = new OkHttpClientManager(this);
        manager.postAsyn(url, new OkHttpClientManager.ResultCallback<CommentBean>() {
                    @Override
                    public void onResponse(CommentBean result) {
                        pullToRefreshListView.onRefreshComplete();
                        if (result.getStatus().equals("200")) {
                            emptyLayout.setVisibility(View.GONE);
                            bean = result.getData();
                            // Pages arrives as a string and is parsed, so a non-numeric value
                            // throws. With pages "3", pageno 3 counts as the last page and the
                            // footer shows the no-more text; at pageno 2 the else branch runs.
                            if (pageno >= Integer.parseInt(bean.getPages())) {
                                PrtUtils.setPullToRefreshListView(pullToRefreshListView, true, false);
                                tvNoMore.setVisibility(View.VISIBLE);
                                tvNoMore.setText(getResources().getString(R.string.has_no_more));
                            } else {
                                PrtUtils.setPullToRefreshListView(pullToRefreshListView, true, true);
                                tvNoMore.setVisibility(View.GONE);
                            }
                            // Only page 1 carries the header data that is applied; on later pages
                            // row is ignored.
                            if (pageno == 1) {
                                mList = bean.getList();
                                rowData = bean.getRow();
                                setRowData();
                                adapter = new CommentDetailAdapter(CommentDetailActivity.this, mList);
                                pullToRefreshListView.setAdapter(adapter);
                                // An empty first page overwrites the footer text with the
                                // no-replies message even when the check above has shown the
                                // no-more text.
                                if (mList.size() == 0) {
                                    tvNoMore.setVisibility(View.VISIBLE);
                                    tvNoMore.setText("暂无回复");
                                }
                            } else {
                                mList.addAll(bean.getList());
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtil.showToast(CommentDetailActivity.this, result.getInfo());
                            // A refused pull-up gives its page back, so the next one asks for it again.
                            if (pageno > 1) {
                                pageno--;
                            }
                        }
                    }
                    @Override
                    public void onError(Request request, Exception e) {
                        // No dialog is opened by getComment, so this only matters if another call
                        // left one open.
                        DialogUtil.closeRoundProcessDialog();
                        pullToRefreshListView.onRefreshComplete();
                        emptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                        if (pageno > 1) {
                            pageno--;
                        }
                    }
                },
                new OkHttpClientManager.Param("rp_id", rpId),
                new OkHttpClientManager.Param("cid",postCid),
                new OkHttpClientManager.Param("page", "" + pageno)
                );
    }

    private void setRowData() {
        // Each first-page load puts the reply target back to the head comment and resets the hint
        // to its author.
        postRcid = "";
        editComment.setHint("回复："+rowData.getUid_nickname());
        // toggleSoftInput flips the keyboard rather than forcing it open, so each page-1 load
        // changes its state.
        showSoftKeyboard();
        Glide.with(this)
                .load(rowData.getUid_head_img_url())
                .transform(new GlideCircleTransform(this))
                .error(R.drawable.iv_user_icon)
                .placeholder(R.drawable.iv_user_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivIcon);
        tvName.setText(rowData.getUid_nickname());
        tvZan.setText(rowData.getZan_num());
        tvContent.setText(rowData.getContent());
        tvTime.setText(rowData.getC_time());
        // Is_zan and is_del are compared with "1" through equals, so a null value from the server
        // throws here.
        if (rowData.getIs_zan().equals("1"))
        {
            ivZan.setBackgroundResource(R.drawable.iv_redpacket_zan);
        }
        else
        {
            ivZan.setBackgroundResource(R.drawable.iv_comment_zan);
        }
        // The delete button appears only when the server marks the head comment deletable.
        if (rowData.getIs_del().equals("1"))
            tvDelete.setVisibility(View.VISIBLE);
        else
            tvDelete.setVisibility(View.GONE);
    }

    /**
     * Posts the typed text with postCid and postRcid as they are when the request is built; an
     * empty rcid sends a reply to the comment itself.
     */
    public void sendComment() {
        DialogUtil.showRoundProcessDialog(this, "正在发布评论...");
        String url = BaseAPI.sendComment();
        OkHttpClientManager manager = new OkHttpClientManager(this);
        manager.postAsyn(url, new OkHttpClientManager.ResultCallback<SendCommentBean>() {
                    @Override
                    public void onResponse(SendCommentBean result) {
                        DialogUtil.closeRoundProcessDialog();
                        ToastUtil.showToast(CommentDetailActivity.this, result.getInfo());
                        if (result.getStatus().equals("200")) {
                            editComment.setText("");
                            // On success the first page is reloaded, which also refreshes the
                            // header and resets the hint and postRcid to the head comment.
                            pageno = 1;
                            getComment();
                        }

                    }
                    @Override
                    public void onError(Request request, Exception e) {
                        DialogUtil.closeRoundProcessDialog();
                    }
                },
                new OkHttpClientManager.Param("rp_id", rpId),
                new OkHttpClientManager.Param("content", editComment.getText().toString()),
                new OkHttpClientManager.Param("cid", postCid),
                new OkHttpClientManager.Param("rcid",postRcid)
        );
    }
    /**
     * 删除评论
     */
    public void delete() {
        DialogUtil.showRoundProcessDialog(this, "正在删除...");
        String url = BaseAPI.deleteComment();
        OkHttpClientManager manager = new OkHttpClientManager(this);
        manager.postAsyn(url,
                new OkHttpClientManager.ResultCallback<CommonBean>() {
                    @Override
                    public void onResponse(CommonBean result) {
                        DialogUtil.closeRoundProcessDialog();
                        ToastUtil.showToast(CommentDetailActivity.this, result.getInfo());
                        if (result.getStatus().equals("200")) {
                            MessageEvent messageEvent = new MessageEvent();
                            messageEvent.setDeleteCommentPosition(positions);
                            EventBus.getDefault().post(messageEvent);

                            AppManager.getAppManager().finishActivity();
                        }
                    }
                    @Override
                    public void onError(Request request, Exception e) {
                        DialogUtil.closeRoundProcessDialog();
                    }
                },
                new OkHttpClientManager.Param("cid", rowData.getId())
        );
    }
    /**
     * 评论赞
     */
    public void zan() {
        DialogUtil.showRoundProcessDialog(this, "请稍等...");
        String url = BaseAPI.zanComment();
        OkHttpClientManager manager = new OkHttpClientManager(this);
        manager.postAsyn(url,
                new OkHttpClientManager.ResultCallback<ZanBean>() {
                    @Override
                    public void onResponse(ZanBean result) {
                        DialogUtil.closeRoundProcessDialog();
                        if (result.getStatus().equals("200")) {
                            if (result.getData().getOpt().equals("1"))
                            {
                                ivZan.setBackgroundResource(R.drawable.iv_redpacket_zan);
                            }
                            else
                            {
                                ivZan.setBackgroundResource(R.drawable.iv_comment_zan);
                            }
                            tvZan.setText(result.getData().getZan_num());
                        }
                    }
                    @Override
                    public void onError(Request request, Exception e) {
                        DialogUtil.closeRoundProcessDialog();
                    }
                },
                new OkHttpClientManager.Param("cid", rowData.getId())
        );
    }

    /**
     * Posts the reply index together with the head comment's index before removing the row, so
     * listeners get both positions. An index outside mList throws.
     */
    public static void remove(int position) {
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.setDeleteSubCommentPosition(position);
        messageEvent.setDeleteCommentPosition(positions);
        EventBus.getDefault().post(messageEvent);
        mList.remove(position);
        adapter.notifyDataSetChanged();
        // Removing the last reply shows the same no-replies text used for an empty first page.
        if (mList.size() == 0) {
            tvNoMore.setVisibility(View.VISIBLE);
            tvNoMore.setText("暂无回复");
        }
    }

    /**
     * Updates the reply in place and redraws; the values are not sent anywhere here.
     */
    public static void setZanNum(int position, String zanNum, String isZan) {
        mList.get(position).setZan_num(zanNum);
        mList.get(position).setIs_zan(isZan);
        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps postCid and sets postRcid to the chosen reply, so the next send answers that reply
     * within the same thread.
     */
    public static void hF(int position) {
        postRcid = mList.get(position).getId();
        editComment.setHint("回复："+mList.get(position).getUid_nickname());
        editComment.requestFocus();
        editComment.setFocusable(true);
        showSoftKeyboard();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_comment_detail_send:
                sendComment();
                break;
            case R.id.ll_title_back:
                hideSoftKeyboard();
                AppManager.getAppManager().finishActivity();
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏软键盘
     */
    protected void hideSoftKeyboard() {
        // The keyboard is hidden only when the window is not already in the hidden input state,
        // and only if a view has focus, since its window token is required.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
    /**
     * 显示软键盘
     */
    protected static void showSoftKeyboard() {
        // Static so hF can call it; inputMethodManager must already be set by initView.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
