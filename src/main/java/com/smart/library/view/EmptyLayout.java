/*
 * Stacks a spinner over a gray message, both centered, and switches them by one status code; the
 * layout starts in the loading state.
 */
package com.smart.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Covers a list when loading failed (1), while it loads (2) or when it has no data (3).
 */
public class EmptyLayout extends LinearLayout {

    public static final int NETWORK_ERROR = 1;
    public static final int NETWORK_LOADING = 2;
    public static final int NODATA = 3;

    private final ProgressBar progress;
    private final TextView text;

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        addView(progress, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        text = new TextView(context);
        text.setTextColor(0xff999999);
        text.setGravity(Gravity.CENTER);
        // Leaves a 10dp gap above the message; at density 3 that is 30px.
        text.setPadding(0, (int) (10 * getResources().getDisplayMetrics().density), 0, 0);
        addView(text, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setErrorType(NETWORK_LOADING);
    }

    public void setErrorType(int type) {
        // Only NETWORK_LOADING shows the spinner. The message is the loading text for that code,
        // the failure text for NETWORK_ERROR, and the no-data text for NODATA or any other value.
        boolean loading = type == NETWORK_LOADING;
        progress.setVisibility(loading ? VISIBLE : GONE);
        text.setText(loading ? "加载中..." : type == NETWORK_ERROR ? "加载失败，请稍后重试" : "暂无数据");
    }
}
