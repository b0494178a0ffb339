/*
 * Plain stand-in for the chat SDK's EMMessage (com.hyphenate), whose SDK can't run here: a text
 * message with its ext attributes (strings and booleans), kept in memory by EMChatManager and
 * handed between components as a Parcelable.
 */
package com.hyphenate.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.hyphenate.exceptions.HyphenateException;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage implements Parcelable {

    public enum ChatType {
        Chat, GroupChat
    }

    public enum Direct {
        SEND, RECEIVE
    }

    private String msgId;
    private String from;
    private String to;
    private ChatType chatType = ChatType.Chat;
    private Direct direct = Direct.SEND;
    private boolean unread;
    private long msgTime;
    private EMMessageBody body;
    /**
     * String or Boolean values, in the order they were set.
     */
    private final Map<String, Object> attributes = new LinkedHashMap<String, Object>();

    private EMMessage() {
    }

    /**
     * A new single-chat text message from the logged-in user to a user (or, after
     * setChatType(GroupChat), to a group), stamped now.
     */
    public static EMMessage createTxtSendMessage(String content, String to) {
        EMMessage message = new EMMessage();
        message.msgId = UUID.randomUUID().toString();
        message.from = EMClient.getInstance().getCurrentUser();
        message.to = to;
        message.msgTime = System.currentTimeMillis();
        message.body = new EMTextMessageBody(content);
        return message;
    }

    /**
     * A copy as the other side keeps it.
     */
    EMMessage received() {
        EMMessage copy = new EMMessage();
        copy.msgId = msgId;
        copy.from = from;
        copy.to = to;
        copy.chatType = chatType;
        copy.direct = Direct.RECEIVE;
        copy.unread = true;
        copy.msgTime = msgTime;
        copy.body = body;
        copy.attributes.putAll(attributes);
        return copy;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public Direct direct() {
        return direct;
    }

    public void setDirection(Direct direct) {
        this.direct = direct;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public EMMessageBody getBody() {
        return body;
    }

    /**
     * @throws HyphenateException when the message has no string attribute of that name
     */
    public String getStringAttribute(String key) throws HyphenateException {
        Object value = attributes.get(key);
        if (!(value instanceof String)) {
            throw new HyphenateException("attribute " + key + " not found");
        }
        return (String) value;
    }

    /**
     * The string attribute of that name, or def when there is none.
     */
    public String getStringAttribute(String key, String def) {
        Object value = attributes.get(key);
        return value instanceof String ? (String) value : def;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, boolean value) {
        attributes.put(key, value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
        dest.writeString(from);
        dest.writeString(to);
        dest.writeInt(chatType.ordinal());
        dest.writeInt(direct.ordinal());
        dest.writeInt(unread ? 1 : 0);
        dest.writeLong(msgTime);
        // Only a text body survives the parcel; any other body is written as null and read back as
        // no body. The real SDK's EMMessage also carries image, voice, location and file bodies.
        dest.writeString(body instanceof EMTextMessageBody ? ((EMTextMessageBody) body).getMessage() : null);
        dest.writeInt(attributes.size());
        for (Map.Entry<String, Object> e : attributes.entrySet()) {
            dest.writeString(e.getKey());
            boolean isBoolean = e.getValue() instanceof Boolean;
            dest.writeInt(isBoolean ? 1 : 0);
            dest.writeString(String.valueOf(e.getValue()));
        }
    }

    public static final Parcelable.Creator<EMMessage> CREATOR = new Parcelable.Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel in) {
            EMMessage message = new EMMessage();
            message.msgId = in.readString();
            message.from = in.readString();
            message.to = in.readString();
            message.chatType = ChatType.values()[in.readInt()];
            message.direct = Direct.values()[in.readInt()];
            message.unread = in.readInt() == 1;
            message.msgTime = in.readLong();
            String text = in.readString();
            message.body = text == null ? null : new EMTextMessageBody(text);
            for (int i = in.readInt(); i > 0; i--) {
                String key = in.readString();
                boolean isBoolean = in.readInt() == 1;
                String value = in.readString();
                message.attributes.put(key, isBoolean ? (Object) Boolean.valueOf(value) : value);
            }
            return message;
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };
}
