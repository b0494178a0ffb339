// Part of the backend stand-in for the app's servers (stubs/server): not shipped with the app.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Friendships, friend requests, and the tribes (the supplier communities and their chat groups)
 * with their members, names and each user's own order of the tribes joined. The suppliers' tribes
 * come from the seed; tests may add more with {@link #addTribe}. Users are named by user_id.
 * Also the push notifications sent to each alias. Methods lock this object only ({@link #chatIds}
 * locks the store first, as the handlers do).
 */
public class ChatState {

    /** A tribe and its chat group. */
    public static class Tribe {
        public final String tribe_id;
        public final String supplier_id;
        public final String huanxin_groupid;
        /** The text of the tribe's QR code (joining by it), "" for none. */
        public final String qrcode_url;
        public String name;
        public String image = "";
        /** user_id → member, in the order they joined. */
        final Map<String, Member> members = new LinkedHashMap<>();

        Tribe(String tribe_id, String supplier_id, String huanxin_groupid, String name, String qrcode_url) {
            this.tribe_id = tribe_id;
            this.supplier_id = supplier_id;
            this.huanxin_groupid = huanxin_groupid;
            this.name = name;
            this.qrcode_url = qrcode_url == null ? "" : qrcode_url;
        }
    }

    /** A tribe member and when they joined (ms of {@link TribeApi#now()}: no two joins share one). */
    public static class Member {
        public final String user_id;
        public final long time;

        Member(String user_id, long time) {
            this.user_id = user_id;
            this.time = time;
        }
    }

    /** A friend request not yet answered. */
    public static class FriendRequest {
        public final String flid;
        public final String from;
        public final String to;
        public String note;

        FriendRequest(String flid, String from, String to, String note) {
            this.flid = flid;
            this.from = from;
            this.to = to;
            this.note = note;
        }
    }

    private static ChatState instance;

    private final Map<String, Tribe> tribes = new LinkedHashMap<>();
    private final Map<String, Set<String>> friends = new HashMap<>();
    private final Map<String, FriendRequest> requests = new LinkedHashMap<>();
    /** alias → the push notifications sent to it ({alias, type, content}), oldest first. */
    private final Map<String, List<JSONObject>> pushes = new HashMap<>();
    /** user_id → the ids of the tribes joined, in the user's own order. */
    private final Map<String, List<String>> joined = new HashMap<>();
    private int nextFlid = 1;
    private int nextTribeId = 1001;

    private ChatState(JSONArray suppliers) {
        for (int i = 0; i < suppliers.size(); i++) {
            JSONObject supplier = suppliers.getJSONObject(i);
            JSONArray list = supplier.getJSONArray("tribes");
            for (int j = 0; list != null && j < list.size(); j++) {
                JSONObject t = list.getJSONObject(j);
                Tribe tribe = new Tribe(t.getString("tribe_id"), supplier.getString("supplier_id"),
                        t.getString("huanxin_groupid"), t.getString("name"), t.getString("qrcode_url"));
                tribes.put(tribe.tribe_id, tribe);
            }
        }
    }

    public static ChatState get() {
        Store store = Backend.store();
        synchronized (store) {
            if (instance == null) {
                instance = new ChatState(store.suppliers());
            }
            return instance;
        }
    }

    // ---- tribes ----

    /** A new tribe of no supplier, with this chat group id. */
    public synchronized Tribe addTribe(String name, String huanxinGroupId) {
        Tribe tribe = new Tribe(String.valueOf(nextTribeId++), "", huanxinGroupId, name, "");
        tribes.put(tribe.tribe_id, tribe);
        return tribe;
    }

    public synchronized Tribe tribe(String tribeId) {
        return tribes.get(tribeId);
    }

    public synchronized Tribe tribeByGroup(String huanxinGroupId) {
        for (Tribe t : tribes.values()) {
            if (t.huanxin_groupid.equals(huanxinGroupId)) {
                return t;
            }
        }
        return null;
    }

    /** The tribe whose QR code holds this text, or null. */
    public synchronized Tribe tribeByQrcode(String text) {
        for (Tribe t : tribes.values()) {
            if (!t.qrcode_url.isEmpty() && t.qrcode_url.equals(text)) {
                return t;
            }
        }
        return null;
    }

    /** The tribes the user belongs to, in the user's order (the last joined last). */
    public synchronized List<Tribe> tribesOf(String userId) {
        List<Tribe> list = new ArrayList<>();
        for (String id : joined.getOrDefault(userId, Collections.emptyList())) {
            list.add(tribes.get(id));
        }
        return list;
    }

    /** Adds the user to the tribe now (last in the user's order); false when already a member. */
    public synchronized boolean join(String tribeId, String userId) {
        Tribe tribe = tribes.get(tribeId);
        if (tribe.members.containsKey(userId)) {
            return false;
        }
        tribe.members.put(userId, new Member(userId, TribeApi.now()));
        joined.computeIfAbsent(userId, k -> new ArrayList<>()).add(tribeId);
        return true;
    }

    /** False when the user was no member. */
    public synchronized boolean leave(String tribeId, String userId) {
        joined.getOrDefault(userId, new ArrayList<>()).remove(tribeId);
        return tribes.get(tribeId).members.remove(userId) != null;
    }

    /** Sets the user's order of the tribes joined (ids not joined are ignored, those left out go last). */
    public synchronized void order(String userId, List<String> tribeIds) {
        List<String> mine = joined.computeIfAbsent(userId, k -> new ArrayList<>());
        List<String> sorted = new ArrayList<>();
        for (String id : tribeIds) {
            if (mine.contains(id) && !sorted.contains(id)) {
                sorted.add(id);
            }
        }
        for (String id : mine) {
            if (!sorted.contains(id)) {
                sorted.add(id);
            }
        }
        joined.put(userId, sorted);
    }

    public synchronized boolean isMember(String tribeId, String userId) {
        Tribe tribe = tribes.get(tribeId);
        return tribe != null && tribe.members.containsKey(userId);
    }

    /** The tribe's members, the latest to join first. */
    public synchronized List<Member> members(String tribeId) {
        List<Member> list = new ArrayList<>(tribes.get(tribeId).members.values());
        Collections.reverse(list);
        return list;
    }

    /**
     * The chat ids of the members of the tribe with this chat group, null when no tribe has it: the
     * chat stand-in's group members ({@link Backend#start} hands it this).
     */
    public static List<String> chatIds(String huanxinGroupId) {
        synchronized (Backend.store()) {
            Tribe tribe = get().tribeByGroup(huanxinGroupId);
            if (tribe == null) {
                return null;
            }
            List<String> ids = new ArrayList<>();
            for (Member m : get().members(tribe.tribe_id)) {
                ids.add(Backend.store().userById(m.user_id).huanxin_id);
            }
            return ids;
        }
    }

    // ---- friends ----

    public synchronized void befriend(String a, String b) {
        friends.computeIfAbsent(a, k -> new LinkedHashSet<>()).add(b);
        friends.computeIfAbsent(b, k -> new LinkedHashSet<>()).add(a);
    }

    public synchronized boolean areFriends(String a, String b) {
        return friends.containsKey(a) && friends.get(a).contains(b);
    }

    public synchronized List<String> friendsOf(String userId) {
        return new ArrayList<>(friends.getOrDefault(userId, new LinkedHashSet<>()));
    }

    /** Sends a request, or changes the note of the one already waiting between the two. */
    public synchronized FriendRequest request(String from, String to, String note) {
        for (FriendRequest r : requests.values()) {
            if (r.from.equals(from) && r.to.equals(to)) {
                r.note = note;
                return r;
            }
        }
        FriendRequest r = new FriendRequest(String.valueOf(nextFlid++), from, to, note);
        requests.put(r.flid, r);
        return r;
    }

    /** The requests waiting for the user's answer, oldest first. */
    public synchronized List<FriendRequest> requestsTo(String userId) {
        List<FriendRequest> list = new ArrayList<>();
        for (FriendRequest r : requests.values()) {
            if (r.to.equals(userId)) {
                list.add(r);
            }
        }
        return list;
    }

    /** Removes and returns the request, null when there is none. */
    public synchronized FriendRequest answer(String flid) {
        return requests.remove(flid);
    }

    public synchronized FriendRequest pending(String flid) {
        return requests.get(flid);
    }

    // ---- push notifications ----

    public synchronized void push(String alias, String type, String content) {
        JSONObject notice = new JSONObject(true);
        notice.put("alias", alias);
        notice.put("type", type);
        notice.put("content", content);
        pushes.computeIfAbsent(alias, k -> new ArrayList<>()).add(notice);
    }

    /** The notifications sent to this alias, oldest first. */
    public synchronized List<JSONObject> pushes(String alias) {
        return new ArrayList<>(pushes.getOrDefault(alias, Collections.emptyList()));
    }
}
