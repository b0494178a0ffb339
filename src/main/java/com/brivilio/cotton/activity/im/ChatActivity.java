/*
 * Runs one chat screen, one-to-one or group, on the chat SDK's EMClient. initChat copies the
 * intent extras into fields, refreshMessages loads the conversation named by toChatUsername into
 * MessageAdapter, and send stamps each outgoing message with those fields as attributes before
 * handing it to the chat manager. The red-packet screen is started from the headless
 * RedPacketFragment, whose result handler calls sendRedPacketMessage. A new intent reruns
 * initChat, which switches the screen to that chat. The Session observer, added in onCreate and
 * removed in onDestroy, lets a close action finish the screen.
 */
package com.brivilio.cotton.activity.im;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.brivilio.cotton.Code;
import com.brivilio.cotton.DemoHelper;
import com.brivilio.cotton.R;
import com.brivilio.cotton.Session;
import com.brivilio.cotton.SessionInfo;
import com.brivilio.cotton.activity.GroupAddsActivity;
import com.brivilio.cotton.activity.GroupAllMembersActivity;
import com.brivilio.cotton.activity.ModifyGroupNameActivity;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.adapter.ABaseAdapter;
import com.brivilio.cotton.utils.RedPacketUtils;
import com.brivilio.cotton.utils.UIUtils;
import com.brivilio.cotton.widget.CircleImageView;
import com.brivilio.cotton.widget.TopNavigationBar;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Observable;
import java.util.Observer;

/**
 * 聊天窗口, with a user (chatType 1) or in a group (chatType 2). Extras: userId (the other
 * side's chat id or the group's), to_userid (their user id or the tribe id), name and avatar
 * (mine), to_name and to_avatar (theirs or the group's), Id (my user id). Each text goes out with
 * these as ext attributes, which the receiving side reads. A group chat also leads to the group's
 * members, their removal, the group's new name and "@" a member. Session action 12 closes it.
 * The red-packet button sends a packet (SendRpSingleActivity / SendRpGroupActivity) and posts it as
 * a message whose "Bonus" attribute is the packet's id; tapping it opens the packet
 * (RedPacketUtils.openRedPacket). The notices of packets taken show in the middle.
 */
