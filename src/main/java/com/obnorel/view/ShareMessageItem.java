/*
 * Holds an EMMessage and shows a given view in a full-width popup pinned to the top of its window;
 * initView inflates the em_context_menu_for_image layout for use as that view.
 */
package com.obnorel.view;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obnorel.R;
import com.hyphenate.chat.EMMessage;

public class ShareMessageItem implements View.OnClickListener {
    private EMMessage message;
    private LayoutInflater inflater = null;
    private PopupWindow menuWindow;

    public ShareMessageItem(EMMessage message, LayoutInflater inflater) {
        this.message= message;
        this.inflater = inflater;
    }

    //显示popwindow
    public void showPopwindow(View view) {
        menuWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        menuWindow.setFocusable(true);
        // Focusable and outside-touchable, with a non-null background drawable set below, so a
        // touch outside the popup or the back key dismisses it.
        menuWindow.setOutsideTouchable(true);
        // 设置动画
        menuWindow.setAnimationStyle(R.style.popwin_anim_style);
        // 设置背景颜色透明度
        menuWindow.setBackgroundDrawable(new ColorDrawable());
        //窗体显示的位置
        menuWindow.showAtLocation(view, Gravity.TOP, 0, 0);
        // 窗体消失监听
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The reference is dropped on dismiss, so each showPopwindow call makes a new
                // window.
                menuWindow = null;
            }
        });
    }

    @SuppressLint("InflateParams")
    public View initView() {
        // Inflated with no parent, so the layout's root layout params are not applied; the popup's
        // own width and height are used instead.
        return inflater.inflate(R.layout.em_context_menu_for_image, null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            default:
                return;
        }
    }



}
