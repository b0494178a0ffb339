/*
 * Small replacement for the chat UI kit's ImageLoaderUtils (com.hyphenate.easeui), which no
 * registry serves. It hands on to Universal Image Loader.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoaderUtils {

    private static DisplayImageOptions sDisplayImageOptions;

    private ImageLoaderUtils() {
    }

    /**
     * Returns the shared loader, initialised with a default configuration on the first call.
     */
    public static synchronized ImageLoader createImageLoader(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            Context appContext = context.getApplicationContext();
            imageLoader.init(ImageLoaderConfiguration.createDefault(appContext != null ? appContext : context));
        }
        return imageLoader;
    }

    /**
     * Options shared by every displayImage call: cached in memory and on disk.
     */
    public static synchronized DisplayImageOptions getDisplayImageOptions() {
        if (sDisplayImageOptions == null) {
            sDisplayImageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return sDisplayImageOptions;
    }
}
