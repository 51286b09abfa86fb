// Stands in for Android-PickerView's options picker: three linked NumberPickers (items shown by toString()); 确定 hands
// the chosen indexes to the listener.
package com.bigkoo.pickerview.view;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker[] wheel = new NumberPicker[3];
    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;
    private int s1, s2, s3;

    public OptionsPickerView(PickerOptions o) {
        super(o);
        for (int i = 0; i < 3; i++) {
            wheel[i] = new NumberPicker(o.context);
            wheel[i].setTextColor(o.textColorCenter);
            wheel[i].setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, o.textSizeContent, o.context.getResources().getDisplayMetrics()));
            wheels.addView(wheel[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        wheel[0].setOnValueChangedListener((p, old, now) -> fill(now, 0, 0));
        wheel[1].setOnValueChangedListener((p, old, now) -> fill(wheel[0].getValue(), now, 0));
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        s1 = option1;
        s2 = option2;
        s3 = option3;
        if (items1 != null) fill(s1, s2, s3);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        items1 = options1;
        items2 = options2;
        items3 = options3;
        fill(s1, s2, s3);
    }

    private void fill(int a, int b, int c) {
        set(0, items1, a);
        set(1, items2 == null ? null : items2.get(wheel[0].getValue()), b);
        set(2, items3 == null ? null : items3.get(wheel[0].getValue()).get(wheel[1].getValue()), c);
    }

    private void set(int i, List<?> items, int selected) {
        NumberPicker w = wheel[i];
        w.setVisibility(items == null ? View.GONE : View.VISIBLE);
        String[] labels = new String[items == null || items.isEmpty() ? 1 : items.size()];
        // Labels come from String.valueOf here. The library shows getPickerViewText for items that
        // implement its IPickerViewData.
        for (int k = 0; k < labels.length; k++) labels[k] = items == null || items.isEmpty() ? "" : String.valueOf(items.get(k));
        w.setDisplayedValues(null);
        w.setMinValue(0);
        w.setMaxValue(labels.length - 1);
        w.setDisplayedValues(labels);
        w.setValue(selected);
    }

    @Override
    protected void submit(View v) {
        o.optionsSelectListener.onOptionsSelect(wheel[0].getValue(), wheel[1].getValue(), wheel[2].getValue(), v);
    }
}
