/*
 * Binds nearby-people entries to list rows with avatar, distance, name, signature, gender icon and
 * an optional content line. Each getView reuses or inflates a row and fills it from the entry at
 * that position; no click handlers are set here.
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
import com.obnorel.bean.NearPeopleBean;
import com.obnorel.view.GlideCircleTransform;

import java.util.List;

public class TsNearAdapter extends BaseAdapter {

	private Context mContext;

	private List<NearPeopleBean.NearPeople> mList;

	/**
	 * Reassigned on each getView call, as is bean; both hold only the row being bound.
	 */
	private ViewHolder holder;

	private NearPeopleBean.NearPeople bean;

	public TsNearAdapter(Context mContext, List<NearPeopleBean.NearPeople> mList) {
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
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ts_near, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_near_name);
			holder.tvIntro = (TextView) convertView.findViewById(R.id.tv_item_near_intro);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_item_near_icon);
			holder.ivSex = (ImageView) convertView.findViewById(R.id.iv_item_near_sex);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_item_ts_near_content);
			holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_item_near_distance);
			holder.llContent = (LinearLayout) convertView.findViewById(R.id.ll_item_near_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		bean = mList.get(position);
		// Glide's into on a recycled ImageView replaces the request left from the row's previous
		// entry.
		Glide.with(mContext).load(bean.getHead_img_url()).transform(new GlideCircleTransform(mContext))
				.error(R.drawable.iv_user_icon).placeholder(R.drawable.iv_user_icon)
				.diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.ivIcon);

		holder.tvDistance.setText(bean.getDistance());
		holder.tvName.setText(bean.getNickname());
		// An empty intro is replaced by a fixed default signature; the intro must be non-null.
		if (bean.getIntro().equals("")) {
			holder.tvIntro.setText("这家伙很懒，还没有签名");
		} else {
			holder.tvIntro.setText(bean.getIntro());
		}
		// Only has_rp equal to "1" shows the content line with rp_content; any other value hides
		// it, which also clears a recycled row's earlier state.
		if (bean.getHas_rp().equals("1")) {
			holder.llContent.setVisibility(View.VISIBLE);
			holder.tvContent.setText(bean.getRp_content());
		} else {
			holder.llContent.setVisibility(View.GONE);
		}

		// "1" selects the man drawable, and every other value, including an empty one, selects the
		// woman drawable; it is set as the background, not the image source.
		if (bean.getSex().equals("1")) {
			holder.ivSex.setBackgroundResource(R.drawable.iv_gz_man);
		} else {
			holder.ivSex.setBackgroundResource(R.drawable.iv_gz_woman);
		}

		return convertView;
	}

	public static class ViewHolder {
		public TextView tvName;
		public TextView tvDistance;
		public TextView tvIntro;
		private ImageView ivIcon;
		private ImageView ivSex;
		private LinearLayout llContent;
		public TextView tvContent;
	}

}
