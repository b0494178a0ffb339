// Part of the backend stand-in for the app's servers (stubs/server): not shipped with the app.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * All state of the stand-in, in memory. The seed file (system property backend.seed, default
 * stubs/server/seed.json relative to the working directory) gives what only the servers' admin
 * side creates; its suppliers' boss accounts ("bosses") are stored as users at start. Every
 * method is synchronized on the store; handlers run while holding it.
 */
public class Store {

    /** Seconds before another SMS code of the same kind may be sent to the same phone. */
    public static final int SMS_INTERVAL = 60;

    /** One SMS code sent: kind is the sms.php act it was sent for ("reg", "reset_psw", …). */
    public static class Sms {
        public final String phone;
        public final String kind;
        public final String code;
        public final long sentAt;
        public boolean used;

        Sms(String phone, String kind, String code, long sentAt) {
            this.phone = phone;
            this.kind = kind;
            this.code = code;
            this.sentAt = sentAt;
        }
    }

    private final JSONObject seed;
    private final Map<String, User> usersById = new LinkedHashMap<>();
    private final List<Sms> smsLog = new ArrayList<>();
    private final Map<String, Upload> files = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 10001;
    private int nextFileId = 1;

    public Store() {
        String file = System.getProperty("backend.seed", "stubs/server/seed.json");
        Path path = Paths.get(file);
        try {
            seed = JSON.parseObject(new String(Files.readAllBytes(path), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("backend seed not readable: " + path.toAbsolutePath()
                    + " (run from the project directory or set -Dbackend.seed)", e);
        }
        JSONArray bosses = seed.getJSONArray("bosses");
        for (int i = 0; bosses != null && i < bosses.size(); i++) {
            JSONObject b = bosses.getJSONObject(i);
            User u = addUser(b.getString("user_id"), b.getString("mobile_phone"), b.getString("nickname"), b.getString("password"));
            u.member_rank = b.getString("member_rank");
            u.login_supplier_id = b.getString("supplier_id");
        }
    }

    // ---- seed ----

    /** The whole seed file, as loaded. */
    public synchronized JSONObject seed() {
        return seed;
    }

    public synchronized JSONObject version() {
        return seed.getJSONObject("version");
    }

    public synchronized JSONObject charge() {
        return seed.getJSONObject("charge");
    }

    public synchronized JSONArray suppliers() {
        JSONArray list = seed.getJSONArray("suppliers");
        return list == null ? new JSONArray() : list;
    }

    /** The seed supplier with this supplier_id, or null. */
    public synchronized JSONObject supplier(String supplierId) {
        for (int i = 0; i < suppliers().size(); i++) {
            JSONObject s = suppliers().getJSONObject(i);
            if (s.getString("supplier_id").equals(supplierId)) {
                return s;
            }
        }
        return null;
    }

    // ---- users ----

    /** The user registered with this phone, or null. */
    public synchronized User user(String phone) {
        for (User u : usersById.values()) {
            if (u.mobile_phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User userById(String userId) {
        return usersById.get(userId);
    }

    public synchronized List<User> users() {
        return new ArrayList<>(usersById.values());
    }

    public synchronized User addUser(String phone, String nickname, String password) {
        return addUser(String.valueOf(nextUserId++), phone, nickname, password);
    }

    private User addUser(String userId, String phone, String nickname, String password) {
        User u = new User();
        u.user_id = userId;
        u.mobile_phone = phone;
        u.nickname = nickname;
        u.password = password;
        u.huanxin_id = "u" + u.user_id;
        u.huanxin_psw = randomHex(8);
        u.reg_time = System.currentTimeMillis() / 1000;
        usersById.put(u.user_id, u);
        return u;
    }

    /** Gives the user a new random token (a login) and returns it. */
    public synchronized String newToken(User u) {
        u.token = randomHex(32);
        return u.token;
    }

    /** The user named by login_user_id whose token matches, or a refusal "请先登录". */
    public synchronized User loginUser(String userId, String token) {
        User u = usersById.get(userId);
        if (u == null || token.isEmpty() || !token.equals(u.token)) {
            throw new Fail("请先登录");
        }
        return u;
    }

    // ---- SMS codes ----

    /** The last SMS code sent to this phone (any kind), or null. */
    public synchronized String smsCode(String phone) {
        for (int i = smsLog.size() - 1; i >= 0; i--) {
            if (smsLog.get(i).phone.equals(phone)) {
                return smsLog.get(i).code;
            }
        }
        return null;
    }

    public synchronized List<Sms> smsLog() {
        return new ArrayList<>(smsLog);
    }

    /**
     * Sends a new random 6-digit code of this kind to the phone (printed on the console), or
     * refuses while the last one of the same kind is younger than {@link #SMS_INTERVAL}.
     */
    public synchronized Sms sendSms(String phone, String kind) {
        long now = System.currentTimeMillis();
        Sms last = lastSms(phone, kind);
        if (last != null) {
            long left = SMS_INTERVAL - (now - last.sentAt) / 1000;
            if (left > 0) {
                throw new Fail("验证码已发送,请" + left + "秒后再试");
            }
        }
        Sms sms = new Sms(phone, kind, String.valueOf(100000 + random.nextInt(900000)), now);
        smsLog.add(sms);
        System.out.println("[sms] " + phone + " -> " + sms.code);
        return sms;
    }

    /**
     * Uses up the last code of this kind sent to the phone when it matches, or refuses with
     * "验证码错误" (also when none was sent or it was already used).
     */
    public synchronized void useSms(String phone, String kind, String code) {
        Sms last = lastSms(phone, kind);
        if (last == null || last.used || !last.code.equals(code)) {
            throw new Fail("验证码错误");
        }
        last.used = true;
    }

    private Sms lastSms(String phone, String kind) {
        for (int i = smsLog.size() - 1; i >= 0; i--) {
            Sms s = smsLog.get(i);
            if (s.phone.equals(phone) && s.kind.equals(kind)) {
                return s;
            }
        }
        return null;
    }

    // ---- uploads ----

    /** Keeps an uploaded file; returns its path relative to the site root, e.g. "upload/avatar/3.jpg". */
    public synchronized String saveUpload(String dir, Upload upload) {
        String name = upload.fileName == null ? "" : upload.fileName;
        int dot = name.lastIndexOf('.');
        String path = "upload/" + dir + "/" + (nextFileId++) + (dot < 0 ? "" : name.substring(dot));
        files.put(path, upload);
        return path;
    }

    /** The upload stored under this relative path, or null. */
    public synchronized Upload file(String path) {
        return files.get(path);
    }

    private String randomHex(int length) {
        String hex = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
        return hex.substring(0, length);
    }
}
