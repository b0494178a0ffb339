/*
 * Comment adapter whose rows and behavior are those of CommenAdapter; the constructor uses only
 * the context.
 */
package com.brivilio.cotton.adapter;

import android.content.Context;
import android.widget.ListView;

/**
 * 社区文章下的评论列表，显示在listView里
 */
public class CommenSocialAdapter extends CommenAdapter {
    private static final String TAG = CommenSocialAdapter.class.getSimpleName();

    public CommenSocialAdapter(Context context, ListView listView) {
        super(context);
    }
}
