/*
 * Binds live items to rows whose counter, icon and state label depend on the entity's getmType (0,
 * 1 or 2), with a title and a snapshot image sized from the screen width. The image height is
 * computed once in the constructor and applied to every row.
 */
package com.brivilio.cotton.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivilio.cotton.R;
import com.brivilio.cotton.entity.LiveEntity;
import com.brivilio.cotton.utils.UIUtils;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LiveAdapter extends ABaseAdapter<LiveEntity> {

    private ImageLoader imageLoader;
    private Resources resources;
    private final float mImageHeight;
    private int mType;

    public LiveAdapter(Context context) {
        super(context);
        resources = context.getResources();
        imageLoader = ImageLoaderUtils.createImageLoader(context);
        // Height is half the screen width less 10dp. For example, a 1080px screen at density 3
        // gives (1080 − 30) / 2 = 525px.
        mImageHeight = (UIUtils.getScreenWidth(context) - UIUtils.dip2px(context, 10)) / 2;
    }

    public void setType(int type) {
        this.mType = type;
    }

    @Override
    protected View setConvertView(int position, LiveEntity entity, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_lives, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (entity != null) {
            Drawable drawable;
            // Any other state value leaves num, its icon and state unchanged, so a recycled view
            // would show the previous row's values.
            switch (entity.getmType()) {
                case 0:// 直播中
                    UIUtils.showView(holder.num);
                    drawable = resources.getDrawable(R.drawable.ls_peosd);
                    // setCompoundDrawables draws using the drawable's own bounds, so they are set
                    // to its minimum size first; without bounds the icon would not show.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.num.setCompoundDrawables(drawable, null, null, null);
                    holder.num.setText(entity.getPersons());
                    holder.state.setText("直播中");
                    break;
                case 1:// 未开始
                    UIUtils.showView(holder.num);
                    drawable = resources.getDrawable(R.drawable.like);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    // Not-started rows show the start time with no icon, which clears any icon
                    // left on a reused view.
                    holder.num.setCompoundDrawables(null, null, null, null);
                    holder.num.setText(entity.getStartime());
                    holder.state.setText("未开始");
                    break;
                case 2:// 已结束
                    drawable = resources.getDrawable(R.drawable.ls_like);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.num.setCompoundDrawables(drawable, null, null, null);
                    holder.num.setText(entity.getSupports());
                    UIUtils.showView(holder.num);
                    holder.state.setText("已结束");
                    break;
            }

            holder.title.setText(entity.getTitle());
            // Setting the height on the existing layout params before loading the image keeps
            // every row's image area the same height.
            holder.image.getLayoutParams().height = (int) mImageHeight;
            imageLoader.displayImage(entity.getSnapshot(), holder.image, ImageLoaderUtils.getDisplayImageOptions());
        }
        return convertView;
    }

    private class ViewHolder {
        TextView num, title, state;
        ImageView image;

        public ViewHolder(View view) {
            num = (TextView) view.findViewById(R.id.tv_num);
            title = (TextView) view.findViewById(R.id.tv_title);
            state = (TextView) view.findViewById(R.id.tv_state);
            image = (ImageView) view.findViewById(R.id.image);
        }
    }
}
