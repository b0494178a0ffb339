package com.brivilio.cotton.widget.region;

/**
 * Notified with the wheel and the index of the tapped current item.
 */
public interface OnWheelClickedListener {

	/**
	 * Callback method to be invoked when current item clicked
	 * 
	 * @param itemIndex
	 *            the item index
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
