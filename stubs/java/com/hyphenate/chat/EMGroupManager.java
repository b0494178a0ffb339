/*
 * Plain stand-in for the chat SDK's group manager (com.hyphenate), whose SDK can't run here. A
 * group's members are those the app's server records for it, as {@link #members} tells them (the
 * backend stand-in sets it).
 */
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class EMGroupManager {

    /**
     * Group id → the members' chat ids that the app's server records, null for a group it doesn't
     * know (every group until it is set).
     */
    public static volatile Function<String, List<String>> members = groupId -> null;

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
     * @throws HyphenateException when the app's server records no such group
     */
    public synchronized EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        if (members.apply(groupId) == null) {
            throw new HyphenateException("group " + groupId + " does not exist");
        }
        return group(groupId);
    }
}
