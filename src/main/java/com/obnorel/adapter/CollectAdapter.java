/*
 * Shows the user's collected red-packet posts as list rows with a swipe menu. getView reuses rows
 * through a ViewHolder kept in the row's tag. It binds the avatar, cover, name, content and
 * counters from the CollectBean.Collect at that position, and wires taps to the map, detail,
 * profile and delete actions. Delete calls collect, which posts the item's rp_id to the collect
 * endpoint; on status "200" it asks CollectActivity to remove that position.
 */
package com.obnorel.adapter;

import android.content.Context;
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
import com.obnorel.bean.CollectBean;
import com.obnorel.bean.HbBean;
import com.obnorel.bean.ZanBean;
import com.obnorel.okhttp.OkHttpClientManager;
import com.obnorel.ui.MeFragment.CollectActivity;
import com.obnorel.ui.MeFragment.PersonalActivity;
import com.obnorel.ui.RedPacketFragment.RedPacketDetailActivity;
import com.obnorel.ui.RedPacketFragment.RedPacketList.RedPacketMapActivity;
import com.obnorel.util.DialogUtil;
import com.obnorel.view.GlideCircleTransform;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.smart.library.util.ToastUtil;

import java.util.List;

import okhttp3.Request;

public class CollectAdapter extends BaseAdapter {

    /**
     * The caller's list, stored by reference rather than copied.
     */
    private List<CollectBean.Collect> mList;
    private Context mContext;
    /**
     * holder and bean are overwritten on every getView call, so the click listeners read from
     * mList by position rather than from these fields.
     */
    private ViewHolder holder;
    private CollectBean.Collect bean;

    public CollectAdapter(Context context, List<CollectBean.Collect> mList) {
        this.mContext = context;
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
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        holder = null;
        // With no recycled row, a new one is inflated, and its child views are looked up once and
        // cached in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the inflater does not apply the root layout
            // parameters from the XML.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_collect, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_collect_name);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_item_collect_content);
            holder.tvSee = (TextView) convertView.findViewById(R.id.tv_item_collect_see);
            holder.tvCommetn = (TextView) convertView.findViewById(R.id.tv_item_collect_comment);
            holder.tvZan = (TextView) convertView.findViewById(R.id.tv_item_collect_zan);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_item_collect_icon);
            holder.ivContent = (ImageView) convertView.findViewById(R.id.iv_item_collect_content);
            holder.llDelete = (LinearLayout) convertView.findViewById(R.id.ll_item_collect_delete);
            holder.llMap = (LinearLayout) convertView.findViewById(R.id.ll_item_collect_map);
            holder.swipeMenuLayout = (SwipeMenuLayout) convertView.findViewById(R.id.swip_item_collect);
            holder.llBg = (LinearLayout) convertView.findViewById(R.id.ll_collect_bg);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its ViewHolder, so only the data below is rebound.
            holder = (ViewHolder) convertView.getTag();
        }
        bean = mList.get(position);
        Glide.with(mContext).load(bean.getHead_img_url())
                .transform(new GlideCircleTransform(mContext))
                .error(R.drawable.iv_user_icon)
                .placeholder(R.drawable.iv_user_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.ivIcon);
        Glide.with(mContext).load(bean.getCover())
                .error(R.drawable.iv_user_icon)
                .placeholder(R.drawable.iv_user_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.ivContent);
        holder.tvName.setText(bean.getNickanme());
        holder.tvContent.setText(bean.getContent());
        holder.tvSee.setText(bean.getHits());
        holder.tvCommetn.setText(bean.getComment_num());
        holder.tvZan.setText(bean.getZan_num());

        // Listeners are reassigned on every bind, so a recycled row acts on its current position,
        // not the one it first showed.
        holder.llMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the post's lat and lng from the list, read when the tap happens.
                RedPacketMapActivity.goActivity(mContext, mList.get(position).getLat(), mList.get(position).getLng());
            }
        });
        holder.llBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HbBean.HbData data = new HbBean.HbData();
                data.setId(mList.get(position).getRp_id());
                // Unlike the card pager, this also sends the row position and a "collect" marker
                // along with the id.
                data.setPosition(position);
                data.setFromWhich("collect");
                RedPacketDetailActivity.goActivity(mContext, data);
            }
        });
        holder.llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the swipe menu held in the library's static cache, if there is one,
                // before the delete request starts.
                if (SwipeMenuLayout.getViewCache() != null) {
                    SwipeMenuLayout.getViewCache().quickClose();
                }
                collect(position);
            }
        });
        holder.ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalActivity.goActivity(mContext, mList.get(position).getUid());
            }
        });

        return convertView;
    }

    /**
     * 删除收藏
     *
     * @param position
     */
    public void collect(final int position) {
        DialogUtil.showRoundProcessDialog(mContext, "正在取消收藏...");
        String url = BaseAPI.collect();
        new OkHttpClientManager(mContext)
                .postAsyn(url, new OkHttpClientManager.ResultCallback<ZanBean>() {
                    @Override
                    public void onResponse(ZanBean result) {
                        DialogUtil.closeRoundProcessDialog();
                        ToastUtil.showToast(mContext, result.getInfo());
                        // The server's info text is shown for any status, but only "200" removes
                        // the row, through CollectActivity's static remove with the same position.
                        if (result.getStatus().equals("200")) {
                            CollectActivity.remove(position);
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        DialogUtil.closeRoundProcessDialog();
                    }
                }, new OkHttpClientManager.Param("rp_id", mList.get(position).getRp_id()));
    }

    /**
     * Caches a row's child views so that a recycled row needs no further findViewById lookups.
     */
    public static class ViewHolder {
        public TextView tvName;
        public TextView tvContent;
        public TextView tvSee;
        public TextView tvCommetn;
        public TextView tvZan;
        private ImageView ivIcon;
        private ImageView ivContent;
        private LinearLayout llDelete;
        private LinearLayout llMap;
        private SwipeMenuLayout swipeMenuLayout;
        private LinearLayout llBg;
    }
}
