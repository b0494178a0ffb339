/*
 * Clips an ImageView's drawing to a circle. The clip path is rebuilt in onSizeChanged, and rebuilt
 * again at draw time if it is still empty. onDraw clips the canvas to the path around the normal
 * image drawing.
 */
package com.brivilio.cotton.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn inside the largest circle that fits it (round avatars). The picture is
 * centre-cropped unless the layout asks for another scale type.
 */
public class CircleImageView extends ImageView {
    private static final String TAG = CircleImageView.class.getSimpleName();

    private final Path clipPath = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Looks up android:scaleType in the layout attributes. Only when it is absent does the
        // view default to CENTER_CROP.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "scaleType") == null) {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateClipPath(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Builds the path when drawing happens before any size change has built it.
        if (clipPath.isEmpty()) {
            updateClipPath(getWidth(), getHeight());
        }
        // Saving and restoring to the saved count confines the clip to the image drawing, so later
        // drawing on the same canvas isn't clipped.
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    private void updateClipPath(int w, int h) {
        clipPath.reset();
        // The circle fits the padded content area. For example, a 100 by 80 view with padding 10
        // on every side has a content area of 80 by 60, so the radius is 30 and the centre is (50,
        // 40).
        int contentW = w - getPaddingLeft() - getPaddingRight();
        int contentH = h - getPaddingTop() - getPaddingBottom();
        if (contentW <= 0 || contentH <= 0) {
            // With no content area the path stays empty, so onDraw tries to rebuild it on every
            // draw.
            return;
        }
        float radius = Math.min(contentW, contentH) / 2f;
        float cx = getPaddingLeft() + contentW / 2f;
        float cy = getPaddingTop() + contentH / 2f;
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
    }
}
