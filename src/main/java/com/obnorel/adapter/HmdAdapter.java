/*
 * Shows HmdBean.Hmd entries with avatar, nickname and time, with two actions per row. Tapping the
 * row background opens PersonalActivity for the entry's tid; tapping btnHf closes any open swipe
 * menu and calls black, which posts tid and type to BaseAPI.black() through OkHttpClientManager
 * while a progress dialog shows. A response with status "200" calls HmdActivity.remove with the
 * row's position, and the dialog is closed on both response and error. The list is held by
 * reference and read again when the callbacks run.
 */
package com.obnorel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obnorel.R;
import com.obnorel.api.BaseAPI;
import com.obnorel.bean.CommonBean;
import com.obnorel.bean.HmdBean;
import com.obnorel.okhttp.OkHttpClientManager;
import com.obnorel.ui.MeFragment.HmdActivity;
import com.obnorel.ui.MeFragment.PersonalActivity;
import com.obnorel.util.DialogUtil;
import com.obnorel.view.GlideCircleTransform;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.smart.library.util.ToastUtil;

import java.util.List;

import okhttp3.Request;

public class HmdAdapter extends BaseAdapter {
    private HmdBean.Hmd bean;
    private Context mContext;
    private List<HmdBean.Hmd> mList;
    private ViewHolder holder;

    public HmdAdapter(Context mContext, List<HmdBean.Hmd> mList) {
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
        // Without a recycled view, inflate item_hbd and cache its children in the tag; otherwise
        // reuse that tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_hbd, null);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_item_hmd_icon);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_hmd_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_hmd_time);
            holder.btnHf = (Button) convertView.findViewById(R.id.btn_item_hmd_hf);
            holder.llBg = (LinearLayout) convertView.findViewById(R.id.ll_hmd_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bean = mList.get(position);

        holder.tvName.setText(bean.getTid_nickname());
        holder.tvTime.setText(bean.getC_time());

        //加载头像
        Glide.with(mContext).load(bean.getTid_head_img_url())
                .transform(new GlideCircleTransform(mContext))
                .error(R.drawable.iv_user_icon)
                .placeholder(R.drawable.iv_user_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.ivIcon);


        // Listeners are replaced on every bind, so a recycled button acts on the position it is
        // currently showing.
        holder.btnHf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check keeps quickClose from being called when no swipe menu is cached.
                if (SwipeMenuLayout.getViewCache() != null) {
                    SwipeMenuLayout.getViewCache().quickClose();
                }
                black(position);
            }
        });

        holder.llBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the profile of the blocked user, the row's tid, which black() posts too.
                PersonalActivity.goActivity(mContext,
                        mList.get(position).getTid());
            }
        });


        return convertView;
    }


    /**
     * 拉黑、恢复
     *    传类型
     */
    public void black(final int position) {
        // The dialog opens before the request is queued and both callbacks close it.
        DialogUtil.showRoundProcessDialog(mContext,"正在恢复...");
        String url = BaseAPI.black();
        // A new OkHttpClientManager is built for each call instead of being shared.
        OkHttpClientManager okHttpClientManager = new OkHttpClientManager(mContext);
        okHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<CommonBean>() {

            @Override
            public void onResponse(CommonBean result) {
                DialogUtil.closeRoundProcessDialog();
                // The server's info text is toasted for every response, whatever its status.
                ToastUtil.showToast(mContext, result.getInfo());
                // Only status "200" removes the row; other statuses leave the list unchanged.
                if (result.getStatus().equals("200")) {
                    // Removal uses the index captured at tap time, not a lookup by tid.
                    HmdActivity.remove(position);
                }
            }


            @Override
            public void onError(Request request, Exception e) {
                // On error the dialog closes with no toast and the row stays.
                DialogUtil.closeRoundProcessDialog();
            }
        },
                //用户ID
                new OkHttpClientManager.Param("tid", mList.get(position).getTid()),
                new OkHttpClientManager.Param("type", "2"));

    }

    /**
     * Holds one row's child views, filled once when the row is inflated.
     */
    public static class ViewHolder{
        private ImageView ivIcon;//头像
        public TextView tvName;//昵称
        public TextView tvTime;//时间
        private Button btnHf;//恢复
        private LinearLayout llBg;//条目背景
    }

}
