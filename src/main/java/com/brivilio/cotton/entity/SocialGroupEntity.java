/*
 * Serializable record of a group's details: tribe and supplier ids, name, image, cover picture,
 * huanxin_groupid, user count, address, supplier logo and tuiguang_qrcode. All eleven are Strings
 * that default to "" and have plain getters and setters with no checks.
 */
package com.brivilio.cotton.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field makes previously serialized instances fail to deserialize with
 * InvalidClassException.
 */
public class SocialGroupEntity implements Serializable
{
    private String tribe_id = "";
    private String name = "";
    private String image = "";
    private String supplier_id = "";
    private String huanxin_groupid = "";
    private String supplier_user_id = "";
    private String cover_pic = "";
    /**
     * Held as a String, so counting or sorting groups by members needs parsing that tolerates the
     * empty default.
     */
    private String user_count = "";
    private String address = "";
    private String supplier_logo = "";
    private String tuiguang_qrcode = "";

    public String getTribe_id()
    {
        return tribe_id;
    }

    public void setTribe_id(String tribe_id)
    {
        this.tribe_id = tribe_id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getImage()
    {
        return image;
    }

    public void setImage(String image)
    {
        this.image = image;
    }

    public String getSupplier_id()
    {
        return supplier_id;
    }

    public void setSupplier_id(String supplier_id)
    {
        this.supplier_id = supplier_id;
    }

    public String getHuanxin_groupid()
    {
        return huanxin_groupid;
    }

    public void setHuanxin_groupid(String huanxin_groupid)
    {
        this.huanxin_groupid = huanxin_groupid;
    }

    public String getSupplier_user_id()
    {
        return supplier_user_id;
    }

    public void setSupplier_user_id(String supplier_user_id)
    {
        this.supplier_user_id = supplier_user_id;
    }

    public String getCover_pic()
    {
        return cover_pic;
    }

    public void setCover_pic(String cover_pic)
    {
        this.cover_pic = cover_pic;
    }

    public String getUser_count()
    {
        return user_count;
    }

    public void setUser_count(String user_count)
    {
        this.user_count = user_count;
    }

    public String getAddress()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public String getSupplier_logo()
    {
        return supplier_logo;
    }

    public void setSupplier_logo(String supplier_logo)
    {
        this.supplier_logo = supplier_logo;
    }

    public String getTuiguang_qrcode()
    {
        return tuiguang_qrcode;
    }

    public void setTuiguang_qrcode(String tuiguang_qrcode)
    {
        this.tuiguang_qrcode = tuiguang_qrcode;
    }
}
