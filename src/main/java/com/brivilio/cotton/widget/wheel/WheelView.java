/*
 * Feeds the base wheel the texts of a StringWheelAdapter and passes each change of the current
 * item to every added listener, in the order they were added.
 */
package com.brivilio.cotton.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of the texts of a {@link StringWheelAdapter} (the date and time pickers' columns).
 */
public class WheelView extends AbstractWheelView {
    private static final String TAG = WheelView.class.getSimpleName();

    private StringWheelAdapter adapter;
    /**
     * Duplicates are kept, so a listener added twice is called twice.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    public WheelView(Context context) {
        // A size of 0 makes the base use its default text size.
        this(context, 0);
    }

    /**
     * @param textSize size of the item texts in sp
     */
    public WheelView(Context context, int textSize) {
        super(context, null, textSize);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public void setAdapter(StringWheelAdapter adapter) {
        this.adapter = adapter;
        // Clamps the current item into the new count without notifying listeners: item 20 with a
        // 12-item adapter becomes 11.
        itemsChanged();
    }

    public StringWheelAdapter getAdapter() {
        return adapter;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    @Override
    protected int itemCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected CharSequence itemText(int index) {
        // The base asks only when itemCount() is above 0, so adapter is set here.
        return adapter.getItem(index);
    }

    @Override
    protected void onCurrentChanged(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }
}
