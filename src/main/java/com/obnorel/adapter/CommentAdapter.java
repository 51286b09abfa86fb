/*
 * Binds a list of comments to ListView rows on the red-packet detail screen. Each row shows the
 * author's avatar, name, text, like count and time, an optional delete button, and a preview of up
 * to three replies. getView fills a recycled row from the comment at its position and sets click
 * handlers that capture that position. The reply area opens CommentDetailActivity, a confirmed
 * delete calls delete, and the like area calls zan. delete and zan post the comment id and, on
 * status "200", report back through static methods on RedPacketDetailActivity; they do not change
 * mList here.
 */
package com.obnorel.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obnorel.R;
import com.obnorel.api.BaseAPI;
import com.obnorel.bean.CommentBean;
import com.obnorel.bean.CommonBean;
import com.obnorel.bean.ZanBean;
import com.obnorel.okhttp.OkHttpClientManager;
import com.obnorel.ui.RedPacketFragment.CommentDetailActivity;
import com.obnorel.ui.RedPacketFragment.RedPacketDetailActivity;
import com.obnorel.util.DialogUtil;
import com.obnorel.view.GlideCircleTransform;
import com.smart.library.util.ToastUtil;
import com.smart.library.view.AlertDialog;

import java.util.List;

import okhttp3.Request;

public class CommentAdapter extends BaseAdapter {

    /**
     * holder and bean are overwritten on every getView call, so they only describe the row
     * currently being bound; the click callbacks read mList by position instead.
     */
    private ViewHolder holder;
    /**
     * The caller's list object is kept rather than copied, so later changes the caller makes to it
     * show up the next time the list view asks for rows.
     */
    private List<CommentBean.comment> mList;
    private Context mContext;
    private CommentBean.comment bean;

