/*
 * Binds a user's sent packet entries to list rows showing the sender's avatar, a cover picture,
 * name, text and three counters. Each getView reuses or inflates a row, loads both images with
 * Glide, shows the renew button unless the entry's is_renew is "2", and sets click handlers. Those
 * handlers open the map screen with the entry's coordinates, the renew screen with its rp_id, or
 * the personal page for its uid. Each handler reads mList at the captured position when tapped, so
 * it sees whatever the list holds at that index then.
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
import com.obnorel.bean.SendRedPacketBean;
import com.obnorel.ui.MeFragment.PersonalActivity;
import com.obnorel.ui.RedPacketFragment.RedPacketList.RedPacketMapActivity;
import com.obnorel.ui.RedPacketFragment.XfActivity;
import com.obnorel.view.GlideCircleTransform;

import java.util.List;

public class SendRedPacketAdapter extends BaseAdapter {

	private Context mContext;

	private List<SendRedPacketBean.sendPacket> mList;

	/**
	 * Like bean below, reassigned for each row in getView and only meaningful during that call.
	 */
	private ViewHolder holder;

	private SendRedPacketBean.sendPacket bean;

	public SendRedPacketAdapter(Context mContext, List<SendRedPacketBean.sendPacket> mList) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_send_redpacket, null);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_item_send_redpacket_list_icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_send_redpacket_list_customer_name);
			holder.ivContent = (ImageView) convertView.findViewById(R.id.tv_item_send_redpacket_list_customer_img);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_item_send_redpacket_list_customer_content);
			holder.tvSee = (TextView) convertView.findViewById(R.id.tv_item_send_redpacket_list_customer_see);
			holder.tvComment = (TextView) convertView.findViewById(R.id.tv_item_send_redpacket_list_customer_comment);
			holder.tvZan = (TextView) convertView.findViewById(R.id.tv_item_send_redpacket_list_customer_zan);
			holder.tvXf = (TextView) convertView.findViewById(R.id.tv_item_send_redpacket_list_customer_xf);
			holder.llMap = (LinearLayout) convertView.findViewById(R.id.ll_item_send_redpacket_list_customer_map);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		bean = mList.get(position);
		// The avatar goes through GlideCircleTransform; the placeholder shows while loading and
		// the error drawable on failure, and ALL caches both the source and the transformed result
		// on disk. Calling into on a recycled view replaces that view's earlier request.
		Glide.with(mContext).load(bean.getHead_img_url()).transform(new GlideCircleTransform(mContext))
				.error(R.drawable.iv_user_icon).placeholder(R.drawable.iv_user_icon)
				.diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.ivIcon);

		Glide.with(mContext).load(bean.getCover()).error(R.drawable.iv_user_icon).placeholder(R.drawable.iv_user_icon)
				.diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.ivContent);

		holder.tvName.setText(bean.getNickanme());
		holder.tvContent.setText(bean.getContent());
		// Only the exact string "2" hides the renew button, and any other value shows it; is_renew
		// must be non-null, and the else branch restores visibility on recycled rows.
		if (bean.getIs_renew().equals("2")) {
			holder.tvXf.setVisibility(View.GONE);
		}else{
			holder.tvXf.setVisibility(View.VISIBLE);
		}
		
		holder.tvSee.setText(bean.getHits());
		holder.tvComment.setText(bean.getComment_num());
		holder.tvZan.setText(bean.getZan_num());
		
		
		// Listeners are set on every bind, replacing those left from the row's previous position.
		holder.llMap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RedPacketMapActivity.goActivity(mContext, mList.get(position).getLat(), mList.get(position).getLng());
			}
		});

		holder.tvXf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				XfActivity.goActivity(mContext,mList.get(position).getRp_id());
			}
		});
		holder.ivIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				PersonalActivity.goActivity(mContext, mList.get(position).getUid());
			}
		});

		return convertView;
	}

	public static class ViewHolder {
		private ImageView ivIcon;
		private TextView tvName;
		private ImageView ivContent;
		private TextView tvContent;
		private TextView tvXf;
		private TextView tvSee;
		private TextView tvComment;
		private TextView tvZan;
		private LinearLayout llMap;
	}

}
