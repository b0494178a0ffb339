package com.brivilio.cotton.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brivilio.cotton.R;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 微博图片九宫格：图片是完整地址；getImages给出大图的地址
 */
public class JokePicAdapter extends BaseAdapter {
    private static final String TAG = JokePicAdapter.class.getSimpleName();

    private final Context context;
    private final ArrayList<String> thumbs = new ArrayList<String>();
    private final ArrayList<String> images = new ArrayList<String>();
    private final ImageLoader imageLoader;

    public JokePicAdapter(Context context) {
        this.context = context;
        imageLoader = ImageLoaderUtils.createImageLoader(context);
    }

    public void addDatas(ArrayList<String> urls) {
        for (String url : urls) {
            add(url, url);
        }
        notifyDataSetChanged();
    }

    /** 一张图片：格子里显示thumb，大图是image */
    protected void add(String thumb, String image) {
        thumbs.add(thumb);
        images.add(image);
    }

    public void clear() {
        thumbs.clear();
        images.clear();
        notifyDataSetChanged();
    }

    /** 大图的地址，给BigImageActivity翻看 */
    public ArrayList<String> getImages() {
        return new ArrayList<String>(images);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_pic, null);
        }
        imageLoader.displayImage(thumbs.get(position), (ImageView) convertView.findViewById(R.id.image),
                ImageLoaderUtils.getDisplayImageOptions());
        return convertView;
    }
}
