/*
 * Mutable holder for one conversation entry: a user name, a String status, the latest EMMessage
 * and an unread count kept as text. Nothing here parses or validates values, so callers fill and
 * read the fields directly.
 */
package com.brivilio.cotton.entity;

import com.hyphenate.chat.EMMessage;

public class ParameterEntity {

	private String attributes = "";//对方的执行状态
	/**
	 * Starts as null, unlike the String fields that start as "", so readers must check it before
	 * use.
	 */
	private EMMessage lastestMessage = null;
	private String unreadMsgCount = "";
	private String userName = "";

	
	
	public String getAttributes() {
		return attributes;
	}
	public void setAttributes(String attributes) {
		this.attributes = attributes;
	}
	public EMMessage getLastestMessage() {
		return lastestMessage;
	}
	public void setLastestMessage(EMMessage lastestMessage) {
		this.lastestMessage = lastestMessage;
	}
	public String getUnreadMsgCount() {
		return unreadMsgCount;
	}
	public void setUnreadMsgCount(String unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	
}
