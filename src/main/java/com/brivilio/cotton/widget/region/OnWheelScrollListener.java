package com.brivilio.cotton.widget.region;

/**
 * Paired callbacks: started when scrolling begins, finished when it ends.
 */
public interface OnWheelScrollListener {

	/**
	 * 回调当滚动开始时
	 * @param wheel the wheel view whose state has changed
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 回调当滚动结束时
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelView wheel);
}
