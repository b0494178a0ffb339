/*
 * Text source for a wheel: it gives the item count, the text at each index and a maximum length.
 */
package com.brivilio.cotton.widget.region;

public interface WheelAdapter {

	
	public int getItemsCount();
	
	/**
	 * 获取内容文本
	 * @param index
	 * @return
	 */
	public String getItem(int index);
	
	int getMaximumLength();
}
