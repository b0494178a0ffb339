/*
 * Full-screen image viewer. The intent's list of image addresses feeds a ViewPager whose adapter
 * builds one ImageView per page and loads it through the image loader. A label shows the current
 * page as a count, and a tap on any image closes the screen. The pager listener and onCreate both
 * go through showIndex, so the label follows every page change, including the first one.
 */
package com.brivilio.cotton.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 大图：左右翻看images(地址)，从第index张开始，点图片关闭
 */
public class BigImageActivity extends BaseActivity {
    private static final String TAG = BigImageActivity.class.getSimpleName();
    private ArrayList<String> images;
    private ImageLoader imageLoader;
    private TextView tvIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_image);
        // A missing extra becomes an empty list, so getCount and showIndex never see null.
        images = getIntent().getStringArrayListExtra("images");
        if (images == null) {
            images = new ArrayList<String>();
        }
        imageLoader = ImageLoaderUtils.createImageLoader(context);
        tvIndex = (TextView) findViewById(R.id.tv_index);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // The label is also set directly here. Selecting the page that is already current (index
        // 0, the default) raises no page-selected event.
        int index = getIntent().getIntExtra("index", 0);
        viewPager.setCurrentItem(index);
        showIndex(index);
    }

    private void showIndex(int position) {
        // The label is one-based. For example, position 2 of 5 images reads "3/5".
        tvIndex.setText((position + 1) + "/" + images.size());
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the ImageView that instantiateItem returned, so an
            // identity check matches a view to its page.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new view is made for each page, and destroyItem removes it again. Only the pages
            // the pager keeps around exist at any one time.
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            imageLoader.displayImage(images.get(position), imageView, ImageLoaderUtils.getDisplayImageOptions());
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
