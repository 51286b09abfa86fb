/*
 * Fills list rows with the people who claimed a packet, using the standard BaseAdapter contract
 * over a list held by reference. getView reuses a recycled row when one is given. It then loads
 * the avatar through Glide with a circle transform and sets name, time and the amount with a 元
 * suffix. Changes to the caller's list appear only after notifyDataSetChanged.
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
import com.obnorel.bean.HbRecordBean;
import com.obnorel.view.GlideCircleTransform;

import java.util.List;

/**
 * Rows of the people who claimed a packet: avatar, name, time and amount.
 */
public class HasGetAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list is not copied, so getCount and getView always read its current contents.
     */
    private List<HbRecordBean.HbRecord> mList;

    public HasGetAdapter(Context mContext, List<HbRecordBean.HbRecord> mList) {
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
        // The id is just the position, so ids are not stable when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A layout is inflated only when there is no recycled view. Every view in the row is
        // reassigned below, so a reused row shows nothing from its previous record.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_has_get, parent, false);
        }
        // The amount line joins the money string with 元; for example "5.20" is shown as 5.20元.
        HbRecordBean.HbRecord record = mList.get(position);
        // The user icon shows while the avatar loads and again if the load fails.
        // DiskCacheStrategy.ALL keeps both the source image and the circle-cropped result on disk.
        Glide.with(mContext).load(record.getHead_img_url()).transform(new GlideCircleTransform(mContext))
                .error(R.drawable.iv_user_icon).placeholder(R.drawable.iv_user_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into((ImageView) convertView.findViewById(R.id.iv_item_has_get_icon));
        ((TextView) convertView.findViewById(R.id.tv_item_has_get_name)).setText(record.getNickname());
        ((TextView) convertView.findViewById(R.id.tv_item_has_get_time)).setText(record.getC_time());
        ((TextView) convertView.findViewById(R.id.tv_item_has_get_money)).setText(record.getMoney() + "元");
        return convertView;
    }
}
