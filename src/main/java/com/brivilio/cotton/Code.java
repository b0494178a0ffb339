/*
 * Integer request codes grouped under the nested Request class, each value distinct, so a request
 * and its returned result can be matched by code.
 */
package com.brivilio.cotton;

/**
 *
 * 请求和回调参数
 */

public final class Code {
    /**
     * 定义一源的请求和回调参数
     */

    public static final class Request{
        public static final int CODE_NICK_NAME = 1001;  // 修改昵称
        public static final int TAKE_PHOTO =1014;       // 拍摄照片
        public static final int GET_PHOTO =1015;        // 获取照片
        public static final  int DELETE_ITEM=1016;      // 删除item
        public static final int CODE_MODIFY_GROUP_NAME = 1017; // 修改群名
        public static final int CODE_REFRESH_PAGER = 1018; //刷新页面
    }
}
