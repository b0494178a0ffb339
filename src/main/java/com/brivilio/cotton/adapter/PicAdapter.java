/*
 * Picture grid for article images given as server-relative paths. Each path is prefixed with a
 * fixed host; the thumb path is shown in the cell and the full path is kept as the large image.
 */
package com.brivilio.cotton.adapter;

import android.content.Context;

import com.brivilio.cotton.entity.PicEntity;

import java.util.Map;

/**
 * 文章图片九宫格：图片是服务器上的相对路径，格子里显示缩略图
 */
public class PicAdapter extends JokePicAdapter {
    private static final String TAG = PicAdapter.class.getSimpleName();
    private static final String HOST = "http://www.images.example/";

    public PicAdapter(Context context) {
        super(context);
    }

    /** 按上传的顺序(a0, a1, …)添加 */
    public void addDatas(Map<String, PicEntity> maps) {
        // Images are added in the iteration order of the map's values().
        for (PicEntity pic : maps.values()) {
            add(HOST + pic.getUrl_thumb(), HOST + pic.getUrl_sql());
        }
    }
}
