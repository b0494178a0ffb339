// Part of the backend stand-in for the app's servers (stubs/server): not shipped with the app.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The microblog (weibo/… paths, {"code":0,"msg":…,"data":…}): posts with pictures, forwards,
 * comments, likes, follows and weibo profiles. Every user of the store is a weibo user; the
 * viewer (login_user) decides the concerned/supported flags of what is answered.
 */
public class WeiboApi {

    /** A post; a forward has its root post as origin (a forward of a forward points at the root). */
    public static class Post {
        public String weiboid;
        public String author;
        public String msg;
        public long time;
        public final List<String> pictures = new ArrayList<>();
        public Post origin;
        public int resent;
        public final Set<String> supporters = new LinkedHashSet<>();
        public final List<Comment> comments = new ArrayList<>();
    }

    public static class Comment {
        public String commentid;
        public String author;
        public String comment;
        public long time;
        public final Set<String> supporters = new LinkedHashSet<>();
    }

    /** The weibo profile of a user, made from the app account on first use. */
    public static class Profile {
        public String nickname = "";
        public String gender = "";
        public String location = "";
        public String signature = "";
        public String portrait = "";
    }

    private static final List<Post> POSTS = new ArrayList<>();
    private static final Map<String, Profile> PROFILES = new HashMap<>();
    /** user id → the ids that user follows, in order. */
    private static final Map<String, Set<String>> FOLLOWS = new HashMap<>();
    private static int nextId = 1;

    static void install() {
        Backend.api("/weibo/writev2", WeiboApi::write);
        Backend.api("/weibo/square", r -> feed(r, null));
        Backend.api("/weibo/check", r -> feed(r, "check"));
        Backend.api("/weibo/checkmy", r -> feed(r, "my"));
        Backend.api("/weibo/checkcomment", WeiboApi::comments);
        Backend.api("/weibo/comment", WeiboApi::comment);
        Backend.api("/weibo/forward", WeiboApi::forward);
        Backend.api("/weibo/support", r -> support(r, true));
        Backend.api("/weibo/unsupport", r -> support(r, false));
        Backend.api("/weibo/supportcomment", WeiboApi::supportComment);
        Backend.api("/weibo/concern", r -> concern(r, true));
        Backend.api("/weibo/cancelconcern", r -> concern(r, false));
        Backend.api("/weibo/userinfo", WeiboApi::userInfo);
        Backend.api("/weibo/profile", WeiboApi::editProfile);
        Backend.api("/weibo/portrait", WeiboApi::portrait);
    }

    // ---- state, also read by the tests ----

    /** All posts, newest first. */
    public static List<Post> posts() {
        synchronized (Backend.store()) {
            List<Post> list = new ArrayList<>(POSTS);
            Collections.reverse(list);
            return list;
        }
    }

    /** The ids this user follows. */
    public static Set<String> following(String userId) {
        synchronized (Backend.store()) {
            return FOLLOWS.computeIfAbsent(userId, k -> new LinkedHashSet<>());
        }
    }

    /** The ids that follow this user. */
    public static List<String> followers(String userId) {
        synchronized (Backend.store()) {
            List<String> ids = new ArrayList<>();
            for (User u : Backend.store().users()) {
                if (following(u.user_id).contains(userId)) {
                    ids.add(u.user_id);
                }
            }
            return ids;
        }
    }

    public static Profile profile(String userId) {
        synchronized (Backend.store()) {
            Profile p = PROFILES.get(userId);
            if (p == null) {
                User u = user(userId);
                p = new Profile();
                p.nickname = u.nickname;
                p.gender = "0".equals(u.sex) ? "" : u.sexStr();
                PROFILES.put(userId, p);
            }
            return p;
        }
    }

    // ---- handlers ----

    /** writev2: author, msg, picture files file0, file1, … */
    static JSONObject write(Req r) {
        String author = user(r.need("author", "请先登录")).user_id;
        String msg = r.raw("msg");
        List<Upload> files = new ArrayList<>();
        for (Upload u : r.files()) {
            if (u.field.startsWith("file") && u.bytes.length > 0) {
                files.add(u);
            }
        }
        if (msg.trim().isEmpty() && files.isEmpty()) {
            throw new Fail("图片文字至少一个不为空");
        }
        Post p = newPost(author, msg);
        for (Upload u : files) {
            p.pictures.add(url(r, Backend.store().saveUpload("weibo", u)));
        }
        return data("发表成功", p.weiboid);
    }

