/*
 * Holds one wait dialog, a spinner above a line of text, in a static field. Every show dismisses
 * the previous dialog first, so overlapping callers share one dialog and the first close hides it
 * for all of them.
 */
package com.obnorel.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 等待框：同一时间只有一个
 */
public class DialogUtil {

    private static Dialog mDialog;

    public static void showRoundProcessDialog(Context context, String msg) {
        closeRoundProcessDialog();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 20 dp of padding in pixels, for example 60 at density 3.0.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView tvMsg = new TextView(context);
        tvMsg.setText(msg);
        layout.addView(tvMsg);
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(layout);
        // Outside taps do not dismiss the dialog. Back still can, since the dialog stays
        // cancelable by default.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * 关闭等待框，没有时什么也不做
     */
    public static void closeRoundProcessDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // The field is cleared even when the dialog was already hidden, so the dialog and its
        // context are not kept.
        mDialog = null;
    }
}
