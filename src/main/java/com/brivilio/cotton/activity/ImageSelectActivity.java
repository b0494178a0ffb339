/*
 * Lists every image path in the external media store in a grid, newest first, and lets the user
 * pick several. The selected list drives everything. The click handler adds or removes a path,
 * updates the count on the done button and refreshes the grid. The adapter then shows a check mark
 * for each path in the list. Done returns the selected paths under images; back returns nothing.
 */
package com.brivilio.cotton.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.adapter.ABaseAdapter;
import com.brivilio.cotton.utils.UIUtils;
import com.brivilio.cotton.widget.TopNavigationBar;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 从手机相册(媒体库)选图片：点图片选中或取消，"完成"返回选中图片的路径 images
 */
public class ImageSelectActivity extends BaseActivity implements TopNavigationBar.OnLeftBtnClickedListener,
        TopNavigationBar.OnRightBtnClickedListener {
    private static final String TAG = ImageSelectActivity.class.getSimpleName();
    private TopNavigationBar topNavigationBar;
    /**
     * Paths are kept in the order they were tapped, and the caller gets them in that order.
     */
    private final ArrayList<String> selected = new ArrayList<String>();
    private ImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_select);
        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_navigation_bar);
        topNavigationBar.setLeftBtnOnClickedListener(this);
        topNavigationBar.setRightBtnOnClickedListener(this);
        GridView gridView = (GridView) findViewById(R.id.gridView);
        adapter = new ImageAdapter(context);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = adapter.getItem(position);
                // remove returns false when the path was not selected, so one tap selects and the
                // next one unselects. For example, tapping A, then B, then A again leaves [B], and
                // the button reads 完成(1).
                if (!selected.remove(path)) {
                    selected.add(path);
                }
                topNavigationBar.setRightTv("完成(" + selected.size() + ")");
                adapter.notifyDataSetChanged();
            }
        });
        // The media query runs right here in onCreate, before the grid can show anything.
        adapter.initData(queryImages());
    }

    /** 媒体库里的图片，新的在前 */
    private ArrayList<String> queryImages() {
        ArrayList<String> paths = new ArrayList<String>();
        // Only the DATA column, the file path, is read, sorted by date added in descending order.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // query may return null. The grid then simply stays empty.
        if (cursor == null) {
            return paths;
        }
        try {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return paths;
    }

    @Override
    public void onLeftBtnClicked() {
        finish();
    }

    @Override
    public void onRightBtnClicked() {
        Intent data = new Intent();
        // An empty selection still returns RESULT_OK, with an empty list.
        data.putStringArrayListExtra("images", selected);
        setResult(RESULT_OK, data);
        finish();
    }

    private class ImageAdapter extends ABaseAdapter<String> {
        private final ImageLoader imageLoader;

        ImageAdapter(Context context) {
            super(context);
            imageLoader = ImageLoaderUtils.createImageLoader(context);
        }

        @Override
        protected View setConvertView(int position, String path, View convertView) {
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.item_image_select, null);
            }
            imageLoader.displayImage("file://" + path, (ImageView) convertView.findViewById(R.id.image),
                    ImageLoaderUtils.getDisplayImageOptions());
            View check = convertView.findViewById(R.id.iv_check);
            // Recycled rows are set both ways, so a reused view never keeps another row's check
            // mark.
            if (selected.contains(path)) {
                UIUtils.showView(check);
            } else {
                UIUtils.hindView(check);
            }
            return convertView;
        }
    }
}
