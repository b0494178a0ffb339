/*
 * Binds one red-packet record to each list row of the packet-manager screen, reusing inflated rows
 * through a ViewHolder kept in the view's tag. setConvertView first picks a label from
 * receive_type. It then chooses the received or the sent wording by whether grab_gold_amount is
 * empty, and fills the title, kind, time and coin views from the matching fields.
 */
package com.brivilio.cotton.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brivilio.cotton.R;
import com.brivilio.cotton.entity.RpSignEntity;
import com.brivilio.cotton.utils.UIUtils;

/**
 * 我发出的/收到的红包: the greeting, the kind of packet, the time and the coins. A received packet
 * (grab_* set) shows my share and when I took it; a sent one its total and how many were taken.
 */
public class RpManagerAdapter extends ABaseAdapter<RpSignEntity> {

    public RpManagerAdapter(Context context) {
        super(context);
    }

    @Override
    protected View setConvertView(int position, RpSignEntity model, View convertView) {
        ViewHolder viewHolder;
        // A null convertView means there is no row to recycle, so one is inflated and its four
        // TextViews are cached in the tag; recycled rows then skip the findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_red_packet_manager, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String kind;
        // Any receive_type other than "1" or "2", including an empty one, falls through to the
        // live-stream label.
        if (model.getReceive_type().equals("1")) {
            kind = "个人红包";
        } else if (model.getReceive_type().equals("2")) {
            kind = "群红包";
        } else {
            kind = "直播红包";
        }
        viewHolder.title.setText(model.getGuestbook());
        if (TextUtils.isEmpty(model.getGrab_gold_amount())) {
            int taken = Integer.parseInt(model.getPacket_amount()) - Integer.parseInt(model.getReceive_amount());
            viewHolder.kind.setText(kind + " 已领取" + taken + "/" + model.getPacket_amount());
            viewHolder.time.setText(UIUtils.getDateTime(model.getAddtime()));
            viewHolder.coin.setText(model.getGold_amount() + "个老板金币");
        } else {
            // Each branch sets kind, time and coin, so a recycled row never keeps text from the
            // record it showed before.
            viewHolder.kind.setText(kind);
            viewHolder.time.setText(UIUtils.getDateTime(model.getGrab_addtime()));
            viewHolder.coin.setText(model.getGrab_gold_amount() + "个老板金币");
        }
        return convertView;
    }

    private class ViewHolder {
        TextView title;
        TextView kind;
        TextView time;
        TextView coin;

        public ViewHolder(View view) {
            this.title = (TextView) view.findViewById(R.id.tv_title);
            this.kind = (TextView) view.findViewById(R.id.tv_type);
            this.time = (TextView) view.findViewById(R.id.tv_time);
            this.coin = (TextView) view.findViewById(R.id.tv_coin);
        }
    }
}
