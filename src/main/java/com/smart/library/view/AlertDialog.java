/*
 * Builds a confirm dialog entirely in its constructor: a centered title, a thin divider and a row
 * of two equal-width buttons on a white rounded card. The setters only change texts and store
 * listeners, which the click handlers read at tap time, so they can be called before or after
 * show().
 */
package com.smart.library.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A confirm dialog: a title, a gray (cancel) button and a green (confirm) button.
 * Either button runs its listener and closes the dialog.
 */
public class AlertDialog extends Dialog {

    private final TextView title;
    private final TextView grayButton;
    private final TextView greenButton;
    private DialogInterface.OnClickListener grayListener;
    private DialogInterface.OnClickListener greenListener;

    public AlertDialog(Context context) {
        super(context);
        float dp = context.getResources().getDisplayMetrics().density;
        // This must come before setContentView, which runs at the end of the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // At density 2 the card is at least 560px wide with 16px corners, and the button row is
        // 92px high.
        root.setMinimumWidth((int) (280 * dp));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * dp);
        root.setBackground(bg);

        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(0xff333333);
        title.setTextSize(16);
        int pad = (int) (24 * dp);
        title.setPadding(pad, pad, pad, pad);
        root.addView(title, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        View line = new View(context);
        line.setBackgroundColor(0xffe5e5e5);
        // The divider is one dp high, but never less than one pixel.
        root.addView(line, LinearLayout.LayoutParams.MATCH_PARENT, Math.max(1, (int) dp));

        LinearLayout buttons = new LinearLayout(context);
        root.addView(buttons, LinearLayout.LayoutParams.MATCH_PARENT, (int) (46 * dp));
        // These default texts stay until the set...Listener methods replace them.
        grayButton = button(context, buttons, "取消", 0xff999999);
        greenButton = button(context, buttons, "确定", 0xff1aad19);
        grayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button dismisses first and then calls its listener if one is set, with
                // BUTTON_NEGATIVE for gray and BUTTON_POSITIVE for green; with no listener the tap
                // only closes the dialog.
                dismiss();
                if (grayListener != null) {
                    grayListener.onClick(AlertDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
        greenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (greenListener != null) {
                    greenListener.onClick(AlertDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });

        setContentView(root);
        // A transparent window background means only the rounded card is drawn, not the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private static TextView button(Context context, LinearLayout parent, String text, int color) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(16);
        // Width 0 with weight 1 splits the row's width equally between the two buttons.
        parent.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        return tv;
    }

    /**
     * Overrides Dialog.setTitle to write into the custom title view, since the window has no title
     * feature.
     */
    @Override
    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setGrayButtonListener(String text, DialogInterface.OnClickListener listener) {
        grayButton.setText(text);
        grayListener = listener;
    }

    public void setGreenButtonListener(String text, DialogInterface.OnClickListener listener) {
        greenButton.setText(text);
        greenListener = listener;
    }
}
