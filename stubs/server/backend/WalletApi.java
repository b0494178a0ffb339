// Part of the backend stand-in for the app's servers (stubs/server): not shipped with the app.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The wallet: pay password, boss gold coins (User.gold) with their account log, the coin
 * ranking, recharge orders. Other handlers move coins through {@link #change}. Nothing here pays
 * an order: the billing stand-ins answer unpaid, so an order's {@link Order#paid} stays false.
 */
public class WalletApi {

    /** Rows of the ranking. */
    static final int TOP_SIZE = 20;
    /** Rows of a page of the account log or the recharge records, when the app names none. */
    static final int PAGE_SIZE = 10;

    /** One line of a user's account log. */
    public static class Log {
        public final String user_id;
        public final String log_desc;
        /** Coins in (positive) or out (negative). */
        public final long gold;
        /** Unix seconds. */
        public long addtime;

        Log(String userId, String desc, long gold, long addtime) {
            this.user_id = userId;
            this.log_desc = desc;
            this.gold = gold;
            this.addtime = addtime;
        }
    }

    /** A recharge order of charge.php?act=create_order. */
    public static class Order {
        public final String out_trade_no;
        public final String user_id;
        /** "1" Alipay, "2" WeChat. */
        public final String pay_type;
        /** Yuan. */
        public final int amount;
        /** Coins the order buys. */
        public final long gold;
        /** Unix seconds. */
        public final long addtime;
        /** Only the payment provider's notice would set it; nothing in the stand-in does. */
        public boolean paid;
        /** True once check_order has put the coins on the account. */
        public boolean credited;

        Order(String outTradeNo, String userId, String payType, int amount, long gold, long addtime) {
            this.out_trade_no = outTradeNo;
            this.user_id = userId;
            this.pay_type = payType;
            this.amount = amount;
            this.gold = gold;
            this.addtime = addtime;
        }
    }

    private static final List<Log> LOGS = new ArrayList<>();
    private static final List<Order> ORDERS = new ArrayList<>();
    private static int nextOrder = 1;

    static void install() {
        Backend.php("paypassword.php", "setPswd", WalletApi::setPayPassword);
        Backend.php("paypassword.php", "editPswd", WalletApi::editPayPassword);
        Backend.php("paypassword.php", "forgotPswd", WalletApi::forgotPayPassword);
        Backend.php("paypassword.php", "paypswd", WalletApi::checkPayPassword);
        Backend.php("sms.php", "forgotPayPswd", WalletApi::forgotPayPasswordCode);
        Backend.php("user_account.php", "money", WalletApi::money);
        Backend.php("user_account.php", "top", WalletApi::top);
        Backend.php("user_account.php", "account_log", WalletApi::accountLog);
        Backend.php("charge.php", "index", WalletApi::chargeIndex);
        Backend.php("charge.php", "create_order", WalletApi::createOrder);
        Backend.php("charge.php", "check_order", WalletApi::checkOrder);
        Backend.php("charge.php", "charge_record", WalletApi::chargeRecords);
    }

    private static Store store() {
        return Backend.store();
    }

    private static User me(Req r) {
        return store().loginUser(r.param("login_user_id"), r.param("token"));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---- coins, for every handler ----

    /**
     * Adds amount coins (negative: takes them) to the user and writes the account log line;
     * refuses with "金币余额不足" when the balance would go below zero.
     */
    public static Log change(User u, long amount, String desc) {
        synchronized (store()) {
            if (u.gold + amount < 0) {
                throw new Fail("金币余额不足");
            }
            u.gold += amount;
            Log log = new Log(u.user_id, desc, amount, now());
            LOGS.add(log);
            return log;
        }
    }

    /** The user's recharge orders, oldest first. */
    public static List<Order> orders(User u) {
        synchronized (store()) {
            List<Order> list = new ArrayList<>();
            for (Order o : ORDERS) {
                if (o.user_id.equals(u.user_id)) {
                    list.add(o);
                }
            }
            return list;
        }
    }

    // ---- pay password ----

    private static String newPayPassword(Req r) {
        String password = r.raw("pay_password");
        if (!password.matches("\\d{6}")) {
            throw new Fail("支付密码须为6位数字");
        }
        return password;
    }

    /** paypassword.php?act=setPswd: pay_password, when none is set yet. */
    static JSONObject setPayPassword(Req r) {
        User u = me(r);
        if (!u.pay_password.isEmpty()) {
            throw new Fail("支付密码已设置");
        }
        u.pay_password = newPayPassword(r);
        return Backend.ok("设置支付密码成功", "");
    }

    /** paypassword.php?act=editPswd: oldpay_password, pay_password. */
    static JSONObject editPayPassword(Req r) {
        User u = me(r);
        if (u.pay_password.isEmpty() || !u.pay_password.equals(r.raw("oldpay_password"))) {
            throw new Fail("原支付密码错误");
        }
        u.pay_password = newPayPassword(r);
        return Backend.ok("修改成功", "");
    }

    /** sms.php?act=forgotPayPswd: a code to the logged-in user's phone. */
    static JSONObject forgotPayPasswordCode(Req r) {
        User u = me(r);
        store().sendSms(u.mobile_phone, "forgotPayPswd");
        return AccountApi.codeSent();
    }

    /** paypassword.php?act=forgotPswd: pay_password, verifycode (sent by forgotPayPswd). */
    static JSONObject forgotPayPassword(Req r) {
        User u = me(r);
        String password = newPayPassword(r);
        store().useSms(u.mobile_phone, "forgotPayPswd", r.param("verifycode"));
        u.pay_password = password;
        return Backend.ok("重置密码成功", "");
    }

    /** paypassword.php?act=paypswd: pay_password, checked before a payment. */
    static JSONObject checkPayPassword(Req r) {
        User u = me(r);
        if (u.pay_password.isEmpty()) {
            throw new Fail("请先设置支付密码");
        }
        if (!u.pay_password.equals(r.raw("pay_password"))) {
            throw new Fail("支付密码错误");
        }
        return Backend.ok("验证成功", "");
    }

    // ---- coins ----

    /** user_account.php?act=money: the balance. */
    static JSONObject money(Req r) {
        User u = me(r);
        JSONObject result = new JSONObject(true);
        result.put("gold", String.valueOf(u.gold));
        return Backend.ok("", result);
    }

    /** user_account.php?act=top: field 1 ranks every user by gold, 2 by silver. */
    static JSONObject top(Req r) {
        me(r);
        final String field = r.param("field");
        if (!field.equals("1") && !field.equals("2")) {
            throw new Fail("参数错误");
        }
        List<User> users = store().users();
        users.sort(Comparator.comparingLong((User u) -> field.equals("1") ? u.gold : u.silver).reversed());
        JSONArray rows = new JSONArray();
        for (User u : users.subList(0, Math.min(TOP_SIZE, users.size()))) {
            JSONObject row = new JSONObject(true);
            row.put("user_id", u.user_id);
            row.put("nickname", u.userName());
            row.put("avatar_thumb", u.avatar);
            row.put("gold", String.valueOf(u.gold));
            row.put("silver", String.valueOf(u.silver));
            rows.add(row);
        }
        return Backend.ok("", rows);
    }

    /**
     * user_account.php?act=account_log: compare_add_time (unix seconds; compare_mark 2: this
     * second and older). Newest first; a page ends with every line of its last second, and the
     * compare_add_time it returns is the second before, for the next page.
     */
    static JSONObject accountLog(Req r) {
        User u = me(r);
        long before;
        try {
            before = Long.parseLong(r.param("compare_add_time"));
        } catch (NumberFormatException e) {
            before = now();
        }
        List<Log> mine = new ArrayList<>();
        for (Log log : LOGS) {
            if (log.user_id.equals(u.user_id) && log.addtime <= before) {
                mine.add(log);
            }
        }
        mine.sort(Comparator.comparingLong((Log log) -> log.addtime).reversed());
        JSONArray rows = new JSONArray();
        long next = before;
        for (Log log : mine) {
            if (rows.size() >= PAGE_SIZE && log.addtime <= next) {
                break;
            }
            JSONObject row = new JSONObject(true);
            row.put("log_desc", log.log_desc);
            row.put("addtime", String.valueOf(log.addtime));
            row.put("gold", (log.gold > 0 ? "+" : "") + log.gold);
            rows.add(row);
            next = log.addtime - 1;
        }
        JSONObject result = new JSONObject(true);
        result.put("compare_add_time", String.valueOf(next));
        result.put("end_mark", rows.size() < mine.size() ? "0" : "1");
        result.put("list", rows);
        return Backend.ok("", result);
    }

    // ---- recharge ----

    /** charge.php?act=index: the price list of the seed and the balance. */
    static JSONObject chargeIndex(Req r) {
        User u = me(r);
        JSONObject charge = store().charge();
        JSONObject result = new JSONObject(true);
        result.put("max_price", charge.getIntValue("max_price"));
        result.put("gold_total", String.valueOf(u.gold));
        result.put("lists", charge.getJSONArray("lists"));
        return Backend.ok("", result);
    }

    /**
     * charge.php?act=create_order: amount (yuan), pay_type (1 Alipay, 2 WeChat). A listed price
     * buys its count of coins, any other amount gold_per_yuan coins a yuan. The answer carries
     * what the payment SDK is handed, unsigned: no key is made here.
     */
    static JSONObject createOrder(Req r) {
        User u = me(r);
        JSONObject charge = store().charge();
        int amount;
        try {
            amount = Integer.parseInt(r.param("amount"));
        } catch (NumberFormatException e) {
            throw new Fail("充值金额有误");
        }
        if (amount <= 0) {
            throw new Fail("充值金额有误");
        }
        if (amount > charge.getIntValue("max_price")) {
            throw new Fail("已超过最大支付金额");
        }
        String payType = r.param("pay_type");
        if (!payType.equals("1") && !payType.equals("2")) {
            throw new Fail("请选择支付方式");
        }
        long gold = (long) amount * charge.getIntValue("gold_per_yuan");
        JSONArray lists = charge.getJSONArray("lists");
        for (int i = 0; i < lists.size(); i++) {
            if (lists.getJSONObject(i).getIntValue("price") == amount) {
                gold = lists.getJSONObject(i).getLongValue("count");
            }
        }
        String tradeNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())
                + String.format(Locale.ROOT, "%04d", nextOrder++);
        Order order = new Order(tradeNo, u.user_id, payType, amount, gold, now());
        ORDERS.add(order);

        JSONObject result = new JSONObject(true);
        if (payType.equals("1")) {
            JSONObject ali = new JSONObject(true);
            ali.put("order_str", "out_trade_no=" + tradeNo + "&total_amount=" + amount);
            ali.put("out_trade_no", tradeNo);
            result.put("alipay_data", ali);
        } else {
            JSONObject wx = new JSONObject(true);
            wx.put("partnerid", "");
            wx.put("prepayid", "wx" + tradeNo);
            wx.put("package", "Sign=WXPay");
            wx.put("noncestr", Long.toHexString(Double.doubleToLongBits(Math.random())));
            wx.put("timestamp", String.valueOf(order.addtime));
            wx.put("sign", "");
            wx.put("out_trade_no", tradeNo);
            result.put("wxpay_data", wx);
        }
        return Backend.ok("下单成功", result);
    }

    /** charge.php?act=check_order: out_trade_no; a paid order puts its coins on the account once. */
    static JSONObject checkOrder(Req r) {
        User u = me(r);
        String tradeNo = r.param("out_trade_no");
        Order order = null;
        for (Order o : orders(u)) {
            if (o.out_trade_no.equals(tradeNo)) {
                order = o;
            }
        }
        if (order == null) {
            throw new Fail("订单不存在");
        }
        if (!order.paid) {
            throw new Fail("订单未支付");
        }
        if (!order.credited) {
            change(u, order.gold, "充值" + order.gold + "金币");
            order.credited = true;
        }
        JSONObject result = new JSONObject(true);
        result.put("gold", String.valueOf(u.gold));
        return Backend.ok("支付成功", result);
    }

    /** charge.php?act=charge_record: count (page from 1), page_size; newest first. */
    static JSONObject chargeRecords(Req r) {
        User u = me(r);
        int page = Math.max(1, intParam(r, "count", 1));
        int size = Math.max(1, intParam(r, "page_size", PAGE_SIZE));
        List<Order> list = orders(u);
        JSONArray rows = new JSONArray();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        int from = (page - 1) * size;
        for (int i = list.size() - 1 - from; i >= 0 && rows.size() < size; i--) {
            Order o = list.get(i);
            JSONObject row = new JSONObject(true);
            row.put("out_trade_no", o.out_trade_no);
            row.put("add_time_format", format.format(new Date(o.addtime * 1000)));
            row.put("log_desc", "充值" + o.amount + "元(" + (o.pay_type.equals("1") ? "支付宝" : "微信") + ")");
            row.put("status", o.paid ? "已支付" : "未支付");
            rows.add(row);
        }
        JSONObject result = new JSONObject(true);
        result.put("end_mark", from + size < list.size() ? "0" : "1");
        result.put("list", rows);
        return Backend.ok("", result);
    }

    private static int intParam(Req r, String name, int empty) {
        try {
            return Integer.parseInt(r.param(name));
        } catch (NumberFormatException e) {
            return empty;
        }
    }
}
