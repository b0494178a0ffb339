/*
 * Wraps the list of group conversations, as ConversationGroupEntity items, named result; it starts
 * empty and setResult replaces the reference.
 */
package com.brivilio.cotton.entity;

import java.util.ArrayList;

/**
 * 即时通讯当中的群会话列表
 *
 */
public class ConversationBaseGroup {

    private ArrayList<ConversationGroupEntity> result = new ArrayList<ConversationGroupEntity>();

    public ArrayList<ConversationGroupEntity> getResult() {
        return result;
    }

    public void setResult(ArrayList<ConversationGroupEntity> result) {
        this.result = result;
    }
}
