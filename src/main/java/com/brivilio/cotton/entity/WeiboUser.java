/*
 * Holds one user as six text fields and a follow flag, and lets the object travel between screens
 * as a Parcelable. writeToParcel writes the fields in a fixed order, and the Parcel constructor
 * reads them back in that same order. CREATOR is what the platform calls to rebuild an instance or
 * an array of them. Adding a field means adding it in the same place in both methods.
 */
package com.brivilio.cotton.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 微博用户 (post author, comment author, follower). Same fields as WeiboUserInfo without the
 * three lists. writeToParcel and the Parcel constructor must keep the same field order.
 */
public class WeiboUser implements Parcelable {

    private String userid = "";
    private String nickname = "";
    private String gender = "";
    private String location = "";
    private String signature = "";
    /**
     * Full image URL.
     */
    private String portrait = "";
    /**
     * Whether the current user follows this user.
     */
    private boolean concerned = false;

    public WeiboUser() {
    }

    /**
     * Reads each value in the order writeToParcel wrote it; a string that was null when written
     * comes back as null, not "".
     */
    protected WeiboUser(Parcel in) {
        userid = in.readString();
        nickname = in.readString();
        gender = in.readString();
        location = in.readString();
        signature = in.readString();
        portrait = in.readString();
        // The flag travels as one byte, 1 or 0, and any nonzero byte reads as true.
        concerned = in.readByte() != 0;
    }

    /**
     * The platform finds this static field by name to unmarshal the class, so it must stay public
     * static final and named CREATOR.
     */
    public static final Parcelable.Creator<WeiboUser> CREATOR = new Parcelable.Creator<WeiboUser>() {
        @Override
        public WeiboUser createFromParcel(Parcel in) {
            return new WeiboUser(in);
        }

        @Override
        public WeiboUser[] newArray(int size) {
            return new WeiboUser[size];
        }
    };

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

    public boolean isConcerned() {
        return concerned;
    }

    public void setConcerned(boolean concerned) {
        this.concerned = concerned;
    }

    @Override
    public int describeContents() {
        // 0 marks that no file descriptors are written into the parcel.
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
        // Written last because the constructor reads it last; moving this line shifts every value
        // read after it.
        dest.writeByte((byte) (concerned ? 1 : 0));
    }
}
