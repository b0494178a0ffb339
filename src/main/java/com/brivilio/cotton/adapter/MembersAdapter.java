/*
 * Grid cells for group members, each showing an avatar and a name. The class extends
 * PagingBaseAdapter, which supplies items through getItem. Cells are built directly in getView,
 * with the views looked up on every bind and no holder.
 */
package com.brivilio.cotton.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivilio.cotton.R;
import com.brivilio.cotton.entity.SocialMemberEntity;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.paging.gridview.PagingBaseAdapter;

/**
 * 社群成员宫格：头像和名字
 */
public class MembersAdapter extends PagingBaseAdapter<SocialMemberEntity> {
    private static final String TAG = MembersAdapter.class.getSimpleName();
    private final Context context;
    private final ImageLoader imageLoader;

    public MembersAdapter(Context context) {
        this.context = context;
        imageLoader = ImageLoaderUtils.createImageLoader(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_mem, null);
        }
        SocialMemberEntity member = getItem(position);
        ((TextView) convertView.findViewById(R.id.tvName)).setText(member.getUser_name());
        // The avatar is a relative path appended to a fixed host.
        imageLoader.displayImage("http://www.images.example/" + member.getAvatar(),
                (ImageView) convertView.findViewById(R.id.image), ImageLoaderUtils.getDisplayImageOptions());
        return convertView;
    }
}
