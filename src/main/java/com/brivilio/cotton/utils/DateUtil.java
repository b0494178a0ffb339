/*
 * Formats times for display: day labels, relative and countdown strings from timestamps in
 * seconds, clock-style durations, and pattern-based formatting and parsing. The methods keep no
 * state between calls.
 */
package com.brivilio.cotton.utils;

import android.annotation.SuppressLint;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	public static final SimpleDateFormat DATE_FULL_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);

    /**
     * 根据传递的参数来得到 今天 、昨天、前天、几月几日
     * @param
     * @return
     */
    public static String getDate(String arg_month,String arg_day){

        String day = "";

        // The days from the given month and day (this year, or last year for a later month) to
        // today, so on March 1st "02","28" gives 1 and on January 1st "12","31" gives 1.
        Calendar today = Calendar.getInstance();
        Calendar given = (Calendar) today.clone();
        given.set(Integer.parseInt(arg_month) > today.get(Calendar.MONTH) + 1 ? today.get(Calendar.YEAR) - 1
                : today.get(Calendar.YEAR), Integer.parseInt(arg_month) - 1, Integer.parseInt(arg_day));
        int days = (int) Math.round((today.getTimeInMillis() - given.getTimeInMillis()) / 86400000.0);

        // Counts of 3 or more days fall to the month-day label, and so do negative counts, which
        // occur when the given day is later in the current month.
        switch (days){
            case 0:
                day = "今天";
                break;
            case 1:
                day = "昨天";
                break;
            case 2:
                day = "前天";
                break;
            default:
                // parseInt drops leading zeros, so "03","05" gives 3月5日.
                arg_month = Integer.parseInt(arg_month) + "月";
                arg_day = Integer.parseInt(arg_day) + "日";

                day = arg_month + arg_day;
        }
        return day;
    }

	/**
	 * 将毫秒转化为分秒的形式
	 * @param time
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public static String toTime(int time) {

		// Hours are discarded by the final modulo: 3,725,000 ms gives time 3725, minute 62 and
		// then 2, and second 5, so "02:05".
		time /= 1000;
		int minute = time / 60;
		int second = time % 60;
		minute %= 60;
		return String.format("%02d:%02d", minute, second);
	}

	@SuppressLint("SimpleDateFormat")
	public static String format(long ts) {
		return format(ts, "yyyy-MM-dd");
	}

	public static String format(long ts, String format) {
		// Zero is treated as no time and yields an empty string; any other value is formatted in
		// the device's default time zone.
		if (ts == 0) {
			return "";
		}

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
		return simpleDateFormat.format(new Timestamp(ts));
	}

    /**
     *
     * 取得标准时间
     * @param mill1 秒数
     * @return
     */
    public static String getStandardDate(String mill1) {

        StringBuffer sb = new StringBuffer();
        long mill = Long.parseLong(mill1);

        // mill is in seconds, so it is scaled to milliseconds; a future timestamp makes time
        // negative and ends in 刚刚.
        long time = System.currentTimeMillis() - 1000L * mill;//得到时间差
        // Integer division makes second a floor, while the larger units are float
        // ceilings. For 90,000 ms, second=90 and minute=2, giving 2分钟前.
        long second = (long) Math.ceil(time / 1000L);
        long minute = (long) Math.ceil(time / 60L / 1000.0F);
        long hour = (long) Math.ceil(time / 60L / 60L / 1000.0F);
        long day = (long) Math.ceil(time / 24L / 60L / 60L / 1000.0F);
        // Each test asks whether the ceiling exceeds 1, so 25 hours gives day 2 and 2天前, while
        // exactly 24 hours reaches the hour branch as 1天前.
        if (day - 1 > 0) {
            sb.append(day + "天");
        } else if (hour - 1 > 0) {
            if (hour >= 24) {
                sb.append("1天");
            } else {
                sb.append(hour + "小时");
            }
        } else if (minute - 1 > 0) {
            if (minute == 60) {
                sb.append("1小时");
            } else {
                sb.append(minute + "分钟");
            }
        } else if (second - 1 > 0) {
            if (second == 60) {
                sb.append("1分钟");
            } else {
                sb.append(second + "秒");
            }
        } else {
            sb.append("刚刚");
        }
        // Anything under 2 seconds stays 刚刚, with no 前 suffix.
        if (!sb.toString().equals("刚刚")) {
            sb.append("前");
        }
        return sb.toString();
    }

    /**
     *
     * 取得标准时间
     * @param mill1 秒数
     * @return
     */
    public static String getAfterStandardDate(String mill1) {

        StringBuffer sb = new StringBuffer();
        long mill = Long.parseLong(mill1);

        long time = 1000L * mill - System.currentTimeMillis();//得到时间差

        // A deadline at or before now reads 已过期 instead of a countdown.
        if(time <= 0){
            sb.append("已过期");
        }else{
            long day = 0,hour = 0,minute = 0;
            // Leftover seconds are dropped: 1 day, 1 hour, 1 minute and 30 seconds ahead gives m
            // 1501, then minute 1, hour 1 and day 1, so 01天01:01.
            long m = time/1000/60;

            if(m > 0){
                minute = m % 60;
                m = m/60;
                if(m > 0){
                    hour = m % 24;
                    m = m/24;
                    if(m > 0){
                        day = m;
                    }
                }
            }
            // One-digit values are padded to two, and longer ones are kept, so 100 days shows as
            // 100天.
            sb.append( String.valueOf(day).length() ==  1? "0" + day : day ).append("天");
            sb.append(String.valueOf(hour).length() == 1  ? "0" + hour :hour ).append(":");
            sb.append(String.valueOf(minute).length() == 1  ? "0" + minute :minute);
        }
        return sb.toString();
    }

	/**
	 * 将int 转为long类型
	 * @param time
	 */
	private static long IntToLong(int time){
		// Casting before multiplying keeps large second counts from overflowing int; 3,000,000
		// seconds gives 3,000,000,000 ms.
		return (long)time * 1000 ;
	}


	/**
	 * 将当前时间转换成指定格式的字符串
	 * @param dateFormat 指定的时间格式
	 * @return
	 */
	public static final String getNowTime(SimpleDateFormat dateFormat){
		Date date = new Date(System.currentTimeMillis());
		return dateFormat.format(date);
	}

	public static String getTimeString(int seconds) {

		// 3725 seconds give 01:02:05.
		int second = seconds % 60;
		int minutes = seconds / 60;
		int minute = 0;
		int hour = 0;
		// Minutes past 59 roll into hours, which are not capped, so 360,000 seconds gives
		// 100:00:00.
		if (minutes > 0) {
			minute = minutes % 60;
			hour = minutes / 60;
		}
		String sh = String.valueOf(hour);
		String sm = String.valueOf(minute);
		String ss = String.valueOf(second);
		if(sh.length() == 1){
			sh = "0" + sh;
		}
		if(sm.length() == 1){
			sm = "0" + sm;
		}
		if(ss.length() == 1){
			ss = "0" + ss;
		}
		return sh + ":" + sm + ":" + ss;
	}

	/**
	 * 将指定格式的时间转换成毫秒数
	 * @param s 时间
	 * @return
	 * @throws ParseException
	 */
	public static long getMillisecond(String s) throws ParseException{
		// The string is read as midnight of that day in the default time zone, and text that does
		// not match the pattern throws ParseException.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = sdf.parse(s);
		return date.getTime();
	}

}
