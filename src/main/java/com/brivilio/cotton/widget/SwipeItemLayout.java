package com.brivilio.cotton.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A list row made of a content view and a menu view hidden to its right. Swiping the row left
 * (driven by SwipeListView) slides the menu in; both views' children stay reachable through
 * findViewById on this layout.
 */
public class SwipeItemLayout extends ViewGroup {
    private static final String TAG = SwipeItemLayout.class.getSimpleName();

    private static final int SETTLE_DURATION = 250;

    private final View contentView;
    private final View menuView;
    private final Scroller openScroller;
    private final Scroller closeScroller;
    private Scroller runningScroller;

    /**
     * @param contentView       the row's visible part
     * @param menuView          the part revealed by a swipe, as wide as it wants to be
     * @param closeInterpolator easing of the closing slide, or null for the default
     * @param openInterpolator  easing of the opening slide, or null for the default
     */
    public SwipeItemLayout(View contentView, View menuView, Interpolator closeInterpolator, Interpolator openInterpolator) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.menuView = menuView;
        this.closeScroller = new Scroller(getContext(), closeInterpolator);
        this.openScroller = new Scroller(getContext(), openInterpolator);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            contentView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    getChildMeasureSpec(heightMeasureSpec, 0, contentView.getLayoutParams().height));
            width = contentView.getMeasuredWidth();
        } else {
            contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, contentView.getLayoutParams().height));
        }
        int height = contentView.getMeasuredHeight();
        menuView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        contentView.layout(0, 0, width, height);
        menuView.layout(width, 0, width + menuView.getMeasuredWidth(), height);
        if (getScrollX() > getMenuWidth()) {
            scrollTo(getMenuWidth(), 0);
        }
    }

    int getMenuWidth() {
        return menuView.getMeasuredWidth();
    }

    boolean isOpen() {
        return getScrollX() > 0;
    }

    /** Follows the finger: dx > 0 slides the menu further in. */
    void dragBy(int dx) {
        stopScroller();
        int x = Math.max(0, Math.min(getMenuWidth(), getScrollX() + dx));
        scrollTo(x, 0);
    }

    /**
     * Ends a drag: a leftward fling or a menu more than half shown opens, anything else closes.
     *
     * @param velocityX the finger's horizontal speed, negative to the left
     */
    void settle(float velocityX, int minFlingVelocity) {
        if (velocityX < -minFlingVelocity) {
            open();
        } else if (velocityX > minFlingVelocity) {
            close();
        } else if (getScrollX() > getMenuWidth() / 2) {
            open();
        } else {
            close();
        }
    }

    void open() {
        startScroll(openScroller, getMenuWidth());
    }

    void close() {
        startScroll(closeScroller, 0);
    }

    void closeImmediately() {
        stopScroller();
        scrollTo(0, 0);
    }

    private void startScroll(Scroller scroller, int targetX) {
        stopScroller();
        int startX = getScrollX();
        if (startX == targetX) {
            return;
        }
        runningScroller = scroller;
        scroller.startScroll(startX, 0, targetX - startX, 0, SETTLE_DURATION);
        postInvalidate();
    }

    private void stopScroller() {
        if (runningScroller != null) {
            runningScroller.abortAnimation();
            runningScroller = null;
        }
    }

    @Override
    public void computeScroll() {
        if (runningScroller != null) {
            if (runningScroller.computeScrollOffset()) {
                scrollTo(runningScroller.getCurrX(), 0);
                postInvalidate();
            } else {
                scrollTo(runningScroller.getFinalX(), 0);
                runningScroller = null;
            }
        }
    }
}
