/*
 * Sends each new vertical offset from onScrollChanged to the single listener given to
 * setMyScrollListener. A later call replaces that listener, and null stops the reports.
 */
package com.brivilio.cotton.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its vertical scroll offset to a listener on every scroll change.
 */
public class MyScrollView extends ScrollView {
    private static final String TAG = MyScrollView.class.getSimpleName();

    public interface MyScrollListener {
        void sendDistanceY(int scrollY);
    }

    private MyScrollListener myScrollListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMyScrollListener(MyScrollListener listener) {
        this.myScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base ScrollView finishes its own handling before the listener is told.
        super.onScrollChanged(l, t, oldl, oldt);
        if (myScrollListener != null) {
            // t is the absolute offset in pixels from the top, not the change since the last call;
            // horizontal values are not passed on.
            myScrollListener.sendDistanceY(t);
        }
    }
}
