/*
 * Helpers for file names and for shrinking photos. compressImage first decodes the image with a
 * power-of-two sample size. It then passes the bitmap to scaleAndRotate with the angle from
 * readDegree and writes the result as a JPEG. Each failure along the way returns the source path
 * instead of a compressed file.
 */
package com.brivilio.cotton.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件相关的常用方法
 */
public class FileUtils {
    private static final String TAG = FileUtils.class.getSimpleName();

    /**
     * 压缩后图片长边的最大像素
     */
    private static final int MAX_SIDE = 1280;

    private FileUtils() {
    }

    /**
     * 取路径最后的文件名，如 "/sdcard/DCIM/a.jpg" 得到 "a.jpg"
     */
    public static String getFileNameFromPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // The '/' separator is tried first, then the platform separator. A path with neither, such
        // as "a.jpg", comes back whole, and "dir/" gives "".
        int index = path.lastIndexOf('/');
        if (index < 0) {
            index = path.lastIndexOf(File.separatorChar);
        }
        return index < 0 ? path : path.substring(index + 1);
    }

    /**
     * 把 srcPath 的图片缩小（长边不超过 MAX_SIDE，按 EXIF 方向摆正）并以 quality 质量存为 JPEG 到 destPath。
     *
     * @return 写出的文件路径；压缩失败时返回原图路径，调用方仍可上传原图
     */
    public static String compressImage(String srcPath, String destPath, int quality) {
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(destPath)) {
            // With an empty destination, the source path is returned unchanged, and an empty
            // source comes back as the same empty value.
            return srcPath;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            MycsLog.i(TAG, "not an image:" + srcPath);
            return srcPath;
        }
        int sampleSize = 1;
        int longSide = Math.max(options.outWidth, options.outHeight);
        // Picks the largest power of two that keeps the decoded long side at least MAX_SIDE, so
        // scaleAndRotate only ever scales down. For a 4000-pixel long side: 4000/2=2000 is still
        // at least 1280, so the size becomes 2; 4000/4=1000 is below, so it stops and decodes at
        // 2000. A 2000-pixel long side stays at 1.
        while (longSide / (sampleSize * 2) >= MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(srcPath, options);
        } catch (OutOfMemoryError e) {
            MycsLog.i(TAG, "decode out of memory:" + srcPath);
            return srcPath;
        }
        if (bitmap == null) {
            return srcPath;
        }
        // scaleAndRotate recycles the decoded bitmap when it returns a new one, so only the bitmap
        // it returns is left to recycle below.
        bitmap = scaleAndRotate(bitmap, readDegree(srcPath));

        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of mkdirs is not checked. If it fails, FileOutputStream throws
            // IOException, and the source path is returned.
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            // The quality is clamped to the JPEG range, so 150 becomes 100 and -5 becomes 0.
            int q = Math.max(0, Math.min(100, quality));
            bitmap.compress(Bitmap.CompressFormat.JPEG, q, out);
            out.flush();
            // The path is computed before the finally block runs; finally closes the stream and
            // recycles the bitmap on both success and failure.
            return dest.getPath();
        } catch (IOException e) {
            MycsLog.i(TAG, "compress failed:" + e.toString());
            return srcPath;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            bitmap.recycle();
        }
    }

    /**
     * 读取 EXIF 中的旋转角度
     */
    private static int readDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only pure rotations are mapped. Mirrored or transposed orientations give 0, so those
            // images stay as stored.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * 长边缩到 MAX_SIDE 以内并旋转 degree 度；无需处理时返回原图
     */
    private static Bitmap scaleAndRotate(Bitmap src, int degree) {
        int longSide = Math.max(src.getWidth(), src.getHeight());
        // For example, a 2000x1500 bitmap gets a scale of 1280/2000 = 0.64 and becomes 1280x960;
        // bitmaps already within MAX_SIDE keep a scale of 1.
        float scale = longSide > MAX_SIDE ? (float) MAX_SIDE / longSide : 1f;
        if (scale == 1f && degree == 0) {
            return src;
        }
        Matrix matrix = new Matrix();
        // Scaling comes first, then rotation. createBitmap sizes the output to the transformed
        // bounds, so a 90 or 270 degree turn swaps width and height.
        matrix.postScale(scale, scale);
        if (degree != 0) {
            matrix.postRotate(degree);
        }
        try {
            Bitmap result = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
            // createBitmap can return src itself when the matrix changes nothing, so only a
            // distinct result allows src to be recycled.
            if (result != src) {
                src.recycle();
            }
            return result;
        } catch (OutOfMemoryError e) {
            // On out-of-memory the original is returned unscaled and unrotated, so its long side
            // may still exceed MAX_SIDE.
            return src;
        }
    }
}
