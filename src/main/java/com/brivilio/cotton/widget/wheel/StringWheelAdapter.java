package com.brivilio.cotton.widget.wheel;

import java.util.ArrayList;

/**
 * The texts of a list of {@link DateObject}s for a {@link WheelView}.
 */
public class StringWheelAdapter {

    private final ArrayList<DateObject> list;
    private final int length;

    /**
     * @param length the most items the wheel is meant to hold (24 hours, 12 months, ...)
     */
    public StringWheelAdapter(ArrayList<DateObject> list, int length) {
        this.list = list;
        this.length = length;
    }

    public int getItemsCount() {
        return list.size();
    }

    public String getItem(int index) {
        if (index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index).getListItem();
    }

    public int getMaximumLength() {
        return length;
    }
}