    /** square: everyone's; check: mine and of those I follow; checkmy: of login_user. */
    static JSONObject feed(Req r, String kind) {
        String viewer = r.param("login_user");
        if (kind != null) {
            user(r.need("login_user", "请先登录"));
        }
        JSONArray list = new JSONArray();
        for (Post p : posts()) {
            boolean shown = kind == null
                    || p.author.equals(viewer)
                    || ("check".equals(kind) && following(viewer).contains(p.author));
            if (shown) {
                list.add(postJson(p, viewer, true));
            }
        }
        return data("", list);
    }

    /** checkcomment: weiboid, login_user; newest first. */
    static JSONObject comments(Req r) {
        Post p = post(r);
        String viewer = r.param("login_user");
        JSONArray list = new JSONArray();
        for (int i = p.comments.size() - 1; i >= 0; i--) {
            Comment c = p.comments.get(i);
            JSONObject o = new JSONObject(true);
            o.put("commentid", c.commentid);
            o.put("comment", c.comment);
            o.put("creatime", time(c.time));
            o.put("supported", c.supporters.contains(viewer));
            o.put("supports", String.valueOf(c.supporters.size()));
            o.put("author", userJson(c.author, viewer));
            list.add(o);
        }
        return data("", list);
    }

    /** comment: login_user, weiboid, comment. */
    static JSONObject comment(Req r) {
        String me = loginUser(r);
        Post p = post(r);
        Comment c = new Comment();
        c.commentid = String.valueOf(nextId++);
        c.author = me;
        c.comment = r.need("comment", "评论的内容为空!");
        c.time = System.currentTimeMillis();
        p.comments.add(c);
        return data("评论成功", c.commentid);
    }

    /** forward: login_user, msg, origin (the post forwarded; its root when it is a forward). */
    static JSONObject forward(Req r) {
        String me = loginUser(r);
        Post origin = find(r.need("origin", "原微博不存在"));
        Post root = origin.origin != null ? origin.origin : origin;
        Post p = newPost(me, r.raw("msg"));
        p.origin = root;
        root.resent++;
        return data("转发成功", p.weiboid);
    }

    /** support / unsupport: login_user, weiboid. */
    static JSONObject support(Req r, boolean on) {
        String me = loginUser(r);
        Post p = post(r);
        if (on ? !p.supporters.add(me) : !p.supporters.remove(me)) {
            throw new Fail(on ? "已经赞过了" : "还没有赞过");
        }
        return data(on ? "点赞成功" : "取消点赞", String.valueOf(p.supporters.size()));
    }

    /** supportcomment: login_user, weiboid, commentid. */
    static JSONObject supportComment(Req r) {
        String me = loginUser(r);
        String id = r.need("commentid", "评论不存在");
        for (Comment c : post(r).comments) {
            if (c.commentid.equals(id)) {
                if (!c.supporters.add(me)) {
                    throw new Fail("已经赞过了");
                }
                return data("点赞成功", String.valueOf(c.supporters.size()));
            }
        }
        throw new Fail("评论不存在");
    }

    /** concern: login_user, concern; cancelconcern: login_user, cancel. */
    static JSONObject concern(Req r, boolean on) {
        String me = loginUser(r);
        String target = user(r.need(on ? "concern" : "cancel", "用户不存在")).user_id;
        if (target.equals(me)) {
            throw new Fail("不能关注自己");
        }
        if (on ? !following(me).add(target) : !following(me).remove(target)) {
            throw new Fail(on ? "已经关注了" : "还没有关注");
        }
        return data(on ? "关注成功" : "取消关注成功", "");
    }

