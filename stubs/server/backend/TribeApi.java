// Part of the backend stand-in for the app's servers (stubs/server): not shipped with the app.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

/**
 * Supplier communities ("tribes", from the seed): the tribes a user joined and their order, the
 * members of a tribe, leaving a tribe, joining one by its QR code, and the supplier's web page.
 * Tribes and their members are kept in {@link ChatState}.
 */
public class TribeApi {

    private static long lastMillis;

    static void install() {
        Backend.php("tribe.php", "index", TribeApi::myTribes);
        Backend.php("tribe.php", "tribe_user_list", TribeApi::members);
        Backend.php("tribe.php", "sort_order", TribeApi::sortOrder);
        Backend.php("tribe.php", "tribe_user_out", TribeApi::leave);
        Backend.php("supplier.php", "qrcode", TribeApi::joinByQrcode);
        Backend.page("supplier.php", TribeApi::supplierPage);
    }

    private static Store store() {
        return Backend.store();
    }

    private static ChatState chat() {
        return ChatState.get();
    }

    /** A clock in ms that never gives the same value twice, so that paging by time is exact. */
    public static synchronized long now() {
        lastMillis = Math.max(System.currentTimeMillis(), lastMillis + 1);
        return lastMillis;
    }

    public static String timeStr(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    /**
     * One page of items (newest first) older than the cursor compare_add_time: the app's first
     * request sends the present time in whole seconds, later ones send back the cursor of the last
     * page ("seconds.millis" of its last item). Answers {compare_add_time, end_mark, list}; end_mark
     * "1" on the last page.
     */
    static <T> JSONObject page(List<T> newestFirst, Function<T, Long> time, Function<T, Object> json,
                               String cursor, int size) {
        long before = Long.MAX_VALUE;
        try {
            before = cursor.contains(".") ? Math.round(Double.parseDouble(cursor) * 1000)
                    : (Long.parseLong(cursor) + 1) * 1000;
        } catch (NumberFormatException e) {
            // no cursor: from the newest
        }
        List<T> older = new ArrayList<>();
        for (T item : newestFirst) {
            if (time.apply(item) < before) {
                older.add(item);
            }
        }
        JSONArray list = new JSONArray();
        String next = cursor;
        for (int i = 0; i < older.size() && i < size; i++) {
            list.add(json.apply(older.get(i)));
            long t = time.apply(older.get(i));
            next = String.format("%d.%03d", t / 1000, t % 1000);
        }
        JSONObject result = new JSONObject(true);
        result.put("compare_add_time", next);
        result.put("end_mark", older.size() > size ? "0" : "1");
        result.put("list", list);
        return result;
    }

    static int pageSize(Req r, int byDefault) {
        try {
            return Math.max(1, Integer.parseInt(r.param("page_size")));
        } catch (NumberFormatException e) {
            return byDefault;
        }
    }

    /**
     * A tribe as the app's SocialGroupEntity: the tribe's ids with its supplier's name and pictures
     * (a tribe of no supplier: its own name and picture).
     */
    public static JSONObject group(ChatState.Tribe tribe) {
        JSONObject supplier = store().supplier(tribe.supplier_id);
        if (supplier == null) {
            supplier = new JSONObject();
            supplier.put("name", tribe.name);
            supplier.put("image", tribe.image);
        }
        JSONObject g = new JSONObject(true);
        g.put("tribe_id", tribe.tribe_id);
        g.put("name", supplier.getString("name"));
        g.put("image", supplier.getString("image"));
        g.put("supplier_id", tribe.supplier_id);
        g.put("huanxin_groupid", tribe.huanxin_groupid);
        g.put("supplier_user_id", supplier.getString("supplier_user_id") == null ? "" : supplier.getString("supplier_user_id"));
        g.put("cover_pic", supplier.getString("cover_pic"));
        g.put("user_count", String.valueOf(chat().members(tribe.tribe_id).size()));
        g.put("address", supplier.getString("address"));
        g.put("supplier_logo", supplier.getString("supplier_logo"));
        g.put("tuiguang_qrcode", supplier.getString("tuiguang_qrcode"));
        return g;
    }

    /** tribe.php?act=index: the tribes the logged-in user joined, in the user's order. */
    static JSONObject myTribes(Req r) {
        User me = r.loginUser();
        JSONArray list = new JSONArray();
        for (ChatState.Tribe tribe : chat().tribesOf(me.user_id)) {
            list.add(group(tribe));
        }
        return Backend.ok("获取成功", list);
    }

    /** The tribe named by tribe_id; refused when there is none. */
    static ChatState.Tribe tribe(Req r) {
        ChatState.Tribe tribe = chat().tribe(r.need("tribe_id", "缺少社群"));
        if (tribe == null) {
            throw new Fail("社群不存在");
        }
        return tribe;
    }

    /**
     * tribe.php?act=tribe_user_list: tribe_id, page_size, compare_add_time, keywords (in the name)
     * → one page of the members, the latest to join first, and count (all matching).
     */
    static JSONObject members(Req r) {
        r.loginUser();
        String keywords = r.param("keywords");
        List<ChatState.Member> found = new ArrayList<>();
        for (ChatState.Member m : chat().members(tribe(r).tribe_id)) {
            User u = store().userById(m.user_id);
            if (u != null && u.userName().contains(keywords)) {
                found.add(m);
            }
        }
        JSONObject result = page(found, m -> m.time, m -> {
            User u = store().userById(m.user_id);
            JSONObject row = new JSONObject(true);
            row.put("user_id", u.user_id);
            row.put("user_name", u.userName());
            row.put("avatar", u.avatar);
            return row;
        }, r.param("compare_add_time"), pageSize(r, 10));
        result.put("count", found.size());
        return Backend.ok("获取成功", result);
    }

    /**
     * tribe.php?act=sort_order: sort_order = [{"tribe_id":..,"sort_order":n},…]. The first tribe's
     * supplier becomes the user's own supplier, except for a supplier's boss account (rank 88).
     */
    static JSONObject sortOrder(Req r) {
        User me = r.loginUser();
        JSONArray order;
        try {
            order = JSON.parseArray(r.need("sort_order", "缺少排序"));
        } catch (RuntimeException e) {
            throw new Fail("排序格式错误");
        }
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < order.size(); i++) {
            items.add(order.getJSONObject(i));
        }
        items.sort((a, b) -> Integer.compare(a.getIntValue("sort_order"), b.getIntValue("sort_order")));
        List<String> ids = new ArrayList<>();
        for (JSONObject item : items) {
            ids.add(item.getString("tribe_id"));
        }
        chat().order(me.user_id, ids);
        List<ChatState.Tribe> mine = chat().tribesOf(me.user_id);
        if (!"88".equals(me.member_rank) && !mine.isEmpty()) {
            me.login_supplier_id = mine.get(0).supplier_id;
        }
        return Backend.ok("排序成功", "");
    }

