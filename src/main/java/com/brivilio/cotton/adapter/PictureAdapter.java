/*
 * Grid of local images chosen for a post, holding at most MAX_COUNT (9). While fewer than 9 are
 * chosen, getCount and getItem add a LAST_ITEM placeholder cell after the real paths. The
 * placeholder is never stored in the backing list, so getList returns only real paths. Every add
 * method goes through addItem, which drops duplicates and anything beyond the limit.
 */
package com.brivilio.cotton.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.brivilio.cotton.R;
import com.brivilio.cotton.utils.UIUtils;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 发布时选中的本地图片，最多MAX_COUNT张；未满时最后一格是添加图片的"lastItem"
 */
public class PictureAdapter extends ABaseAdapter<String> {
    private static final String TAG = PictureAdapter.class.getSimpleName();
    public static final String LAST_ITEM = "lastItem";
    public static final int MAX_COUNT = 9;

    private final ImageLoader imageLoader;

    public PictureAdapter(Context context) {
        super(context);
        imageLoader = ImageLoaderUtils.createImageLoader(context);
    }

    /** 添加多张，超出MAX_COUNT的部分不要 */
    public void addDatas(ArrayList<String> images) {
        if (images != null) {
            for (String path : images) {
                addItem(path);
            }
        }
    }

    @Override
    public void addItem(String path) {
        // For example, once 9 paths are held, any further path is dropped, and a path added twice
        // is kept only once.
        if (getData().size() < MAX_COUNT && !getData().contains(path)) {
            super.addItem(path);
        }
    }

    /** 发微博时的添加，与addDatas相同 */
    public void addDatas2(ArrayList<String> images) {
        addDatas(images);
    }

    public void addItem2(String path) {
        addItem(path);
    }

    /** 选中的图片路径(不含lastItem) */
    public ArrayList<String> getList() {
        return new ArrayList<String>(getData());
    }

    @Override
    public int getCount() {
        // For example, 3 paths give 4 cells (3 images plus the add cell), while 9 paths give 9
        // cells and no add cell.
        return getData().size() < MAX_COUNT ? getData().size() + 1 : getData().size();
    }

    @Override
    public String getItem(int position) {
        // Any position past the real paths maps to LAST_ITEM, so the add cell is always last.
        return position < getData().size() ? getData().get(position) : LAST_ITEM;
    }

    @Override
    protected View setConvertView(int position, String item, View convertView) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_picture, null);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.image);
        View add = convertView.findViewById(R.id.tv_add);
        if (LAST_ITEM.equals(item)) {
            // The image is cleared because a recycled cell may still show an earlier picture.
            image.setImageDrawable(null);
            UIUtils.showView(add);
        } else {
            UIUtils.hindView(add);
            imageLoader.displayImage("file://" + item, image, ImageLoaderUtils.getDisplayImageOptions());
        }
        return convertView;
    }
}
