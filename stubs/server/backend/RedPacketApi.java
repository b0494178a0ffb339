// Part of the backend stand-in for the app's servers (stubs/server): not shipped with the app.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Red packets: to a friend (receive_type 1, receive_id their chat id), to a chat group (2,
 * receive_id the group's chat id: its tribe's members may grab) or into a live room (3, no
 * receive_id: anyone may grab). Sending takes the coins from the sender at once and splits them
 * into packet_amount random shares of at least one coin; each grab hands the next share to the
 * grabber, once per user. receive_amount is the count of shares still left.
 */
public class RedPacketApi {

    /** States of grab_red_packets.php?act=status. */
    public static final String CAN_OPEN = "100";
    public static final String GRABBED = "200";
    public static final String ALL_TAKEN = "210";
    public static final String NOT_YOURS = "220";
    public static final String WAITING = "230";

    /** One share taken. */
    public static class Grab {
        public final String user_id;
        public final long gold;
        /** Unix seconds. */
        public final long addtime;

        Grab(String userId, long gold, long addtime) {
            this.user_id = userId;
            this.gold = gold;
            this.addtime = addtime;
        }
    }

    public static class Packet {
        public final String id;
        public final String user_id;
        public final String receive_type;
        public final String receive_id;
        public final long gold_amount;
        public final String guestbook;
        /** Unix seconds. */
        public final long addtime;
        /** The shares in the order they are handed out. */
        public final List<Long> shares;
        public final List<Grab> grabs = new ArrayList<>();
        /** When the last share was taken, 0 before. */
        public long endtime;

        Packet(String id, String userId, String receiveType, String receiveId, long gold, String guestbook,
               long addtime, List<Long> shares) {
            this.id = id;
            this.user_id = userId;
            this.receive_type = receiveType;
            this.receive_id = receiveId;
            this.gold_amount = gold;
            this.guestbook = guestbook;
            this.addtime = addtime;
            this.shares = shares;
        }

        public int left() {
            return shares.size() - grabs.size();
        }

        /** The user's grab, null when they took none. */
        public Grab grabOf(String userId) {
            for (Grab g : grabs) {
                if (g.user_id.equals(userId)) {
                    return g;
                }
            }
            return null;
        }

        /** Whether the packet is meant for the user (taken or not). */
        boolean isFor(User u) {
            switch (receive_type) {
                case "1":
                    return u.huanxin_id.equals(receive_id);
                case "2":
                    ChatState.Tribe tribe = ChatState.get().tribeByGroup(receive_id);
                    return tribe != null && ChatState.get().isMember(tribe.tribe_id, u.user_id);
                default:
                    return true;
            }
        }

        /** The packet's own fields, as the app's entities name them. */
        JSONObject row() {
            JSONObject o = new JSONObject(true);
            o.put("id", id);
            o.put("user_id", user_id);
            o.put("receive_type", receive_type);
            o.put("receive_id", receive_id);
            o.put("addtime", String.valueOf(addtime));
            o.put("gold_amount", String.valueOf(gold_amount));
            o.put("packet_amount", String.valueOf(shares.size()));
            o.put("endtime", endtime == 0 ? "" : String.valueOf(endtime));
            o.put("receive_amount", String.valueOf(left()));
            o.put("guestbook", guestbook);
            return o;
        }
    }

    private static final Map<String, Packet> PACKETS = new LinkedHashMap<>();
    private static final Random RANDOM = new Random();
    private static int nextId = 1;

