/*
 * Holds the signed-in member's own profile as a flat set of string properties, each read and
 * written through a matching getter and setter. Every field starts as an empty string, so a newly
 * built instance returns "" rather than null from every getter until a setter stores something
 * else. No setter checks or converts its argument, so a null passed in comes back as null
 * afterwards.
 */
package com.brivilio.cotton.entity;

/**
 * 会员自己实体
 *
 */
public class AccountEntity {
    /**
     * Every field is a String, including ones that look numeric or yes/no such as user_id,
     * member_rank and isset_paypassword, so callers must parse or compare the text themselves.
     */
    private String user_id = "";
    /**
     * The token is only stored here next to the user id; the class does no checking of its value.
     */
    private String token = "";
    private String user_name = "";
    /**
     * The two huanxin fields are set and read independently; nothing here ties them to each other
     * or to user_id.
     */
    private String huanxin_id = "";
    private String huanxin_psw = "";
    private String avatar = "";
    private String qrcode_friend_img = "";
    private String province_name = "";
    private String city_name = "";
    /**
     * birthday and birthday_str are separate fields with no conversion between them, so updating
     * one leaves the other unchanged; the same holds for sex and sex_str.
     */
    private String birthday = "";
    private String district_name = "";
    private String birthday_str = "";
    private String sex = "";
    private String bgimg = "";
    private String half_mark_str = "";
    private String sex_str = "";
    /**
     * The five login_supplier fields are independent strings; setting login_supplier_id does not
     * fill or clear the name, logo, image or QR code fields.
     */
    private String login_supplier_id = "";
    private String login_supplier_name = "";
    private String login_supplier_logo = "";
    private String login_supplier_img = "";
    private String login_supplier_qrcode = "";
    private String member_rank = "";
    private String xingzuo = "";
    /**
     * This is text despite its yes/no-looking name, so a caller must compare strings, and an
     * instance that was never set reads as the empty string.
     */
    private String isset_paypassword = "";

    public String getUser_id() {
        return user_id;
    }

    /**
     * Each setter writes the given reference straight into the field; passing null replaces the
     * empty-string default, and later getters then return null.
     */
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getHuanxin_id() {
        return huanxin_id;
    }

    public void setHuanxin_id(String huanxin_id) {
        this.huanxin_id = huanxin_id;
    }

    public String getHuanxin_psw() {
        return huanxin_psw;
    }

    public void setHuanxin_psw(String huanxin_psw) {
        this.huanxin_psw = huanxin_psw;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getQrcode_friend_img() {
        return qrcode_friend_img;
    }

    public void setQrcode_friend_img(String qrcode_friend_img) {
        this.qrcode_friend_img = qrcode_friend_img;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public void setDistrict_name(String district_name) {
        this.district_name = district_name;
    }

    public String getBirthday_str() {
        return birthday_str;
    }

    public void setBirthday_str(String birthday_str) {
        this.birthday_str = birthday_str;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBgimg() {
        return bgimg;
    }

    public void setBgimg(String bgimg) {
        this.bgimg = bgimg;
    }

    public String getHalf_mark_str() {
        return half_mark_str;
    }

    public void setHalf_mark_str(String half_mark_str) {
        this.half_mark_str = half_mark_str;
    }

    public String getSex_str() {
        return sex_str;
    }

    public void setSex_str(String sex_str) {
        this.sex_str = sex_str;
    }

    public String getLogin_supplier_id() {
        return login_supplier_id;
    }

    public void setLogin_supplier_id(String login_supplier_id) {
        this.login_supplier_id = login_supplier_id;
    }

    public String getLogin_supplier_name() {
        return login_supplier_name;
    }

    public void setLogin_supplier_name(String login_supplier_name) {
        this.login_supplier_name = login_supplier_name;
    }

    public String getLogin_supplier_logo() {
        return login_supplier_logo;
    }

    public void setLogin_supplier_logo(String login_supplier_logo) {
        this.login_supplier_logo = login_supplier_logo;
    }

    public String getLogin_supplier_img() {
        return login_supplier_img;
    }

    public void setLogin_supplier_img(String login_supplier_img) {
        this.login_supplier_img = login_supplier_img;
    }

    public String getLogin_supplier_qrcode() {
        return login_supplier_qrcode;
    }

    public void setLogin_supplier_qrcode(String login_supplier_qrcode) {
        this.login_supplier_qrcode = login_supplier_qrcode;
    }

    public String getMember_rank() {
        return member_rank;
    }

    public void setMember_rank(String member_rank) {
        this.member_rank = member_rank;
    }

    public String getXingzuo() {
        return xingzuo;
    }

    public void setXingzuo(String xingzuo) {
        this.xingzuo = xingzuo;
    }

    public String getIsset_paypassword() {
        return isset_paypassword;
    }

    public void setIsset_paypassword(String isset_paypassword) {
        this.isset_paypassword = isset_paypassword;
    }


}
