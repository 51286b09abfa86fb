/*
 * Feeds a ViewPager with card pages, one per CardItem added through addCardItem. instantiateItem
 * inflates each page, bind fills it from the item's HbBean.HistoryData, and its CardView is stored
 * in a list kept index-aligned with the data so getCardViewAt can return live cards. destroyItem
 * removes the page and clears that slot. The first card inflated sets the base elevation, and each
 * card's maximum elevation is derived from it. Taps open the poster's profile or the red-packet
 * detail screen.
 */
package com.obnorel.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obnorel.R;
import com.obnorel.bean.HbBean;
import com.obnorel.ui.MeFragment.PersonalActivity;
import com.obnorel.ui.RedPacketFragment.CardItem;
import com.obnorel.ui.RedPacketFragment.RedPacketDetailActivity;
import com.obnorel.view.GlideCircleTransform;
import com.smart.library.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class CardPagerAdapter extends PagerAdapter implements CardAdapter {

    /**
     * Card items in page order; its size is the page count.
     */
    private List<CardItem> mData;
    /**
     * 用来存放每一项布局实例的引用
     */
    private List<CardView> mViews;
    /**
     * Read from the first inflated card, so getBaseElevation returns 0 until a page has been
     * instantiated.
     */
    private float mBaseElevation;
    /**
     * 上下文
     */
    private Context mContext;


    /**
     * Starts with empty lists; the context is used for Glide loads, building image views and
     * starting activities from the listeners.
     */
    public CardPagerAdapter(Context mContext) {
        this.mData = new ArrayList<CardItem>();
        this.mViews = new ArrayList<CardView>();
        this.mContext = mContext;
    }

    /**
     * 往PagerView中添加数据
     *
     * @param item
     */
    public void addCardItem(CardItem item) {
        // A null placeholder keeps mViews the same length as mData, so instantiateItem can set
        // this index instead of adding.
        mViews.add(null);
        mData.add(item);
    }

    public float getBaseElevation() {
        return mBaseElevation;
    }

    /**
     * Returns null for a page that has not been instantiated yet or has been destroyed.
     */
    public CardView getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final CardItem item = mData.get(position);
        // attachToRoot is false because the view is added to the container explicitly on the next
        // line.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.frg_viewpage, container, false);
        container.addView(view);
        bind(item, view);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);
        // Only a zero base is replaced, so later cards reuse the first card's value; if that
        // card's own elevation is 0, the next page tries again.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }
        // For example, a base elevation of 4 gives a maximum of 4 × 5 = 20.
        cardView.setMaxCardElevation(mBaseElevation * CardAdapter.MAX_ELEVATION_FACTOR);
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clearing the slot stops getCardViewAt from returning a card that is no longer shown.
        mViews.set(position, null);
    }

    private void bind(final CardItem item, View view) {
        HbBean.HistoryData bean = item.getHistoryData();
        TextView tvName = (TextView) view.findViewById(R.id.tv_card_name);
        TextView tvIntroduce = (TextView) view.findViewById(R.id.tv_card_introduce);
        TextView tvContentOne = (TextView) view.findViewById(R.id.tv_card_content_one);
        ImageView ivContentOne = (ImageView) view.findViewById(R.id.iv_card_content_one);
        LinearLayout llInfo = (LinearLayout) view.findViewById(R.id.ll_card_user_info);
        LinearLayout llContentOne = (LinearLayout) view.findViewById(R.id.ll_card_content_one);
        LinearLayout llContentMore = (LinearLayout) view.findViewById(R.id.ll_card_content_more);
        TextView tvContentMore = (TextView) view.findViewById(R.id.tv_card_content_more);
        LinearLayout llImage = (LinearLayout) view.findViewById(R.id.ll_card_content_more_img);
        ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_card_icon);
        Glide.with(mContext).load(bean.getUid_head_img_url())
                .transform(new GlideCircleTransform(mContext))
                .error(R.drawable.iv_user_icon)
                .placeholder(R.drawable.iv_user_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivIcon);
        tvName.setText(bean.getUid_nickname());
        // getUid_intro must not be null, since equals is called on it; an empty string shows a
        // fixed placeholder signature.
        if (bean.getUid_intro().equals("")) {
            tvIntroduce.setText("这个家伙很懒，还没有签名");
        } else {
            tvIntroduce.setText(bean.getUid_intro());
        }

        // Two or more images use the strip layout; zero or one use the single layout. getImgs must
        // not be null.
        if (bean.getImgs().size() > 1) {
            llContentOne.setVisibility(View.GONE);
            llContentMore.setVisibility(View.VISIBLE);
            tvContentMore.setText(bean.getContent());
            // Clears the strip so it ends with exactly one ImageView per URL.
            llImage.removeAllViews();
            List<String> imgs = bean.getImgs();
            for (int i = 0, count = imgs.size(); i < count; i++) {
                ImageView ivImg = new ImageView(mContext);
                ivImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(mContext).load(imgs.get(i))
                        .error(R.drawable.iv_user_icon)
                        .placeholder(R.drawable.iv_user_icon)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ivImg);
                // Each image gets a third of the screen width minus 160 dp. If getScreenWidth
                // returns 1080 and dipToPx(160) returns 480, the width is (1080 − 480) / 3 = 200,
                // truncated to int. It does not depend on i, so every image in the strip is the
                // same width.
                int width = (int) ((DeviceUtil.getScreenWidth() - DeviceUtil.dipToPx(160)) / 3.0f);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, (int) DeviceUtil.dipToPx(30));
                lp.rightMargin = (int) DeviceUtil.dipToPx(5);
                llImage.addView(ivImg, lp);
            }
        } else {
            llContentOne.setVisibility(View.VISIBLE);
            llContentMore.setVisibility(View.GONE);
            tvContentOne.setText(bean.getContent());
            // One picture shows that picture; with none the poster's head image stands in.
            Glide.with(mContext).load(bean.getImgs().size() == 1 ? bean.getImgs().get(0) : bean.getUid_head_img_url())
                    .error(R.drawable.iv_user_icon)
                    .placeholder(R.drawable.iv_user_icon)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ivContentOne);
        }
        // Listeners read through the captured item, so each page opens the poster and post it was
        // bound with.
        llInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalActivity.goActivity(mContext, item.getHistoryData().getUid());
            }
        });
        // Only the id is set on the HbData passed on, and both content layouts open the same
        // detail screen.
        llContentOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HbBean.HbData data = new HbBean.HbData();
                data.setId(item.getHistoryData().getId());
                RedPacketDetailActivity.goActivity(mContext, data);
            }
        });
        llContentMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HbBean.HbData data = new HbBean.HbData();
                data.setId(item.getHistoryData().getId());
                RedPacketDetailActivity.goActivity(mContext, data);
            }
        });
    }

}
