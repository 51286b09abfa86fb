// Stand-in for EaseUI's EaseTitleBar: a back button, a title and a right image.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EaseTitleBar extends LinearLayout {
    private final TextView tvLeft;
    private final TextView tvTitle;
    private final ImageView ivRight;

    public EaseTitleBar(Context context) {
        super(context);
        int p = (int) (12 * getResources().getDisplayMetrics().density);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        tvLeft = new TextView(context);
        tvLeft.setText("返回");
        tvLeft.setTextSize(16);
        tvLeft.setPadding(p, p, p, p);
        tvTitle = new TextView(context);
        tvTitle.setTextSize(18);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setGravity(Gravity.CENTER);
        ivRight = new ImageView(context);
        ivRight.setPadding(p, p, p, p);
        addView(tvLeft);
        addView(tvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(ivRight, new LayoutParams(4 * p, 4 * p));
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setRightImageResource(int resId) {
        ivRight.setImageResource(resId);
    }

    public void setLeftLayoutClickListener(OnClickListener listener) {
        tvLeft.setOnClickListener(listener);
    }

    public void setRightLayoutClickListener(OnClickListener listener) {
        ivRight.setOnClickListener(listener);
    }
}
