/*
 * Fills one row per unread notice with the sender's name, the notice text, its time text and a
 * round avatar. No holder is cached, so each bind looks the views up again. The ImageLoader is
 * built once in the constructor and shared by every row of this adapter.
 */
package com.brivilio.cotton.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brivilio.cotton.R;
import com.brivilio.cotton.entity.UnReadEntity;
import com.brivilio.cotton.widget.CircleImageView;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 新消息：谁赞了、踩了或评论了我的文章
 */
public class UnreadNewsAdapter extends ABaseAdapter<UnReadEntity> {
    private static final String TAG = UnreadNewsAdapter.class.getSimpleName();
    private final ImageLoader imageLoader;

    public UnreadNewsAdapter(Context context) {
        super(context);
        imageLoader = ImageLoaderUtils.createImageLoader(context);
    }

    @Override
    protected View setConvertView(int position, UnReadEntity entity, View convertView) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_unread_news, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(entity.getUser_name());
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(entity.getContent());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(entity.getAdd_time_str());
        // The avatar field is a path appended to a fixed image host prefix, and every row uses the
        // same display options from ImageLoaderUtils.
        imageLoader.displayImage("http://www.images.example/" + entity.getAvatar(),
                (CircleImageView) convertView.findViewById(R.id.image), ImageLoaderUtils.getDisplayImageOptions());
        return convertView;
    }
}
