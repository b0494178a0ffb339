/*
 * Keeps the account held by App in step with SharedPreferences. Each setter changes one field on
 * App's in-memory AccountEntity, then save() writes the whole account as fastjson text under a
 * single key. read() returns a parsed copy from storage and does not touch App's account.
 */
package com.brivilio.cotton.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.brivilio.cotton.App;
import com.brivilio.cotton.entity.AccountEntity;

/**
 * 登录状态：保存当前账号，更新账号的字段
 */
public class LoginStatus {

    private static final String PREFS = "login_status";
    private static final String KEY_ACCOUNT = "account";

    /**
     * Created lazily; getInstance is synchronized so two threads cannot each create their own
     * instance.
     */
    private static LoginStatus instance;

    private LoginStatus() {
    }

    public static synchronized LoginStatus getInstance() {
        if (instance == null) {
            instance = new LoginStatus();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * 读取保存的账号，没有时为空账号
     */
    public AccountEntity read() {
        String json = prefs().getString(KEY_ACCOUNT, null);
        // With nothing stored, a new empty AccountEntity comes back rather than null.
        return json == null ? new AccountEntity() : JSON.parseObject(json, AccountEntity.class);
    }

    /**
     * 保存当前账号
     */
    public void save() {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        // Because the full account is serialized, a field changed directly on App's account is
        // persisted here too.
        prefs().edit().putString(KEY_ACCOUNT, JSON.toJSONString(account())).apply();
    }

    private AccountEntity account() {
        return App.getInstance().getAccount();
    }

    public String getUser_id() {
        return account().getUser_id();
    }

    public void setLogin_supplier_id(String login_supplier_id) {
        account().setLogin_supplier_id(login_supplier_id);
        save();
    }

    public void setLogin_supplier_name(String login_supplier_name) {
        account().setLogin_supplier_name(login_supplier_name);
        save();
    }

    public void setLogin_supplier_img(String login_supplier_img) {
        account().setLogin_supplier_img(login_supplier_img);
        save();
    }

    public void setLogin_supplier_logo(String login_supplier_logo) {
        account().setLogin_supplier_logo(login_supplier_logo);
        save();
    }

    public void setLogin_supplier_qrcode(String login_supplier_qrcode) {
        account().setLogin_supplier_qrcode(login_supplier_qrcode);
        save();
    }

    public void setBg_image(String bg_image) {
        account().setBgimg(bg_image);
        save();
    }

    public void setAvatar(String avatar) {
        account().setAvatar(avatar);
        save();
    }

    public void setIsset_pay_password(String isset_pay_password) {
        account().setIsset_paypassword(isset_pay_password);
        save();
    }
}
