/*
 * Friend rows with an initial-letter header and an optional check box. A header shows only when
 * the letter differs from the previous item's, so the list must be sorted by first letter to get
 * one header per letter. Checked state is kept by friend id in a set apart from the entities, so
 * it survives redraws and row recycling. toggle writes that set, and setConvertView and
 * getCheckedIds read it.
 */
package com.brivilio.cotton.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brivilio.cotton.R;
import com.brivilio.cotton.entity.ContactEntity;
import com.brivilio.cotton.utils.UIUtils;
import com.brivilio.cotton.widget.CircleImageView;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 通讯录好友: avatar and name, with the initial above the first friend of each letter. In pick
 * mode each row has a check box.
 */
public class ContactAdapter extends ABaseAdapter<ContactEntity> {
    private static final String TAG = ContactAdapter.class.getSimpleName();
    private final ImageLoader imageLoader;
    private boolean checkable;
    /**
     * A LinkedHashSet keeps ids in the order they were checked and holds each id at most once.
     */
    private final Set<String> checkedIds = new LinkedHashSet<String>();

    public ContactAdapter(Context context) {
        super(context);
        imageLoader = ImageLoaderUtils.createImageLoader(context);
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    /**
     * Checks or unchecks the friend's row.
     */
    public void toggle(ContactEntity entity) {
        // remove returns true only if the id was checked, so a checked friend is unchecked and an
        // unchecked one is checked. Two toggles restore the first state.
        if (!checkedIds.remove(entity.getFriend_id())) {
            checkedIds.add(entity.getFriend_id());
        }
        notifyDataSetChanged();
    }

    /**
     * The checked friends' ids joined by commas, "" for none.
     */
    public String getCheckedIds() {
        StringBuilder sb = new StringBuilder();
        for (String id : checkedIds) {
            // A comma goes before every id except the first; for example, {"3","8"} gives "3,8".
            sb.append(sb.length() == 0 ? "" : ",").append(id);
        }
        return sb.toString();
    }

    @Override
    protected View setConvertView(int position, ContactEntity entity, View convertView) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_contact, null);
        }
        TextView letter = (TextView) convertView.findViewById(R.id.tv_letter);
        // Compares against the previous item's letter. For example, letters A, A, B give headers
        // at positions 0 and 2 only.
        boolean first = position == 0 || !getItem(position - 1).getFirstLetter().equals(entity.getFirstLetter());
        letter.setText(entity.getFirstLetter());
        letter.setVisibility(first ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(entity.getUser_name());
        imageLoader.displayImage("http://www.avatar-host.example/" + entity.getAvatar(),
                (CircleImageView) convertView.findViewById(R.id.iv_avatar), ImageLoaderUtils.getDisplayImageOptions());
        CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_check);
        if (checkable) {
            // The check is set from the id set on every bind, because the row may be a recycled
            // one that showed another friend.
            check.setChecked(checkedIds.contains(entity.getFriend_id()));
            UIUtils.showView(check);
        } else {
            UIUtils.hindView(check);
        }
        return convertView;
    }
}
