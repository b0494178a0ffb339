package com.brivilio.cotton.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
public class DragListAdapter extends BaseAdapter {
    private static final String TAG = DragListAdapter.class.getSimpleName();

    private final Context context;
    private final ArrayList<SocialGroupEntity> list;
    private final ImageLoader imageLoader;

    public DragListAdapter(Context context, ArrayList<SocialGroupEntity> list) {
        this.context = context;
        this.list = new ArrayList<SocialGroupEntity>(list);
        imageLoader = ImageLoaderUtils.createImageLoader(context);
    }

    /** 当前的顺序 */
    public List<SocialGroupEntity> getList() {
        return list;
    }

    /** 把from位置的商家移到to位置 */
    public void move(int from, int to) {
        list.add(to, list.remove(from));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_drag_merchant, null);
        }
        SocialGroupEntity entity = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(entity.getName());
        ((TextView) convertView.findViewById(R.id.tv_msg)).setText(entity.getAddress());
        imageLoader.displayImage("http://www.app-host.example/" + entity.getSupplier_logo(),
                (CircleImageView) convertView.findViewById(R.id.iv_logo), ImageLoaderUtils.getDisplayImageOptions());
        return convertView;
    }
}
