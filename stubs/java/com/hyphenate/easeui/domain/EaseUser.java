/*
 * Small replacement for the chat UI kit's EaseUser (com.hyphenate.easeui), which no registry
 * serves: a chat user known by chat id.
 */
package com.hyphenate.easeui.domain;

public class EaseUser {

    private final String username;

    public EaseUser(String username) {
        this.username = username;
    }
}
