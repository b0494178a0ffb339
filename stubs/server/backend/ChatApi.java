// Part of the backend stand-in for the app's servers (stubs/server): not shipped with the app.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

/**
 * Chat: the users and groups behind the chat's conversations, friends and friend requests, user
 * search, my groups, and adding, removing and renaming a group's members and name (the members'
 * list is {@link TribeApi}'s), and the push notifications (umeng/send). State in {@link ChatState}.
 */
public class ChatApi {

    static void install() {
        Backend.php("hxprivatelist.php", "get_android", ChatApi::privateConversations);
        Backend.php("hxgrouplist.php", "get_android", ChatApi::groupConversations);
        Backend.php("friends.php", "index", ChatApi::friends);
        Backend.php("friends.php", "friends_requests", ChatApi::friendRequests);
        Backend.php("friends.php", "add_friends", ChatApi::addFriend);
        Backend.php("friends.php", "request_action", ChatApi::answerRequest);
        Backend.php("friends.php", "is_friends", ChatApi::isFriends);
        Backend.php("friends.php", "qrcode", ChatApi::qrcode);
        Backend.php("user.php", "search", ChatApi::searchUsers);
        Backend.php("huanxin.php", "get_tribe_grouplist", ChatApi::myGroups);
        Backend.php("tribe.php", "tribe_del_user", ChatApi::removeMembers);
        Backend.php("tribe.php", "users_follow_add", ChatApi::addMembers);
        Backend.php("tribe.php", "edit_tribe_name", ChatApi::renameTribe);
        Backend.api("/umeng/send", ChatApi::push);
    }

    private static Store store() {
        return Backend.store();
    }

    private static ChatState chat() {
        return ChatState.get();
    }

    /**
     * hxprivatelist.php?act=get_android: private_list = the app's conversations (JSON array of
     * {userName: chat id, attributes, unreadMsgCount, ...}) → the user behind each, with those
     * three echoed. Unknown chat ids are left out.
     */
    static JSONObject privateConversations(Req r) {
        r.loginUser();
        JSONArray result = new JSONArray();
        for (JSONObject c : conversations(r.raw("private_list"))) {
            User u = userByChatId(c.getString("userName"));
            if (u != null) {
                JSONObject row = userRow(u);
                row.put("huanxin_id", u.huanxin_id);
                result.add(echo(c, row));
            }
        }
        return Backend.ok("获取成功", result);
    }

    /**
     * hxgrouplist.php?act=get_android: group_list, as above → the tribe behind each chat group I
     * belong to.
     */
    static JSONObject groupConversations(Req r) {
        User me = r.loginUser();
        JSONArray result = new JSONArray();
        for (JSONObject c : conversations(r.raw("group_list"))) {
            ChatState.Tribe t = chat().tribeByGroup(c.getString("userName"));
            if (t != null && chat().isMember(t.tribe_id, me.user_id)) {
                JSONObject row = new JSONObject(true);
                row.put("tribe_id", t.tribe_id);
                row.put("tribe_name", t.name);
                row.put("tribe_image", t.image);
                row.put("huanxin_groupid", t.huanxin_groupid);
                result.add(echo(c, row));
            }
        }
        return Backend.ok("获取成功", result);
    }

