/*
 * Lets a ScrollView scroll vertically while horizontal drags stay with its children. The
 * touch-down point is recorded, and on each move the distance from it decides whether the
 * ScrollView's own interception logic gets to run.
 */
package com.brivilio.cotton.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that takes over only vertical drags, so horizontal swipes reach the views inside it.
 */
public class VerticalScrollView extends ScrollView {
    private static final String TAG = VerticalScrollView.class.getSimpleName();

    /**
     * Touch-down position in view coordinates; every later move is measured from here, not from
     * the previous move.
     */
    private float downX, downY;

    public VerticalScrollView(Context context) {
        super(context);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Mostly sideways so far, e.g. down at (100,100) and now at (130,110): 30 > 10, so
                // this event is not intercepted and the child keeps it; a tie goes to the
                // ScrollView.
                if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
