package com.brivilio.cotton.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * What both wheels share (this package's WheelView and widget.region.WheelView): a column of item
 * texts with the current one in the middle, visibleItems rows high. Dragging up or down moves the
 * current item one row at a time; a cyclic wheel wraps around at both ends. Subclasses give the
 * items and hear of each change of the current item.
 */
public abstract class AbstractWheelView extends View {
    private static final String TAG = AbstractWheelView.class.getSimpleName();

    private static final int DEFAULT_TEXT_SIZE = 18;
    private static final int CURRENT_COLOR = 0xFF333333;
    private static final int OTHER_COLOR = 0xFFAAAAAA;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int visibleItems = 5;
    private int currentItem = 0;
    private boolean cyclic = false;
    private float lastY;
    private float dragOffset;

    protected AbstractWheelView(Context context, AttributeSet attrs, int textSizeSp) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                textSizeSp > 0 ? textSizeSp : DEFAULT_TEXT_SIZE, getResources().getDisplayMetrics()));
    }

    /** The number of items. */
    protected abstract int itemCount();

    /** The text shown for an item. */
    protected abstract CharSequence itemText(int index);

    /** Called after the current item changed from oldValue to newValue. */
    protected abstract void onCurrentChanged(int oldValue, int newValue);

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Selects an item; out of range it wraps on a cyclic wheel and is ignored otherwise. A change
     * is reported to {@link #onCurrentChanged}.
     */
    public void setCurrentItem(int index) {
        int count = itemCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            invalidate();
            onCurrentChanged(old, currentItem);
        }
    }

    /** Keeps the current item inside a new item list, without reporting a change. */
    protected void itemsChanged() {
        int count = itemCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        requestLayout();
        invalidate();
    }

    private float rowHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (fm.descent - fm.ascent) * 1.8f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (int i = 0; i < itemCount(); i++) {
            CharSequence text = itemText(i);
            if (text != null) {
                widest = Math.max(widest, paint.measureText(text.toString()));
            }
        }
        int width = resolveSize((int) widest + getPaddingLeft() + getPaddingRight() + 20, widthMeasureSpec);
        int height = resolveSize((int) (rowHeight() * visibleItems) + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = itemCount();
        if (count == 0) {
            return;
        }
        float row = rowHeight();
        float centerY = getHeight() / 2f + dragOffset;
        float baseline = -(paint.ascent() + paint.descent()) / 2f;
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= count) {
                if (!cyclic) {
                    continue;
                }
                index = ((index % count) + count) % count;
            }
            CharSequence text = itemText(index);
            if (text == null) {
                continue;
            }
            paint.setColor(i == 0 ? CURRENT_COLOR : OTHER_COLOR);
            canvas.drawText(text.toString(), getWidth() / 2f, centerY + i * row + baseline, paint);
        }
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, getHeight() / 2f - row / 2, getWidth(), getHeight() / 2f - row / 2, paint);
        canvas.drawLine(0, getHeight() / 2f + row / 2, getWidth(), getHeight() / 2f + row / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                float row = rowHeight();
                // dragging down brings the items above into the middle
                while (Math.abs(dragOffset) >= row) {
                    int step = dragOffset > 0 ? -1 : 1;
                    int before = currentItem;
                    setCurrentItem(currentItem + step);
                    dragOffset += step * row;
                    if (currentItem == before) {
                        dragOffset = 0;
                        break;
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragOffset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
