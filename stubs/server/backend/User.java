// Part of the backend stand-in for the app's servers (stubs/server): not shipped with the app.
package backend;

import com.alibaba.fastjson.JSONObject;

/**
 * A registered user as the stand-in stores it. Fields carry the servers' names; read them
 * freely, change them only while holding the store's lock (handlers run under it).
 */
public class User {

    public String user_id = "";
    public String mobile_phone = "";
    public String nickname = "";
    public String password = "";
    /** The token of the last login, "" before any. */
    public String token = "";
    public String huanxin_id = "";
    public String huanxin_psw = "";
    public String avatar = "";
    public String bgimg = "";
    public String qrcode_friend_img = "";
    /** "0" unknown, "1" male, "2" female. */
    public String sex = "0";
    /** yyyy-MM-dd, "" when unset. */
    public String birthday = "";
    public String province_name = "";
    public String city_name = "";
    public String district_name = "";
    public String half_mark_str = "";
    /** The supplier shown on the home page, "" for none; its fields come from the seed. */
    public String login_supplier_id = "";
    /** "88" for a supplier's boss account (live and shop QR shown), "0" otherwise. */
    public String member_rank = "0";
    /** "" when no pay password is set. */
    public String pay_password = "";
    /** Boss gold coins; change it through WalletApi.change so the account log keeps step. */
    public long gold;
    /** Silver coins (the second tab of the ranking). */
    public long silver;
    public long reg_time;

    /** The user's display name (the app's user_name). */
    public String userName() {
        return nickname;
    }

    public String sexStr() {
        return "1".equals(sex) ? "男" : "2".equals(sex) ? "女" : "保密";
    }

    /** The account object of login.php (the app's AccountEntity), exactly its keys. */
    public JSONObject account(Store store) {
        JSONObject supplier = store.supplier(login_supplier_id);
        JSONObject a = new JSONObject(true);
        a.put("user_id", user_id);
        a.put("token", token);
        a.put("user_name", userName());
        a.put("huanxin_id", huanxin_id);
        a.put("huanxin_psw", huanxin_psw);
        a.put("avatar", avatar);
        a.put("qrcode_friend_img", qrcode_friend_img);
        a.put("province_name", province_name);
        a.put("city_name", city_name);
        a.put("birthday", birthday);
        a.put("district_name", district_name);
        a.put("birthday_str", birthday);
        a.put("sex", sex);
        a.put("bgimg", bgimg);
        a.put("half_mark_str", half_mark_str);
        a.put("sex_str", sexStr());
        a.put("login_supplier_id", supplier == null ? "" : supplier.getString("supplier_id"));
        a.put("login_supplier_name", text(supplier, "name"));
        a.put("login_supplier_logo", text(supplier, "supplier_logo"));
        a.put("login_supplier_img", text(supplier, "image"));
        a.put("login_supplier_qrcode", text(supplier, "tuiguang_qrcode"));
        a.put("member_rank", member_rank);
        a.put("xingzuo", xingzuo());
        a.put("isset_paypassword", pay_password.isEmpty() ? "0" : "1");
        return a;
    }

    /** The star sign of the birthday, "" when unset. */
    public String xingzuo() {
        if (!birthday.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
            return "";
        }
        String[] p = birthday.split("-");
        int day = Integer.parseInt(p[1]) * 100 + Integer.parseInt(p[2]);
        int[] starts = {120, 219, 321, 420, 521, 622, 723, 823, 923, 1024, 1123, 1222};
        String[] names = {"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
                "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
        String sign = "摩羯座";
        for (int i = 0; i < starts.length; i++) {
            if (day >= starts[i]) {
                sign = names[i];
            }
        }
        return sign;
    }

    private static String text(JSONObject o, String key) {
        return o == null || o.getString(key) == null ? "" : o.getString(key);
    }
}
