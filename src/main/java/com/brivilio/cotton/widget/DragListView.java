/*
 * Lets the rows of a list be reordered by dragging. This only happens while ordering is on and the
 * adapter is a DragListAdapter. onInterceptTouchEvent takes a press on a row away from the normal
 * list handling and records that row. onTouchEvent then asks the adapter to move the item each
 * time the finger reaches another row. dragPosition is the only state the two handlers share.
 */
package com.brivilio.cotton.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.brivilio.cotton.adapter.DragListAdapter;

/**
 * 列表；setOrder(true)后按住一行拖动，经过哪一行就换到哪一行(DragListAdapter)
 */
public class DragListView extends ListView {
    private static final String TAG = DragListView.class.getSimpleName();

    private boolean order;
    /**
     * The row being dragged, or INVALID_POSITION when no drag runs; while invalid, touches go to
     * the plain ListView.
     */
    private int dragPosition = INVALID_POSITION;

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 打开或关闭拖动排序 */
    public void setOrder(boolean order) {
        this.order = order;
        // Cleared so that switching ordering mid-gesture leaves no half-finished drag.
        dragPosition = INVALID_POSITION;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (order && ev.getAction() == MotionEvent.ACTION_DOWN && getAdapter() instanceof DragListAdapter) {
            dragPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (dragPosition != INVALID_POSITION) {
                // Returning true sends the rest of this gesture to onTouchEvent instead of the
                // row's children.
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!order || dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                // The item moves one row at a time. Dragging row 2 over rows 3 and then 4 calls
                // move(2, 3), then move(3, 4). Gaps between rows are ignored.
                if (to != INVALID_POSITION && to != dragPosition) {
                    ((DragListAdapter) getAdapter()).move(dragPosition, to);
                    dragPosition = to;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragPosition = INVALID_POSITION;
                break;
        }
        // Every event of a drag is consumed, so the list neither scrolls nor clicks a row.
        return true;
    }
}
