/*
 * Opens CropPictureActivity from any context, passing the crop size, image URL and type as extras;
 * the five-argument overload also adds tribe_id.
 */
package com.brivilio.cotton.utils;

import android.content.Context;
import android.content.Intent;

import com.brivilio.cotton.activity.picture.CropPictureActivity;
import com.brivilio.cotton.widget.cropimage.ImageCropSize;

/**
 * 页面跳转
 */
public class PageSwitch {
    public static void go2CropPictureActivity(Context context, ImageCropSize imageSize, String image_url, int type) {
        Intent intent = new Intent(context, CropPictureActivity.class);

        // ImageCropSize travels as an intent extra, so it must be Parcelable or Serializable.
        intent.putExtra("image_size", imageSize);
        intent.putExtra("image_url", image_url);
        intent.putExtra("type", type);

        context.startActivity(intent);
    }

    public static void go2CropPictureActivity(Context context, ImageCropSize imageSize, String image_url, int type, String tribe_id) {
        Intent intent = new Intent(context, CropPictureActivity.class);

        intent.putExtra("image_size", imageSize);
        intent.putExtra("image_url", image_url);
        intent.putExtra("tribe_id", tribe_id);
        intent.putExtra("type", type);

        context.startActivity(intent);
    }
}
