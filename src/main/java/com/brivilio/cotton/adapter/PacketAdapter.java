/*
 * Shows coin records as ranked rows, each with its rank, nickname, an amount and an avatar
 * thumbnail. setType decides which amount appears: type 1 shows gold, and any other value,
 * including the default 0, shows silver. Row views are reused through a holder kept in each view's
 * tag, so a recycled row is filled in again rather than inflated.
 */
package com.brivilio.cotton.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivilio.cotton.R;
import com.brivilio.cotton.entity.CoinRecordEntity;
import com.brivilio.cotton.widget.CircleImageView;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PacketAdapter extends ABaseAdapter<CoinRecordEntity> {

	/**
	 * Built once per adapter from the constructor's context and shared by every row to fetch
	 * avatars.
	 */
	private ImageLoader imageLoader;// 图片加载
	private int mType;

	/**
	 * The type is read only when a row is bound, so rows already on screen keep their old amount
	 * until they are bound again.
	 */
	public void setType(int type) {
		this.mType = type;
	}

	public PacketAdapter(Context context) {
		super(context);
		imageLoader = ImageLoaderUtils.createImageLoader(context);
	}

	@Override
	protected View setConvertView(int position, CoinRecordEntity model, View convertView) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.item_coin_rank, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (model != null) {
			// The rank comes from the list position, not from the entity, so position 0 shows "1"
			// and the list order must already be the ranking.
			viewHolder.rank.setText("" + (position + 1));
			viewHolder.name.setText(model.getNickname());
			if (mType == 1) {
				viewHolder.amount.setText(model.getGold());
			} else {
				viewHolder.amount.setText(model.getSilver());
			}
			// The avatar path from the entity is appended to a fixed server base to form the full
			// image address.
			imageLoader.displayImage("http://www.app-server.example/" + model.getAvatar_thumb(), viewHolder.imageView, ImageLoaderUtils.getDisplayImageOptions());
		}
		return convertView;
	}

	private class ViewHolder {
		TextView rank;
		TextView name;
		TextView amount;
		CircleImageView imageView;
		RelativeLayout rl_view;
		public ViewHolder(View view) {
			this.rank = (TextView) view.findViewById(R.id.tv_rank);
			this.name = (TextView) view.findViewById(R.id.tv_name);
			this.amount = (TextView) view.findViewById(R.id.tv_amount);
			this.amount = (TextView) view.findViewById(R.id.tv_amount);
			this.imageView = (CircleImageView) view.findViewById(R.id.image);
			this.rl_view =  (RelativeLayout) view.findViewById(R.id.rl_view);
		}
	}
	
}
