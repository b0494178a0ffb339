/*
 * Shows the user's group conversations. The chat SDK's conversation list is summarized into a JSON
 * payload and sent to the server, and the group details it returns fill the list adapter.
 * initViews sets up the adapter, click handling and a network error row, and registers with
 * Session as an Observer. update re-runs refreshData when Session announces a group refresh, and
 * onDestroy unregisters. Tapping a row opens ChatActivity with the group's and the current
 * account's names, ids and avatar URLs.
 */
package com.brivilio.cotton.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brivilio.cotton.App;
import com.brivilio.cotton.DemoHelper;
import com.brivilio.cotton.R;
import com.brivilio.cotton.Session;
import com.brivilio.cotton.SessionInfo;
import com.brivilio.cotton.activity.im.ChatActivity;
import com.brivilio.cotton.adapter.ConversationGroupAdapter;
import com.brivilio.cotton.entity.AccountEntity;
import com.brivilio.cotton.entity.ConversationBaseGroup;
import com.brivilio.cotton.entity.ConversationGroupEntity;
import com.brivilio.cotton.entity.ParameterEntity;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.request.ConversationGroupRequest;
import com.brivilio.cotton.utils.MycsLog;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.NetUtils;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class ConversationListGroupFragment extends EaseConversationListFragment implements AdapterView.OnItemClickListener, Observer {
    private final static String TAG = ConversationListGroupFragment.class.getSimpleName();
    private ConversationGroupAdapter adapter;
    private AccountEntity accountEntity;
    private TextView errorText;

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        // This registration pairs with deleteObserver in onDestroy; without that removal, Session
        // would keep notifying and holding this fragment after it is gone.
        Session.getInstance().addObserver(this);

        // The account is read once; onItemClick uses it for the current user's name, id and
        // avatar, so it must be non-null before any row is tapped.
        accountEntity = App.getInstance().getAccountEntity();
        adapter = new ConversationGroupAdapter(getActivity());

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
//      侵入环信SDK内部的界面   侵入EaseConversationListFragment类的方法
        final LinearLayout errorItemContainer = (LinearLayout) View.inflate(getActivity(), R.layout.em_chat_neterror_item, null);
        this.errorItemContainer.addView(errorItemContainer);
        errorText = (TextView) errorItemContainer.findViewById(R.id.tv_connect_errormsg);
    }

    @Override
    protected int getChatType() {
        // Same value this fragment passes as the chatType extra when opening ChatActivity.
        return 2;
    }

    @Override
    protected void refreshData() {
        // Nothing is sent when the list is null or empty, so the adapter keeps whatever it showed
        // before.
        if (conversationList != null && conversationList.size() != 0) {
            for (EMConversation emConversation : conversationList) {
                ParameterEntity parameter = new ParameterEntity();
                EMMessage emMessage = emConversation.getLastMessage();

                // Conversations without a last message are left out of the payload entirely.
                if (emMessage != null) {
                    parameter.setLastestMessage(emMessage);
                    // The two-argument form returns the default "" when the message has no Bonus
                    // attribute, so a missing attribute and an empty one both end up as "".
                    String Attr = emMessage.getStringAttribute("Bonus", "");
                    if (Attr != null && (!Attr.equals(""))) {
                        parameter.setAttributes(Attr);
                    } else {
                        parameter.setAttributes("");
                    }
                    parameter.setUserName(emConversation.getUserName());
                    // The unread count is sent as a string; for example, 3 unread gives "3".
                    parameter.setUnreadMsgCount("" + emConversation.getUnreadMsgCount());
                    parameters.add(parameter);
                }
            }

            // Serializes the whole parameters list, one object per conversation that had a last
            // message.
            String json_str = JSON.toJSONString(parameters);
            MycsLog.i("info","json_str:" + json_str);

            if (json_str != null && !json_str.equals("")) {
                showLoadingDialog();
            }

            final ConversationGroupRequest request = new ConversationGroupRequest(TAG, json_str);
            // Both callbacks dismiss the loading dialog; only a success replaces the adapter's
            // data.
            request.send(new BaseDataRequest.RequestCallback<ConversationBaseGroup>() {

                @Override
                public void onSuccess(ConversationBaseGroup pojo) {
                    cancelLoadingDialog();
                    initdata(pojo);
                }

                @Override
                public void onFailure(String msg) {
                    cancelLoadingDialog();
                    showToast(msg, true);
                }
            });
        }
    }




    private void initdata(ConversationBaseGroup base) {
        // The adapter receives the server's result list as is; a row's position in it decides
        // which entity onItemClick reads back.
        ArrayList<ConversationGroupEntity> list = base.getResult();
        adapter.initData(list);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's item is the ConversationGroupEntity the adapter holds at that position.
        final ConversationGroupEntity groupInfo = (ConversationGroupEntity) parent.getItemAtPosition(position);
        Intent intent = new Intent(getActivity(), ChatActivity.class);
//     点击了会话就把会话类型传入 chatActivity
        intent.putExtra("chatType", 2);
        // Avatar values are relative paths joined onto a fixed host prefix.
        intent.putExtra("avatar", "http://www.avatar-host.example/" + accountEntity.getAvatar());
        intent.putExtra("to_avatar", "http://www.avatar-host.example/" + groupInfo.getTribe_image());
        intent.putExtra("userId", groupInfo.getHuanxin_groupid());
        intent.putExtra("to_name", groupInfo.getTribe_name());
        intent.putExtra("name", accountEntity.getUser_name());
        intent.putExtra("to_userid", groupInfo.getTribe_id());
        intent.putExtra("Id",accountEntity.getUser_id());
        // Clears the pending chat notification before opening the chat.
        DemoHelper.getInstance().getNotifier().cancelNotificaton();
        startActivity(intent);
    }

    @Override
    protected void onConnectionDisconnected() {
        super.onConnectionDisconnected();
        // hasNetwork separates a device that is online but cannot reach the chat server from one
        // with no connection at all.
        if (NetUtils.hasNetwork(getActivity())) {
            errorText.setText(R.string.can_not_connect_chat_server_connection);
        } else {
            errorText.setText(R.string.the_current_network);
        }
    }

    @Override
    public void onDestroy() {
        Session.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Assumes Session notifies only with a SessionInfo; actions other than the group refresh
        // are ignored.
        final SessionInfo sin = (SessionInfo) data;
        if (sin.getAction() == Session.ACTION_REFRSH_GROUP_CONVERSATION) {
            refreshData();
        }
    }
}
