/*
 * Groups one owner's LiveEntity items into three lists that fastjson fills from the JSON keys
 * "live", "inited" and "stopped".
 */
package com.brivilio.cotton.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * 我的商城实体集合
 *
 */
public class MallEntity {

	/**
	 * ownerid has no annotation, so it maps from a key of the same name.
	 */
	private String ownerid = "";
	/**
	 * Each list starts empty, so a key absent from the JSON leaves an empty list rather than null.
	 */
	@JSONField(name = "live")
	private ArrayList<LiveEntity> lives = new ArrayList<LiveEntity>();
	@JSONField(name = "inited")
	private ArrayList<LiveEntity> inits = new ArrayList<LiveEntity>();
	@JSONField(name = "stopped")
	private ArrayList<LiveEntity> stops = new ArrayList<LiveEntity>();

	public String getOwnerid() {
		return ownerid;
	}

	public void setOwnerid(String ownerid) {
		this.ownerid = ownerid;
	}

	public ArrayList<LiveEntity> getLives() {
		return lives;
	}

	public void setLives(ArrayList<LiveEntity> lives) {
		this.lives = lives;
	}

	public ArrayList<LiveEntity> getInits() {
		return inits;
	}

	public void setInits(ArrayList<LiveEntity> inits) {
		this.inits = inits;
	}

	public ArrayList<LiveEntity> getStops() {
		return stops;
	}

	public void setStops(ArrayList<LiveEntity> stops) {
		this.stops = stops;
	}
}
