/*
 * Binds GzBean.Gz entries to item_gz_me rows showing the uid-side avatar, nickname, intro and a
 * sex icon. getView inflates and caches child lookups when no recycled view is given, otherwise
 * reuses the stored ViewHolder. The list is held by reference and read fresh on each getCount and
 * getView call.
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
import com.obnorel.bean.GzBean;
import com.obnorel.view.GlideCircleTransform;

import java.util.List;

public class GzMeAdapter extends BaseAdapter {
    private GzBean.Gz bean;
    private Context mContext;
    private List<GzBean.Gz> mList;
    private ViewHolder holder;

    public GzMeAdapter(Context mContext, List<GzBean.Gz> mList) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        holder = null;
        // New rows are inflated and their children cached in the tag; recycled rows reuse that
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_gz_me, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_gz_me_name);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_item_gz_me_content);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_item_gz_me_icon);
            holder.ivSex = (ImageView) convertView.findViewById(R.id.iv_item_gz_me_sex);
            holder.tvTjr = (TextView) convertView.findViewById(R.id.tv_item_gz_me_tjr);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reads the uid_ fields of the bean, while MeGzAdapter shows the tid_ fields of the same
        // bean type.
        bean = mList.get(position);
        //加载头像
        Glide.with(mContext).load(bean.getUid_head_img_url())
                .transform(new GlideCircleTransform( mContext))
                .error(R.drawable.iv_user_icon)
                .placeholder(R.drawable.iv_user_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.ivIcon);
        holder.tvName.setText(bean.getUid_nickname());
        holder.tvContent.setText(bean.getUid_intro());
        // "1" sets the man icon and any other value, empty included, sets the woman icon; both
        // branches set the background so a recycled row is always overwritten.
        if (bean.getUid_sex().equals("1")){
            holder.ivSex.setBackgroundResource(R.drawable.iv_gz_man);
        }else {
            holder.ivSex.setBackgroundResource(R.drawable.iv_gz_woman);
        }


        return convertView;
    }

    /**
     * Holds one row's child views so binding avoids repeated lookups.
     */
    public static  class ViewHolder{
        public TextView tvName;//昵称
        public TextView tvContent;//简介
        private ImageView ivIcon;//头像
        private ImageView ivSex;//男女图片
        public TextView tvTjr;//推荐人
    }
}
