package com.brivilio.cotton.widget.wheel;

/**
 * Told of each change of a wheel's current item.
 */
public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