    public CommentAdapter(Context mContext, List<CommentBean.comment> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    /**
     * Every row reports id 0, so a comment's identity has to be read from the item itself through
     * getItem or mList.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * A new row is inflated and its child views are looked up once into a ViewHolder stored as the
     * view's tag; a reused convertView reads them back from the tag. Every flag below sets both of
     * its states because a recycled row still carries whatever the previous comment left on it.
     */
    @Override
    public View getView(final int position, android.view.View convertView, android.view.ViewGroup parent) {
        holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_redpacket_detail_comment, null);

            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_item_comment_content);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_comment_name);
            holder.tvZan = (TextView) convertView.findViewById(R.id.tv_item_comment_zan);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_comment_time);

            holder.tvHfOne = (TextView) convertView.findViewById(R.id.tv_item_comment_hf_one);
            holder.tvHfTwo = (TextView) convertView.findViewById(R.id.tv_item_comment_hf_two);
            holder.tvHfThree = (TextView) convertView.findViewById(R.id.tv_item_comment_hf_three);
            holder.tvHfNum = (TextView) convertView.findViewById(R.id.tv_item_comment_hf_num);
            holder.llHf = (LinearLayout) convertView.findViewById(R.id.ll_item_comment_hf);

            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_item_comment_icon);

            holder.tvDelete = (TextView) convertView.findViewById(R.id.tv_item_comment_delete);
            holder.llZan= (LinearLayout) convertView.findViewById(R.id.ll_item_comment_zan);
            holder.ivZan= (ImageView) convertView.findViewById(R.id.iv_item_comment_zan);
            holder.tvHf=(TextView)convertView.findViewById(R.id.tv_item_comment_hf);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bean = mList.get(position);
        if (mContext!=null){
            // Loads the avatar as a circle, showing the default user icon while loading and on
            // failure; DiskCacheStrategy.ALL caches both the downloaded and the transformed image.
            // The load is skipped when the context is null.
            Glide.with(mContext).load(bean.getUid_head_img_url()).transform(new GlideCircleTransform(mContext)).error(R.drawable.iv_user_icon).placeholder(R.drawable.iv_user_icon).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.ivIcon);
        }
        holder.tvName.setText(bean.getUid_nickname());
        holder.tvContent.setText(bean.getContent());
        holder.tvZan.setText(bean.getZan_num());
        holder.tvTime.setText(bean.getC_time());
        // A flag of "1" selects the liked icon and any other value the unliked one; equals is
        // called on the flag, so it must not be null.
        if (bean.getIs_zan().equals("1")) {
            holder.ivZan.setBackgroundResource(R.drawable.iv_redpacket_zan);
        } else {
            holder.ivZan.setBackgroundResource(R.drawable.iv_comment_zan);
        }
        // The delete button appears only when the comment's is_del flag is "1".
        if(bean.getIs_del().equals("1")){
            holder.tvDelete.setVisibility(View.VISIBLE);
        }else{
            holder.tvDelete.setVisibility(View.GONE);
        }

        // With no replies the whole reply block is hidden; otherwise the first reply line is
        // always shown.
        if (bean.getSub_list().size() != 0) {
            holder.llHf.setVisibility(View.VISIBLE);
            holder.tvHfOne.setVisibility(View.VISIBLE);
            // comment_num must be a numeric string or parseInt throws. Above 3 the total-count
            // link is shown, so "12" gives a link naming 12 replies; at 3 or fewer it is hidden.
            if(Integer.parseInt(bean.getComment_num())>3){
                holder.tvHfNum.setVisibility(View.VISIBLE);
                holder.tvHfNum.setText("共"+bean.getComment_num()+"条回复"+"    >");
            }else{
                holder.tvHfNum.setVisibility(View.GONE);
            }
            // Each reply line reads "nickname: content". The span runs from 0 to the nickname
            // length plus 1, so for "Ann" the text "Ann: hi" gets a span from 0 to 4, colouring
            // "Ann:" grey while the content keeps the view's colour.
            SpannableString s1 = new SpannableString(bean.getSub_list().get(0).getUid_nickname() + ": " + bean.getSub_list().get(0).getContent());
            s1.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, bean.getSub_list().get(0).getUid_nickname().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvHfOne.setText(s1);
            // One reply hides lines two and three; two replies show line two only.
            if (bean.getSub_list().size() == 1) {
                holder.tvHfTwo.setVisibility(View.GONE);
                holder.tvHfThree.setVisibility(View.GONE);
            } else if (bean.getSub_list().size() == 2) {
                holder.tvHfTwo.setVisibility(View.VISIBLE);
                holder.tvHfThree.setVisibility(View.GONE);
                SpannableString s2 = new SpannableString(bean.getSub_list().get(1).getUid_nickname() + ": " + bean.getSub_list().get(1).getContent());
                s2.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, bean.getSub_list().get(1).getUid_nickname().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvHfTwo.setText(s2);
            } else if(bean.getSub_list().size()>=2){
                holder.tvHfTwo.setVisibility(View.VISIBLE);
                holder.tvHfThree.setVisibility(View.VISIBLE);
                SpannableString s2 = new SpannableString(bean.getSub_list().get(1).getUid_nickname() + ": " + bean.getSub_list().get(1).getContent());
                s2.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, bean.getSub_list().get(1).getUid_nickname().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvHfTwo.setText(s2);

                SpannableString s3 = new SpannableString(bean.getSub_list().get(2).getUid_nickname() + ": " + bean.getSub_list().get(2).getContent());
                s3.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, bean.getSub_list().get(2).getUid_nickname().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvHfThree.setText(s3);
            }
        } else {
            holder.llHf.setVisibility(View.GONE);
        }

        // The reply block and the reply text both open the detail screen with the comment's
        // red-packet id, its comment id and the row position captured at bind time.
        holder.llHf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentDetailActivity.goActivity(mContext,mList.get(position).getRp_id(),mList.get(position).getId(),position);
            }
        });

        holder.tvHf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentDetailActivity.goActivity(mContext,mList.get(position).getRp_id(),mList.get(position).getId(),position);
            }
        });

        // Deletion goes through a confirmation dialog: the grey button's listener is empty and the
        // green one calls delete.
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog dialogOther=new AlertDialog(mContext);
                dialogOther.setTitle("是否确认删除");
                dialogOther.setGrayButtonListener("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialogOther.setGreenButtonListener("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete(position);
                    }
                });
                dialogOther.show();

            }
        });

        holder.llZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zan(position);
            }
        });

        return convertView;
    }

    /**
     * Shows a progress dialog, then posts the comment id as "cid" to the delete endpoint. Any
     * response closes the dialog and toasts the server's info text, but only status "200" tells
     * RedPacketDetailActivity to remove the row at position. A network error closes the dialog
     * without a message.
     */
    public void delete(final int position){
        DialogUtil.showRoundProcessDialog(mContext, "正在删除...");
        String url= BaseAPI.deleteComment();
        OkHttpClientManager okHttpUtil=new OkHttpClientManager(mContext);
        okHttpUtil.postAsyn(url, new OkHttpClientManager.ResultCallback<CommonBean>() {
            @Override
            public void onResponse(CommonBean result) {
                DialogUtil.closeRoundProcessDialog();
                ToastUtil.showToast(mContext, result.getInfo());
                if(result.getStatus().equals("200")){
                    RedPacketDetailActivity.remove(position);
                }

            }

            @Override
            public void onError(Request request, Exception e) {
                DialogUtil.closeRoundProcessDialog();
            }
        }, new OkHttpClientManager.Param("cid", mList.get(position).getId()));
    }

    /**
     * Posts the comment id as "cid" to the like endpoint without a progress dialog. On status
     * "200" the new like count and the opt value from the response go to
     * RedPacketDetailActivity.setZanNum for this position; other statuses and errors change
     * nothing.
     */
    public void zan(final int position){
        String url=BaseAPI.zanComment();
        OkHttpClientManager okHttpClientManager=new OkHttpClientManager(mContext);
        okHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<ZanBean>() {
            @Override
            public void onResponse(ZanBean result) {
                if(result.getStatus().equals("200")){
                    RedPacketDetailActivity.setZanNum(position, result.getData().getZan_num(),result.getData().getOpt());
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        },new OkHttpClientManager.Param("cid",mList.get(position).getId()));

    }

    /**
     * Caches a row's child views so each inflated row is searched only once; the private fields
     * are still reachable from the adapter because the class is nested in it.
     */
    public static class ViewHolder {
        public TextView tvContent;
        public TextView tvName;
        public TextView tvZan;
        public TextView tvTime;
        public TextView tvHfOne;
        public TextView tvHfTwo;
        public TextView tvHfThree;
        public TextView tvHfNum;
        public TextView tvDelete;
        public TextView tvHf;

        private LinearLayout llHf;
        private LinearLayout llZan;
        private ImageView ivIcon;
        private ImageView ivZan;
    }
}
