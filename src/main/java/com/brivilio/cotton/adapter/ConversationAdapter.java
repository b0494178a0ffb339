/*
 * Rows for private-chat conversations: the user's name, avatar path, and the user's chat id, which
 * the base class uses to look up the SDK conversation.
 */
package com.brivilio.cotton.adapter;

import android.content.Context;

import com.brivilio.cotton.entity.ConversationPrivateEntity;

/**
 * 单聊会话列表
 */
public class ConversationAdapter extends BaseConversationAdapter<ConversationPrivateEntity> {

    public ConversationAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getName(ConversationPrivateEntity entity) {
        return entity.getUser_name();
    }

    @Override
    protected String getAvatar(ConversationPrivateEntity entity) {
        return entity.getAvatar();
    }

    @Override
    protected String getChatId(ConversationPrivateEntity entity) {
        // The last message and time in the row come from the local conversation with this id.
        return entity.getHuanxin_id();
    }
}
