package com.brivilio.cotton.widget.wheel;

/**
 * One item of a date or time wheel. The four-number form holds a date: year, month, day, and
 * type 1, 2 or 3 says which of them the item shows ("2016年", "3月", "8日"). The form with a
 * text holds a time: hour, minute, second, the type picks one of them, shown as two digits
 * followed by the text. Values past the end of their range wrap round (hour 25 is 1, month 13
 * is 1), so a wheel may count on from the current value; -1 marks a field left unused.
 */
public class DateObject {

    private final int type;
    private final boolean time;
    private final String unit;
    private int year = -1, month = -1, day = -1;
    private int hour = -1, minute = -1, second = -1;

    public DateObject(int year, int month, int day, int type) {
        this.type = type;
        this.time = false;
        this.unit = "";
        this.year = year;
        this.month = month < 0 ? month : (month - 1) % 12 + 1;
        this.day = day < 0 ? day : (day - 1) % 31 + 1;
    }

    public DateObject(int hour, int minute, int second, int type, String unit) {
        this.type = type;
        this.time = true;
        this.unit = unit == null ? "" : unit;
        this.hour = hour < 0 ? hour : hour % 24;
        this.minute = minute < 0 ? minute : minute % 60;
        this.second = second < 0 ? second : second % 60;
    }

    /** The text the wheel shows for this item. */
    public String getListItem() {
        if (time) {
            int value = type == 1 ? hour : type == 2 ? minute : second;
            return String.format("%02d", value) + unit;
        }
        switch (type) {
            case 1:
                return year + "年";
            case 2:
                return month + "月";
            default:
                return day + "日";
        }
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }
}
