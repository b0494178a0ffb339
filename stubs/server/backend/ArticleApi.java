// Part of the backend stand-in for the app's servers (stubs/server): not shipped with the app.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Articles of the supplier communities: publish (with pictures a0, a1, …), read, delete, like or
 * dislike, comment; a user's articles and praise count; the notices an author gets when someone
 * likes, dislikes or comments an article. The articles and notices live here (under the store's
 * lock).
 */
public class ArticleApi {

    public static final int PAGE_SIZE = 10;

    /** One article; pics are keyed by their upload field (a0, a1, …). */
    public static class Article {
        public final String id;
        public final String uid;
        public final String supplier_id;
        public final String content;
        public final long time;
        public final Map<String, JSONObject> pics = new LinkedHashMap<>();
        public final List<JSONObject> comments = new ArrayList<>();
        public final Set<String> praisers = new HashSet<>();
        public final Set<String> despisers = new HashSet<>();
        public boolean deleted;

        Article(String id, String uid, String supplierId, String content, long time) {
            this.id = id;
            this.uid = uid;
            this.supplier_id = supplierId;
            this.content = content;
            this.time = time;
        }
    }

    /** A notice to an author: user from liked, disliked or commented one of the author's articles. */
    public static class Notice {
        public final String to;
        public final String from;
        public final String content;
        public final long time;
        public boolean read;

        Notice(String to, String from, String content, long time) {
            this.to = to;
            this.from = from;
            this.content = content;
            this.time = time;
        }
    }

    private static final List<Article> ARTICLES = new ArrayList<>();
    private static final List<Notice> NOTICES = new ArrayList<>();
    private static int nextCommentId = 1;

    static void install() {
        Backend.php("user_article.php", "add", ArticleApi::add);
        Backend.php("user_article.php", "info", ArticleApi::info);
        Backend.php("article.php", "delete", ArticleApi::delete);
        Backend.php("praise_despise.php", "act", ArticleApi::vote);
        Backend.php("comments.php", "add_comment", ArticleApi::comment);
        Backend.php("tribe.php", "article_list_byid", ArticleApi::supplierArticles);
        Backend.php("user.php", "get_article_lists", ArticleApi::userArticles);
        Backend.php("user.php", "get_praise_count", ArticleApi::praiseCount);
        Backend.php("user.php", "get_message_num", ArticleApi::noticeCount);
        Backend.php("user.php", "get_message_list", ArticleApi::notices);
    }

    private static Store store() {
        return Backend.store();
    }

    /** Stores a new article of the user in the supplier's community. */
    public static Article post(User author, String supplierId, String content) {
        synchronized (store()) {
            Article a = new Article(String.valueOf(ARTICLES.size() + 1), author.user_id, supplierId, content,
                    TribeApi.now());
            ARTICLES.add(a);
            return a;
        }
    }

    /** Every article ever stored (deleted ones too), oldest first. */
    public static List<Article> articles() {
        synchronized (store()) {
            return new ArrayList<>(ARTICLES);
        }
    }

    public static List<Notice> notices(String userId) {
        synchronized (store()) {
            List<Notice> mine = new ArrayList<>();
            for (int i = NOTICES.size() - 1; i >= 0; i--) {
                if (NOTICES.get(i).to.equals(userId)) {
                    mine.add(NOTICES.get(i));
                }
            }
            return mine;
        }
    }

    private static Article article(String id) {
        for (Article a : ARTICLES) {
            if (a.id.equals(id) && !a.deleted) {
                return a;
            }
        }
        throw new Fail("文章不存在");
    }

    /** The article as the app's ArticalEntity, seen by the viewer. */
    static JSONObject json(Article a, User viewer) {
        User author = store().userById(a.uid);
        JSONObject o = new JSONObject(true);
        o.put("id", a.id);
        o.put("uid", a.uid);
        o.put("user_name", author == null ? "" : author.userName());
        o.put("avatar", author == null ? "" : author.avatar);
        o.put("content", a.content);
        o.put("add_time_str", TribeApi.timeStr(a.time));
        o.put("comment_count", String.valueOf(a.comments.size()));
        o.put("praise_count", String.valueOf(a.praisers.size()));
        o.put("despise_count", String.valueOf(a.despisers.size()));
        o.put("is_praise", a.praisers.contains(viewer.user_id) ? "1" : "0");
        o.put("is_despise", a.despisers.contains(viewer.user_id) ? "1" : "0");
        o.put("pics", new JSONObject(new LinkedHashMap<>(a.pics)));
        o.put("comments", new JSONArray(new ArrayList<>(a.comments)));
        return o;
    }

    /** user_article.php?act=add (multipart): content, supplier_id, pictures a0, a1, …. */
    static JSONObject add(Req r) {
        User me = r.loginUser();
        List<Upload> pictures = new ArrayList<>();
        for (Upload u : r.files()) {
            if (u.field.matches("a\\d+") && u.bytes.length > 0) {
                pictures.add(u);
            }
        }
        String content = r.raw("content").trim();
        if (content.isEmpty() && pictures.isEmpty()) {
            throw new Fail("图片文字至少一个不为空");
        }
        Article a = post(me, r.param("supplier_id"), content);
        for (Upload u : pictures) {
            String path = store().saveUpload("article", u);
            JSONObject pic = new JSONObject(true);
            pic.put("name", u.fileName);
            pic.put("url_sql", path);
            pic.put("type", u.contentType);
            pic.put("size", String.valueOf(u.bytes.length));
            pic.put("url_thumb", path);
            a.pics.put(u.field, pic);
        }
        JSONObject result = new JSONObject(true);
        result.put("article_id", a.id);
        return Backend.ok("发布成功", result);
    }

