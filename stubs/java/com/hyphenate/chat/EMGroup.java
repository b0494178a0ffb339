/*
 * Plain stand-in for the chat SDK's EMGroup (com.hyphenate), whose SDK can't run here: a chat
 * group and its members' chat ids, in memory.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class EMGroup {

    private final String groupId;
    private final Set<String> members = new LinkedHashSet<String>();

    EMGroup(String groupId) {
        this.groupId = groupId;
    }

    synchronized void addMember(String user) {
        members.add(user);
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * The members' chat ids (a copy).
     */
    public synchronized List<String> getMembers() {
        return new ArrayList<String>(members);
    }
}
