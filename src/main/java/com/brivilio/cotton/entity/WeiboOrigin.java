/*
 * Holds one post's fields (ids, text, author, time, two flags, counts kept as strings, a picture
 * list and a nested WeiboUser) so it can pass between Android components as a Parcelable.
 * writeToParcel flattens the fields in a fixed order, and CREATOR rebuilds an object by calling
 * the Parcel constructor, which reads them back in that same order. The no-arg constructor plus
 * setters is the other way to build one. Fields start as empty strings, false and an empty list,
 * so a freshly built object has no null text; user stays null until set.
 */
package com.brivilio.cotton.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class WeiboOrigin implements Parcelable {

    /**
     * These defaults apply only to the no-arg constructor; the Parcel constructor overwrites every
     * field with what was written, so a null string written out comes back as null.
     */
    private String      weiboid    = "";
    private String      msg        = "";
    private String      author     = "";
    private String      creatime   = "";
    private boolean     concerned  = false;
    private boolean     supported  = false;
    private String      supports   = "";
    private String      resent     = "";
    private String      comments   = "";
    private ArrayList<String> pictures = new ArrayList<>();
    private WeiboUser   user;


    /**
     * Reads must follow writeToParcel's order exactly: four strings, two flag bytes, three
     * strings, the string list, then the user. Swapping two reads, or adding a field on only one
     * side, shifts every later value into the wrong field.
     */
    protected WeiboOrigin(Parcel in) {
        weiboid = in.readString();
        msg = in.readString();
        author = in.readString();
        creatime = in.readString();
        // Any nonzero byte maps to true; writeToParcel only writes 1 or 0.
        concerned = in.readByte() != 0;
        supported = in.readByte() != 0;
        supports = in.readString();
        resent = in.readString();
        comments = in.readString();
        pictures = in.createStringArrayList();
        // WeiboUser's class loader is passed so the nested object's class can be resolved when
        // unparceling; a null user written out comes back null.
        user = in.readParcelable(WeiboUser.class.getClassLoader());
    }

    public static final Creator<WeiboOrigin> CREATOR = new Creator<WeiboOrigin>() {
        @Override
        public WeiboOrigin createFromParcel(Parcel in) {
            return new WeiboOrigin(in);
        }

        @Override
        public WeiboOrigin[] newArray(int size) {
            return new WeiboOrigin[size];
        }
    };

    public WeiboOrigin(){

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

    public boolean isConcerned() {
        return concerned;
    }

    public void setConcerned(boolean concerned) {
        this.concerned = concerned;
    }

    public boolean isSupported() {
        return supported;
    }

    public void setSupported(boolean supported) {
        this.supported = supported;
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
        // Stores the caller's list itself, not a copy, so later changes to that list show up here
        // and in what gets parceled.
        this.pictures = pictures;
    }

    public WeiboUser getUser() {
        return user;
    }

    public void setUser(WeiboUser user) {
        this.user = user;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(weiboid);
        dest.writeString(msg);
        dest.writeString(author);
        dest.writeString(creatime);
        // Booleans go out as one byte each, 1 for true and 0 for false.
        dest.writeByte((byte) (concerned ? 1 : 0));
        dest.writeByte((byte) (supported ? 1 : 0));
        dest.writeString(supports);
        dest.writeString(resent);
        dest.writeString(comments);
        dest.writeStringList(pictures);
        dest.writeParcelable(user, flags);
    }
}
