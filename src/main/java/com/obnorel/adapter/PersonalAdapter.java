/*
 * Binds PersonalBean.listData entries to item_personal rows showing a cover image, a month and
 * day, the content text and three counters. getView reuses recycled rows through the ViewHolder
 * tag and otherwise inflates and caches the child views; there are no click handlers or network
 * calls. The list is held by reference and read on each call.
 */
package com.obnorel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obnorel.R;
import com.obnorel.bean.PersonalBean;

import java.util.List;

public class PersonalAdapter extends BaseAdapter {
    private PersonalBean.listData bean;
    private Context mContext;
    private List<PersonalBean.listData> mList;
    private ViewHolder holder;

    public PersonalAdapter(Context mContext, List<PersonalBean.listData> mList) {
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
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        holder = null;
        // Without a recycled view, inflate item_personal and cache all seven children in the tag;
        // otherwise reuse the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_personal, null);

            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_item_per_content);
            holder.tvSee = (TextView) convertView.findViewById(R.id.tv_item_per_see);
            holder.tvCommetn = (TextView) convertView.findViewById(R.id.tv_item_per_comment);
            holder.tvZan = (TextView) convertView.findViewById(R.id.tv_item_per_zan);
            holder.tvData = (TextView) convertView.findViewById(R.id.tv_item_per_data);
            holder.ivContent = (ImageView) convertView.findViewById(R.id.iv_item_per_content);
            holder.tvMonth = (TextView) convertView.findViewById(R.id.tv_item_per_month);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each bind reads the element fresh and overwrites every field, so nothing from a recycled
        // row's previous element shows through.
        bean = mList.get(position);
        //加载图片
        Glide.with(mContext).load(bean.getCover())
                .error(R.drawable.iv_user_icon)
                .placeholder(R.drawable.iv_user_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.ivContent);
        // The month gets the 月 suffix appended, so a month of 3 displays as 3月, while the day is
        // shown as given with no suffix.
        holder.tvMonth.setText(bean.getMonth() + "月");
        holder.tvData.setText(bean.getDay());
        holder.tvContent.setText(bean.getContent());
        // The three counters are passed straight to setText with no formatting.
        holder.tvSee.setText(bean.getHits());
        holder.tvCommetn.setText(bean.getComment_num());
        holder.tvZan.setText(bean.getZan_num());


        return convertView;
    }

    /**
     * Holds one row's child views; tvData is the day and tvMonth the month.
     */
    public static  class ViewHolder{
        public TextView tvContent;//内容
        public TextView tvSee;//浏览量
        public TextView tvCommetn;//评论
        public TextView tvZan;//赞

        public TextView tvData;//日
        public TextView tvMonth;//月份
        private ImageView ivContent;//内容图片
    }
}
