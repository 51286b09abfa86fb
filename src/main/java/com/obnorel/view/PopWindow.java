/*
 * Builds a focusable popup from a layout resource and dims the host Activity's window while it
 * shows. Builder gathers the size, animation, dim level, outside-touch setting and an optional
 * callback. create() inflates the layout, lets the callback find and wire child views, and passes
 * everything to the private constructor. showAsDropDown(View) sets the window alpha to the dim
 * level and dismiss sets it back to 1.
 */
package com.obnorel.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 通过Builder创建的弹窗，显示期间按背景等级调暗页面
 */
public class PopWindow extends PopupWindow {

    private final Context mContext;
    private final float mBackGroundLevel;

    private PopWindow(Builder builder, View view) {
        // The final true makes the popup focusable, so it takes key events such as back.
        super(view, builder.width, builder.height, true);
        mContext = builder.context;
        mBackGroundLevel = builder.backGroundLevel;
        // 0 means no animation was chosen, which leaves PopupWindow's default.
        if (builder.animationStyle != 0) {
            setAnimationStyle(builder.animationStyle);
        }
        // Transparent, so only the inflated layout shows.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(builder.outsideTouchable);
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        // Only this one-argument overload dims; other inherited show methods leave the window
        // alpha as it is, though dismiss still sets it to 1.
        setWindowAlpha(mBackGroundLevel);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs on every dismissal, including a touch outside, so the dimming is undone.
        setWindowAlpha(1f);
    }

    private void setWindowAlpha(float alpha) {
        // A context that is not an Activity has no window to dim, so nothing happens.
        if (mContext instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
            lp.alpha = alpha;
            ((Activity) mContext).getWindow().setAttributes(lp);
        }
    }

    /**
     * Called by create() with the inflated root and its layout id before the popup exists, to look
     * up and wire child views.
     */
    public interface ViewInterface {
        void getChildView(View view, int layoutResId);
    }

    public static class Builder {
        private final Context context;
        private int layoutResId;
        /**
         * Width and height go straight to PopupWindow and stay 0 unless setWidthAndHeight is
         * called.
         */
        private int width;
        private int height;
        private int animationStyle;
        private ViewInterface listener;
        /**
         * 1 leaves the page undimmed; 0.5 makes the host window half transparent while the popup
         * shows.
         */
        private float backGroundLevel = 1f;
        private boolean outsideTouchable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public Builder setViewOnclickListener(ViewInterface listener) {
            this.listener = listener;
            return this;
        }

        /**
         * 设置背景灰度，1为不变暗
         */
        public Builder setBackGroundLevel(float level) {
            this.backGroundLevel = level;
            return this;
        }

        public Builder setOutsideTouchable(boolean touchable) {
            this.outsideTouchable = touchable;
            return this;
        }

        public PopWindow create() {
            // setView must be called first, since a layout id of 0 is no resource; inflating with
            // no parent drops the root's XML layout params, so the size comes from
            // setWidthAndHeight.
            View view = LayoutInflater.from(context).inflate(layoutResId, null);
            if (listener != null) {
                listener.getChildView(view, layoutResId);
            }
            return new PopWindow(this, view);
        }
    }
}
