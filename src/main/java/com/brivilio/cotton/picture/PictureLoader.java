/*
 * Decodes local image files off the main thread into bitmaps shrunk by a power-of-two sample size,
 * then hands each result back on the main thread. loadImageNoLru queues the work on a two-thread
 * pool. decode first reads the image bounds, picks a sample size with computeSampleSize, then
 * decodes the pixels. deliver posts the bitmap, or null, to the callback through a Handler on the
 * main looper. The singleton owns the pool and the handler for as long as the process lives.
 */
package com.brivilio.cotton.picture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brivilio.cotton.utils.MycsLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片加载：在子线程按目标尺寸采样解码，结果回调到主线程。不做内存缓存。
 */
public class PictureLoader {
    private static final String TAG = PictureLoader.class.getSimpleName();

    private static final String FILE_SCHEME = "file://";

    /**
     * volatile lets the double-checked lazy init in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile PictureLoader sInstance;

    /**
     * At most two decodes run at once; further requests wait in the pool's queue.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private PictureLoader() {
    }

    public static PictureLoader getInstance() {
        if (sInstance == null) {
            synchronized (PictureLoader.class) {
                if (sInstance == null) {
                    sInstance = new PictureLoader();
                }
            }
        }
        return sInstance;
    }

    /**
     * 解码本地图片，宽高不超过 maxSize（按 2 的幂采样，保持比例）。
     * 失败时回调的 bitmap 为 null。回调在主线程。
     *
     * @param path     本地文件路径（可带 "file://" 前缀）
     * @param maxSize  最大宽高，null 或非正数表示不限制
     * @param callBack 结果回调
     */
    public void loadImageNoLru(final String path, final Point maxSize, final NativeImageCallBack callBack) {
        if (TextUtils.isEmpty(path)) {
            // An empty path still goes through deliver, so the callback receives null
            // asynchronously on the main thread, like any other failure.
            deliver(callBack, null, path);
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = decode(path, maxSize);
                deliver(callBack, bitmap, path);
            }
        });
    }

    private void deliver(final NativeImageCallBack callBack, final Bitmap bitmap, final String path) {
        // With a null callback the result is dropped, though for a non-empty path the decode has
        // already run.
        if (callBack == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onImageLoader(bitmap, path);
            }
        });
    }

    private static Bitmap decode(String path, Point maxSize) {
        String file = path.startsWith(FILE_SCHEME) ? path.substring(FILE_SCHEME.length()) : path;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This bounds-only pass fills outWidth and outHeight without allocating pixels; both stay
        // non-positive when the file is missing or is not an image.
        BitmapFactory.decodeFile(file, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            MycsLog.i(TAG, "cannot decode:" + path);
            return null;
        }
        options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight, maxSize);
        options.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeFile(file, options);
        } catch (OutOfMemoryError e) {
            MycsLog.i(TAG, "out of memory:" + path);
            return null;
        }
    }

    /**
     * 最小的 2 的幂，使解码后的宽高都不超过 maxSize
     */
    private static int computeSampleSize(int width, int height, Point maxSize) {
        if (maxSize == null || maxSize.x <= 0 || maxSize.y <= 0) {
            return 1;
        }
        int sampleSize = 1;
        // Division is integer. For 4000x3000 with maxSize 1080x1920, the size goes 1, then 2 (2000
        // is still above 1080), then 4 (1000 and 750 fit), so it returns 4.
        while (width / sampleSize > maxSize.x || height / sampleSize > maxSize.y) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * 图片加载完成的回调（主线程）
     */
    public interface NativeImageCallBack {
        void onImageLoader(Bitmap bitmap, String path);
    }
}