    /** tribe.php?act=tribe_user_out: tribe_id; the logged-in user leaves it. */
    static JSONObject leave(Req r) {
        User me = r.loginUser();
        if (!chat().leave(tribe(r).tribe_id, me.user_id)) {
            throw new Fail("您不在该社群中");
        }
        return Backend.ok("退出成功", "");
    }

    /** supplier.php?act=qrcode: qrcode_url = the text of a tribe's QR code; joins that tribe. */
    static JSONObject joinByQrcode(Req r) {
        User me = r.loginUser();
        ChatState.Tribe tribe = chat().tribeByQrcode(r.need("qrcode_url", "二维码无效"));
        if (tribe == null) {
            throw new Fail("二维码无效");
        }
        if (!chat().join(tribe.tribe_id, me.user_id)) {
            throw new Fail("您已加入该社群");
        }
        return Backend.ok("加入成功", group(tribe));
    }

    /** The supplier's store page (m.…/supplier.php?suppId=…): its name, address, logo and tribes. */
    static String supplierPage(Req r) {
        JSONObject supplier = store().supplier(r.param("suppId"));
        if (supplier == null) {
            throw new Fail(404, "店铺不存在");
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(supplier.getString("name"))).append("</title></head><body>")
                .append("<img src=\"http://www.images.example/").append(esc(supplier.getString("supplier_logo")))
                .append("\"><h1>").append(esc(supplier.getString("name"))).append("</h1><p>")
                .append(esc(supplier.getString("address"))).append("</p><ul>");
        JSONArray tribes = supplier.getJSONArray("tribes");
        for (int i = 0; tribes != null && i < tribes.size(); i++) {
            String tribeId = tribes.getJSONObject(i).getString("tribe_id");
            html.append("<li>").append(esc(tribes.getJSONObject(i).getString("name"))).append(" (")
                    .append(chat().members(tribeId).size()).append("人)</li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
