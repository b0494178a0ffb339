/*
 * Rows for group conversations: the group's name, image and group chat id. The last-message text
 * is prefixed with its sender's name.
 */
package com.brivilio.cotton.adapter;

import android.content.Context;

import com.brivilio.cotton.entity.ConversationGroupEntity;
import com.hyphenate.chat.EMMessage;

/**
 * 群聊会话列表: the last message comes with its sender's name.
 */
public class ConversationGroupAdapter extends BaseConversationAdapter<ConversationGroupEntity> {

    public ConversationGroupAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getName(ConversationGroupEntity entity) {
        return entity.getTribe_name();
    }

    @Override
    protected String getAvatar(ConversationGroupEntity entity) {
        return entity.getTribe_image();
    }

    @Override
    protected String getChatId(ConversationGroupEntity entity) {
        return entity.getHuanxin_groupid();
    }

    @Override
    protected String getMessageText(EMMessage message) {
        // The sender name is read from the message's "name" attribute. For example, a value of "A"
        // and the text "hi" give "A: hi"; with no attribute the result is ": hi", and with a
        // non-text body it is "A: ".
        return message.getStringAttribute("name", "") + ": " + super.getMessageText(message);
    }
}
