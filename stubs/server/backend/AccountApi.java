// Part of the backend stand-in for the app's servers (stubs/server): not shipped with the app.
package backend;

import com.alibaba.fastjson.JSONObject;

/** Accounts: SMS codes, register, reset password, log in. */
public class AccountApi {

    static void install() {
        Backend.php("sms.php", "reg", AccountApi::regCode);
        Backend.php("reg.php", "insert", AccountApi::register);
        Backend.php("sms.php", "reset_psw", AccountApi::resetCode);
        Backend.php("resetpwd.php", "step2", AccountApi::resetPassword);
        Backend.php("login.php", "index", AccountApi::login);
    }

    private static Store store() {
        return Backend.store();
    }

    /** sms.php?act=reg: mobile_phone, not yet registered. */
    static JSONObject regCode(Req r) {
        String phone = r.need("mobile_phone", "请输入手机号");
        if (store().user(phone) != null) {
            throw new Fail("该手机号已注册");
        }
        store().sendSms(phone, "reg");
        return codeSent();
    }

    /** sms.php?act=reset_psw: mobile_phone, registered. */
    static JSONObject resetCode(Req r) {
        String phone = r.need("mobile_phone", "请输入手机号");
        if (store().user(phone) == null) {
            throw new Fail("该手机号未注册");
        }
        store().sendSms(phone, "reset_psw");
        return codeSent();
    }

    static JSONObject codeSent() {
        JSONObject result = new JSONObject(true);
        result.put("interval", Store.SMS_INTERVAL);
        JSONObject o = Backend.ok("验证码已发送", result);
        o.put("interval", Store.SMS_INTERVAL);
        return o;
    }

    /** reg.php?act=insert: mobile_phone, nickname, password, supplier_id, mobile_verifycode. */
    static JSONObject register(Req r) {
        String phone = r.need("mobile_phone", "请输入手机号");
        String nickname = r.need("nickname", "昵称不能为空");
        String password = r.raw("password");
        if (password.isEmpty()) {
            throw new Fail("密码不能为空");
        }
        if (store().user(phone) != null) {
            throw new Fail("该手机号已注册");
        }
        store().useSms(phone, "reg", r.param("mobile_verifycode"));
        User u = store().addUser(phone, nickname, password);
        if (store().supplier(r.param("supplier_id")) != null) {
            u.login_supplier_id = r.param("supplier_id");
        }
        JSONObject result = new JSONObject(true);
        result.put("user_id", u.user_id);
        result.put("mobile_phone", u.mobile_phone);
        result.put("nickname", u.nickname);
        return Backend.ok("注册成功", result);
    }

    /** resetpwd.php?act=step2: mobile_phone, verifycode, new_password. */
    static JSONObject resetPassword(Req r) {
        String phone = r.need("mobile_phone", "请输入手机号");
        String password = r.raw("new_password");
        if (password.isEmpty()) {
            throw new Fail("新密码不能为空");
        }
        User u = store().user(phone);
        if (u == null) {
            throw new Fail("该手机号未注册");
        }
        store().useSms(phone, "reset_psw", r.param("verifycode"));
        u.password = password;
        u.token = "";
        return Backend.ok("重置密码成功", "");
    }

    /** login.php?act=index: mobile_phone, password → the account with a new token. */
    static JSONObject login(Req r) {
        User u = store().user(r.param("mobile_phone"));
        String password = r.raw("password");
        if (u == null || password.isEmpty() || !u.password.equals(password)) {
            throw new Fail("手机号或密码错误");
        }
        store().newToken(u);
        ChatApi.friendQrcode(u);
        return Backend.ok("登录成功", u.account(store()));
    }
}