    static void install() {
        Backend.php("red_packets.php", null, RedPacketApi::send);
        Backend.php("red_packets.php", "detail", RedPacketApi::detail);
        Backend.php("red_packets.php", "deliver", RedPacketApi::delivered);
        Backend.php("red_packets.php", "receive", RedPacketApi::received);
        Backend.php("grab_red_packets.php", "status", RedPacketApi::status);
        Backend.php("grab_red_packets.php", null, RedPacketApi::grab);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The packet with this id, or null. */
    public static Packet packet(String id) {
        synchronized (Backend.store()) {
            return PACKETS.get(id);
        }
    }

    private static Packet packet(Req r) {
        Packet p = PACKETS.get(r.param("packet_id"));
        if (p == null) {
            throw new Fail("红包不存在");
        }
        return p;
    }

    private static long positive(String value, String message) {
        try {
            long n = Long.parseLong(value);
            if (n > 0) {
                return n;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new Fail(message);
    }

    /** gold split into count random shares of at least one coin each. */
    static List<Long> split(long gold, int count) {
        List<Long> shares = new ArrayList<>();
        long left = gold;
        for (int k = count; k > 1; k--) {
            long most = Math.min(left - (k - 1), 2 * left / k);
            long share = 1 + (long) (RANDOM.nextDouble() * most);
            share = Math.min(share, most);
            shares.add(share);
            left -= share;
        }
        shares.add(left);
        return shares;
    }

    /**
     * red_packets.php: receive_type, receive_id, gold_amount (whole coins), packet_amount,
     * guestbook. Answers the stored packet.
     */
    static JSONObject send(Req r) {
        User me = r.loginUser();
        String type = r.param("receive_type");
        String receiveId = r.param("receive_id");
        long gold = positive(r.param("gold_amount"), "金币数量须为正整数");
        long count = positive(r.param("packet_amount"), "红包个数须为正整数");
        if (gold < count) {
            throw new Fail("每个红包至少1个金币");
        }
        if (type.equals("1")) {
            User to = ChatApi.userByChatId(receiveId);
            if (to == null || to == me) {
                throw new Fail("红包接收人不存在");
            }
        } else if (type.equals("2")) {
            ChatState.Tribe tribe = ChatState.get().tribeByGroup(receiveId);
            if (tribe == null) {
                throw new Fail("该群不存在");
            }
            if (!ChatState.get().isMember(tribe.tribe_id, me.user_id)) {
                throw new Fail("你不是该群成员");
            }
        } else if (!type.equals("3")) {
            throw new Fail("红包类型错误");
        }
        WalletApi.change(me, -gold, "发红包");
        Packet p = new Packet(String.valueOf(nextId++), me.user_id, type, receiveId, gold, r.raw("guestbook"), now(),
                split(gold, (int) count));
        PACKETS.put(p.id, p);
        return Backend.ok("发红包成功", p.row());
    }

    /** red_packets.php?act=detail: packet_id → the packet, its sender and who took what. */
    static JSONObject detail(Req r) {
        r.loginUser();
        Packet p = packet(r);
        JSONObject result = p.row();
        result.put("user", userRow(Backend.store().userById(p.user_id)));
        JSONArray users = new JSONArray();
        for (Grab g : p.grabs) {
            JSONObject row = userRow(Backend.store().userById(g.user_id));
            row.put("gold_amount", String.valueOf(g.gold));
            row.put("addtime", String.valueOf(g.addtime));
            users.add(row);
        }
        result.put("receive_users", users);
        return Backend.ok("", result);
    }

    private static JSONObject userRow(User u) {
        JSONObject row = new JSONObject(true);
        row.put("user_id", u.user_id);
        row.put("user_name", u.userName());
        row.put("avatar_thumb", u.avatar);
        return row;
    }

    /** red_packets.php?act=deliver: the packets I sent, newest first. */
    static JSONObject delivered(Req r) {
        User me = r.loginUser();
        List<JSONObject> rows = new ArrayList<>();
        for (Packet p : PACKETS.values()) {
            if (p.user_id.equals(me.user_id)) {
                rows.add(p.row());
            }
        }
        Collections.reverse(rows);
        return Backend.ok("", list(rows));
    }

    /** red_packets.php?act=receive: the packets I took a share of, the latest first, with my share. */
    static JSONObject received(Req r) {
        User me = r.loginUser();
        List<JSONObject> rows = new ArrayList<>();
        for (Packet p : PACKETS.values()) {
            Grab g = p.grabOf(me.user_id);
            if (g != null) {
                JSONObject row = p.row();
                row.put("grab_gold_amount", String.valueOf(g.gold));
                row.put("grab_addtime", String.valueOf(g.addtime));
                rows.add(row);
            }
        }
        rows.sort((a, b) -> Long.compare(b.getLongValue("grab_addtime"), a.getLongValue("grab_addtime")));
        return Backend.ok("", list(rows));
    }

    /** The whole list in one page. */
    private static JSONObject list(List<JSONObject> rows) {
        JSONObject result = new JSONObject(true);
        result.put("compare_add_time", rows.isEmpty() ? "0" : rows.get(rows.size() - 1).getString("addtime"));
        result.put("end_mark", "1");
        result.put("list", rows);
        return result;
    }

    /**
     * grab_red_packets.php?act=status: packet_id → state (one of the constants above) and the text
     * to show; the greeting when the packet may be opened.
     */
    static JSONObject status(Req r) {
        User me = r.loginUser();
        Packet p = packet(r);
        String state;
        String message;
        if (p.grabOf(me.user_id) != null) {
            state = GRABBED;
            message = "你已领取过该红包";
        } else if (p.left() == 0) {
            state = ALL_TAKEN;
            message = "手慢了,红包派完了";
        } else if (!p.isFor(me)) {
            state = me.user_id.equals(p.user_id) ? WAITING : NOT_YOURS;
            message = state.equals(WAITING) ? "红包已发出,等待对方领取" : "这个红包不是发给你的";
        } else {
            state = CAN_OPEN;
            message = p.guestbook;
        }
        JSONObject o = new JSONObject(true);
        o.put("state", state);
        o.put("message", message);
        o.put("result", p.row());
        return o;
    }

    /** grab_red_packets.php: packet_id → the next share goes to me. */
    static JSONObject grab(Req r) {
        User me = r.loginUser();
        Packet p = packet(r);
        if (p.grabOf(me.user_id) != null) {
            throw new Fail("你已领取过该红包");
        }
        if (p.left() == 0) {
            throw new Fail("手慢了,红包派完了");
        }
        if (!p.isFor(me)) {
            throw new Fail("这个红包不是发给你的");
        }
        long share = p.shares.get(p.grabs.size());
        WalletApi.change(me, share, "领取红包");
        Grab g = new Grab(me.user_id, share, now());
        p.grabs.add(g);
        if (p.left() == 0) {
            p.endtime = g.addtime;
        }
        JSONObject result = new JSONObject(true);
        result.put("packet_id", p.id);
        result.put("gold_amount", String.valueOf(share));
        return Backend.ok("领取红包成功", result);
    }
}
