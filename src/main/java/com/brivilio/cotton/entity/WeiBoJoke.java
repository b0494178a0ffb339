/*
 * Parcelable post record with text fields, four boolean flags, a picture list, and nested
 * WeiboOrigin and WeiboUser objects. writeToParcel and the protected Parcel constructor must
 * handle fields in exactly the same order. Android rebuilds instances through the CREATOR field,
 * which calls that constructor.
 */
package com.brivilio.cotton.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class WeiBoJoke implements Parcelable {

	private String weiboid = "";
	private String msg = "";
	private String author = "";
	private String creatime = "";
	private boolean concerned = false;
	private boolean supported = false;

	/**
	 * These flags are parcelled along with the data fields, so they survive a round trip through a
	 * Parcel.
	 */
	private boolean expanded_origin = false;
	private boolean expanded_content = false;

	private String supports = "";
	private String resent = "";
	private String comments = "";

	private ArrayList<String> pictures = new ArrayList<String>();

	private WeiboOrigin origin = null;
	private WeiboUser user = null;

	/**
	 * Lets callers build an empty instance and fill it through setters, separately from the Parcel
	 * constructor.
	 */
	public WeiBoJoke() {
	}

	public boolean isExpanded_origin() {
		return expanded_origin;
	}

	public void setExpanded_origin(boolean expanded_origin) {
		this.expanded_origin = expanded_origin;
	}

	public boolean isExpanded_content() {
		return expanded_content;
	}

	public void setExpanded_content(boolean expanded_content) {
		this.expanded_content = expanded_content;
	}

	public WeiboOrigin getOrigin() {
		return origin;
	}

	public void setOrigin(WeiboOrigin origin) {
		this.origin = origin;
	}

	public boolean isSupported() {
		return supported;
	}

	public void setSupported(boolean supported) {
		this.supported = supported;
	}

	public boolean isConcerned() {
		return concerned;
	}

	public void setConcerned(boolean concerned) {
		this.concerned = concerned;
	}

	public String getWeiboid() {
		return weiboid;
	}

	public void setWeiboid(String weiboid) {
		this.weiboid = weiboid;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getCreatime() {
		return creatime;
	}

	public void setCreatime(String creatime) {
		this.creatime = creatime;
	}

	public String getSupports() {
		return supports;
	}

	public void setSupports(String supports) {
		this.supports = supports;
	}

	public String getResent() {
		return resent;
	}

	public void setResent(String resent) {
		this.resent = resent;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public ArrayList<String> getPictures() {
		return pictures;
	}

	public void setPictures(ArrayList<String> pictures) {
		this.pictures = pictures;
	}

	public WeiboUser getUser() {
		return user;
	}

	public void setUser(WeiboUser user) {
		this.user = user;
	}

	/**
	 * Returns 0 because nothing written here is a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order is a contract with WeiBoJoke(Parcel): four strings, four flag bytes, three
	 * strings, the picture list, then origin and user. Adding a field to one side only shifts
	 * every later read.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.weiboid);
		dest.writeString(this.msg);
		dest.writeString(this.author);
		dest.writeString(this.creatime);
		// Booleans go out as 1 or 0 bytes, and the reader treats any nonzero byte as true.
		dest.writeByte(this.concerned ? (byte) 1 : (byte) 0);
		dest.writeByte(this.supported ? (byte) 1 : (byte) 0);
		dest.writeByte(this.expanded_content ? (byte) 1 : (byte) 0);
		dest.writeByte(this.expanded_origin ? (byte) 1 : (byte) 0);
		dest.writeString(this.supports);
		dest.writeString(this.resent);
		dest.writeString(this.comments);
		dest.writeStringList(this.pictures);
		// writeParcelable records the class name with the data, and a null origin or user is
		// written as null and comes back as null.
		dest.writeParcelable(this.origin, flags);
		dest.writeParcelable(this.user, flags);
	}

	protected WeiBoJoke(Parcel in) {
		this.weiboid = in.readString();
		this.msg = in.readString();
		this.author = in.readString();
		this.creatime = in.readString();
		this.concerned = in.readByte() != 0;
		this.supported = in.readByte() != 0;
		this.expanded_content = in.readByte() != 0;
		this.expanded_origin = in.readByte() != 0;
		this.supports = in.readString();
		this.resent = in.readString();
		this.comments = in.readString();
		// createStringArrayList builds a fresh list, so the restored object never shares the
		// writer's list.
		this.pictures = in.createStringArrayList();
		// The nested types' class loaders are passed so their classes can be resolved while
		// unparcelling.
		this.origin = in.readParcelable(WeiboOrigin.class.getClassLoader());
		this.user = in.readParcelable(WeiboUser.class.getClassLoader());
	}

	/**
	 * Android finds this static field by name when unparcelling. newArray returns an array of the
	 * requested size filled with nulls.
	 */
	public static final Creator<WeiBoJoke> CREATOR = new Creator<WeiBoJoke>() {
		@Override
		public WeiBoJoke createFromParcel(Parcel source) {
			return new WeiBoJoke(source);
		}

		@Override
		public WeiBoJoke[] newArray(int size) {
			return new WeiBoJoke[size];
		}
	};
}
