/*
 * Comment list adapter in which each row is one TextView, with its styled text built from the
 * comment by UIUtils.createBuilder. addDatas replaces the list instead of appending, and clear
 * empties it; both go through initData.
 */
package com.brivilio.cotton.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brivilio.cotton.R;
import com.brivilio.cotton.entity.CommentEntity;
import com.brivilio.cotton.utils.UIUtils;

import java.util.ArrayList;

/**
 * 文章下的评论列表，每行 "用户名: 内容"
 */
public class CommenAdapter extends ABaseAdapter<CommentEntity> {
    private static final String TAG = CommenAdapter.class.getSimpleName();

    public CommenAdapter(Context context) {
        super(context);
    }

    /** 换成这些评论 */
    public void addDatas(ArrayList<CommentEntity> comments) {
        // initData clears the list first, so the previous comments are dropped; passing null
        // leaves the list empty.
        initData(comments);
    }

    public void clear() {
        initData(null);
    }

    @Override
    protected View setConvertView(int position, CommentEntity entity, View convertView) {
        // There is no holder: the text view is looked up again on every bind.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_comment, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(UIUtils.createBuilder(getContext(), entity));
        return convertView;
    }
}
