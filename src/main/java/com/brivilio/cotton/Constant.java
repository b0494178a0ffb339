/*
 * Extends EaseConstant with string keys for special contact-list entries, account-state markers,
 * change-action names and a message attribute name, so callers can reach both sets of constants
 * through this one class.
 */
package com.brivilio.cotton;

import com.hyphenate.easeui.EaseConstant;

public class Constant extends EaseConstant{
    /**
     * 新的朋友
     */
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    /**
     * 群聊
     */
    public static final String GROUP_USERNAME = "item_groups";
    /**
     * 聊天室
     */
    public static final String CHAT_ROOM = "item_chatroom";
    /**
     * 账号在别的设备登录
     */
    public static final String ACCOUNT_CONFLICT = "conflict";
    /**
     * 账号被移除
     */
    public static final String ACCOUNT_REMOVED = "account_removed";

    /**
     * Robot
     */
    public static final String CHAT_ROBOT = "item_robots";

    /**
     * 其他常量
     */
    public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
    public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";

    /**
     * Key of the message attribute that carries the robot message type.
     */
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
}
