// Part of the backend stand-in for the app's servers (stubs/server): not shipped with the app.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Memos: each user's own, newest first, ten a page. The handlers run under the store's lock,
 * which also guards the list here.
 */
public class MemoApi {

    public static final int PAGE_SIZE = 10;
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** One memo; time is when it was last written (ms), seq orders the writes. */
    public static class Memo {
        public final String mid;
        public final String user_id;
        public String title;
        public String content;
        public long time;
        int seq;

        Memo(String mid, String user_id) {
            this.mid = mid;
            this.user_id = user_id;
        }
    }

    private static final List<Memo> MEMOS = new ArrayList<>();
    private static int nextMid = 1;
    private static int nextSeq = 1;

    static void install() {
        Backend.php("memo.php", "lists", MemoApi::lists);
        Backend.php("memo.php", "insert_update", MemoApi::insertUpdate);
        Backend.php("memo.php", "delete", MemoApi::delete);
    }

    /** The user's memos, newest first. */
    public static List<Memo> memos(String userId) {
        synchronized (Backend.store()) {
            List<Memo> mine = new ArrayList<>();
            for (Memo m : MEMOS) {
                if (m.user_id.equals(userId)) {
                    mine.add(m);
                }
            }
            mine.sort((a, b) -> Integer.compare(b.seq, a.seq));
            return mine;
        }
    }

    /** memo.php?act=lists: count = the page (from 1) → {end_mark: "0" while more follow, else "1"; list}. */
    static JSONObject lists(Req r) {
        User u = r.loginUser();
        int page;
        try {
            page = Math.max(1, Integer.parseInt(r.param("count")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        List<Memo> mine = memos(u.user_id);
        int from = Math.min((page - 1) * PAGE_SIZE, mine.size());
        int to = Math.min(from + PAGE_SIZE, mine.size());
        JSONArray list = new JSONArray();
        for (Memo m : mine.subList(from, to)) {
            list.add(row(m));
        }
        JSONObject result = new JSONObject(true);
        result.put("end_mark", to < mine.size() ? "0" : "1");
        result.put("list", list);
        return Backend.ok("获取成功", result);
    }

    private static JSONObject row(Memo m) {
        Date date = new Date(m.time);
        JSONObject o = new JSONObject(true);
        o.put("mid", m.mid);
        o.put("title", m.title);
        o.put("content", m.content);
        o.put("new_date", new SimpleDateFormat("MM月dd日", Locale.CHINA).format(date));
        o.put("week", WEEK[Integer.parseInt(new SimpleDateFormat("u", Locale.CHINA).format(date)) % 7]);
        o.put("new_time", new SimpleDateFormat("HH:mm", Locale.CHINA).format(date));
        return o;
    }

    /** memo.php?act=insert_update: title, content; with memo_id it rewrites that memo of mine. */
    static JSONObject insertUpdate(Req r) {
        User u = r.loginUser();
        String title = r.need("title", "标题不能为空");
        String content = r.raw("content");
        if (content.trim().isEmpty()) {
            throw new Fail("内容不能为空");
        }
        Memo m;
        if (r.has("memo_id")) {
            m = mine(u, r.param("memo_id"));
            write(m, title, content);
        } else {
            m = add(u.user_id, title, content);
        }
        JSONObject result = new JSONObject(true);
        result.put("mid", m.mid);
        return Backend.ok("保存成功", result);
    }

    /** A new memo of the user's. */
    public static Memo add(String userId, String title, String content) {
        synchronized (Backend.store()) {
            Memo m = new Memo(String.valueOf(nextMid++), userId);
            MEMOS.add(m);
            write(m, title, content);
            return m;
        }
    }

    private static void write(Memo m, String title, String content) {
        m.title = title;
        m.content = content;
        m.time = System.currentTimeMillis();
        m.seq = nextSeq++;
    }

    /** memo.php?act=delete: memo_id of a memo of mine. */
    static JSONObject delete(Req r) {
        User u = r.loginUser();
        MEMOS.remove(mine(u, r.param("memo_id")));
        return Backend.ok("删除成功", "");
    }

    private static Memo mine(User u, String mid) {
        for (Memo m : MEMOS) {
            if (m.mid.equals(mid) && m.user_id.equals(u.user_id)) {
                return m;
            }
        }
        throw new Fail("备忘录不存在");
    }
}
