/*
 * Group member rows with a name, an avatar and, in delete mode, a check box. The check state is
 * read from the entity's isChecked, so whatever toggles a selection must update the entity and
 * then call notifyDataSetChanged. The check box is hidden unless delete mode is on.
 */
package com.brivilio.cotton.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brivilio.cotton.R;
import com.brivilio.cotton.entity.SocialMemberEntity;
import com.brivilio.cotton.utils.UIUtils;
import com.brivilio.cotton.widget.CircleImageView;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 群成员: avatar and name; in delete mode (setShow(true)) a check box shows whether the member is
 * picked for removal.
 */
public class GroupMemberAdapter extends ABaseAdapter<SocialMemberEntity> {
    private static final String TAG = GroupMemberAdapter.class.getSimpleName();
    private final ImageLoader imageLoader;
    private boolean isShow;

    public GroupMemberAdapter(Context context) {
        super(context);
        imageLoader = ImageLoaderUtils.createImageLoader(context);
    }

    public void setShow(boolean isShow) {
        // This does not call notifyDataSetChanged, so the new mode only appears on the next
        // redraw.
        this.isShow = isShow;
    }

    @Override
    protected View setConvertView(int position, SocialMemberEntity entity, View convertView) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_group_member, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(entity.getUser_name());
        imageLoader.displayImage("http://www.pictures.example/" + entity.getAvatar(),
                (CircleImageView) convertView.findViewById(R.id.iv_avatar), ImageLoaderUtils.getDisplayImageOptions());
        CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_check);
        if (isShow) {
            // The check is set on every bind, because a recycled row may have shown another
            // member.
            check.setChecked(entity.isChecked());
            UIUtils.showView(check);
        } else {
            // Outside delete mode the check box is hidden, whatever the entity's checked state.
            UIUtils.hindView(check);
        }
        return convertView;
    }
}
