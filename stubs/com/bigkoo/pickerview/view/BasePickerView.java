// Stands in for Android-PickerView's picker dialog: a bottom dialog built in code, a bar with 取消, the title and 确定
// over the wheels; 确定 hands the choice to the listener and closes.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

public abstract class BasePickerView {
    protected final PickerOptions o;
    protected final LinearLayout wheels;
    private final Dialog dialog;

    protected BasePickerView(PickerOptions o) {
        this.o = o;
        Context c = o.context;
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(c);
        bar.setBackgroundColor(o.bgColorTitle);
        TextView cancel = text(c, "取消"), title = text(c, o.textContentTitle), submit = text(c, "确定");
        title.setGravity(Gravity.CENTER);
        title.setTextSize(o.textSizeTitle);
        title.setTextColor(Color.BLACK);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);
        View line = new View(c);
        line.setBackgroundColor(o.dividerColor);
        root.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        wheels = new LinearLayout(c);
        wheels.setGravity(Gravity.CENTER);
        root.addView(wheels);
        // The picker is shown in a bottom Dialog here. By default the library adds the picker view
        // to the activity's decor view rather than a dialog.
        dialog = new Dialog(c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            submit(v);
            dialog.dismiss();
        });
    }

    private static TextView text(Context c, String s) {
        TextView t = new TextView(c);
        t.setText(s);
        t.setPadding(36, 30, 36, 30);
        t.setTextColor(0xFF057DFF);
        return t;
    }

    protected abstract void submit(View v);

    public void show() {
        dialog.show();
    }
}
