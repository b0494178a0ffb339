/*
 * Binds chat messages as one of three row forms: a system notice, a normal "name: content" line,
 * or a red-packet message. A non-empty notice wins; otherwise the content is split on "-" to
 * decide whether it is a red packet and who sent and received it. Sent packets show a packet icon
 * carrying its id, sender id and sender name as view tags, which the icon's click reads back to
 * open the packet through Session. Received packets become a notice worded by comparing the
 * message author, the packet sender and the signed-in user. Tapping a name opens that user's page
 * or the signed-in user's own page.
 */
package com.brivilio.cotton.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.Session;
import com.brivilio.cotton.activity.MyBrightActivity;
import com.brivilio.cotton.activity.PersonPagerActivity;
import com.brivilio.cotton.entity.AccountEntity;
import com.brivilio.cotton.entity.ChatEntity;
import com.brivilio.cotton.entity.RpLiveEntity;
import com.brivilio.cotton.utils.UIUtils;

public class ChatAdapter extends ABaseAdapter<ChatEntity>{

    private AccountEntity account;
    private String userId;
	public ChatAdapter(Context context) {
		super(context);
        // The account must exist when the adapter is built, since its user id is read here and
        // cached in userId.
        this.account = App.getInstance().getAccount();
        this.userId = account.getUser_id();
	}

	@Override
	protected View setConvertView(int position, final ChatEntity entity, View convertView) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.item_chating, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		if(entity != null){
            // getNotice must not return null here; an empty string means the row is a regular or
            // red-packet message.
            if (!entity.getNotice().equals("")) {
                UIUtils.showView(viewHolder.notice);
                UIUtils.hindView(viewHolder.name);
                UIUtils.hindView(viewHolder.content);
                UIUtils.hindView(viewHolder.ivRed);
                viewHolder.notice.setText(entity.getNotice());
            }
            else {

                String content = entity.getContent();
                String[] strings = content.split("-");
                // A red packet needs "redevp-" in the text, at least five "-" parts and a ">" in
                // the fifth. For example "redevp-s-42-Tom-p9>x" splits into redevp, s, 42, Tom and
                // p9>x, giving sender id 42, sender name Tom and packet id p9. Text failing any
                // check is shown as a plain message.
                if (!content.contains("redevp-") || strings.length < 5 || strings[4].indexOf(">") < 0) {
                    UIUtils.showView(viewHolder.content);
                    UIUtils.showView(viewHolder.name);
                    UIUtils.hindView(viewHolder.notice);
                    UIUtils.hindView(viewHolder.ivRed);
                    viewHolder.name.setText(entity.getName() + ":");
                    viewHolder.content.setText(entity.getContent());
                }
                else{
                    String username = entity.getName();
                    String userid = entity.getUid();
                    String sendUser = strings[3];
                    String sendUid = strings[2];
                    String packetId = strings[4].substring(0, strings[4].indexOf(">"));
                    // A second part of "s" marks a sent packet shown with the icon; any other
                    // value is treated as a received notice.
                    if (strings[1].equals("s")) {
                        UIUtils.showView(viewHolder.ivRed);
                        UIUtils.hindView(viewHolder.content);
                        UIUtils.hindView(viewHolder.notice);
                        UIUtils.showView(viewHolder.name);
                        // Stored on the icon so its click listener builds the packet entity from
                        // the view itself.
                        viewHolder.ivRed.setTag(R.id.tag_packet_id,packetId);
                        viewHolder.ivRed.setTag(R.id.tag_send_id,sendUid);
                        viewHolder.ivRed.setTag(R.id.tag_sender,sendUser);
                        viewHolder.name.setText(username + ":");
                    }
                    else {
                        UIUtils.hindView(viewHolder.ivRed);
                        UIUtils.hindView(viewHolder.name);
                        UIUtils.hindView(viewHolder.content);
                        // userid is the message author, sendUid the packet owner and userId the
                        // signed-in user; when none of the three cases match, the notice is
                        // cleared and hidden.
                        if (userid.equals(sendUid) && userid.equals(userId)) {
                            viewHolder.notice.setText("你领取了自己的红包!");
                            UIUtils.showView(viewHolder.notice);
                        }
                        else if (!userid.equals(sendUid) && userid.equals(userId)) {
                            viewHolder.notice.setText("你领取了" + sendUser + "的红包!");
                            UIUtils.showView(viewHolder.notice);
                        }else if (!userid.equals(sendUid) && !userid.equals(userId) && sendUid.equals(userId)) {
                            viewHolder.notice.setText(username + "领取了你的红包!");
                            UIUtils.showView(viewHolder.notice);
                        }
                        else {
                            viewHolder.notice.setText("");
                            UIUtils.hindView(viewHolder.notice);
                        }
                    }
                }
            }

			// Compares the author with the signed-in user at click time: others open
			// PersonPagerActivity with their "user_id", one's own name opens MyBrightActivity.
			viewHolder.name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(!entity.getUid().equals(account.getUser_id())){
						//查看个人空间
						Intent intent  = new Intent(getContext(), PersonPagerActivity.class);
						intent.putExtra("user_id", entity.getUid());
						getContext().startActivity(intent);
					}else{
						Intent intent  = new Intent(getContext(), MyBrightActivity.class);
						getContext().startActivity(intent);
					}
				}
			});

            viewHolder.ivRed.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    RpLiveEntity rpLiveEntity =   new RpLiveEntity();
                    rpLiveEntity.setPacketId((String)v.getTag(R.id.tag_packet_id));
                    rpLiveEntity.setSendId((String)v.getTag(R.id.tag_send_id));
                    rpLiveEntity.setSender((String)v.getTag(R.id.tag_sender));
                   Session.getInstance().openLivesRedPacket(rpLiveEntity);
                }
            });
		}
		return convertView;
	}
	private class ViewHolder {
		TextView name;
		TextView content;
		TextView notice;
		ImageView ivRed;
		public ViewHolder(View view){

			name = (TextView)view.findViewById(R.id.name);
			content = (TextView)view.findViewById(R.id.content);
			notice = (TextView)view.findViewById(R.id.notice);
			ivRed = (ImageView)view.findViewById(R.id.iv_red_packet);

		}
	}

}
