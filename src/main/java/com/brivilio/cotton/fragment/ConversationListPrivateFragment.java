/*
 * Shows the user's one-to-one conversations. Each chat SDK conversation that has a last message
 * becomes a ParameterEntity, the list is sent as JSON to the server, and the returned user details
 * fill the ConversationAdapter. initViews wires the adapter, row clicks and a network error row;
 * refreshData drives the request, and initdata hands the result to the adapter. Tapping a row
 * opens ChatActivity with both users' display names, chat ids, account ids and avatar URLs. This
 * fragment does not observe Session, so it reloads only through calls to refreshData.
 */
package com.brivilio.cotton.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.im.ChatActivity;
import com.brivilio.cotton.adapter.ConversationAdapter;
import com.brivilio.cotton.entity.AccountEntity;
import com.brivilio.cotton.entity.ConversationBasePrivate;
import com.brivilio.cotton.entity.ConversationPrivateEntity;
import com.brivilio.cotton.entity.ParameterEntity;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.request.ConversationPrivateRequest;
import com.brivilio.cotton.utils.MycsLog;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.NetUtils;

import java.util.ArrayList;

public class ConversationListPrivateFragment extends EaseConversationListFragment implements AdapterView.OnItemClickListener {
    private final static String TAG = ConversationListPrivateFragment.class.getSimpleName();
    private ConversationAdapter adapter;
    private AccountEntity accountEntity;
    private TextView errorText;

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Read once here and used in onItemClick for the current user's fields.
        accountEntity = App.getInstance().getAccountEntity();
        adapter = new ConversationAdapter(getActivity());

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

//      侵入环信SDK内部的界面   侵入EaseConversationListFragment类的方法
        final LinearLayout errorItemContainer = (LinearLayout) View.inflate(getActivity(), R.layout.em_chat_neterror_item, null);
        this.errorItemContainer.addView(errorItemContainer);
        errorText = (TextView) errorItemContainer.findViewById(R.id.tv_connect_errormsg);
    }

    @Override
    protected int getChatType() {
        // Matches the chatType extra sent to ChatActivity from onItemClick.
        return 1;
    }

    @Override
    protected void refreshData() {
        //  这里的list只有会话内容
        if (conversationList != null && conversationList.size() != 0) {
            // Only conversations that have a last message become entries; when the list is null or
            // empty, the loop is skipped and no request is sent.
            for (EMConversation emConversation : conversationList) {
                ParameterEntity parameter = new ParameterEntity();
                EMMessage emMessage = emConversation.getLastMessage();

                if (emMessage != null) {
                    parameter.setLastestMessage(emMessage);
                    String Attr = null;
                    // The one-argument getStringAttribute can throw HyphenateException; in that
                    // case the catch leaves Attr null, which the check below turns into "".
                    try {
                        Attr = emMessage.getStringAttribute("Bonus");
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                    if (Attr != null && (!Attr.equals(""))) {
                        parameter.setAttributes(Attr);
                    } else {
                        parameter.setAttributes("");
                    }
                    parameter.setUserName(emConversation.getUserName());
                    // The unread count goes out as text; for example, 0 unread becomes "0".
                    parameter.setUnreadMsgCount("" + emConversation.getUnreadMsgCount());
                    parameters.add(parameter);
                }
            }

            // The JSON holds one object per collected conversation, built from the parameters
            // list.
            String json_str = JSON.toJSONString(parameters);
            MycsLog.i("info","json_str:" + json_str);

            // The dialog is shown only for non-empty JSON, while the request below is sent either
            // way.
            if (json_str != null && !json_str.equals("")) {
                showLoadingDialog();
            }

            final ConversationPrivateRequest request = new ConversationPrivateRequest(TAG, json_str);
            // Each callback cancels the dialog; a failure shows the server's message as a toast
            // and leaves the list unchanged.
            request.send(new BaseDataRequest.RequestCallback<ConversationBasePrivate>() {

                @Override
                public void onSuccess(ConversationBasePrivate pojo) {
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

    private void initdata(ConversationBasePrivate base) {
        // The server's list replaces the adapter contents; its order decides which entity each row
        // position maps to.
        ArrayList<ConversationPrivateEntity> list = base.getResult();
        adapter.initData(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items come from the list that initdata passed to the adapter, hence the cast to
        // ConversationPrivateEntity.
        final ConversationPrivateEntity privateInfo = (ConversationPrivateEntity) parent.getItemAtPosition(position);

        Intent intent = new Intent(getActivity(), ChatActivity.class);
        //   点击了会话就把会话类型传入 chatActivity
        intent.putExtra("chatType", 1);
        intent.putExtra("avatar", "http://www.avatar-host.example/" + accountEntity.getAvatar());
        intent.putExtra("name", accountEntity.getUser_name());
        intent.putExtra("to_name", privateInfo.getUser_name());
        intent.putExtra("to_avatar", "http://www.avatar-host.example/" + privateInfo.getAvatar());
        // Both chat ids are sent: huanXinUserId for the current account and userId for the other
        // party, while Id and to_userid carry the account ids.
        intent.putExtra("huanXinUserId", accountEntity.getHuanxin_id());
        intent.putExtra("userId", privateInfo.getHuanxin_id());
        intent.putExtra("to_userid", privateInfo.getUser_id());
        intent.putExtra("Id",accountEntity.getUser_id());
        startActivity(intent);
    }

    @Override
    protected void onConnectionDisconnected() {
        super.onConnectionDisconnected();
        // With a network present, the message blames the chat server connection; without one, it
        // points to the device's network.
        if (NetUtils.hasNetwork(getActivity())) {
            errorText.setText(R.string.can_not_connect_chat_server_connection);
        } else {
            errorText.setText(R.string.the_current_network);
        }
    }
}
