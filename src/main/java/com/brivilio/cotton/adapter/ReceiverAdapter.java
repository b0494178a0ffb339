/*
 * Shows receiver entries as rows with the user name, a formatted add time, the gold amount
 * followed by a fixed text suffix, and an avatar thumbnail loaded from the server. Row views are
 * reused through a holder kept in each view's tag.
 */
package com.brivilio.cotton.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brivilio.cotton.R;
import com.brivilio.cotton.entity.ReceiverEntity;
import com.brivilio.cotton.utils.UIUtils;
import com.brivilio.cotton.widget.CircleImageView;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ReceiverAdapter extends ABaseAdapter<ReceiverEntity> {

	/**
	 * Created once per adapter and shared by all rows for avatar loading.
	 */
	private ImageLoader imageLoader;// 图片加载

	public ReceiverAdapter(Context context) {
		super(context);
		imageLoader = ImageLoaderUtils.createImageLoader(context);
	}

	@Override
	protected View setConvertView(int position, ReceiverEntity model, View convertView) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.item_receiver, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (model != null) {
			viewHolder.title.setText(model.getUser_name());
			// An empty addtime shows no time. A null addtime would throw.
			if (!model.getAddtime().equals("")) {
				// The raw addtime is turned into display text by UIUtils.getDateTime.
				viewHolder.time.setText(UIUtils.getDateTime(model.getAddtime()));
			} else {
				// The text is cleared explicitly so a recycled row does not keep the previous
				// entry's time.
				viewHolder.time.setText("");
			}
			// The amount is joined as a string without parsing, so whatever the entity holds is
			// shown as it is.
			viewHolder.coin.setText(model.getGold_amount() + "个老板金币");
			// The avatar path is appended to a fixed server base.
			imageLoader.displayImage("http://www.app-server.example/" + model.getAvatar_thumb(), viewHolder.imageView, ImageLoaderUtils.getDisplayImageOptions());
		}
		return convertView;
	}

	private class ViewHolder {
		TextView time;
		CircleImageView imageView;
		TextView title;
		TextView coin;

		public ViewHolder(View view) {
			this.imageView =  (CircleImageView) view.findViewById(R.id.image);
			this.title = (TextView) view.findViewById(R.id.tv_title);
			this.time = (TextView) view.findViewById(R.id.tv_time);
			this.coin = (TextView) view.findViewById(R.id.tv_coin);
			
		}
	}
}
