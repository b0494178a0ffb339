/*
 * Merchant rows for a drag-to-reorder list. The constructor copies the initial list into the
 * adapter through initData. move reorders the backing list in place and redraws. getList returns
 * that same live list rather than a copy, so it reflects every move, including later ones.
 */
package com.brivilio.cotton.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brivilio.cotton.R;
import com.brivilio.cotton.entity.SocialGroupEntity;
import com.brivilio.cotton.widget.CircleImageView;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 可拖动排序的商家列表(DragListView)，getList给出当前的顺序
 */
public class DragListAdapter extends ABaseAdapter<SocialGroupEntity> {
    private static final String TAG = DragListAdapter.class.getSimpleName();
    private final ImageLoader imageLoader;

    public DragListAdapter(Context context, ArrayList<SocialGroupEntity> list) {
        super(context);
        imageLoader = ImageLoaderUtils.createImageLoader(context);
        initData(list);
    }

    /** 当前的顺序 */
    public List<SocialGroupEntity> getList() {
        return getData();
    }

    /** 把from位置的商家移到to位置 */
    public void move(int from, int to) {
        // remove(from) shifts later items left before add runs, so to is an index in the final
        // list. For example, [A,B,C] with move(0,2) becomes [B,C,A]. An index out of range throws
        // IndexOutOfBoundsException.
        getData().add(to, getData().remove(from));
        notifyDataSetChanged();
    }

    @Override
    protected View setConvertView(int position, SocialGroupEntity entity, View convertView) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_drag_merchant, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(entity.getName());
        ((TextView) convertView.findViewById(R.id.tv_msg)).setText(entity.getAddress());
        // The logo is a relative path appended to a fixed host.
        imageLoader.displayImage("http://www.app-host.example/" + entity.getSupplier_logo(),
                (CircleImageView) convertView.findViewById(R.id.iv_logo), ImageLoaderUtils.getDisplayImageOptions());
        return convertView;
    }
}
