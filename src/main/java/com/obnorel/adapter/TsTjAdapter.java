/*
 * Binds recommended-post entries to list rows showing the author's name, signature, avatar and
 * gender icon, then the post's text, time and pictures. Each getView reuses or inflates a row
 * holding two alternative layouts and picks one by the number of images. In the multi layout it
 * resizes three thumbnails to share the screen width. Post pictures load through Glide with a
 * banner drawable as both placeholder and error image.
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
import com.obnorel.bean.TjBean;
import com.obnorel.view.GlideCircleTransform;
import com.smart.library.util.DeviceUtil;

import java.util.List;

public class TsTjAdapter extends BaseAdapter {

	private Context mContext;

	private List<TjBean.Tj> mList;

	/**
	 * Reassigned on each getView call, as is bean; both refer only to the row being bound.
	 */
	private ViewHolder holder;

	private TjBean.Tj bean;

	public TsTjAdapter(Context mContext, List<TjBean.Tj> mList) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tstj, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_tstj_name);
			holder.tvIntro = (TextView) convertView.findViewById(R.id.tv_item_tstj_intro);
			holder.tvOneContent = (TextView) convertView.findViewById(R.id.tv_item_tstj_one_content);
			holder.tvOneTime = (TextView) convertView.findViewById(R.id.tv_item_tstj_one_time);
			holder.tvMoreContent = (TextView) convertView.findViewById(R.id.tv_item_tstj_more_content);
			holder.tvMoreTime = (TextView) convertView.findViewById(R.id.tv_item_tstj_more_time);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_item_tstj_icon);
			holder.ivSex = (ImageView) convertView.findViewById(R.id.iv_item_tstj_sex);
			holder.ivOneContent = (ImageView) convertView.findViewById(R.id.iv_item_tstj_one_content);
			holder.ivMoreOne = (ImageView) convertView.findViewById(R.id.iv_item_tstj_more_icon1);
			holder.ivMoreTwo = (ImageView) convertView.findViewById(R.id.iv_item_tstj_more_icon2);
			holder.ivMoreThree = (ImageView) convertView.findViewById(R.id.iv_item_tstj_more_icon3);
			holder.llOne = (LinearLayout) convertView.findViewById(R.id.ll_item_tstj_one);
			holder.llMore = (LinearLayout) convertView.findViewById(R.id.ll_item_tstj_more);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bean = mList.get(position);
		
		holder.tvName.setText(bean.getUid_nickname());
		// An empty intro shows a fixed default signature; the intro must be non-null.
		if (bean.getUid_intro().equals("")) {
			holder.tvIntro.setText("这家伙很懒，还没有签名");
		}else{
			holder.tvIntro.setText(bean.getUid_intro());
		}
		Glide.with(mContext).load(bean.getUid_head_img_url()).transform(new GlideCircleTransform(mContext))
		.error(R.drawable.iv_user_icon).placeholder(R.drawable.iv_user_icon)
		.diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.ivIcon);
		
		// "1" picks the man drawable, and any other value picks the woman drawable.
		if (bean.getUid_sex().equals("1")) {
			holder.ivSex.setBackgroundResource(R.drawable.iv_gz_man);
		}else{
			holder.ivSex.setBackgroundResource(R.drawable.iv_gz_woman);
		}
		
		
		// One image, or none, uses the single layout (a post without images loads no picture). Two
		// or more go to the multi layout, which reads indexes 0 and 1. Both layouts get their
		// visibility set because rows are recycled.
		if (bean.getImgs().size() <= 1) {
			holder.llOne.setVisibility(View.VISIBLE);
			holder.llMore.setVisibility(View.GONE);
			holder.tvOneTime.setText(bean.getTime_dur());
			holder.tvOneContent.setText(bean.getContent());
			// The ternary keeps index 0 from being read when the list is empty; getImgs must be
			// non-null.
			Glide.with(mContext).load(bean.getImgs().isEmpty() ? null : bean.getImgs().get(0)).error(R.drawable.iv_login_banner).placeholder(R.drawable.iv_login_banner)
			.diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.ivOneContent);
		} else{
			holder.llOne.setVisibility(View.GONE);
			holder.llMore.setVisibility(View.VISIBLE);
			holder.tvMoreContent.setText(bean.getContent());
			holder.tvMoreTime.setText(bean.getTime_dur());
			// The cast applies to the difference and the division is integer: if getScreenWidth
			// returns 1080 and dipToPx(40) returns 120, the width is 960 / 3 = 320 px. Only the
			// width is set, and heights stay as the layout defines them.
			int width = (int) (DeviceUtil.getScreenWidth() - DeviceUtil.dipToPx(40))/3;
			LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) holder.ivMoreOne.getLayoutParams();
			param1.width = width;
			// The first two thumbnails get a right margin of dipToPx(2) and the third gets none,
			// so the row spans three widths plus two such margins.
			param1.rightMargin = (int) DeviceUtil.dipToPx(2);
			holder.ivMoreOne.setLayoutParams(param1);
			
			LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) holder.ivMoreTwo.getLayoutParams();
			param2.width = width;
			param2.rightMargin = (int) DeviceUtil.dipToPx(2);
			holder.ivMoreTwo.setLayoutParams(param2);
			
			LinearLayout.LayoutParams param3 = (LinearLayout.LayoutParams) holder.ivMoreThree.getLayoutParams();
			param3.width = width;
			holder.ivMoreThree.setLayoutParams(param3);
			
			// Indexes 0 and 1 can be read here because this branch runs only with two or more
			// images.
			Glide.with(mContext).load(bean.getImgs().get(0)).error(R.drawable.iv_login_banner).placeholder(R.drawable.iv_login_banner)
			.diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.ivMoreOne);
			Glide.with(mContext).load(bean.getImgs().get(1)).error(R.drawable.iv_login_banner).placeholder(R.drawable.iv_login_banner)
			.diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.ivMoreTwo);
			// A third image shows only when there are three or more, and images past index 2 are
			// never shown; hiding it in the else clears a recycled row.
			if (bean.getImgs().size() > 2) {
				holder.ivMoreThree.setVisibility(View.VISIBLE);
				Glide.with(mContext).load(bean.getImgs().get(2)).error(R.drawable.iv_login_banner).placeholder(R.drawable.iv_login_banner)
				.diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.ivMoreThree);
			}else{
				holder.ivMoreThree.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}

	/**
	 * Holds the views found once at inflation and kept as the row's tag, so recycled rows skip
	 * findViewById.
	 */
	public static class ViewHolder {
		public TextView tvName;
		public TextView tvIntro;
		public TextView tvOneContent;
		public TextView tvOneTime;
		public TextView tvMoreTime;
		public TextView tvMoreContent;
		private ImageView ivMoreOne;
		private ImageView ivMoreTwo;
		private ImageView ivMoreThree;
		private ImageView ivIcon;
		private ImageView ivSex;
		private ImageView ivOneContent;
		private LinearLayout llOne;
		private LinearLayout llMore;
	}

}