    /** user_article.php?act=info: article_id. */
    static JSONObject info(Req r) {
        User me = r.loginUser();
        return Backend.ok("获取成功", json(article(r.need("article_id", "文章不存在")), me));
    }

    /** article.php?act=delete: article_id; only its author may delete it. */
    static JSONObject delete(Req r) {
        User me = r.loginUser();
        Article a = article(r.need("article_id", "文章不存在"));
        if (!a.uid.equals(me.user_id)) {
            throw new Fail("只能删除自己的文章");
        }
        a.deleted = true;
        return Backend.ok("删除成功", "");
    }

    private static void notice(Article a, User from, String content) {
        if (!a.uid.equals(from.user_id)) {
            NOTICES.add(new Notice(a.uid, from.user_id, content, TribeApi.now()));
        }
    }

    /** praise_despise.php?act=act: id_to (article), uid_to (its author), id_value 1 like / 0 dislike. */
    static JSONObject vote(Req r) {
        User me = r.loginUser();
        Article a = article(r.need("id_to", "文章不存在"));
        if ("1".equals(r.param("id_value"))) {
            if (!a.praisers.add(me.user_id)) {
                throw new Fail("您已经赞过了");
            }
            notice(a, me, "赞了你的文章");
            return Backend.ok("赞成功", String.valueOf(a.praisers.size()));
        }
        if (!a.despisers.add(me.user_id)) {
            throw new Fail("您已经踩过了");
        }
        notice(a, me, "踩了你的文章");
        return Backend.ok("踩成功", String.valueOf(a.despisers.size()));
    }

    /** comments.php?act=add_comment: id_to (article), uid_to (its author), content. */
    static JSONObject comment(Req r) {
        User me = r.loginUser();
        Article a = article(r.need("id_to", "文章不存在"));
        String content = r.raw("content").trim();
        if (content.isEmpty()) {
            throw new Fail("评论内容不能为空");
        }
        JSONObject c = new JSONObject(true);
        c.put("id", String.valueOf(nextCommentId++));
        c.put("uid", me.user_id);
        c.put("user_name", me.userName());
        c.put("avatar", me.avatar);
        c.put("content", content);
        c.put("add_time_str", TribeApi.timeStr(TribeApi.now()));
        c.put("to_user_name", "");
        a.comments.add(c);
        notice(a, me, "评论了你的文章: " + content);
        return Backend.ok("评论成功", c);
    }

    private static JSONObject list(Req r, User viewer, java.util.function.Predicate<Article> which) {
        List<Article> found = new ArrayList<>();
        for (int i = ARTICLES.size() - 1; i >= 0; i--) {
            Article a = ARTICLES.get(i);
            if (!a.deleted && which.test(a)) {
                found.add(a);
            }
        }
        return Backend.ok("获取成功", TribeApi.page(found, a -> a.time, a -> json(a, viewer),
                r.param("compare_add_time"), PAGE_SIZE));
    }

    /** tribe.php?act=article_list_byid: supplier_id, compare_add_time, compare_mark. */
    static JSONObject supplierArticles(Req r) {
        User me = r.loginUser();
        String supplierId = r.need("supplier_id", "缺少商家");
        return list(r, me, a -> a.supplier_id.equals(supplierId));
    }

    /** user.php?act=get_article_lists: user_id, compare_add_time, compare_mark. */
    static JSONObject userArticles(Req r) {
        User me = r.loginUser();
        String userId = r.need("user_id", "缺少用户");
        return list(r, me, a -> a.uid.equals(userId));
    }

    /** user.php?act=get_praise_count: user_id → the likes all the user's articles got. */
    static JSONObject praiseCount(Req r) {
        r.loginUser();
        String userId = r.need("user_id", "缺少用户");
        int count = 0;
        for (Article a : ARTICLES) {
            if (!a.deleted && a.uid.equals(userId)) {
                count += a.praisers.size();
            }
        }
        return Backend.ok("获取成功", String.valueOf(count));
    }

    /** user.php?act=get_message_num: the logged-in user's unread notices. */
    static JSONObject noticeCount(Req r) {
        User me = r.loginUser();
        int count = 0;
        for (Notice n : notices(me.user_id)) {
            count += n.read ? 0 : 1;
        }
        return Backend.ok("获取成功", String.valueOf(count));
    }

    /** user.php?act=get_message_list: the logged-in user's notices, newest first; all become read. */
    static JSONObject notices(Req r) {
        User me = r.loginUser();
        JSONArray list = new JSONArray();
        for (Notice n : notices(me.user_id)) {
            User from = store().userById(n.from);
            JSONObject o = new JSONObject(true);
            o.put("user_id", n.from);
            o.put("user_name", from == null ? "" : from.userName());
            o.put("avatar", from == null ? "" : from.avatar);
            o.put("content", n.content);
            o.put("add_time_str", TribeApi.timeStr(n.time));
            list.add(o);
            n.read = true;
        }
        return Backend.ok("获取成功", list);
    }
}
