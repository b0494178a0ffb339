package com.brivilio.cotton.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brivilio.cotton.R;
import com.brivilio.cotton.utils.UIUtils;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 发布时选中的本地图片，最多MAX_COUNT张；未满时最后一格是添加图片的"lastItem"
 */
public class PictureAdapter extends BaseAdapter {
    private static final String TAG = PictureAdapter.class.getSimpleName();
    public static final String LAST_ITEM = "lastItem";
    public static final int MAX_COUNT = 9;

    private final Context context;
    private final ArrayList<String> paths = new ArrayList<String>();
    private final ImageLoader imageLoader;

    public PictureAdapter(Context context) {
        this.context = context;
        imageLoader = ImageLoaderUtils.createImageLoader(context);
    }

    /** 添加多张，超出MAX_COUNT的部分不要 */
    public void addDatas(ArrayList<String> images) {
        if (images != null) {
            for (String path : images) {
                add(path);
            }
        }
        notifyDataSetChanged();
    }

    public void addItem(String path) {
        add(path);
        notifyDataSetChanged();
    }

    /** 发微博时的添加，与addDatas相同 */
    public void addDatas2(ArrayList<String> images) {
        addDatas(images);
    }

    public void addItem2(String path) {
        addItem(path);
    }

    private void add(String path) {
        if (paths.size() < MAX_COUNT && !paths.contains(path)) {
            paths.add(path);
        }
    }

    /** 选中的图片路径(不含lastItem) */
    public ArrayList<String> getList() {
        return new ArrayList<String>(paths);
    }

    @Override
    public int getCount() {
        return paths.size() < MAX_COUNT ? paths.size() + 1 : paths.size();
    }

    @Override
    public String getItem(int position) {
        return position < paths.size() ? paths.get(position) : LAST_ITEM;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_picture, null);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.image);
        View add = convertView.findViewById(R.id.tv_add);
        String item = getItem(position);
        if (LAST_ITEM.equals(item)) {
            image.setImageDrawable(null);
            UIUtils.showView(add);
        } else {
            UIUtils.hindView(add);
            imageLoader.displayImage("file://" + item, image, ImageLoaderUtils.getDisplayImageOptions());
        }
        return convertView;
    }
}
