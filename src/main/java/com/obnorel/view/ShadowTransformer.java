/*
 * Registers itself as a page change listener on the given ViewPager and, on each scroll step, sets
 * every card's elevation, and optionally its scale, by how much that card is the current page.
 * transformPage does nothing; the effect comes wholly from onPageScrolled reading cards from the
 * CardAdapter.
 */
package com.obnorel.view;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;

import com.obnorel.adapter.CardAdapter;

/**
 * 卡片翻页效果：当前卡片阴影最高，可选放大
 */
public class ShadowTransformer implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    private final CardAdapter mAdapter;
    private boolean mScalingEnabled;

    public ShadowTransformer(ViewPager viewPager, CardAdapter adapter) {
        viewPager.addOnPageChangeListener(this);
        mAdapter = adapter;
    }

    public void enableScaling(boolean enable) {
        mScalingEnabled = enable;
    }

    @Override
    public void transformPage(View page, float position) {
    }

    /**
     * 当前页权重为1-offset，下一页为offset，其余为0
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float baseElevation = mAdapter.getBaseElevation();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            CardView card = mAdapter.getCardViewAt(i);
            // Cards not yet created are skipped.
            if (card == null) {
                continue;
            }
            // For position 2 and offset 0.25, card 2 gets weight 0.75, card 3 gets 0.25 and the
            // rest 0.
            float weight = i == position ? 1 - positionOffset : i == position + 1 ? positionOffset : 0;
            // Weight 0 keeps the base elevation and weight 1 reaches base times
            // MAX_ELEVATION_FACTOR; weight 0.5 lands halfway between them.
            card.setCardElevation(baseElevation * (1 + (CardAdapter.MAX_ELEVATION_FACTOR - 1) * weight));
            // With scaling on, the settled card is 1.1 times its size; with it off every card is
            // reset to 1.
            float scale = mScalingEnabled ? 1 + 0.1f * weight : 1;
            card.setScaleX(scale);
            card.setScaleY(scale);
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
