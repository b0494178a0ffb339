/*
 * Lays out three side-by-side wheels for year, month and day. init builds the year and month
 * lists, sets the wheels' start positions and fills the day list from the picked year and month.
 * Only after that does it register one shared change listener. Turning the year or month wheel
 * refills the day wheel before the listener reports, so getDay reads the new list. The getters map
 * each wheel's current index back into its list.
 */
package com.brivilio.cotton.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.brivilio.cotton.widget.wheel.DateObject;
import com.brivilio.cotton.widget.wheel.OnWheelChangedListener;
import com.brivilio.cotton.widget.wheel.StringWheelAdapter;
import com.brivilio.cotton.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 生日选择控件: three wheels, year (1900 to this year), month and day, starting at today. Each
 * turn of a wheel reports the picked date (month 1 to 12); the day wheel keeps to the days of the
 * picked month.
 */
public class DateBirthPicker extends LinearLayout {
    private static final String TAG = DateBirthPicker.class.getSimpleName();
    private static final int FIRST_YEAR = 1900;

    public interface OnChangeListener {
        void onChange(int year, int month, int day);
    }

    private WheelView mYear;
    private WheelView mMonth;
    private WheelView mDay;
    private ArrayList<DateObject> yearList, monthList, dayList;
    private OnChangeListener onChangeListener;

    public DateBirthPicker(Context context) {
        this(context, null);
    }

    public DateBirthPicker(Context context, AttributeSet attrs) {
        // In the default range, yearsBefore is this year minus FIRST_YEAR and yearsAfter is 0, so
        // the years run from 1900 up to this year.
        this(context, attrs, Calendar.getInstance().get(Calendar.YEAR) - FIRST_YEAR, 0);
    }

    /**
     * For pickers of other dates: the year wheel runs from this year - yearsBefore to this
     * year + yearsAfter.
     */
    protected DateBirthPicker(Context context, AttributeSet attrs, int yearsBefore, int yearsAfter) {
        super(context, attrs);
        init(context, yearsBefore, yearsAfter);
    }

    private void init(Context context, int yearsBefore, int yearsAfter) {
        setOrientation(HORIZONTAL);
        Calendar calendar = Calendar.getInstance();
        int thisYear = calendar.get(Calendar.YEAR);

        yearList = new ArrayList<DateObject>();
        // The range is inclusive at both ends, giving yearsBefore + yearsAfter + 1 entries.
        for (int i = thisYear - yearsBefore; i <= thisYear + yearsAfter; i++) {
            yearList.add(new DateObject(i, -1, -1, 1));
        }
        monthList = new ArrayList<DateObject>();
        for (int i = 1; i <= 12; i++) {
            monthList.add(new DateObject(-1, i, -1, 2));
        }
        dayList = new ArrayList<DateObject>();

        // addWheel gives each wheel width 0 and weight 1, so the three wheels share the width
        // equally.
        mYear = addWheel(context, new StringWheelAdapter(yearList, yearList.size()));
        mMonth = addWheel(context, new StringWheelAdapter(monthList, 12));
        // The day wheel starts without an adapter; fillDays supplies one.
        mDay = addWheel(context, null);
        // The list starts at thisYear - yearsBefore, so index yearsBefore is this year.
        mYear.setCurrentItem(yearsBefore);
        // Calendar.MONTH is 0-based and monthList starts at month 1, so the index lines up
        // directly.
        mMonth.setCurrentItem(calendar.get(Calendar.MONTH));
        // This must run after the year and month wheels are positioned, because fillDays reads
        // them through getYear and getMonth.
        fillDays();
        // The index is day - 1 because dayList starts at day 1.
        mDay.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);

        OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Only a year or month change can alter the month's length, so a day change leaves
                // the list as it is.
                if (wheel != mDay) {
                    fillDays();
                }
                if (onChangeListener != null) {
                    onChangeListener.onChange(getYear(), getMonth(), getDay());
                }
            }
        };
        // Listeners are added after the start positions are set, so the initial setup reports
        // nothing.
        mYear.addChangingListener(listener);
        mMonth.addChangingListener(listener);
        mDay.addChangingListener(listener);
    }

    private WheelView addWheel(Context context, StringWheelAdapter adapter) {
        WheelView wheel = new WheelView(context);
        wheel.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        if (adapter != null) {
            wheel.setAdapter(adapter);
        }
        wheel.setVisibleItems(5);
        addView(wheel);
        return wheel;
    }

    /** The days of the picked month and year on the day wheel. */
    private void fillDays() {
        Calendar month = Calendar.getInstance();
        // clear() drops the current time fields so only the year, month and day set next are used.
        // Calendar months are 0-based, hence getMonth() - 1.
        month.clear();
        month.set(getYear(), getMonth() - 1, 1);
        // Gives the length of the picked month, from 28 to 31; February gives 29 in a leap year.
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The same list object is refilled and a new adapter is built on it.
        dayList.clear();
        for (int i = 1; i <= days; i++) {
            dayList.add(new DateObject(-1, -1, i, 3));
        }
        mDay.setAdapter(new StringWheelAdapter(dayList, 31));
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    private int getYear() {
        return yearList.get(mYear.getCurrentItem()).getYear();
    }

    private int getMonth() {
        return monthList.get(mMonth.getCurrentItem()).getMonth();
    }

    private int getDay() {
        return dayList.get(mDay.getCurrentItem()).getDay();
    }
}
