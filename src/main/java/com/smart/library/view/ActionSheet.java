/*
 * Builds a bottom action sheet in code: the Builder puts the titles and the cancel-on-outside flag
 * into an arguments Bundle, keeps the listener apart, then creates and shows the fragment.
 * onCreateDialog reads that Bundle back and lays out one row per title plus a cancel row, in a
 * transparent full-width window pinned to the bottom. A tap on a row dismisses the sheet first and
 * then reports the row's index.
 */
package com.smart.library.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A sheet of buttons at the bottom of the screen with a cancel button under them.
 * A tap on one of the other buttons tells the listener its index and closes the sheet.
 */
public class ActionSheet extends DialogFragment {

    public interface ActionSheetListener {
        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    private ActionSheetListener listener;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        // The arguments come from Builder.show(); the keys "other", "cancel" and "outside" must
        // match the ones the builder writes.
        Bundle args = getArguments();
        // Sizes below are dp times density; at density 3 the 8dp padding is 24px and each 48dp row
        // is 144px.
        float dp = context.getResources().getDisplayMetrics().density;
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (8 * dp);
        root.setPadding(pad, pad, pad, pad);
        String[] titles = args.getStringArray("other");
        // With no other titles, the sheet holds only the cancel row.
        if (titles != null) {
            for (int i = 0; i < titles.length; i++) {
                // The index is the title's position in the array, copied to a final local so the
                // click listener can use it.
                final int index = i;
                TextView item = item(root, titles[i], 0xff007aff, dp);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissal comes before the callback, so the sheet closes whether or not
                        // a listener is set.
                        dismiss();
                        if (listener != null) {
                            listener.onOtherButtonClick(ActionSheet.this, index);
                        }
                    }
                });
            }
        }
        // When no cancel title was set, the default text is used. The extra top margin separates
        // cancel from the other rows, and the cast holds because item() adds every row with
        // LinearLayout params.
        TextView cancel = item(root, args.getString("cancel", "取消"), 0xff007aff, dp);
        ((LinearLayout.LayoutParams) cancel.getLayoutParams()).topMargin = pad;
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        dialog.setContentView(root);
        // An unset flag reads as false, so by default a touch outside does not close the sheet.
        dialog.setCanceledOnTouchOutside(args.getBoolean("outside"));
        Window window = dialog.getWindow();
        // Replaces the default dialog background, so only the white rows are drawn across the full
        // width.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    private static TextView item(LinearLayout parent, String text, int color, float dp) {
        TextView tv = new TextView(parent.getContext());
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(18);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * dp));
        // The gap is at least one pixel even when density rounds below 1, so the rows never touch.
        lp.bottomMargin = Math.max(1, (int) dp);
        parent.addView(tv, lp);
        return tv;
    }

    public static class Builder {

        private final FragmentManager fragmentManager;
        private final Bundle args = new Bundle();
        private ActionSheetListener listener;

        Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            args.putString("cancel", title);
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            args.putStringArray("other", titles);
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            args.putBoolean("outside", cancelable);
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheet show() {
            ActionSheet sheet = new ActionSheet();
            sheet.setArguments(args);
            // The listener is set on the instance rather than put in the arguments Bundle.
            sheet.listener = listener;
            sheet.show(fragmentManager, "actionSheet");
            return sheet;
        }
    }
}
