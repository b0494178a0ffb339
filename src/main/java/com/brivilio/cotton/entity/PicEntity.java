/*
 * Builds a picture record from a JSON object through the static parseJson, which copies five
 * string fields that each default to an empty string.
 */
package com.brivilio.cotton.entity;

import com.brivilio.cotton.http.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PicEntity {

	private String name = "";
	private String url_sql = "";
	private String type = "";
	private String size = "";
	private String url_thumb = "";
	
	/**
	 * Always returns a non-null PicEntity. Keys are read in order, and a JSONException is printed
	 * and swallowed. For example, if reading "type" fails, name and url_sql keep their parsed
	 * values while type, size and url_thumb stay "". Callers therefore cannot tell a failed parse
	 * from empty data.
	 */
	public static PicEntity parseJson(JSONObject json) {
		PicEntity pic = new PicEntity();
		try {
			pic.setName(HttpUtil.getString(json, "name", ""));
			pic.setUrl_sql(HttpUtil.getString(json, "url_sql", ""));
			pic.setType(HttpUtil.getString(json, "type", ""));
			pic.setSize(HttpUtil.getString(json, "size", ""));
			pic.setUrl_thumb(HttpUtil.getString(json, "url_thumb", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pic;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl_sql() {
		return url_sql;
	}

	public void setUrl_sql(String url_sql) {
		this.url_sql = url_sql;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getUrl_thumb() {
		return url_thumb;
	}

	public void setUrl_thumb(String url_thumb) {
		this.url_thumb = url_thumb;
	}
	
}
