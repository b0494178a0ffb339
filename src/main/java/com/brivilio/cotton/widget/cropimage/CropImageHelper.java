/*
 * Puts the largest centred crop frame of the target aspect ratio on a CropImageView, then cuts the
 * framed pixels out of the bitmap and scales them to the target size. crop stores the bitmap and
 * places the frame, and the user then moves the frame in the view. cropAndSave reads the frame
 * back, and startRotate turns the stored bitmap and calls crop again, so the frame is rebuilt
 * every time.
 */
package com.brivilio.cotton.widget.cropimage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;

/**
 * 在CropImageView上放一个宽高比为ImageCropSize的最大居中裁剪框，裁出框内的图片并缩放到ImageCropSize
 */
public class CropImageHelper {
    private static final String TAG = CropImageHelper.class.getSimpleName();

    private final CropImageView mImageView;
    private final ImageCropSize mCropSize;
    /**
     * Bitmap last given to crop; the frame's coordinates are pixels of this bitmap.
     */
    private Bitmap mBitmap;

    public CropImageHelper(Activity activity, CropImageView imageView, Handler handler, ImageCropSize cropSize) {
        this.mImageView = imageView;
        this.mCropSize = cropSize;
    }

    /**
     * 显示图片并放上裁剪框
     */
    public void crop(Bitmap bitmap) {
        mBitmap = bitmap;
        // Ratio is width over height, and 1 (square) without a usable size. Example: a 1000x800
        // bitmap with size 300x400 gives ratio 0.75; full width would need height 1333 > 800, so
        // height is 800, width 600, and the frame runs from (200,0) to (800,800).
        float ratio = 1f;
        if (mCropSize != null && mCropSize.getWidth() > 0 && mCropSize.getHeight() > 0) {
            ratio = (float) mCropSize.getWidth() / mCropSize.getHeight();
        }
        float width = bitmap.getWidth();
        float height = width / ratio;
        if (height > bitmap.getHeight()) {
            height = bitmap.getHeight();
            width = height * ratio;
        }
        float left = (bitmap.getWidth() - width) / 2;
        float top = (bitmap.getHeight() - height) / 2;
        // The view drops its old frame here, so the new frame must be set after this call.
        mImageView.setImageBitmapResetBase(bitmap, true);
        mImageView.setCropRect(new RectF(left, top, left + width, top + height));
    }

    /**
     * @return 裁剪框内的图片，按ImageCropSize缩放；还没有图片时为null
     */
    public Bitmap cropAndSave() {
        RectF rect = mImageView.getCropRect();
        if (mBitmap == null || rect == null) {
            return null;
        }
        // Rounded and clamped so the cut starts inside the bitmap and does not run past its right
        // or bottom edge; width and height are at least 1.
        int x = Math.max(0, Math.round(rect.left));
        int y = Math.max(0, Math.round(rect.top));
        int w = Math.max(1, Math.min(Math.round(rect.width()), mBitmap.getWidth() - x));
        int h = Math.max(1, Math.min(Math.round(rect.height()), mBitmap.getHeight() - y));
        Bitmap cropped = Bitmap.createBitmap(mBitmap, x, y, w, h);
        if (mCropSize != null && mCropSize.getWidth() > 0 && mCropSize.getHeight() > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, mCropSize.getWidth(), mCropSize.getHeight(), true);
        }
        return cropped;
    }

    /**
     * 旋转图片，裁剪框重新放置
     */
    public void startRotate(float degree) {
        if (mBitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // The rotated copy replaces mBitmap through crop; a 90 degree turn of a 1000x800 bitmap
        // gives 800x1000, and the frame is recomputed for that shape.
        crop(Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true));
    }
}
