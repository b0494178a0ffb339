package com.brivilio.cotton.entity;

/**
 * 一对一会话
 *
 */
public class ConversationPrivateEntity extends BaseConversation {

    // 通过父类的属性进行设置的

}
