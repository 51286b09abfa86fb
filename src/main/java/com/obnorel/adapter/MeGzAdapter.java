/*
 * Lists GzBean.Gz entries from the tid side (avatar, nickname, intro, sex icon) with a cancel
 * action per row. The row background opens PersonalActivity for the tid; tvCancalGz closes any
 * open swipe menu and calls Gz, which posts tid and type to BaseAPI.gz() while a progress dialog
 * shows. On status "200" it calls MeGzFragment.remove with the position, and both callbacks close
 * the dialog. Data flows from the shared list into rows in getView and back out by index in the
 * click handlers.
 */
package com.obnorel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obnorel.R;
import com.obnorel.api.BaseAPI;
import com.obnorel.bean.CommonBean;
import com.obnorel.bean.GzBean;
import com.obnorel.okhttp.OkHttpClientManager;
import com.obnorel.ui.MeFragment.GzList.MeGzFragment;
import com.obnorel.ui.MeFragment.PersonalActivity;
import com.obnorel.util.DialogUtil;
import com.obnorel.view.GlideCircleTransform;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.smart.library.util.ToastUtil;

import java.util.List;

import okhttp3.Request;

public class MeGzAdapter extends BaseAdapter {
    private GzBean.Gz bean;
    private Context mContext;
    private List<GzBean.Gz> mList;
    private ViewHolder holder;

    public MeGzAdapter(Context mContext, List<GzBean.Gz> mList) {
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
        // Without a recycled view, inflate item_me_gz and cache its children, including the cancel
        // view and background, in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_me_gz, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_me_gz_name);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_item_me_gz_content);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_item_me_gz_icon);
            holder.ivSex = (ImageView) convertView.findViewById(R.id.iv_item_me_gz_sex);
            holder.tvTjr = (TextView) convertView.findViewById(R.id.tv_item_me_gz_tjr);
            holder.tvCancalGz = (TextView) convertView.findViewById(R.id.tv_item_cancal_gz);
            holder.llBg = (RelativeLayout) convertView.findViewById(R.id.ll_me_gz_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only tid_ fields are shown here, the opposite side from GzMeAdapter.
        bean = mList.get(position);
        //加载头像
        Glide.with(mContext).load(bean.getTid_head_img_url())
                .transform(new GlideCircleTransform( mContext))
                .error(R.drawable.iv_user_icon)
                .placeholder(R.drawable.iv_user_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.ivIcon);
        holder.tvName.setText(bean.getTid_nickname());
        holder.tvContent.setText(bean.getTid_intro());
        // "1" sets the man icon and every other value sets the woman icon; setting it in both
        // branches overwrites whatever a recycled row held.
        if (bean.getTid_sex().equals("1")){
            holder.ivSex.setBackgroundResource(R.drawable.iv_gz_man);
        }else {
            holder.ivSex.setBackgroundResource(R.drawable.iv_gz_woman);
        }

        // Rebound on every getView call, so the handler always carries the row's current position.
        holder.tvCancalGz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check guards quickClose when no swipe menu is cached.
                if (SwipeMenuLayout.getViewCache() != null) {
                    SwipeMenuLayout.getViewCache().quickClose();
                }
                Gz(position);
            }
        });
        holder.llBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tid is read from the list at tap time using the captured position.
                PersonalActivity.goActivity(mContext,
                        mList.get(position).getTid());
            }
        });


        return convertView;
    }


    /**
     * 取消关注
     *    传类型
     */
    public void Gz(final int position) {
        // The dialog shows before the request starts and is closed by both callbacks.
        DialogUtil.showRoundProcessDialog(mContext,"正在取消关注...");
        String url = BaseAPI.gz();
        // A fresh OkHttpClientManager is created per call.
        OkHttpClientManager okHttpClientManager = new OkHttpClientManager(mContext);
        okHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<CommonBean>() {

            @Override
            public void onResponse(CommonBean result) {
                DialogUtil.closeRoundProcessDialog();
                // The info text is toasted for every response, whatever its status.
                ToastUtil.showToast(mContext, result.getInfo());
                // Only status "200" removes the row; any other status leaves the list as is.
                if (result.getStatus().equals("200")) {
                    // Removal goes by the position captured at tap time, not by tid.
                    MeGzFragment.remove(position);
                }
            }


            @Override
            public void onError(Request request, Exception e) {
                // On error the dialog closes silently and the row remains.
                DialogUtil.closeRoundProcessDialog();
            }
        },
                //用户ID, 用来取消关注的
                new OkHttpClientManager.Param("tid", mList.get(position).getTid()),
                new OkHttpClientManager.Param("type", "2"));

    }

    /**
     * Holds one row's child views, looked up once at inflation.
     */
    public static class ViewHolder{
        public TextView tvName;//昵称
        public TextView tvContent;//内容
        private ImageView ivIcon;//头像
        private ImageView ivSex;//男女图片
        public TextView tvTjr;//推荐人
        public TextView tvCancalGz;//取消关注
        private RelativeLayout llBg;//条目背景
    }

}
