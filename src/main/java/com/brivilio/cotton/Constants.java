/*
 * Gathers string keys for contact-list entries, account states and action names, plus nested
 * groups for storage paths, an intent action string and live-stream status codes. It does not
 * extend EaseConstant, so it stands alone and repeats the shared keys found in Constant as its own
 * fields.
 */
package com.brivilio.cotton;

import android.os.Environment;

public class Constants {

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

    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";

    public static final String ACTION_GO_CHATTING_PAGER = "action_go_to_chating_pager";
    // share unity pager标题栏的图片
    public static final String ACTION_SHARE_UNITY_PAGER_IMAGE = "action_share_unity_pager_image";
    public static final class Paths {
        /**
         * Built once when the class is initialised, from the external storage root plus "/mycs/",
         * so the value stays fixed for the life of the process.
         */
        public final static String VIDEO_MYCS_PATH = Environment.getExternalStorageDirectory() + "/mycs/";
        /**
         * Unlike its neighbours this path is a literal string, not derived from Environment.
         */
        public final static String VIDEO_CACHE_PATH = "/mnt/sdcard/mycs/";
        public final static String VIDEO_TEMP_PATH = Environment.getExternalStorageDirectory() + "/mycs/temp/";
    }

    public static final class Action {
        public final static String SHOW_HOME_ACTION = "com.brivilio.cotton.SHOW_HOME_ACTION";
    }
    /**
     * 直播分类common liveType
     */
    public static final class LiveType {
        /**
         * Integer status codes 0 to 3 used to classify live streams.
         */
        public final static int All = 0;
        public final static int ALIVE = 1;
        public final static int INIT = 2;
        public final static int STOP = 3;
    }
}
