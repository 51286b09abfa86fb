// Stands in for Android-PickerView's date picker: a DatePicker within the set range; 确定 hands the chosen day to the listener.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.DatePicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private final DatePicker picker;

    public TimePickerView(PickerOptions o) {
        super(o);
        // The platform DatePicker ignores the builder's wheel text colour and content size, which
        // the library applies to its own wheels.
        picker = new DatePicker(o.context);
        if (o.startDate != null) picker.setMinDate(o.startDate.getTimeInMillis());
        if (o.endDate != null) picker.setMaxDate(o.endDate.getTimeInMillis());
        Calendar d = o.date != null ? o.date : Calendar.getInstance();
        picker.updateDate(d.get(Calendar.YEAR), d.get(Calendar.MONTH), d.get(Calendar.DAY_OF_MONTH));
        wheels.addView(picker);
    }

    @Override
    protected void submit(View v) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        o.timeSelectListener.onTimeSelect(c.getTime(), v);
    }
}
