/*
 * Holds a page of RpSignEntity items together with the compare_add_time and end_mark strings.
 */
package com.brivilio.cotton.entity;

import java.util.ArrayList;

/**
 * 
 * @描述： 签收
 */

public class BaseRpSign {

	private String compare_add_time = "";
	/**
	 * Unlike compare_add_time, this field has no initialiser, so getEnd_mark returns null until
	 * setEnd_mark is called.
	 */
	private String end_mark;
	private ArrayList<RpSignEntity> list = new ArrayList<>();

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

	public ArrayList<RpSignEntity> getList() {
		return list;
	}

	public void setList(ArrayList<RpSignEntity> list) {
		this.list = list;
	}
}
