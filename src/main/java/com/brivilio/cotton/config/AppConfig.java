/*
 * Gives fixed file locations for the cropped avatar and background under the app's private files
 * directory, creating the picture directory on demand. Each call returns the same path for its
 * file, so saving a new crop replaces the previous one.
 */
package com.brivilio.cotton.config;

import com.brivilio.cotton.App;

import java.io.File;

/**
 * 应用内文件位置：裁剪后的头像、背景图存放在应用私有目录 files/picture/ 下
 */
public class AppConfig {
    private static final String TAG = AppConfig.class.getSimpleName();

    private static final String PICTURE_DIR = "picture";
    private static final String AVATAR_FILE = "avatar.png";
    private static final String BACKGROUND_FILE = "background.png";

    private AppConfig() {
    }

    /**
     * 裁剪后头像的保存位置（父目录已创建）
     */
    public static File getAvatarPath() {
        return pictureFile(AVATAR_FILE);
    }

    /**
     * 裁剪后背景图的保存位置（父目录已创建）
     */
    public static File getBackgroundPath() {
        return pictureFile(BACKGROUND_FILE);
    }

    private static File pictureFile(String name) {
        // Needs App.getInstance() to be set up before the first call. The directory is checked on
        // every call, so one removed later is created again.
        File dir = new File(App.getInstance().getFilesDir(), PICTURE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }
}
