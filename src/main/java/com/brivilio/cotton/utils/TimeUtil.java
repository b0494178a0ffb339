/*
 * Formats millisecond timestamps and durations as Chinese display strings, mostly by passing a
 * pattern to DateUtil.format. The weekday comes from Calendar, looked up in WEEK_DAYS.
 */
package com.brivilio.cotton.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间格式化（参数为毫秒）
 */
public class TimeUtil {
    private static final String TAG = TimeUtil.class.getSimpleName();

    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private TimeUtil() {
    }

    /**
     * 月日，如 "03月07日"
     */
    public static String getMonthDay(long millis) {
        return DateUtil.format(millis, "MM月dd日");
    }

    /**
     * 星期几，如 "星期一"
     */
    public static String getWeekOfDate(Date date) {
        // A null date falls back to the current time.
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting 1 indexes WEEK_DAYS
        // starting from Sunday. For example, Monday (2) gives index 1, "星期一".
        int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (index < 0 || index >= WEEK_DAYS.length) {
            index = 0;
        }
        return WEEK_DAYS[index];
    }

    /**
     * 时分，如 "09:05"
     */
    public static String getHourMins(long millis) {
        return DateUtil.format(millis, "HH:mm");
    }

    /**
     * 完整的日期时间，如 "2017-03-07 09:05:30"
     */
    public static String getCurrentDateTime(long millis) {
        return DateUtil.format(millis, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 经过的时长（毫秒）转成 "HH:mm:ss"，如 3725000 得到 "01:02:05"
     */
    public static String showTimeCount(long elapsedMillis) {
        // Negative durations count as zero. The division drops partial seconds, so 1999 ms gives 1
        // second. The min keeps the int cast from overflowing on very long durations.
        long seconds = elapsedMillis < 0 ? 0 : elapsedMillis / 1000L;
        return DateUtil.getTimeString((int) Math.min(seconds, Integer.MAX_VALUE));
    }
}
