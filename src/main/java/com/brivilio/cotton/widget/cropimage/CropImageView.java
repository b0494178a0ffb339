/*
 * Shows a bitmap scaled to fit, with a white outline for a crop frame that is kept in bitmap
 * pixels and moved by dragging. onDraw maps the frame to the screen with the image matrix plus
 * padding, and onTouchEvent converts finger movement back to bitmap pixels through the same
 * matrix, clamping it so the frame stays on the bitmap. The frame keeps its size; only its
 * position changes.
 */
package com.brivilio.cotton.widget.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 显示整张图片(居中缩放)和一个可拖动的裁剪框。裁剪框按图片像素坐标保存
 */
public class CropImageView extends ImageView {
    private static final String TAG = CropImageView.class.getSimpleName();

    /**
     * Bitmap the frame is clamped to; null after clear, when touches go to ImageView.
     */
    private Bitmap mBitmap;
    /**
     * Live frame object: getCropRect returns it and drags offset it in place.
     */
    private RectF mCropRect;
    private final Paint mPaint = new Paint();
    /**
     * Last finger position in view pixels; each move is measured from it.
     */
    private float mLastX, mLastY;

    public CropImageView(Context context) {
        super(context);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setScaleType(ScaleType.FIT_CENTER);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
        mPaint.setColor(Color.WHITE);
    }

    /**
     * 去掉图片和裁剪框
     */
    public void clear() {
        mBitmap = null;
        mCropRect = null;
        setImageBitmap(null);
    }

    /**
     * @param resetCrop true时去掉原来的裁剪框
     */
    public void setImageBitmapResetBase(Bitmap bitmap, boolean resetCrop) {
        mBitmap = bitmap;
        if (resetCrop) {
            mCropRect = null;
        }
        setImageBitmap(bitmap);
    }

    /**
     * 裁剪框，图片像素坐标
     */
    public RectF getCropRect() {
        return mCropRect;
    }

    public void setCropRect(RectF rect) {
        mCropRect = rect;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCropRect != null) {
            RectF shown = new RectF();
            toViewMatrix().mapRect(shown, mCropRect);
            canvas.drawRect(shown, mPaint);
        }
    }

    /**
     * 拖动裁剪框，不超出图片
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a frame or a bitmap the view behaves like a plain ImageView.
        if (mCropRect == null || mBitmap == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                // Returning true on down keeps the rest of the gesture coming to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                float[] scale = new float[9];
                toViewMatrix().getValues(scale);
                // FIT_CENTER scales both axes equally, so the x scale converts both deltas; 0
                // becomes 1 to avoid dividing by zero. Example: at scale 0.5 a 40 px finger move
                // is 80 bitmap pixels, and with the frame's right edge at 950 on a 1000-wide
                // bitmap it is clamped to 50.
                float s = scale[Matrix.MSCALE_X] == 0 ? 1 : scale[Matrix.MSCALE_X];
                float dx = (event.getX() - mLastX) / s;
                float dy = (event.getY() - mLastY) / s;
                dx = Math.max(-mCropRect.left, Math.min(dx, mBitmap.getWidth() - mCropRect.right));
                dy = Math.max(-mCropRect.top, Math.min(dy, mBitmap.getHeight() - mCropRect.bottom));
                mCropRect.offset(dx, dy);
                mLastX = event.getX();
                mLastY = event.getY();
                invalidate();
                return true;
        }
        return true;
    }

    private Matrix toViewMatrix() {
        // The image matrix maps bitmap pixels into the content area; adding the padding gives view
        // coordinates, which both the canvas after super.onDraw and touch events use.
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        return matrix;
    }
}
