// Part of the backend stand-in for the app's servers (stubs/server): not shipped with the app.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;

/**
 * The start: log out, the app's current version and the region list (both from the seed), a
 * user's profile and its changes (name, sex, birthday, residence, avatar, home background,
 * password), and the token check.
 */
public class ProfileApi {

    static void install() {
        Backend.php("login.php", "logout", ProfileApi::logout);
        Backend.php("update.php", null, ProfileApi::version);
        Backend.php("region.php", "index", ProfileApi::regions);
        Backend.php("user.php", "info", ProfileApi::info);
        Backend.php("user.php", "update_info", ProfileApi::updateInfo);
        Backend.php("user.php", "change_avatar", ProfileApi::changeAvatar);
        Backend.php("user.php", "change_bgimg", ProfileApi::changeBgimg);
        Backend.php("user.php", "change_password", ProfileApi::changePassword);
        Backend.php("user.php", "check_token", ProfileApi::checkToken);
    }

    private static Store store() {
        return Backend.store();
    }

    /** login.php?act=logout: the token stops working. */
    static JSONObject logout(Req r) {
        r.loginUser().token = "";
        return Backend.ok("注销成功", "");
    }

    /** update.php: the seed's version {version, url, msg, force}. */
    static JSONObject version(Req r) {
        return Backend.ok("获取成功", store().version());
    }

    /** region.php?act=index: {list: provinces → cities → districts}, from the seed. */
    static JSONObject regions(Req r) {
        JSONObject result = new JSONObject(true);
        result.put("list", regionList());
        return Backend.ok("获取成功", result);
    }

    private static JSONArray regionList() {
        JSONArray list = store().seed().getJSONArray("regions");
        return list == null ? new JSONArray() : list;
    }

    /** user.php?act=info: user_id → the user's profile (the app's PersonEntity). */
    static JSONObject info(Req r) {
        r.loginUser();
        User u = store().userById(r.need("user_id", "缺少用户"));
        if (u == null) {
            throw new Fail("用户不存在");
        }
        return Backend.ok("获取成功", profile(u));
    }

    /** The user's profile as user.php?act=info gives it. */
    public static JSONObject profile(User u) {
        JSONObject p = new JSONObject(true);
        p.put("user_id", u.user_id);
        p.put("user_name", u.userName());
        p.put("avatar", u.avatar);
        p.put("sex_str", u.sexStr());
        p.put("xingzuo", u.xingzuo());
        p.put("birthday_str", u.birthday);
        p.put("now_live", nowLive(u));
        p.put("mobile_phone", u.mobile_phone);
        p.put("huanxin_id", u.huanxin_id);
        return p;
    }

    /** Where the user lives, "province  city  district", "" when unset. */
    private static String nowLive(User u) {
        if (u.province_name.isEmpty()) {
            return "";
        }
        return u.province_name + "  " + u.city_name + "  " + u.district_name;
    }

    /**
     * user.php?act=update_info: any of user_name; sex (1 male, 2 female); birthday (y-m-d);
     * province, city and district (region ids, the district inside the city inside the
     * province) → the whole account as login.php gives it.
     */
    static JSONObject updateInfo(Req r) {
        User u = r.loginUser();
        if (r.has("user_name")) {
            u.nickname = r.need("user_name", "昵称不能为空");
        }
        if (r.has("sex")) {
            String sex = r.param("sex");
            if (!sex.equals("1") && !sex.equals("2")) {
                throw new Fail("性别错误");
            }
            u.sex = sex;
        }
        if (r.has("birthday")) {
            u.birthday = birthday(r.param("birthday"));
        }
        if (r.has("province") || r.has("city") || r.has("district")) {
            JSONObject province = child(regionList(), r.param("province"));
            JSONObject city = province == null ? null : child(province.getJSONArray("list"), r.param("city"));
            JSONObject district = city == null ? null : child(city.getJSONArray("list"), r.param("district"));
            if (district == null) {
                throw new Fail("地区错误");
            }
            u.province_name = province.getString("region_name");
            u.city_name = city.getString("region_name");
            u.district_name = district.getString("region_name");
        }
        return Backend.ok("修改成功", u.account(store()));
    }

    /** A birthday "y-m-d" as yyyy-MM-dd, refused when it is no date or lies ahead. */
    private static String birthday(String text) {
        String[] p = text.split("-");
        try {
            if (p.length != 3) {
                throw new DateTimeParseException("", text, 0);
            }
            LocalDate date = LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
            if (date.isAfter(LocalDate.now())) {
                throw new Fail("生日不能晚于今天");
            }
            return date.toString();
        } catch (RuntimeException e) {
            if (e instanceof Fail) {
                throw e;
            }
            throw new Fail("生日格式错误");
        }
    }

    private static JSONObject child(JSONArray list, String regionId) {
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.getJSONObject(i).getString("region_id").equals(regionId)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    /** user.php?act=change_avatar: the file avatar_path → {avatar: its path}. */
    static JSONObject changeAvatar(Req r) {
        User u = r.loginUser();
        u.avatar = store().saveUpload("avatar", picture(r, "avatar_path"));
        JSONObject result = new JSONObject(true);
        result.put("avatar", u.avatar);
        return Backend.ok("上传成功", result);
    }

    /** user.php?act=change_bgimg: the file bgimg → {bgimg: its path}. */
    static JSONObject changeBgimg(Req r) {
        User u = r.loginUser();
        u.bgimg = store().saveUpload("bgimg", picture(r, "bgimg"));
        JSONObject result = new JSONObject(true);
        result.put("bgimg", u.bgimg);
        return Backend.ok("上传成功", result);
    }

    private static Upload picture(Req r, String field) {
        Upload file = r.file(field);
        if (file == null || file.bytes.length == 0) {
            throw new Fail("请选择图片");
        }
        return file;
    }

    /** user.php?act=change_password: old_password must match; new_password replaces it. */
    static JSONObject changePassword(Req r) {
        User u = r.loginUser();
        String password = r.raw("new_password");
        if (password.isEmpty()) {
            throw new Fail("新密码不能为空");
        }
        if (!u.password.equals(r.raw("old_password"))) {
            throw new Fail("原密码错误");
        }
        u.password = password;
        return Backend.ok("修改成功", "");
    }

    /** user.php?act=check_token: refused ("请先登录") unless login_user_id and token match. */
    static JSONObject checkToken(Req r) {
        JSONObject result = new JSONObject(true);
        result.put("user_id", r.loginUser().user_id);
        return Backend.ok("登录有效", result);
    }
}
