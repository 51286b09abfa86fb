/*
 * Binds a feed of activity entries to ListView rows. Each row has a user's avatar and name, an
 * event label, an elapsed-time text, an optional cover picture, and either a text or an icon
 * chosen by the entry type. Tapping the avatar opens PersonalActivity for that user, and tapping
 * the cover opens the linked red packet's detail screen unless its id is "0".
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
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.obnorel.R;
import com.obnorel.bean.DynamicsBean;
import com.obnorel.bean.HbBean;
import com.obnorel.ui.MeFragment.PersonalActivity;
import com.obnorel.ui.RedPacketFragment.RedPacketDetailActivity;
import com.obnorel.view.GlideCircleTransform;
import com.obnorel.view.GlideRoundTransform;

import java.util.List;

public class DynamicsAdapter extends BaseAdapter {

    /**
     * holder and bean are overwritten on every getView call and only describe the row being bound.
     */
    private ViewHolder holder;
    private List<DynamicsBean.Dynamics> mList;
    private Context mContext;
    private DynamicsBean.Dynamics bean;

    public DynamicsAdapter(Context mContext, List<DynamicsBean.Dynamics> mList) {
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
        // Every row reports id 0; entries are identified through getItem or mList.
        return 0;
    }

    /**
     * Inflates a row and caches its child views in a ViewHolder tag, or reuses a recycled row's
     * tag. Visibility is set on both sides of every check below because a reused row keeps the
     * previous entry's state.
     */
    @Override
    public View getView(final int position, android.view.View convertView, android.view.ViewGroup parent) {
        holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dynamics, null);

            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_dynamics_name);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_item_dynamics_content);
            holder.tvType = (TextView) convertView.findViewById(R.id.tv_item_dynamics_type);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_dynamics_time);

            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_item_dynamics_icon);
            holder.ivContent = (ImageView) convertView.findViewById(R.id.iv_item_dynamics_content);
            holder.ivType = (ImageView) convertView.findViewById(R.id.iv_item_dynamics_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bean = mList.get(position);
        holder.tvName.setText(bean.getTid_nickname());
        holder.tvType.setText(bean.getTypestr());
        holder.tvTime.setText(bean.getTime_dur());
        // The avatar loads as a circle with the default user icon while loading and on failure.
        Glide.with(mContext).load(bean.getTid_head_img_url()).transform(new GlideCircleTransform(mContext)).error(R.drawable.iv_user_icon).placeholder(R.drawable.iv_user_icon).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.ivIcon);
        // An empty cover string hides the picture. Otherwise the picture is center-cropped first
        // and then passed through GlideRoundTransform, in that order.
        if(bean.getRp_cover().equals("")){
            holder.ivContent.setVisibility(View.GONE);
        }else{
            holder.ivContent.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(bean.getRp_cover()).transform(new CenterCrop(mContext), new GlideRoundTransform(mContext, 4)).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.ivContent);
        }
        // Type "3" shows the entry's text and no icon, and "1", "2" and "4" hide the text and show
        // one fixed icon each. Any other type hides the icon and makes the text INVISIBLE, so it
        // still takes its space, unlike GONE.
        if (bean.getType().equals("3")) {
            holder.ivType.setVisibility(View.GONE);
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.tvContent.setText(bean.getC_content());
        } else if (bean.getType().equals("1")) {
            holder.ivType.setVisibility(View.VISIBLE);
            holder.tvContent.setVisibility(View.GONE);
            holder.ivType.setBackgroundResource(R.drawable.iv_dynamic_zan);

        } else if (bean.getType().equals("2")) {
            holder.ivType.setVisibility(View.VISIBLE);
            holder.tvContent.setVisibility(View.GONE);
            holder.ivType.setBackgroundResource(R.drawable.iv_dynamic_collect);
        } else if (bean.getType().equals("4")) {
            holder.ivType.setVisibility(View.VISIBLE);
            holder.tvContent.setVisibility(View.GONE);
            holder.ivType.setBackgroundResource(R.drawable.iv_dynamic_gz);
        } else {
            holder.ivType.setVisibility(View.GONE);
            holder.tvContent.setVisibility(View.INVISIBLE);

        }

        // Opens the profile of the entry's tid, read from mList at the position captured when the
        // row was bound.
        holder.ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalActivity.goActivity(mContext,mList.get(position).getTid());
            }
        });

        holder.ivContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An rp_id of "0" makes the tap do nothing. Otherwise a HbData with only its id
                // set is passed to RedPacketDetailActivity.goActivity.
                if(!mList.get(position).getRp_id().equals("0")){
                    HbBean.HbData hbData=new HbBean.HbData();
                    hbData.setId(mList.get(position).getRp_id());
                    RedPacketDetailActivity.goActivity(mContext,hbData);
                }

            }
        });
        return convertView;
    }

    /**
     * Caches a row's child views; the private fields are still reachable from the adapter because
     * the class is nested in it.
     */
    public static class ViewHolder {
        public TextView tvContent;
        public TextView tvName;
        public TextView tvType;
        public TextView tvTime;
        private ImageView ivIcon;
        private ImageView ivContent;
        private ImageView ivType;
    }
}
