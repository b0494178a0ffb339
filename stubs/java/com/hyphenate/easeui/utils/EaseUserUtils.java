/*
 * Small replacement for the chat UI kit's EaseUserUtils (com.hyphenate.easeui), which no registry
 * serves: looks up a chat user.
 */
package com.hyphenate.easeui.utils;

import com.hyphenate.easeui.domain.EaseUser;

public class EaseUserUtils {

    private EaseUserUtils() {
    }

    /**
     * The user with that chat id, null for an empty id.
     */
    public static EaseUser getUserInfo(String username) {
        if (username == null || username.isEmpty()) {
            return null;
        }
        return new EaseUser(username);
    }
}
