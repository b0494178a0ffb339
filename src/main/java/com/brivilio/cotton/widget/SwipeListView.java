/*
 * Tracks one touched row and one open row across each gesture. dispatchTouchEvent sees every event
 * before the list does. A down outside the open row's menu closes that row and swallows the
 * gesture. A mostly horizontal move drags the touched row, and lifting the finger lets it settle
 * open or closed. A mostly vertical move closes the open row and leaves the event to normal
 * scrolling. A data-set observer and a recycler listener snap rows shut whenever views may be
 * reused for other items.
 */
package com.brivilio.cotton.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose SwipeItemLayout rows open with a leftward swipe to show their menu. One row is
 * open at a time: touching another row or the open row's content, or scrolling the list, closes
 * it, and so does any change of the adapter's data.
 */
public class SwipeListView extends ListView {
    private static final String TAG = SwipeListView.class.getSimpleName();

    private int touchSlop;
    private int minFlingVelocity;

    /**
     * downX and downY are where the gesture began and feed the slop test; lastX is the previous
     * move's x, used for per-move drag steps.
     */
    private float downX, downY, lastX;
    private boolean swiping;
    /** Set when a touch only closed the open row: the rest of that gesture is swallowed. */
    private boolean swallowGesture;
    /**
     * touchItem is the row under the current down, or null; openItem is the row last left after a
     * swipe.
     */
    private SwipeItemLayout touchItem;
    private SwipeItemLayout openItem;
    private VelocityTracker velocityTracker;

    /**
     * Kept so the observer can be removed from this adapter when another one is set.
     */
    private ListAdapter observedAdapter;
    private final DataSetObserver closeOnChange = new DataSetObserver() {
        @Override
        public void onChanged() {
            closeAll();
        }

        @Override
        public void onInvalidated() {
            closeAll();
        }
    };

    public SwipeListView(Context context) {
        super(context);
        init(context);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        // Four times the platform minimum, so only a clear flick decides open or closed regardless
        // of how far the menu shows.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
        // A view pushed to the scrap heap is closed at once, so it cannot reappear for another
        // item with its menu out.
        setRecyclerListener(new RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                if (view instanceof SwipeItemLayout) {
                    ((SwipeItemLayout) view).closeImmediately();
                }
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering first means only the current adapter's changes reach this list, and the
        // observer is never added twice.
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(closeOnChange);
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(closeOnChange);
        }
        // Runs before super.setAdapter, while the children are still the old rows.
        closeAll();
        super.setAdapter(adapter);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            swiping = false;
            swallowGesture = false;
            downX = lastX = ev.getX();
            downY = ev.getY();
            // Null for empty space, headers, or rows that are not SwipeItemLayout; such a touch
            // never starts a swipe.
            touchItem = findItem((int) ev.getX(), (int) ev.getY());
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            } else {
                velocityTracker.clear();
            }
            // A row with right edge 1080 and menu 240 lets a touch at x 900 reach its menu, while
            // a touch at x 700 closes it.
            if (openItem != null && openItem.isOpen()
                    && (openItem != touchItem || ev.getX() < openItem.getRight() - openItem.getMenuWidth())) {
                // A touch on another row, or on the open row's content rather than its menu.
                openItem.close();
                openItem = null;
                swallowGesture = true;
                return true;
            }
        }
        // Only the gesture's end clears the flag; until then the list and the tracker see nothing.
        if (swallowGesture) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                swallowGesture = false;
            }
            return true;
        }
        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (!swiping) {
                    float dx = ev.getX() - downX;
                    float dy = ev.getY() - downY;
                    // With slop 16, dx -20 and dy 5 start a swipe; dy 20 with an open row closes
                    // that row and lets the list scroll.
                    if (touchItem != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        swiping = true;
                        lastX = ev.getX();
                        if (getParent() != null) {
                            // Stops parents such as a pager from taking over the horizontal move.
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        // The list and the row stop handling this touch: no click, no scroll.
                        cancelTouch(ev);
                    } else if (Math.abs(dy) > touchSlop && openItem != null) {
                        openItem.close();
                        openItem = null;
                    }
                }
                if (swiping) {
                    // Moving left makes this positive and opens further: x going from 500 to 480
                    // gives dragBy(20).
                    touchItem.dragBy((int) (lastX - ev.getX()));
                    lastX = ev.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    float velocityX = 0;
                    if (velocityTracker != null) {
                        // 1000 gives pixels per second, the unit of the fling threshold.
                        velocityTracker.computeCurrentVelocity(1000);
                        velocityX = velocityTracker.getXVelocity();
                    }
                    touchItem.settle(velocityX, minFlingVelocity);
                    // Recorded even when settle closed the row; the isOpen() test on the next down
                    // keeps a closed row from swallowing touches.
                    openItem = touchItem;
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Recycled here; the next down obtains a new tracker because the field is null.
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        super.onDetachedFromWindow();
    }

    private void cancelTouch(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        // Sent to the ListView's own dispatch, so the cancel does not go back through the swipe
        // logic above.
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private SwipeItemLayout findItem(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return null;
        }
        // pointToPosition gives an adapter position; subtracting the first visible position turns
        // it into a child index.
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
    }

    /** Recycled rows must not show another entity with its menu open. */
    private void closeAll() {
        // Only the attached children need closing; scrapped views were closed by the recycler
        // listener.
        openItem = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SwipeItemLayout) {
                ((SwipeItemLayout) child).closeImmediately();
            }
        }
    }
}