    private static List<JSONObject> conversations(String json) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray array = json.trim().isEmpty() ? new JSONArray() : JSON.parseArray(json);
        for (int i = 0; i < array.size(); i++) {
            JSONObject c = array.getJSONObject(i);
            if (c.getString("userName") != null) {
                list.add(c);
            }
        }
        return list;
    }

    private static JSONObject echo(JSONObject conversation, JSONObject row) {
        for (String key : new String[]{"attributes", "unreadMsgCount", "userName"}) {
            row.put(key, conversation.getString(key) == null ? "" : conversation.getString(key));
        }
        return row;
    }

    /** friends.php?act=index → {initial: [{friend_id, user_name, avatar, huanxin_id, firstLetter}]}. */
    static JSONObject friends(Req r) {
        User me = r.loginUser();
        List<JSONObject> rows = new ArrayList<>();
        for (String id : chat().friendsOf(me.user_id)) {
            User u = store().userById(id);
            JSONObject row = new JSONObject(true);
            row.put("friend_id", u.user_id);
            row.put("user_name", u.userName());
            row.put("avatar", u.avatar);
            row.put("huanxin_id", u.huanxin_id);
            rows.add(row);
        }
        return Backend.ok("获取成功", byInitial(rows, "user_name"));
    }

    /** friends.php?act=friends_requests → [{flid, uid_from, user_id, user_name, avatar, friend_note}] sent to me. */
    static JSONObject friendRequests(Req r) {
        User me = r.loginUser();
        JSONArray result = new JSONArray();
        for (ChatState.FriendRequest q : chat().requestsTo(me.user_id)) {
            User from = store().userById(q.from);
            JSONObject row = userRow(from);
            row.put("flid", q.flid);
            row.put("uid_from", q.from);
            row.put("friend_note", q.note);
            result.add(row);
        }
        return Backend.ok("获取成功", result);
    }

    /** friends.php?act=add_friends: friend_id, friend_note. */
    static JSONObject addFriend(Req r) {
        User me = r.loginUser();
        User to = store().userById(r.need("friend_id", "请选择好友"));
        if (to == null) {
            throw new Fail("该用户不存在");
        }
        if (to == me) {
            throw new Fail("不能添加自己为好友");
        }
        if (chat().areFriends(me.user_id, to.user_id)) {
            throw new Fail("你们已经是好友了");
        }
        chat().request(me.user_id, to.user_id, r.param("friend_note"));
        return Backend.ok("好友请求已发送", "");
    }

    /** friends.php?act=request_action: flid, action agree|disagree; only the addressee answers. */
    static JSONObject answerRequest(Req r) {
        User me = r.loginUser();
        ChatState.FriendRequest q = chat().pending(r.param("flid"));
        if (q == null || !q.to.equals(me.user_id)) {
            throw new Fail("好友请求不存在");
        }
        String action = r.param("action");
        if (!action.equals("agree") && !action.equals("disagree")) {
            throw new Fail("参数错误");
        }
        chat().answer(q.flid);
        if (action.equals("agree")) {
            chat().befriend(q.from, q.to);
            return Backend.ok("已同意", "");
        }
        return Backend.ok("已拒绝", "");
    }

    /** friends.php?act=is_friends: user_id1, user_id2; the refusal "加为好友" means not friends. */
    static JSONObject isFriends(Req r) {
        r.loginUser();
        if (!chat().areFriends(r.param("user_id1"), r.param("user_id2"))) {
            throw new Fail("加为好友");
        }
        return Backend.ok("是好友", "");
    }

    /** friends.php?act=qrcode: {qrcode_friend_img: the path of my friend QR picture}. */
    static JSONObject qrcode(Req r) {
        JSONObject result = new JSONObject(true);
        result.put("qrcode_friend_img", friendQrcode(r.loginUser()));
        return Backend.ok("获取成功", result);
    }

    /**
     * The user's friend QR picture (a PNG upload saying friend_id=user_id), made on first use;
     * login.php gives its path in the account.
     */
    public static String friendQrcode(User u) {
        if (u.qrcode_friend_img.isEmpty()) {
            try {
                BitMatrix matrix = new QRCodeWriter().encode("friend_id=" + u.user_id, BarcodeFormat.QR_CODE, 240, 240);
                BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < matrix.getWidth(); x++) {
                    for (int y = 0; y < matrix.getHeight(); y++) {
                        image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                u.qrcode_friend_img = store().saveUpload("qrcode",
                        new Upload("qrcode", u.user_id + ".png", "image/png", png.toByteArray()));
            } catch (WriterException | IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return u.qrcode_friend_img;
    }

    /**
     * user.php?act=search: keyword (part of a nickname, or a whole phone number), within
     * login_supplier_id when one is given → [{user_id, user_name, avatar}], me left out.
     */
    static JSONObject searchUsers(Req r) {
        User me = r.loginUser();
        String keyword = r.need("keyword", "请输入搜索内容");
        String supplier = r.param("login_supplier_id");
        JSONArray result = new JSONArray();
        for (User u : store().users()) {
            boolean match = u.nickname.contains(keyword) || u.mobile_phone.equals(keyword);
            if (u != me && match && (supplier.isEmpty() || supplier.equals(u.login_supplier_id))) {
                result.add(userRow(u));
            }
        }
        return Backend.ok("获取成功", result);
    }

    /** huanxin.php?act=get_tribe_grouplist → {initial: [{tribe_id, name, image, group_avatar, supplier_id, huanxin_groupid, firstLetter}]}. */
    static JSONObject myGroups(Req r) {
        User me = r.loginUser();
        List<JSONObject> rows = new ArrayList<>();
        for (ChatState.Tribe t : chat().tribesOf(me.user_id)) {
            JSONObject row = new JSONObject(true);
            row.put("tribe_id", t.tribe_id);
            row.put("name", t.name);
            row.put("image", t.image);
            row.put("group_avatar", t.image);
            row.put("supplier_id", t.supplier_id);
            row.put("huanxin_groupid", t.huanxin_groupid);
            rows.add(row);
        }
        return Backend.ok("获取成功", byInitial(rows, "name"));
    }

    /** tribe.php?act=tribe_del_user: tribe_id, user_id (ids joined by commas); members only. */
    static JSONObject removeMembers(Req r) {
        ChatState.Tribe t = myTribe(r);
        int removed = 0;
        for (String id : r.param("user_id").split(",")) {
            if (chat().leave(t.tribe_id, id.trim())) {
                removed++;
            }
        }
        if (removed == 0) {
            throw new Fail("请选择群成员!");
        }
        return Backend.ok("删除成功", "");
    }

    /** tribe.php?act=users_follow_add: tribe_id, user_id (ids joined by commas); members only. */
    static JSONObject addMembers(Req r) {
        ChatState.Tribe t = myTribe(r);
        List<User> users = new ArrayList<>();
        for (String id : r.need("user_id", "请选择好友").split(",")) {
            User u = store().userById(id.trim());
            if (u == null) {
                throw new Fail("该用户不存在");
            }
            users.add(u);
        }
        for (User u : users) {
            chat().join(t.tribe_id, u.user_id);
        }
        return Backend.ok("添加成功", "");
    }

    /** tribe.php?act=edit_tribe_name: tribe_id, tribe_name → {groupname}; members only. */
    static JSONObject renameTribe(Req r) {
        ChatState.Tribe t = myTribe(r);
        t.name = r.need("tribe_name", "群名称不能为空!");
        JSONObject result = new JSONObject(true);
        result.put("groupname", t.name);
        return Backend.ok("修改成功", result);
    }

    /** umeng/send: alias (a user id), type, content (may be left out); kept for the alias. */
    static JSONObject push(Req r) {
        String alias = r.need("alias", "缺少alias");
        chat().push(alias, r.need("type", "缺少type"), r.raw("content"));
        return Backend.live("发送成功");
    }

    private static ChatState.Tribe myTribe(Req r) {
        User me = r.loginUser();
        ChatState.Tribe t = TribeApi.tribe(r);
        if (!chat().isMember(t.tribe_id, me.user_id)) {
            throw new Fail("你不是该群成员");
        }
        return t;
    }

    static User userByChatId(String chatId) {
        for (User u : store().users()) {
            if (u.huanxin_id.equals(chatId)) {
                return u;
            }
        }
        return null;
    }

    private static JSONObject userRow(User u) {
        JSONObject row = new JSONObject(true);
        row.put("user_id", u.user_id);
        row.put("user_name", u.userName());
        row.put("avatar", u.avatar);
        return row;
    }

    /** The rows under their name's initial (A–Z, then "#"), each also holding it as firstLetter. */
    private static JSONObject byInitial(List<JSONObject> rows, String nameKey) {
        Map<String, List<JSONObject>> groups = new TreeMap<>(Comparator.comparing((String s) -> s.equals("#")).thenComparing(s -> s));
        rows.sort(Comparator.comparing(o -> o.getString(nameKey)));
        for (JSONObject row : rows) {
            String letter = initial(row.getString(nameKey));
            row.put("firstLetter", letter);
            groups.computeIfAbsent(letter, k -> new ArrayList<>()).add(row);
        }
        JSONObject result = new JSONObject(true);
        result.putAll(groups);
        return result;
    }

    private static String initial(String name) {
        if (name.isEmpty()) {
            return "#";
        }
        char c = name.charAt(0);
        if (c < 128) {
            return Character.isLetter(c) ? String.valueOf(Character.toUpperCase(c)) : "#";
        }
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
        return pinyin == null || pinyin.length == 0 ? "#" : pinyin[0].substring(0, 1).toUpperCase();
    }
}
