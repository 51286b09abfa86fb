/*
 * Binds a list of SendRedPacketBean.sendPacket entries to list rows, one row per element. getView
 * either reuses a recycled row through its ViewHolder tag or inflates item_get_redpacket and
 * caches its child views, then fills the row from the element at that position. Every row loads a
 * circular avatar with Glide, then shows either the official block with an amount line or the user
 * block with cover, text and counters, chosen by is_official. The list is held by reference, not
 * copied, so getCount and getView always read its current contents.
 */
package com.obnorel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obnorel.R;
import com.obnorel.bean.SendRedPacketBean;
import com.obnorel.ui.MeFragment.PersonalActivity;
import com.obnorel.view.GlideCircleTransform;

import java.util.List;

public class GetRedPacketAdapter extends BaseAdapter {
    /**
     * The element being bound, reassigned at the start of each getView call, so it only holds
     * meaningful data during that call.
     */
    private SendRedPacketBean.sendPacket bean;
    private Context mContext;
    private List<SendRedPacketBean.sendPacket> mList;
    /**
     * The holder of the row currently being bound; like bean, it is overwritten on every getView
     * call instead of being kept per row.
     */
    private ViewHolder holder;

    public GetRedPacketAdapter(Context mContext, List<SendRedPacketBean.sendPacket> mList) {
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
        // Returns 0 for every position, so row ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        holder = null;
        // A null convertView means no recycled row is available: inflate one, look up its children
        // once and store them as the tag so later reuse skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_get_redpacket, null);

            holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_item_get_redpacket_list_gf_money);
            holder.rlGf = (RelativeLayout) convertView.findViewById(R.id.rl_item_get_redpacket_list_gf);
            holder.tvGf = (TextView) convertView.findViewById(R.id.tv_item_get_redpacket_list_gf_name);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_item_get_redpacket_list_icon);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_get_redpacket_list_customer_name);
            holder.ivContent = (ImageView) convertView.findViewById(R.id.tv_item_get_redpacket_list_customer_img);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_item_get_redpacket_list_customer_content);
            holder.tvSee = (TextView) convertView.findViewById(R.id.tv_item_get_redpacket_list_customer_see);
            holder.tvComment = (TextView) convertView.findViewById(R.id.tv_item_get_redpacket_list_customer_comment);
            holder.tvZan = (TextView) convertView.findViewById(R.id.tv_item_get_redpacket_list_customer_zan);
            holder.llCustomer = (LinearLayout) convertView.findViewById(R.id.ll_item_get_redpacket_list_customer);
            convertView.setTag(holder);
        } else {
            // Rows reaching this branch were created above with a ViewHolder tag, so the cast
            // holds for views made by this adapter.
            holder = (ViewHolder) convertView.getTag();
        }
        bean = mList.get(position);

        //加载头像
        Glide.with(mContext)
                .load(bean.getHead_img_url())
                    .transform(new GlideCircleTransform( mContext))
                    .error(R.drawable.iv_user_icon)
                    .placeholder(R.drawable.iv_user_icon)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.ivIcon);

        // Only the exact string "1" picks the official layout; any other value shows the user
        // layout. Both branches set both blocks' visibility, so a recycled row never keeps the
        // block from its previous element.
        if (bean.getIs_official().equals("1")){
            holder.rlGf.setVisibility(View.VISIBLE);
            holder.llCustomer.setVisibility(View.GONE);
            // The amount text is the get string, then the stock value, then the get_hb_gu string,
            // joined with no spaces; a stock of 5 puts 5 directly between the two strings.
            holder.tvMoney.setText(mContext.getResources().getString(R.string.get)+
                    bean.getStock() +mContext.getResources().getString(R.string.get_hb_gu));
            holder.tvGf.setText(bean.getNickanme());
        }else {
            holder.rlGf.setVisibility(View.GONE);
            holder.llCustomer.setVisibility(View.VISIBLE);

            //加载图片
            Glide.with(mContext).load(bean.getCover())
                    .error(R.drawable.iv_user_icon)
                    .placeholder(R.drawable.iv_user_icon)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.ivContent);
            // The user block reuses the nickname that the official block puts in tvGf, plus
            // content and the three counters taken as given.
            holder.tvName.setText(bean.getNickanme());
            holder.tvContent.setText(bean.getContent());
            holder.tvZan.setText(bean.getZan_num());
            holder.tvSee.setText(bean.getHits());
            holder.tvComment.setText(bean.getComment_num());




            //点击头像去个人页
            holder.ivIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured when the row is bound, and the list is read again at
                    // tap time, so the uid comes from whatever element sits at that index when the
                    // avatar is tapped.
                    PersonalActivity.goActivity(mContext,
                            mList.get(position).getUid());
                }
            });
        }





        return convertView;
    }
    /**
     * Caches the child views of one inflated row; its private fields stay reachable from the
     * adapter because it is a nested class.
     */
    public static  class ViewHolder{
        private TextView tvMoney;//金钱
        private RelativeLayout rlGf;//官方头
        private TextView tvGf;//官方标识

        private ImageView ivIcon;//头像
        private TextView tvName;//名字
        private ImageView ivContent;//内容图片
        private TextView tvContent;//内容
        private TextView tvSee;//浏览
        private TextView tvComment;//评论
        private TextView tvZan;//赞
        private LinearLayout llCustomer;//用户
    }

}
