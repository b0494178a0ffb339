/*
 * Mutable record of nine String fields, the same ids, times and amounts that RedGroupEntity
 * carries but without its guestbook, user and receiver list. Every field starts as "", and no
 * accessor validates or converts.
 */
package com.brivilio.cotton.entity;

public class ResultEntity {

	private String id = "";
	private String user_id = "";
	private String receive_type = "";
	private String receive_id = "";
	/**
	 * Both times are stored as unparsed strings, and nothing here orders or compares them.
	 */
	private String addtime = "";
	/**
	 * Amounts stay as text, so any arithmetic needs caller-side parsing that copes with the empty
	 * default.
	 */
	private String gold_amount = "";
	private String packet_amount = "";
	private String endtime = "";
	private String receive_amount = "";

	
	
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
	
	
	
}
