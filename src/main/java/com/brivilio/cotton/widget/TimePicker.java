/*
 * Builds a row of three cyclic wheels for hour, minute and second, each backed by a DateObject
 * list. init fills these lists starting from the time read at construction. The hour list has 24
 * entries, and the minute and second lists have 60 each. Each wheel's change listener stores its
 * value into a shared Calendar and then calls change(). change() passes the values held by the
 * selected entries to the OnChangeListener, if one is set.
 */
package com.brivilio.cotton.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.brivilio.cotton.utils.MycsLog;
import com.brivilio.cotton.widget.wheel.DateObject;
import com.brivilio.cotton.widget.wheel.OnWheelChangedListener;
import com.brivilio.cotton.widget.wheel.StringWheelAdapter;
import com.brivilio.cotton.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 时间选择控件
 * 
 */
public class TimePicker extends LinearLayout {
	private WheelView hours;
	private WheelView mins;
	private WheelView secons;

	private ArrayList<DateObject> hourList,minuteList,secondsList;
	@SuppressWarnings("unused")
	private DateObject dateObject;
	public interface OnChangeListener {
		public void onChange(int hourOfDay, int minute,int second);
	}

	/**
	 * Captures the time when the picker is built. init seeds the lists from it, and the listeners
	 * later overwrite its fields.
	 */
	private Calendar calendar = Calendar.getInstance();
	private OnChangeListener onChangeListener;
	
	/**
	 * Set to 15 in both constructors and used only as the hour wheel's right margin.
	 */
	private final int MARGIN_RIGHT;

	public TimePicker(Context context) {
		super(context);
		MARGIN_RIGHT = 15 ;
		init(context);

	}

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		MARGIN_RIGHT = 15 ;
		init(context);
	}

	private void init(Context context) {
		int hour = this.calendar.get(Calendar.HOUR_OF_DAY);
		int minute = this.calendar.get(Calendar.MINUTE);
		int second = this.calendar.get(Calendar.SECOND) ;

		hourList  = new ArrayList<DateObject>() ;
		minuteList = new ArrayList<DateObject>() ;
		secondsList = new ArrayList<DateObject>() ;
		
		// Entries count up from the current hour, wrapping: at 15:00 they are 15 to 23, then 0 to 14.
		for(int i = 0 ; i < 24 ; i ++){
			dateObject = new DateObject(hour + i,-1,-1,1,"") ;
			hourList.add(dateObject) ;
		}
		
		// 60 entries starting at the current minute, wrapping: at minute 40 they run 40 to 59, 0 to 39.
		for(int i = 0 ; i < 60 ; i ++){
			dateObject = new DateObject(-1,minute + i,-1,2,"") ;
			minuteList.add(dateObject) ;
		}
		
		// Same pattern for seconds: 60 entries counting up from the current second.
		for(int i = 0 ; i < 60 ; i ++){
			dateObject = new DateObject(-1,-1,second+i,3,"") ;
			secondsList.add(dateObject) ;
		}
		
		// Widths are raw pixel values passed to LayoutParams: 100 for hours, 70 for minutes, 100
		// for seconds.
		hours = new WheelView(context);
		LinearLayout.LayoutParams lparams_hours = new LinearLayout.LayoutParams(
				100, LayoutParams.WRAP_CONTENT);
		// Only the hour wheel gets a right margin, MARGIN_RIGHT pixels, separating it from the
		// minute wheel.
		lparams_hours.setMargins(0, 0, MARGIN_RIGHT, 0);
		hours.setLayoutParams(lparams_hours);
		hours.setAdapter(new StringWheelAdapter(hourList, 24));
		hours.setVisibleItems(3);
		hours.setCyclic(true);
		hours.addChangingListener(onHoursChangedListener);
		addView(hours);

		mins = new WheelView(context);
		mins.setLayoutParams(new LinearLayout.LayoutParams(70,
				LayoutParams.WRAP_CONTENT));
		mins.setAdapter(new StringWheelAdapter(minuteList, 60));
		mins.setVisibleItems(3);
		mins.setCyclic(true);
		mins.addChangingListener(onMinsChangedListener);
		addView(mins);
		
		secons = new WheelView(context);
		secons.setLayoutParams(new LinearLayout.LayoutParams(100,
				LayoutParams.WRAP_CONTENT));
		secons.setAdapter(new StringWheelAdapter(secondsList, 60));
		secons.setVisibleItems(3);
		secons.setCyclic(true);
		secons.addChangingListener(onSecsChangedListener);
		addView(secons);
	}

	public void setOnChangeListener(OnChangeListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}

	/**
	 * Reads values from the list entries through the getters rather than from calendar, so the
	 * reported time follows the wheels' current items.
	 */
	private void change() {
		if (onChangeListener != null) {
			onChangeListener.onChange(getHourOfDay(), getMinute(),getSecond());
		}
	}
	private OnWheelChangedListener onHoursChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView hours, int oldValue, int newValue) {
			calendar.set(Calendar.HOUR_OF_DAY, newValue);
			change();
		}
	};
	private OnWheelChangedListener onMinsChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView mins, int oldValue, int newValue) {
			calendar.set(Calendar.MINUTE, newValue);
			change();
		}
	};
	
	private OnWheelChangedListener onSecsChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView secons, int oldValue, int newValue) {
			// Logs each new seconds value before storing it, which the hour and minute listeners
			// do not do.
			MycsLog.i("info", "newValue:"+newValue);
			calendar.set(Calendar.SECOND, newValue);
			change();
		}
	};

	
	/**
	 * Returns the hour held by the selected entry (DateObject keeps it within 0 to 23).
	 */
	public int getHourOfDay() {
		return hourList.get(hours.getCurrentItem()).getHour();
	}

	/**
	 * Like getHourOfDay, this indexes minuteList with the wheel's current item; getSecond does the
	 * same for seconds.
	 */
	public int getMinute() {
		return minuteList.get(mins.getCurrentItem()).getMinute();
	}
	
	public int getSecond(){
		return secondsList.get(secons.getCurrentItem()).getSecond();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only delegates to LinearLayout's own measuring.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
