/*
 * Plain stand-in for the chat SDK's chat manager (com.hyphenate), whose SDK can't run here. It is
 * the device and the chat server at once: every user's conversations live in memory, a message
 * sent by the logged-in user lands in their conversation and, unread, in the receiver's (or in
 * every group member's). Nothing is delivered while nobody is logged in.
 */
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {

    private final EMClient client;
    /**
     * user's chat id → (conversation id → conversation)
     */
    private final Map<String, Map<String, EMConversation>> mailboxes = new HashMap<String, Map<String, EMConversation>>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public synchronized void sendMessage(EMMessage message) {
        String me = client.getCurrentUser();
        if (me == null) {
            return;
        }
        if (message.getFrom() == null) {
            message.setFrom(me);
        }
        message.setDirection(EMMessage.Direct.SEND);
        message.setUnread(false);
        file(me, message.getTo(), message);
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            EMGroup group = client.groupManager().group(message.getTo());
            for (String member : group.getMembers()) {
                if (!member.equals(me)) {
                    file(member, message.getTo(), message.received());
                }
            }
        } else if (!message.getTo().equals(me)) {
            file(message.getTo(), me, message.received());
        }
    }

    /**
     * Keeps the message in the logged-in user's conversation without sending it.
     */
    public synchronized void saveMessage(EMMessage message) {
        String me = client.getCurrentUser();
        if (me == null) {
            return;
        }
        boolean byPeer = message.getChatType() == EMMessage.ChatType.Chat && message.direct() == EMMessage.Direct.RECEIVE;
        file(me, byPeer ? message.getFrom() : message.getTo(), message);
    }

    /**
     * The logged-in user's conversation with a user or in a group, null when there is none.
     */
    public synchronized EMConversation getConversation(String id) {
        return mailbox(client.getCurrentUser()).get(id);
    }

    /**
     * The logged-in user's conversations by id (a copy), none while nobody is logged in.
     */
    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<String, EMConversation>(mailbox(client.getCurrentUser()));
    }

    private Map<String, EMConversation> mailbox(String user) {
        if (user == null) {
            return new LinkedHashMap<String, EMConversation>();
        }
        Map<String, EMConversation> mailbox = mailboxes.get(user);
        if (mailbox == null) {
            mailbox = new LinkedHashMap<String, EMConversation>();
            mailboxes.put(user, mailbox);
        }
        return mailbox;
    }

    private void file(String user, String id, EMMessage message) {
        Map<String, EMConversation> mailbox = mailbox(user);
        EMConversation conversation = mailbox.get(id);
        if (conversation == null) {
            conversation = new EMConversation(id, message.getChatType() == EMMessage.ChatType.GroupChat
                    ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat);
            mailbox.put(id, conversation);
        }
        conversation.add(message);
    }
}
