// Stands in for Android-PickerView's PickerOptions: the settings a builder hands to its picker view.
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public final Context context;
    public OnTimeSelectListener timeSelectListener;
    public OnOptionsSelectListener optionsSelectListener;
    public Calendar date, startDate, endDate;
    public String textContentTitle = "";
    public int textSizeTitle = 18, bgColorTitle = 0xFFF5F5F5, dividerColor = 0xFFD5D5D5, textColorCenter = 0xFF2A2A2A, textSizeContent = 18;

    public PickerOptions(Context context) {
        this.context = context;
    }
}
