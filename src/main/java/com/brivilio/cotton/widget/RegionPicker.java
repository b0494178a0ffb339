/*
 * Builds a horizontal row of three cyclic wheels for year, month and day. Each wheel is backed by
 * a list of DateObject entries that init fills from the current date. The year list covers 1970 to
 * 2050, and its wheel is moved to the current year. The month and day lists start at today's month
 * and date. Each wheel's change listener writes the new value into a shared Calendar and then
 * calls change(), which reports the selected entries through the registered OnChangeListener.
 */
package com.brivilio.cotton.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.brivilio.cotton.entity.RegionEntity;
import com.brivilio.cotton.widget.wheel.DateObject;
import com.brivilio.cotton.widget.wheel.OnWheelChangedListener;
import com.brivilio.cotton.widget.wheel.StringWheelAdapter;
import com.brivilio.cotton.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 地区选择控件
 * 
 */
public class RegionPicker extends LinearLayout {
	private WheelView mYear;
	private WheelView mMonth;
	private WheelView mDay;

	/**
	 * Backing lists for the three wheels. The getters index them with each wheel's current item,
	 * so they must stay aligned with the adapters built in init.
	 */
	private ArrayList<DateObject> yearList, monthList, dayList;
	@SuppressWarnings("unused")
	private DateObject dateObject;

	/**
	 * Receives year, month and day as read from the selected list entries, not from the calendar
	 * field.
	 */
	public interface OnChangeListener {
		public void onChange(int year, int month, int day);
	}

	/**
	 * Starts as the current time. init reads today's date from it, and the wheel listeners later
	 * overwrite its fields.
	 */
	private Calendar calendar = Calendar.getInstance();
	private RegionEntity region;
	private OnChangeListener onChangeListener;
	private Context context;
	private final int MARGIN_RIGHT;

	@SuppressWarnings("unused")
	private void setRegion(RegionEntity region) {
		this.region = region;
		initRegion();
	}

	// 初始化地区数据列表
	private void initRegion() {
		yearList = new ArrayList<DateObject>();
		monthList = new ArrayList<DateObject>();
		dayList = new ArrayList<DateObject>();
	}

	public RegionPicker(Context context) {
		super(context);
		MARGIN_RIGHT = 15;
		this.context = context;
		init(context);
	}

	public RegionPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		MARGIN_RIGHT = 15;
		this.context = context;
		init(context);
	}

	private void init(Context context) {
		int year = this.calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so one is added: in October the field is 9 and month
		// becomes 10.
		int month = this.calendar.get(Calendar.MONTH) + 1;
		int day = this.calendar.get(Calendar.DATE);

		yearList = new ArrayList<DateObject>();
		monthList = new ArrayList<DateObject>();
		dayList = new ArrayList<DateObject>();

		int i = 0;
		int currentYear = year;
		// The upper bound is exclusive, so this fills 81 entries, 1970 through 2050 inclusive.
		for (i = 1970; i < 2051; i++) {
			dateObject = new DateObject(i, -1, -1,
					1);
			yearList.add(dateObject);
		}
		// Values start at the current month and rise by one per entry, wrapping: in October the
		// entries are 10 to 12, then 1 to 9.
		for (i = 0; i < 12; i++) {
			dateObject = new DateObject(
					-1, month + i, -1,
					2);
			monthList.add(dateObject);
		}
		// 32 entries counting up from today's date, wrapping after 31: on the 5th they run 5 to 31, 1 to 5.
		for (i = 0; i < 32; i++) {
			dateObject = new DateObject(-1, -1,
					day + i, 3);
			dayList.add(dateObject);
		}
		mYear = new WheelView(context, 28);
		LinearLayout.LayoutParams lparams_year = new LinearLayout.LayoutParams(
				200, LayoutParams.WRAP_CONTENT);
		mYear.setLayoutParams(lparams_year);
		mYear.setAdapter(new StringWheelAdapter(yearList, 80));
		mYear.setVisibleItems(3);
		// Scans every entry for the current year and selects its index; with no match the wheel
		// keeps its default item.
		for (i = 0; i < yearList.size(); i++) {
			if (yearList.get(i).getYear() == currentYear) {
				mYear.setCurrentItem(i);
			}
		}
		mYear.setCyclic(true);
		mYear.addChangingListener(onYearsChangedListener);
		addView(mYear);

		mMonth = new WheelView(context, 28);
		mMonth.setLayoutParams(new LinearLayout.LayoutParams(200,
				LayoutParams.WRAP_CONTENT));
		mMonth.setAdapter(new StringWheelAdapter(monthList, 12));
		mMonth.setVisibleItems(3);
		mMonth.setCyclic(true);
		mMonth.addChangingListener(onMonthsChangedListener);
		addView(mMonth);

		mDay = new WheelView(context, 28);
		mDay.setLayoutParams(new LinearLayout.LayoutParams(200,
				LayoutParams.WRAP_CONTENT));
		mDay.setAdapter(new StringWheelAdapter(dayList, 32));
		mDay.setVisibleItems(3);
		mDay.setCyclic(true);
		mDay.addChangingListener(onDaysChangedListener);
		addView(mDay);

	}

	public void setOnChangeListener(OnChangeListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}

	/**
	 * Does nothing until a listener is set; otherwise it reports the three getters' values.
	 */
	private void change() {
		if (onChangeListener != null) {
			onChangeListener.onChange(getYear(), getMonth(), getDay());
		}
	}

	/**
	 * 滑轮改变 年、月、日改变
	 */
	private OnWheelChangedListener onYearsChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			calendar.set(Calendar.YEAR, newValue);
			change();
		}
	};

	private OnWheelChangedListener onMonthsChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Calendar.MONTH is zero-based, so newValue 0 stores January.
			calendar.set(Calendar.MONTH, newValue);
			change();
		}
	};

	private OnWheelChangedListener onDaysChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Calendar.DATE is one-based, so one is added: newValue 0 stores day 1.
			calendar.set(Calendar.DATE, newValue + 1);
			change();
		}
	};

	/**
	 * 获取年、月、日
	 */
	public int getYear() {
		// Looks up the entry at the wheel's current index; an index outside the list makes
		// ArrayList.get throw IndexOutOfBoundsException.
		return yearList.get(mYear.getCurrentItem()).getYear();
	}

	public int getMonth() {
		return monthList.get(mMonth.getCurrentItem()).getMonth() ;
	}

	public int getDay() {
		return dayList.get(mDay.getCurrentItem()).getDay();
	}

	/**
	 * 获取星期
	 * 
	 * @param day_of_week
	 *            Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
	 */
	public static String getDayOfWeekCN(int day_of_week) {

		// Stays null for any value that matches none of the seven Calendar day constants, so such
		// callers receive null.
		String result = null;
		switch (day_of_week) {
		case Calendar.SUNDAY:
			result = "" + "星期日";
			break;
		case Calendar.MONDAY:
			result = "" + "星期一";
			break;
		case Calendar.TUESDAY:
			result = "" + "星期二";
			break;
		case Calendar.WEDNESDAY:
			result = "" + "星期三";
			break;
		case Calendar.THURSDAY:
			result = "" + "星期四";
			break;
		case Calendar.FRIDAY:
			result = "" + "星期五";
			break;
		case Calendar.SATURDAY:
			result = "" + "星期六";
			break;
		}
		return result;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only delegates to LinearLayout's own measuring.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
