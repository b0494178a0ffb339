/*
 * Carries a user's profile strings, a follow flag and three lists of WeiboUser (follower,
 * following, recommended) as a Parcelable. writeToParcel writes the six strings, the flag byte and
 * then the three lists in that order. The Parcel constructor, reached through CREATOR, reads them
 * back in the same order, so both sides must change together. The no-arg constructor with setters
 * builds an instance directly, starting from empty strings, false and empty lists.
 */
package com.brivilio.cotton.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class WeiboUserInfo implements Parcelable {

    private String userid         = "";
    private String nickname       = "";
    private String gender         = "";
    private String location       = "";
    private String signature      = "";
    private String portrait       = "";
    private boolean  concerned      = false;
    private ArrayList<WeiboUser> follower = new ArrayList<>();
    private ArrayList<WeiboUser> Following = new ArrayList<>();
    private ArrayList<WeiboUser> Recommend = new ArrayList<>();

    public WeiboUserInfo(){

    }

    /**
     * Each list is rebuilt with WeiboUser.CREATOR, producing new WeiboUser objects rather than the
     * originals; a list written as null comes back as null instead of empty.
     */
    protected WeiboUserInfo(Parcel in) {
        userid = in.readString();
        nickname = in.readString();
        gender = in.readString();
        location = in.readString();
        signature = in.readString();
        portrait = in.readString();
        // Nonzero means true, matching the 1 or 0 byte written by writeToParcel.
        concerned = in.readByte() != 0;
        follower = in.createTypedArrayList(WeiboUser.CREATOR);
        Following = in.createTypedArrayList(WeiboUser.CREATOR);
        Recommend = in.createTypedArrayList(WeiboUser.CREATOR);
    }

    public static final Creator<WeiboUserInfo> CREATOR = new Creator<WeiboUserInfo>() {
        @Override
        public WeiboUserInfo createFromParcel(Parcel in) {
            return new WeiboUserInfo(in);
        }

        @Override
        public WeiboUserInfo[] newArray(int size) {
            return new WeiboUserInfo[size];
        }
    };

    public boolean isConcerned() {
        return concerned;
    }

    public void setConcerned(boolean concerned) {
        this.concerned = concerned;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public ArrayList<WeiboUser> getFollower() {
        return follower;
    }

    public void setFollower(ArrayList<WeiboUser> follower) {
        this.follower = follower;
    }

    /**
     * Returns the live list, so adding to it changes this object's state directly.
     */
    public ArrayList<WeiboUser> getFollowing() {
        return Following;
    }

    /**
     * Keeps the passed reference; passing null makes writeToParcel write a null-list marker for
     * it.
     */
    public void setFollowing(ArrayList<WeiboUser> following) {
        Following = following;
    }

    public ArrayList<WeiboUser> getRecommend() {
        return Recommend;
    }

    public void setRecommend(ArrayList<WeiboUser> recommend) {
        Recommend = recommend;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userid);
        dest.writeString(nickname);
        dest.writeString(gender);
        dest.writeString(location);
        dest.writeString(signature);
        dest.writeString(portrait);
        dest.writeByte((byte) (concerned ? 1 : 0));
        // Each typed list is written as a count followed by every element's own writeToParcel
        // output, without class names, which is why the reading side must name WeiboUser.CREATOR.
        dest.writeTypedList(follower);
        dest.writeTypedList(Following);
        dest.writeTypedList(Recommend);
    }
}
