/*
 * Adapts a WheelViewAdapter to AbstractWheelView: the overridden hooks give the item count and
 * each item's text, which this class reads from the adapter's item views. Data-set changes from
 * the adapter and replacing the adapter both call itemsChanged. Changes of the current item go to
 * every registered listener.
 */
package com.brivilio.cotton.widget.region;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.brivilio.cotton.widget.region.adapters.WheelViewAdapter;
import com.brivilio.cotton.widget.wheel.AbstractWheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * The region picker's wheel (province, city, district): it shows the text of the item views its
 * {@link WheelViewAdapter} gives.
 */
public class WheelView extends AbstractWheelView {
    private static final String TAG = WheelView.class.getSimpleName();

    private WheelViewAdapter viewAdapter;
    /**
     * One item view reused for every itemText call; the adapter fills it and its text is read at
     * once.
     */
    private View scrapItem;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    /**
     * Any change or invalidation of the adapter's data makes the wheel refresh its items.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            itemsChanged();
        }

        @Override
        public void onInvalidated() {
            itemsChanged();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        // The old adapter stops notifying this wheel before the new one is registered.
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        itemsChanged();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        // Listeners are kept in add order, duplicates included; no method here removes them.
        changingListeners.add(listener);
    }

    @Override
    protected int itemCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    @Override
    protected CharSequence itemText(int index) {
        View item = viewAdapter.getItem(index, scrapItem, null);
        if (item != null) {
            scrapItem = item;
        }
        // Null when the adapter has no item at the index or the view is not a TextView; a null
        // item leaves the scrap view in place.
        return item instanceof TextView ? ((TextView) item).getText() : null;
    }

    @Override
    protected void onCurrentChanged(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }
}