    /** userinfo: userid (whose), login_user (who asks). */
    static JSONObject userInfo(Req r) {
        String id = user(r.need("userid", "用户不存在")).user_id;
        String viewer = r.param("login_user");
        JSONObject o = userJson(id, viewer);
        JSONArray follower = new JSONArray();
        for (String f : followers(id)) {
            follower.add(userJson(f, viewer));
        }
        JSONArray following = new JSONArray();
        for (String f : following(id)) {
            following.add(userJson(f, viewer));
        }
        // Up to five users the viewer does not follow yet, most followed first.
        List<User> others = new ArrayList<>();
        for (User u : Backend.store().users()) {
            if (!u.user_id.equals(viewer) && !following(viewer).contains(u.user_id)) {
                others.add(u);
            }
        }
        others.sort((a, b) -> followers(b.user_id).size() - followers(a.user_id).size());
        JSONArray recommend = new JSONArray();
        for (User u : others.subList(0, Math.min(5, others.size()))) {
            recommend.add(userJson(u.user_id, viewer));
        }
        o.put("follower", follower);
        o.put("following", following);
        o.put("recommend", recommend);
        return data("", o);
    }

    /** profile: login_user, nickname, gender, location, signature (all four are stored). */
    static JSONObject editProfile(Req r) {
        Profile p = profile(loginUser(r));
        p.nickname = r.need("nickname", "昵称不能为空");
        p.gender = r.param("gender");
        p.location = r.param("location");
        p.signature = r.param("signature");
        return data("修改成功", "");
    }

    /** portrait: login_user, file; answers the new portrait's address. */
    static JSONObject portrait(Req r) {
        Profile p = profile(loginUser(r));
        Upload file = r.file("file");
        if (file == null || file.bytes.length == 0) {
            throw new Fail("找不到文件");
        }
        p.portrait = url(r, Backend.store().saveUpload("portrait", file));
        return data("上传成功", p.portrait);
    }

    // ---- helpers ----

    private static JSONObject data(String msg, Object data) {
        JSONObject o = Backend.live(msg);
        o.put("data", data);
        return o;
    }

    private static User user(String id) {
        User u = Backend.store().userById(id);
        if (u == null) {
            throw new Fail("用户不存在");
        }
        return u;
    }

    private static String loginUser(Req r) {
        return user(r.need("login_user", "请先登录")).user_id;
    }

    private static Post post(Req r) {
        return find(r.need("weiboid", "微博不存在"));
    }

    private static Post find(String id) {
        for (Post p : POSTS) {
            if (p.weiboid.equals(id)) {
                return p;
            }
        }
        throw new Fail("微博不存在");
    }

    private static Post newPost(String author, String msg) {
        Post p = new Post();
        p.weiboid = String.valueOf(nextId++);
        p.author = author;
        p.msg = msg;
        p.time = System.currentTimeMillis();
        POSTS.add(p);
        return p;
    }

    /** The address of a stored upload on the host the request came to. */
    private static String url(Req r, String path) {
        return "http://" + r.host + "/" + path;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    private static JSONObject postJson(Post p, String viewer, boolean withOrigin) {
        JSONObject o = new JSONObject(true);
        o.put("weiboid", p.weiboid);
        o.put("msg", p.msg);
        o.put("author", p.author);
        o.put("creatime", time(p.time));
        o.put("concerned", following(viewer).contains(p.author));
        o.put("supported", p.supporters.contains(viewer));
        o.put("supports", String.valueOf(p.supporters.size()));
        o.put("resent", String.valueOf(p.resent));
        o.put("comments", String.valueOf(p.comments.size()));
        o.put("pictures", p.pictures);
        o.put("user", userJson(p.author, viewer));
        if (withOrigin && p.origin != null) {
            o.put("origin", postJson(p.origin, viewer, false));
        }
        return o;
    }

    private static JSONObject userJson(String id, String viewer) {
        Profile p = profile(id);
        JSONObject o = new JSONObject(true);
        o.put("userid", id);
        o.put("nickname", p.nickname);
        o.put("gender", p.gender);
        o.put("location", p.location);
        o.put("signature", p.signature);
        o.put("portrait", p.portrait);
        o.put("concerned", following(viewer).contains(id));
        return o;
    }
}
