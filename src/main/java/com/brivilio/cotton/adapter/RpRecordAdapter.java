/*
 * Shows gold change records as rows with a description, a formatted time, and the change amount
 * colored by its sign: red when the text contains a minus, green otherwise. Row views are reused
 * through a holder kept in each view's tag.
 */
package com.brivilio.cotton.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.brivilio.cotton.R;
import com.brivilio.cotton.entity.RpRecordEntity;
import com.brivilio.cotton.utils.UIUtils;

public class RpRecordAdapter extends ABaseAdapter<RpRecordEntity> {

	/**
	 * Cached from the constructor's context to look up the two amount colors.
	 */
	private Resources resources;

	public RpRecordAdapter(Context context) {
		super(context);
		this.resources = context.getResources();
	}

	@Override
	protected View setConvertView(int position, RpRecordEntity model, View convertView) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.item_rp_records, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (model != null) {
			viewHolder.name.setText(model.getLog_desc());
			// An empty addtime shows no time. A null addtime would throw.
			if (!model.getAddtime().equals("")) {
				viewHolder.time.setText(UIUtils.getDateTime(model.getAddtime()));
			} else {
				// Cleared so a recycled row does not keep another record's time.
				viewHolder.time.setText("");
			}
			String gold = model.getGold();
			// The test looks for a "-" anywhere in the text: "-20" turns red, while "5" or "+5"
			// turn green. The text itself is shown unchanged.
			if (gold.contains("-")) {
				viewHolder.tips.setTextColor(resources.getColor(R.color.color_red));
			} else {
				viewHolder.tips.setTextColor(resources.getColor(R.color.color_green));
			}
			viewHolder.tips.setText(gold);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		TextView time;
		TextView tips;

		public ViewHolder(View view) {
			this.name = (TextView) view.findViewById(R.id.tv_name);
			this.time = (TextView) view.findViewById(R.id.tv_time);
			this.tips = (TextView) view.findViewById(R.id.tv_tips);
		}
	}
}
