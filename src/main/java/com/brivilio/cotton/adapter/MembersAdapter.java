package com.brivilio.cotton.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivilio.cotton.R;
import com.brivilio.cotton.entity.SocialMemberEntity;
import com.brivilio.cotton.widget.CircleImageView;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.paging.gridview.PagingBaseAdapter;

/**
 * 社群成员 grid cells (avatar over name), filled page by page by a PagingGridView.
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
            convertView = View.inflate(context, R.layout.item_member_grid, null);
        }
        SocialMemberEntity entity = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(entity.getUser_name());
        imageLoader.displayImage("http://www.pictures.example/" + entity.getAvatar(),
                (CircleImageView) convertView.findViewById(R.id.iv_avatar), ImageLoaderUtils.getDisplayImageOptions());
        return convertView;
    }
}