public class ChatActivity extends BaseActivity implements TopNavigationBar.OnLeftBtnClickedListener,
        TopNavigationBar.OnRightBtnClickedListener, View.OnClickListener, Observer {
    private static final String TAG = ChatActivity.class.getSimpleName();
    /**
     * Results for REQUEST_CODE_AT are handled in this activity's onActivityResult.
     * REQUEST_CODE_RED_PACKET is checked only in RedPacketFragment.onActivityResult, because the
     * packet screen is started from that fragment.
     */
    private static final int REQUEST_CODE_AT = 1;
    private static final int REQUEST_CODE_RED_PACKET = 2;
    /**
     * The fragment is found again by this tag after the activity is recreated, so a second copy is
     * not added.
     */
    private static final String TAG_RED_PACKET = "red_packet";

    private TopNavigationBar topNavigationBar;
    private View groupMenu;
    private View btnAt;
    private EditText etMessage;
    private EaseChatMessageList messageList;
    private MessageAdapter adapter;
    private RedPacketFragment redPacketFragment;

    /**
     * 1 means one-to-one and 2 means group. Every group-only branch tests for exactly 2.
     */
    private int chatType;
    /**
     * This is the conversation id used both to load and to send: the other side's chat id, or the
     * group's.
     */
    private String toChatUsername;
    private String toUserid;
    private String name;
    private String avatar;
    private String toName;
    private String toAvatar;
    /**
     * Fields filled from extras are never null, because extra() turns a missing extra into "".
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // The lookup comes first because the FragmentManager restores an added fragment on
        // recreation. Adding one unconditionally would attach a duplicate.
        redPacketFragment = (RedPacketFragment) getSupportFragmentManager().findFragmentByTag(TAG_RED_PACKET);
        if (redPacketFragment == null) {
            redPacketFragment = new RedPacketFragment();
            // The fragment is added without a view: it exists only to receive the packet screen's
            // result.
            getSupportFragmentManager().beginTransaction().add(redPacketFragment, TAG_RED_PACKET).commit();
        }
        initViews();
        // Registered here and removed in onDestroy, so the Session's observer list does not keep a
        // finished activity.
        Session.getInstance().addObserver(this);
        // initChat must follow initViews, since it sets the title, group menu and @ button found
        // there.
        initChat();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the getIntent call in initChat read the new extras rather than the
        // launching ones.
        setIntent(intent);
        initChat();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume shows messages that arrived while the screen was hidden, and
        // marks them read.
        refreshMessages();
    }

    private void initViews() {
        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_navigation_bar);
        topNavigationBar.setLeftBtnOnClickedListener(this);
        topNavigationBar.setRightBtnOnClickedListener(this);
        groupMenu = findViewById(R.id.ll_group_menu);
        btnAt = findViewById(R.id.btn_at);
        etMessage = (EditText) findViewById(R.id.et_sendmessage);
        messageList = (EaseChatMessageList) findViewById(R.id.message_list);
        adapter = new MessageAdapter();
        messageList.setAdapter(adapter);
        findViewById(R.id.btn_send).setOnClickListener(this);
        findViewById(R.id.btn_red_packet).setOnClickListener(this);
        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EMMessage message = adapter.getItem(position);
                // An empty Bonus (the default when the attribute is missing) means an ordinary
                // message, and the tap does nothing.
                String packetId = message.getStringAttribute("Bonus", "");
                if (!packetId.equals("")) {
                    RedPacketUtils.openRedPacket(ChatActivity.this, chatType, message, toChatUsername, packetId,
                            view, messageList, toAvatar, toName, toUserid);
                }
            }
        });
        btnAt.setOnClickListener(this);
        findViewById(R.id.tv_delete_members).setOnClickListener(this);
        findViewById(R.id.tv_modify_name).setOnClickListener(this);
    }

    private void initChat() {
        Intent intent = getIntent();
        // When the extra is missing the chat defaults to 1, one-to-one.
        chatType = intent.getIntExtra("chatType", 1);
        toChatUsername = extra(intent, "userId");
        toUserid = extra(intent, "to_userid");
        name = extra(intent, "name");
        avatar = extra(intent, "avatar");
        toName = extra(intent, "to_name");
        toAvatar = extra(intent, "to_avatar");
        id = extra(intent, "Id");
        topNavigationBar.setTitle(toName);
        // The else branch clears the members button and hides the group menu and @ button, because
        // a new intent can turn a group screen into a one-to-one one.
        if (chatType == 2) {
            topNavigationBar.setRightTv("群成员");
            UIUtils.showView(groupMenu);
            UIUtils.showView(btnAt);
        } else {
            topNavigationBar.setRightTv("");
            UIUtils.hindView(groupMenu);
            UIUtils.hindView(btnAt);
        }
        refreshMessages();
    }

    private static String extra(Intent intent, String key) {
        String value = intent.getStringExtra(key);
        return value == null ? "" : value;
    }

    /**
     * Shows the conversation's messages, marks them read and scrolls to the last.
     */
    private void refreshMessages() {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
        // With no conversation for this id yet, the list is emptied and nothing is marked read.
        if (conversation == null) {
            adapter.initData(null);
            return;
        }
        conversation.markAllMessagesAsRead();
        adapter.initData(conversation.getAllMessages());
        // Selecting the last index scrolls to the newest message. For example, 12 messages select
        // position 11.
        messageList.setSelection(adapter.getCount() - 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                // The typed text stays in the field if sending fails; sendTextMessage clears it
                // only when send returns true.
                sendTextMessage(getText(etMessage));
                break;
            case R.id.btn_red_packet:
                // The packet screen is started through the fragment so its result reaches
                // RedPacketFragment.onActivityResult.
                RedPacketUtils.startRedPacketActivityForResult(redPacketFragment, chatType, toChatUsername,
                        REQUEST_CODE_RED_PACKET, toChatUsername);
                break;
            case R.id.btn_at:
                Intent at = new Intent(context, GroupAddsActivity.class);
                // The @ picker is given the tribe id so it lists that group's members. The chosen
                // name comes back under REQUEST_CODE_AT.
                at.putExtra("tribe_id", toUserid);
                startActivityForResult(at, REQUEST_CODE_AT);
                break;
            case R.id.tv_delete_members:
                openGroupMembers(true);
                break;
            case R.id.tv_modify_name:
                Intent modify = new Intent(context, ModifyGroupNameActivity.class);
                modify.putExtra("tribe_id", toUserid);
                modify.putExtra("title", toName);
                startActivityForResult(modify, Code.Request.CODE_MODIFY_GROUP_NAME);
                break;
        }
    }

    private void sendTextMessage(String content) {
        // Null or empty text is rejected with a toast before any message is built.
        if (TextUtils.isEmpty(content)) {
            showToast("不能发送空消息", true);
            return;
        }
        // send adds the group chat type and the attributes. The input is cleared only when it
        // reports success.
        if (send(EMMessage.createTxtSendMessage(content, toChatUsername))) {
            etMessage.setText("");
        }
    }

    /**
     * Posts the packet the send screen returned (extras money_greeting, ID, red_packet_type,
     * money_receiver_id). from_name and from_id name its sender for whoever opens it.
     */
    private void sendRedPacketMessage(Intent data) {
        String greeting = extra(data, "money_greeting");
        // The body is the red_packet_message text with the greeting inserted. The packet data
        // travels in attributes, and a non-empty Bonus is what makes the adapter and the tap
        // handler treat the message as a packet.
        EMMessage message = EMMessage.createTxtSendMessage(getString(R.string.red_packet_message, greeting), toChatUsername);
        message.setAttribute("Bonus", extra(data, "ID"));
        message.setAttribute("money_greeting", greeting);
        message.setAttribute("red_packet_type", extra(data, "red_packet_type"));
        message.setAttribute("money_receiver_id", extra(data, "money_receiver_id"));
        message.setAttribute("from_name", name);
        // from_id is the chat user logged in to EMClient, not the Id extra.
        message.setAttribute("from_id", EMClient.getInstance().getCurrentUser());
        // The result is ignored. When not logged in, send shows its toast and the packet message
        // is not posted.
        send(message);
    }

    /**
     * Sends the message with this chat's attributes; false when the chat server can't be reached.
     */
    private boolean send(EMMessage message) {
        // This check comes first, so no attribute is set and nothing is sent while the chat server
        // is unreachable.
        if (!DemoHelper.getInstance().isLoggedIn()) {
            showToast(getString(R.string.can_not_connect_chat_server_connection), true);
            return false;
        }
        // Only chatType 2 sets GroupChat. Otherwise the message keeps the type
        // createTxtSendMessage gave it.
        if (chatType == 2) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        // conversation_id carries toUserid (the user or tribe id), not the chat id. Id is my own
        // user id from the extras.
        message.setAttribute("name", name);
        message.setAttribute("avatar", avatar);
        message.setAttribute("to_avatar", toAvatar);
        message.setAttribute("conversation_title", toName);
        message.setAttribute("conversation_id", toUserid);
        message.setAttribute("Id", id);
        EMClient.getInstance().chatManager().sendMessage(message);
        // Refreshing right after sending shows the new message at once and scrolls to it.
        refreshMessages();
        return true;
    }

    /**
     * @param isShow true opens the members for removal
     */
    private void openGroupMembers(boolean isShow) {
        // The title button passes false and only lists the members. tv_delete_members passes true
        // to open the list for removal.
        Intent intent = new Intent(context, GroupAllMembersActivity.class);
        intent.putExtra("tribe_id", toUserid);
        intent.putExtra("isShow", isShow);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen or a result without data ends here. Red-packet results are taken by
        // RedPacketFragment instead.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == Code.Request.CODE_MODIFY_GROUP_NAME) {
            // The new name replaces toName, so both the title and the conversation_title attribute
            // of later messages follow it.
            toName = extra(data, "group_name");
            topNavigationBar.setTitle(toName);
        } else if (requestCode == REQUEST_CODE_AT) {
            // The name is inserted at the cursor with a trailing space. For example, username "li"
            // inserts "@li ".
            etMessage.getText().insert(etMessage.getSelectionStart(), "@" + extra(data, "username") + " ");
        }
    }

    @Override
    public void onLeftBtnClicked() {
        finish();
    }

    @Override
    public void onRightBtnClicked() {
        // The right button acts only in a group. In a one-to-one chat its text is empty.
        if (chatType == 2) {
            openGroupMembers(false);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        SessionInfo sin = (SessionInfo) data;
        // Only ACTION_CLOSE_CHAT_ACTIVITY finishes the screen; every other session action is
        // ignored.
        if (sin.getAction() == Session.ACTION_CLOSE_CHAT_ACTIVITY) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Deregistering before super.onDestroy stops any later session notice from reaching a
        // destroyed screen.
        Session.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    /**
     * Starts the red-packet screens (RedPacketUtils starts them from a fragment) and hands the
     * packet they return to the chat.
     */
    public static class RedPacketFragment extends Fragment {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // All three conditions must hold. The cast relies on ChatActivity.onCreate being the
            // place that adds this fragment.
            if (requestCode == REQUEST_CODE_RED_PACKET && resultCode == Activity.RESULT_OK && data != null) {
                ((ChatActivity) getActivity()).sendRedPacketMessage(data);
            }
        }
    }

    /**
     * Mine on the right with my avatar; the others' on the left with the sender's avatar and, in a
     * group, name.
     */
    private class MessageAdapter extends ABaseAdapter<EMMessage> {
        private final ImageLoader imageLoader;

        MessageAdapter() {
            super(ChatActivity.this);
            imageLoader = ImageLoaderUtils.createImageLoader(ChatActivity.this);
        }

        @Override
        protected View setConvertView(int position, EMMessage message, View convertView) {
            // Rows are recycled, so each branch below sets the visibility of left, right and
            // notice. Otherwise a reused row could show leftovers from another kind of message.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.item_chat_message, null);
            }
            View left = convertView.findViewById(R.id.ll_left);
            View right = convertView.findViewById(R.id.ll_right);
            TextView notice = (TextView) convertView.findViewById(R.id.tv_notice);
            // A non-empty money_receiver marks a packet-taken notice. It shows only the centred
            // text naming the receiver and money_sender.
            String receiver = message.getStringAttribute("money_receiver", "");
            if (!receiver.equals("")) {
                UIUtils.hindView(left);
                UIUtils.hindView(right);
                UIUtils.showView(notice);
                notice.setText(getString(R.string.red_packet_taken, receiver, message.getStringAttribute("money_sender", "")));
                return convertView;
            }
            UIUtils.hindView(notice);
            // Non-text bodies show as empty bubbles.
            String text = message.getBody() instanceof EMTextMessageBody ? ((EMTextMessageBody) message.getBody()).getMessage() : "";
            boolean packet = !message.getStringAttribute("Bonus", "").equals("");
            // SEND means my own message: right side, with my avatar from the extras. Everything
            // else goes on the left.
            if (message.direct() == EMMessage.Direct.SEND) {
                UIUtils.hindView(left);
                UIUtils.showView(right);
                TextView bubble = (TextView) convertView.findViewById(R.id.tv_right_message);
                bubble.setText(text);
                bubble.setBackgroundResource(packet ? R.drawable.bg_red_packet : R.drawable.bg_bubble_right);
                show(avatar, convertView, R.id.iv_right_avatar);
            } else {
                UIUtils.hindView(right);
                UIUtils.showView(left);
                TextView bubble = (TextView) convertView.findViewById(R.id.tv_left_message);
                bubble.setText(text);
                bubble.setBackgroundResource(packet ? R.drawable.bg_red_packet : R.drawable.bg_bubble_left);
                TextView tvName = (TextView) convertView.findViewById(R.id.tv_left_name);
                tvName.setText(message.getStringAttribute("name", ""));
                // The sender's name shows only in a group, where there can be several senders.
                tvName.setVisibility(chatType == 2 ? View.VISIBLE : View.GONE);
                // Uses the sender's avatar attribute, falling back to toAvatar when the attribute
                // is missing.
                show(message.getStringAttribute("avatar", toAvatar), convertView, R.id.iv_left_avatar);
            }
            return convertView;
        }

        private void show(String url, View row, int id) {
            imageLoader.displayImage(url, (CircleImageView) row.findViewById(id), ImageLoaderUtils.getDisplayImageOptions());
        }
    }
}
