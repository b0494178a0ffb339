/*
 * Shows a list of recharge records. Each row displays the time, description and status strings
 * straight from the ChargeRecord, with no formatting of its own. Row views are reused through a
 * ViewHolder stored in the view's tag.
 */
package com.brivilio.cotton.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brivilio.cotton.R;
import com.brivilio.cotton.entity.ChargeRecord;

/**
 * Recharge record rows: time, description and payment status of each order.
 */
public class ChargeRecordAdapter extends ABaseAdapter<ChargeRecord> {

    public ChargeRecordAdapter(Context context) {
        super(context);
    }

    @Override
    protected View setConvertView(int position, ChargeRecord model, View convertView) {
        ViewHolder viewHolder;
        // The layout is inflated and the holder attached only when no recycled view is passed in.
        // All three texts are overwritten on every call, so a recycled row shows nothing of its
        // previous record.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_charge_record, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.time.setText(model.getAdd_time_format());
        viewHolder.desc.setText(model.getLog_desc());
        viewHolder.status.setText(model.getStatus());
        return convertView;
    }

    private class ViewHolder {
        TextView time;
        TextView desc;
        TextView status;

        public ViewHolder(View view) {
            this.time = (TextView) view.findViewById(R.id.tv_time);
            this.desc = (TextView) view.findViewById(R.id.tv_desc);
            this.status = (TextView) view.findViewById(R.id.tv_status);
        }
    }
}
