/*
 * Callback that receives a wheel together with its old and new integer values.
 */
package com.brivilio.cotton.widget.region;

public interface OnWheelChangedListener {

	public abstract void onChanged(WheelView wheel, int oldValue, int newValue);

}
