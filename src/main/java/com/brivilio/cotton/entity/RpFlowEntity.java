/*
 * Holds a list of RpRecordEntity entries alongside compare_add_time and end_mark strings. Both
 * strings start as "" and the list starts empty. The getter returns the live list rather than a
 * copy.
 */
package com.brivilio.cotton.entity;

import java.util.ArrayList;

public class RpFlowEntity {
	private String compare_add_time = "";
	private String end_mark = "";
	private ArrayList<RpRecordEntity> list = new ArrayList<RpRecordEntity>();

	
	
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
	public ArrayList<RpRecordEntity> getList() {
		return list;
	}
	public void setList(ArrayList<RpRecordEntity> list) {
		this.list = list;
	}
}
