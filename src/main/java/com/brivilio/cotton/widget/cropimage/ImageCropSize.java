/*
 * Immutable crop result size in pixels that can travel in a Parcel; a width or height of 0 or less
 * makes CropImageHelper use a square frame and skip scaling.
 */
package com.brivilio.cotton.widget.cropimage;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 裁剪结果的宽高(像素)，也决定裁剪框的宽高比
 */
public class ImageCropSize implements Parcelable {

    private final int width;
    private final int height;

    public ImageCropSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Reads in the same order writeToParcel writes: width, then height.
     */
    protected ImageCropSize(Parcel in) {
        width = in.readInt();
        height = in.readInt();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Creator<ImageCropSize> CREATOR = new Creator<ImageCropSize>() {
        @Override
        public ImageCropSize createFromParcel(Parcel in) {
            return new ImageCropSize(in);
        }

        @Override
        public ImageCropSize[] newArray(int size) {
            return new ImageCropSize[size];
        }
    };
}
