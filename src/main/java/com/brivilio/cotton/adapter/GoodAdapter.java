/*
 * Binds goods to rows showing a name, a thumbnail and a check mark that reflects each entity's
 * isChecked flag.
 */
package com.brivilio.cotton.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivilio.cotton.R;
import com.brivilio.cotton.entity.GoodEntity;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GoodAdapter extends ABaseAdapter<GoodEntity> {
    private ImageLoader imageLoader;

    public GoodAdapter(Context context) {
        super(context);
        imageLoader = ImageLoaderUtils.createImageLoader(context);
    }

    @Override
    protected View setConvertView(int position, GoodEntity entity, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_goods, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (entity != null) {
            holder.textView.setText(entity.getGoods_name());
            // The thumbnail value is passed as the full image URI, unlike the adapters here that
            // prepend a base URL.
            imageLoader.displayImage(entity.getGoods_thumb(), holder.imageView, ImageLoaderUtils.getDisplayImageOptions());

            // Both branches set the check mark explicitly, because a recycled row would otherwise
            // keep the previous item's selection. GONE also frees its layout space.
            if (entity.isChecked()) {
                holder.ivCheck.setVisibility(View.VISIBLE);
            } else{
                holder.ivCheck.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Holds view lookups made once per inflated row; they are fetched from the row's tag on reuse.
     */
    private class ViewHolder {
        ImageView imageView, ivCheck;
        TextView textView;

        public ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.iv_good);
            textView = (TextView) view.findViewById(R.id.tv_good);
            ivCheck = (ImageView) view.findViewById(R.id.iv_check);
        }

    }
}
