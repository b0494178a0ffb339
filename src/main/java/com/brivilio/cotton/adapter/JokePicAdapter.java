/*
 * Image grid that keeps two parallel lists: thumbs, which the cells display, and the adapter's
 * data, which holds the large-image urls. add appends to both, so index i in one always matches
 * index i in the other, and clear empties both. addDatas uses each url as both the thumb and the
 * large image.
 */
package com.brivilio.cotton.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.brivilio.cotton.R;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 微博图片九宫格：图片是完整地址；getImages给出大图的地址
 */
public class JokePicAdapter extends ABaseAdapter<String> {
    private static final String TAG = JokePicAdapter.class.getSimpleName();

    private final ArrayList<String> thumbs = new ArrayList<String>();
    private final ImageLoader imageLoader;

    public JokePicAdapter(Context context) {
        super(context);
        imageLoader = ImageLoaderUtils.createImageLoader(context);
    }

    public void addDatas(ArrayList<String> urls) {
        for (String url : urls) {
            add(url, url);
        }
    }

    /** 一张图片：格子里显示thumb，大图是image */
    protected void add(String thumb, String image) {
        // The thumb is added before addItem. addItem triggers the redraw, so by then both lists
        // already hold the new entry.
        thumbs.add(thumb);
        addItem(image);
    }

    public void clear() {
        thumbs.clear();
        initData(null);
    }

    /** 大图的地址，给BigImageActivity翻看 */
    public ArrayList<String> getImages() {
        // This is a copy, so changes the caller makes do not affect the grid.
        return new ArrayList<String>(getData());
    }

    @Override
    protected View setConvertView(int position, String image, View convertView) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_pic, null);
        }
        // The cell draws from thumbs by position, not from the image argument.
        imageLoader.displayImage(thumbs.get(position), (ImageView) convertView.findViewById(R.id.image),
                ImageLoaderUtils.getDisplayImageOptions());
        return convertView;
    }
}
