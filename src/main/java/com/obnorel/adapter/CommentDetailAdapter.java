/*
 * Binds the replies under one comment to ListView rows on the comment detail screen. Each row
 * shows a name, an optional reply target, text, like count and time, plus a delete button when
 * allowed. getView fills a recycled row and sets a reply button, a confirmed delete and a like
 * area, each capturing the row's position. delete and zan post the comment id and, on status
 * "200", report back through static methods on CommentDetailActivity; reply taps also go there.
 */
package com.obnorel.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnorel.R;
import com.obnorel.api.BaseAPI;
import com.obnorel.bean.CommentBean;
import com.obnorel.bean.CommonBean;
import com.obnorel.bean.ZanBean;
import com.obnorel.okhttp.OkHttpClientManager;
import com.obnorel.ui.RedPacketFragment.CommentDetailActivity;
import com.obnorel.util.DialogUtil;
import com.smart.library.util.ToastUtil;
import com.smart.library.view.AlertDialog;

import java.util.List;

import okhttp3.Request;

public class CommentDetailAdapter extends BaseAdapter {

    /**
     * holder and bean are overwritten on each getView call and only describe the row being bound;
     * callbacks read mList by position.
     */
    private ViewHolder holder;
    private List<CommentBean.comment> mList;
    private Context mContext;
    private CommentBean.comment bean;

    public CommentDetailAdapter(Context mContext, List<CommentBean.comment> mList) {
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

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; the comment's own id is read from mList where a request needs
        // it.
        return 0;
    }

    /**
     * A new row's child views are looked up once and kept in a ViewHolder tag, while reused rows
     * read them back from the tag. Each flag sets both of its states so a recycled row does not
     * keep the previous comment's visibility or icon.
     */
    @Override
    public View getView(final int position, android.view.View convertView, android.view.ViewGroup parent) {
        holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_detail, null);

            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_item_comment_detail_content_content);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_comment_detail_content_name);
            holder.tvHf=(TextView) convertView.findViewById(R.id.tv_item_comment_detail_content_hf);
            holder.tvZan = (TextView) convertView.findViewById(R.id.tv_item_comment_detail_content_zan);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_comment_detail_content_time);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_item_comment_detail_content_icon);
            holder.ivZan=(ImageView) convertView.findViewById(R.id.iv_item_comment_detail_content_zan);
            holder.llZan=(LinearLayout) convertView.findViewById(R.id.ll_item_comment_detail_content_zan);
            holder.tvBtnHf=(TextView) convertView.findViewById(R.id.tv_item_comment_detail_content_btn_hf);
            holder.tvDelete=(TextView) convertView.findViewById(R.id.tv_item_comment_detail_content_delete);
            holder.tvContentHf=(TextView) convertView.findViewById(R.id.tv_item_comment_detail_content_hf_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bean = mList.get(position);
        holder.tvName.setText(bean.getUid_nickname());
        // An empty rcuid_nickname hides both the reply label and the target name; any other value
        // shows both, with that nickname as the target. The value must not be null because equals
        // is called on it.
        if(bean.getRcuid_nickname().equals("")){
            holder.tvContentHf.setVisibility(View.GONE);
            holder.tvHf.setVisibility(View.GONE);
        }else{
            holder.tvContentHf.setVisibility(View.VISIBLE);
            holder.tvHf.setVisibility(View.VISIBLE);
            holder.tvHf.setText(bean.getRcuid_nickname());
        }

        holder.tvZan.setText(bean.getZan_num());
        // "1" selects the liked icon; any other value selects the unliked one.
        if (bean.getIs_zan().equals("1")) {
            holder.ivZan.setBackgroundResource(R.drawable.iv_redpacket_zan);
        } else {
            holder.ivZan.setBackgroundResource(R.drawable.iv_comment_zan);
        }

        // The delete button is visible only when is_del is "1".
        if(bean.getIs_del().equals("1")){
            holder.tvDelete.setVisibility(View.VISIBLE);
        }else{
            holder.tvDelete.setVisibility(View.GONE);
        }
        holder.tvContent.setText(bean.getContent());
        holder.tvTime.setText(bean.getC_time());

        // The reply button only passes the row position to CommentDetailActivity.hF, and the reply
        // itself is handled there.
        holder.tvBtnHf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentDetailActivity.hF(position);
            }
        });

        // Delete asks for confirmation first: the grey button's listener is empty and the green
        // one calls delete.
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
     * Shows a progress dialog and posts the comment id as "cid". Any response closes the dialog
     * and toasts the server's info text. Only status "200" makes CommentDetailActivity remove the
     * row at position, and a network error just closes the dialog.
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
                    CommentDetailActivity.remove(position);
                }

            }

            @Override
            public void onError(Request request, Exception e) {
                DialogUtil.closeRoundProcessDialog();
            }
        }, new OkHttpClientManager.Param("cid", mList.get(position).getId()));
    }

    /**
     * Posts "cid" to the like endpoint. On status "200" the returned like count and opt value go
     * to CommentDetailActivity.setZanNum for this position; other statuses and errors are ignored.
     */
    public void zan(final int position){
        String url=BaseAPI.zanComment();
        OkHttpClientManager okHttpClientManager=new OkHttpClientManager(mContext);
        okHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<ZanBean>() {
            @Override
            public void onResponse(ZanBean result) {
                if(result.getStatus().equals("200")){
                    CommentDetailActivity.setZanNum(position, result.getData().getZan_num(),result.getData().getOpt());
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        },new OkHttpClientManager.Param("cid",mList.get(position).getId()));
    }

    /**
     * Holds a row's child views so they are looked up once per inflated row.
     */
    public static class ViewHolder {
        public TextView tvContent;
        public TextView tvName;
        public TextView tvZan;
        public TextView tvTime;
        public TextView tvBtnHf;
        public TextView tvDelete;
        public TextView tvContentHf;
        public TextView tvHf;

        private LinearLayout llZan;

        private ImageView ivIcon;
        private ImageView ivZan;
    }
}
