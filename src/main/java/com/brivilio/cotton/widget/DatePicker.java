package com.brivilio.cotton.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 日期选择控件 for a planned day: the wheels of {@link DateBirthPicker} (year, month, day,
 * starting at today, each turn reported through its OnChangeListener), the years running from
 * this year on.
 */
public class DatePicker extends DateBirthPicker {
    private static final int YEARS_AHEAD = 5;

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs, 0, YEARS_AHEAD);
    }
}
