/*
 * Holds a list of SocialMemberEntity with an int count and the compare_add_time and end_mark
 * strings, mirroring RpFlowEntity plus the count.
 */
package com.brivilio.cotton.entity;

import java.util.ArrayList;

public class SocialBaseMember {

	private String compare_add_time = "";
	private String end_mark = "";
	/**
	 * Set independently of list, so it need not equal list.size(). It starts at 0 even when a list
	 * is later assigned.
	 */
	private int count = 0;
	private ArrayList<SocialMemberEntity> list = new ArrayList<SocialMemberEntity>();

	
	
	public String getCompare_add_time() {
		return compare_add_time;
	}

	public void setCompare_add_time(String compare_add_time) {
		this.compare_add_time = compare_add_time;
	}

	public String getEnd_mark() {
		return end_mark;
	}

	public void setEnd_mark(String end_mark) {
		this.end_mark = end_mark;
	}

	public ArrayList<SocialMemberEntity> getList() {
		return list;
	}

	public void setList(ArrayList<SocialMemberEntity> list) {
		this.list = list;
	}

	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}

	
	
}
