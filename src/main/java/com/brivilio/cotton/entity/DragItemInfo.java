/*
 * Pairs the ImageView being dragged with an untyped payload object.
 */
package com.brivilio.cotton.entity;

import android.widget.ImageView;

public class DragItemInfo {
	public ImageView dragImgView;

	public Object obj;
}
