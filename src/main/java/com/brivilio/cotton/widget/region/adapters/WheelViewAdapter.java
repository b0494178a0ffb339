/*
 * View-based contract for a wheel: the item count, a view for each index or an empty placeholder
 * view, each able to reuse a convertView, and registration of observers for data changes.
 */
package com.brivilio.cotton.widget.region.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	int getItemsCount();

	View getItem(int index, View convertView, ViewGroup parent);

	View getEmptyItem(View convertView, ViewGroup parent);

	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);
}
