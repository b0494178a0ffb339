/*
 * Wraps the list of one-to-one conversations, as ConversationPrivateEntity items, named result,
 * and defaults to an empty list rather than null.
 */
package com.brivilio.cotton.entity;

import java.util.ArrayList;

/**
 * 一对一会话列表
 */
public class ConversationBasePrivate {
    private ArrayList<ConversationPrivateEntity> result = new ArrayList<ConversationPrivateEntity>();

    public ArrayList<ConversationPrivateEntity> getResult() {
        return result;
    }

    public void setResult(ArrayList<ConversationPrivateEntity> result) {
        this.result = result;
    }
}
