/*
 * Carries the same ten String fields, UserEntity and ReceiverEntity list as RedGroupEntity, with
 * identical defaults and plain accessors. Nothing converts or checks values, so amounts and times
 * reach callers as raw text that may still be "". Any numeric or date handling must happen outside
 * this class.
 */
package com.brivilio.cotton.entity;

import java.util.ArrayList;

public class RedPrivateEntity {

	private String id = "";
	private String user_id = "";
	private String receive_type = "";
	private String receive_id = "";
	private String addtime = "";
	private String gold_amount = "";
	private String packet_amount = "";
	private String endtime = "";
	private String receive_amount = "";
	private String guestbook = "";
	/**
	 * The user starts as null, so callers must check it before reading the sender's details.
	 */
	private UserEntity user = null;
	/**
	 * Begins as an empty list and is shared by reference. Mutating the list from getReceive_users
	 * alters this record, and setReceive_users replaces it outright, including with null.
	 */
	private ArrayList<ReceiverEntity> receive_users = new ArrayList<ReceiverEntity>();

	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getReceive_type() {
		return receive_type;
	}
	public void setReceive_type(String receive_type) {
		this.receive_type = receive_type;
	}
	public String getReceive_id() {
		return receive_id;
	}
	public void setReceive_id(String receive_id) {
		this.receive_id = receive_id;
	}
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public String getGold_amount() {
		return gold_amount;
	}
	public void setGold_amount(String gold_amount) {
		this.gold_amount = gold_amount;
	}
	public String getPacket_amount() {
		return packet_amount;
	}
	public void setPacket_amount(String packet_amount) {
		this.packet_amount = packet_amount;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public String getReceive_amount() {
		return receive_amount;
	}
	public void setReceive_amount(String receive_amount) {
		this.receive_amount = receive_amount;
	}
	public String getGuestbook() {
		return guestbook;
	}
	public void setGuestbook(String guestbook) {
		this.guestbook = guestbook;
	}
	public UserEntity getUser() {
		return user;
	}
	public void setUser(UserEntity user) {
		this.user = user;
	}
	public ArrayList<ReceiverEntity> getReceive_users() {
		return receive_users;
	}
	public void setReceive_users(ArrayList<ReceiverEntity> receive_users) {
		this.receive_users = receive_users;
	}

	
}
