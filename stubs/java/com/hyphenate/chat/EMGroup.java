/*
 * Plain stand-in for the chat SDK's EMGroup (com.hyphenate), whose SDK can't run here: a chat
 * group and its members' chat ids, those the app's server records ({@link EMGroupManager#members}).
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {

    private final String groupId;

    EMGroup(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * The members' chat ids (a copy).
     */
    public List<String> getMembers() {
        List<String> members = EMGroupManager.members.apply(groupId);
        return members == null ? new ArrayList<String>() : members;
    }
}
