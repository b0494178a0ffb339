/*
 * Plain stand-in for the chat SDK's group manager (com.hyphenate), whose SDK can't run here. The
 * groups live in memory: a group comes to be with the first message sent to it, and whoever sends
 * to it becomes a member.
 */
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;

public class EMGroupManager {

    private final Map<String, EMGroup> groups = new HashMap<String, EMGroup>();

    EMGroupManager() {
    }

    synchronized EMGroup group(String groupId) {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            group = new EMGroup(groupId);
            groups.put(groupId, group);
        }
        return group;
    }

    /**
     * @throws HyphenateException when no message was ever sent to the group
     */
    public synchronized EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            throw new HyphenateException("group " + groupId + " does not exist");
        }
        return group;
    }
}
