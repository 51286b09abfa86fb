/*
 * Binds a list of image entries to a grid of square tiles for picking pictures. Each getView
 * reuses or inflates a row and sizes the picture, its overlay and the add tile to a third of the
 * screen width less a margin. It then shows either the add tile, for an entry with an empty URL,
 * or the loaded picture with a red or black overlay chosen by the entry's failed flag. Tapping a
 * tile's delete area hands its position to SendRedPacketActivity.remove.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obnorel.R;
import com.obnorel.bean.UploadImgBean;
import com.obnorel.ui.RedPacketFragment.SendRedPacketActivity;
import com.smart.library.util.DeviceUtil;

import java.util.List;

public class SendPacketAdapter extends BaseAdapter {

	private Context mContext;

	private List<UploadImgBean.showImage> mList;

	/**
	 * Reassigned on every getView call, so it refers only to the row being bound during that call.
	 */
	private ViewHolder holder;

	public SendPacketAdapter(Context mContext, List<UploadImgBean.showImage> mList) {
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
			// Inflated with no parent, so the root gets no layout params from the grid; the casts
			// below need ivIcon, rlBg and llAdd to have RelativeLayout parents in this layout.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sendpacket_img, null);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_item_send_redpacket_img);
			holder.rlBg = (RelativeLayout) convertView.findViewById(R.id.rl_item_send_redpacket_bg);
			holder.llDelete = (LinearLayout) convertView.findViewById(R.id.ll_item_send_redpacket_delte);
			holder.llAdd = (LinearLayout) convertView.findViewById(R.id.ll_item_send_packet_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Division is in float before the cast: if getScreenWidth returns 1080 and dipToPx(60.0F)
		// returns 180, each side is (1080 - 180) / 3 = 300 px, truncated toward zero.
		int width = (int) ((DeviceUtil.getScreenWidth() - DeviceUtil.dipToPx(60.0F)) / 3.0F);
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.ivIcon.getLayoutParams();
		param.width = width;
		param.height = width;
		holder.ivIcon.setLayoutParams(param);
		
		RelativeLayout.LayoutParams paramBg = (RelativeLayout.LayoutParams) holder.rlBg.getLayoutParams();
		paramBg.width = width;
		paramBg.height = width;
		holder.rlBg.setLayoutParams(paramBg);
		
		RelativeLayout.LayoutParams paramAdd = (RelativeLayout.LayoutParams) holder.llAdd.getLayoutParams();
		paramAdd.width = width;
		paramAdd.height = width;
		holder.llAdd.setLayoutParams(paramAdd);
		
		String url = mList.get(position).getImageUrl();
		// An empty URL marks the add slot, and the URL must be non-null; both branches set all
		// three visibilities because a recycled row keeps its last state.
		if (url.equals("")) {
			holder.rlBg.setVisibility(View.GONE);
			holder.ivIcon.setVisibility(View.GONE);
			holder.llAdd.setVisibility(View.VISIBLE);
		}else{
			holder.rlBg.setVisibility(View.VISIBLE);
			holder.ivIcon.setVisibility(View.VISIBLE);
			holder.llAdd.setVisibility(View.GONE);
			Glide.with(mContext).load(url).error(R.drawable.iv_user_icon).placeholder(R.drawable.iv_user_icon).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.ivIcon);
			if (mList.get(position).isFail()) {
				holder.rlBg.setBackgroundColor(mContext.getResources().getColor(R.color.trantpant_red));
			}else{
				holder.rlBg.setBackgroundColor(mContext.getResources().getColor(R.color.trantpant_black));
			}
		}
		
		// The listener captures this position at bind time, and rebinding a recycled row replaces
		// it.
		holder.llDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SendRedPacketActivity.remove(position);
			}
		});
		
		return convertView;
	}

	public static class ViewHolder {
		private ImageView ivIcon;
		private RelativeLayout rlBg;
		private LinearLayout llDelete;
		private LinearLayout llAdd;
	}

}
