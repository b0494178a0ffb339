package com.brivilio.cotton.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brivilio.cotton.R;
import com.brivilio.cotton.entity.ParameterEntity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 会话列表基类. Each time the page shows it loads the chat conversations of the subclass's chat
 * type (1 single, 2 group), latest first, shows the error bar while the chat server is not
 * connected, and calls refreshData, which sends them to the server for the rows to show.
 */
public abstract class EaseConversationListFragment extends BaseFragment {
    private static final String TAG = EaseConversationListFragment.class.getSimpleName();

    protected ListView listView;
    /**
     * Holds the subclass's error item; shown only while the chat server is not connected.
     */
    protected ViewGroup errorItemContainer;
    protected List<EMConversation> conversationList = new ArrayList<EMConversation>();
    /**
     * Filled by refreshData; emptied before each load.
     */
    protected List<ParameterEntity> parameters = new ArrayList<ParameterEntity>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_conversation_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    protected void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.list);
        errorItemContainer = (ViewGroup) view.findViewById(R.id.fl_error_item);
    }

    @Override
    public void onResume() {
        super.onResume();
        conversationList = loadConversationList();
        parameters.clear();
        if (EMClient.getInstance().isConnected()) {
            errorItemContainer.setVisibility(View.GONE);
        } else {
            onConnectionDisconnected();
        }
        refreshData();
    }

    /**
     * 1 单聊, 2 群聊
     */
    protected abstract int getChatType();

    protected abstract void refreshData();

    protected void onConnectionDisconnected() {
        errorItemContainer.setVisibility(View.VISIBLE);
    }

    private List<EMConversation> loadConversationList() {
        EMConversation.EMConversationType type = getChatType() == 2
                ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat;
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            if (conversation.getType() == type && conversation.getLastMessage() != null) {
                list.add(conversation);
            }
        }
        Collections.sort(list, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
            }
        });
        return list;
    }
}
