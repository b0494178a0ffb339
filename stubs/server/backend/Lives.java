// Part of the backend stand-in for the app's servers (stubs/server): not shipped with the app.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The lives (live channels) the live server stores: those of the seed ("lives", owned by their
 * supplier's boss account supplier_user_id) and those added with {@link #add} (the hosting
 * screens create them). Who watches a live now is the room
 * websocket's ({@link LiveRoom}); the goods come from the seed suppliers' "goods". Methods lock
 * this object only.
 */
public class Lives {

    /** Not started, on air, ended (the app's state values). */
    public static final String INITED = "0";
    public static final String LIVE = "1";
    public static final String STOPPED = "2";

    /** A live channel. */
    public static class Live {
        public final String liveid;
        public final String ownerid;
        public String title = "";
        public String state = INITED;
        /** yyyy-MM-dd HH:mm:ss as the app sends it. */
        public String startime = "";
        public String snapshot = "";
        /** "1" a supplier's live carrying goods, "0" a social live. */
        public String shop = "0";
        /** "1" public, "0" for the owner's friends only. */
        public String pub = "1";
        /** goods_id of the goods shown in the room, in order. */
        public final List<String> products = new ArrayList<>();
        public String rtmp_live_url = "";
        public String playback_hls_url = "";
        /**
         * The stream the host's camera pushes to, as the JSON text the app hands to the
         * streaming SDK: its hub, its title (the last part of the addresses above) and the
         * publishing host and key.
         */
        public String tojson = "";
        /** user_id of those who liked it. */
        public final Set<String> supporters = new LinkedHashSet<>();

        Live(String liveid, String ownerid) {
            this.liveid = liveid;
            this.ownerid = ownerid;
        }

        /** The live as the lists show it (the app's LiveEntity). */
        public JSONObject json() {
            JSONObject o = new JSONObject(true);
            o.put("liveid", liveid);
            o.put("ownerid", ownerid);
            o.put("title", title);
            o.put("state", state);
            o.put("startime", startime);
            o.put("snapshot", snapshot);
            o.put("shop", shop);
            o.put("public", pub);
            o.put("persons", String.valueOf(LiveRoom.online(liveid)));
            o.put("supports", String.valueOf(supporters.size()));
            o.put("rtmp_live_url", rtmp_live_url);
            o.put("playback_hls_url", playback_hls_url);
            return o;
        }

        /** The live as its owner's list shows it: with the stream JSON. */
        public JSONObject mine() {
            JSONObject o = json();
            o.put("tojson", tojson);
            return o;
        }
    }

    private static Lives instance;

    private final Map<String, Live> lives = new LinkedHashMap<>();
    private int nextId = 1;

    private Lives(JSONArray seed) {
        for (int i = 0; i < seed.size(); i++) {
            JSONObject s = seed.getJSONObject(i);
            Live live = add(Backend.store().supplier(s.getString("supplier_id")).getString("supplier_user_id"));
            live.title = s.getString("title");
            live.state = s.getString("state");
            live.startime = s.getString("startime");
            live.snapshot = s.getString("snapshot");
            live.shop = s.getString("shop");
            live.pub = s.getString("public");
            live.products.addAll(Arrays.asList(s.getString("products").split(",")));
        }
    }

    public static Lives get() {
        Store store = Backend.store();
        synchronized (store) {
            if (instance == null) {
                JSONArray seed = store.seed().getJSONArray("lives");
                instance = new Lives(seed == null ? new JSONArray() : seed);
            }
            return instance;
        }
    }

    /** A new live of this owner, not started, with its stream (its addresses and tojson). */
    public synchronized Live add(String ownerid) {
        Live live = new Live(String.valueOf(nextId++), ownerid);
        live.rtmp_live_url = "rtmp://pili-live-rtmp.stream.example/cotton/live" + live.liveid;
        live.playback_hls_url = "http://pili-live-hls.stream.example/cotton/live" + live.liveid + ".m3u8";
        JSONObject stream = new JSONObject(true);
        stream.put("id", "z1.cotton.live" + live.liveid);
        stream.put("hub", "cotton");
        stream.put("title", "live" + live.liveid);
        stream.put("publishKey", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        stream.put("publishSecurity", "static");
        stream.put("disabled", false);
        stream.put("hosts", JSON.parseObject("{\"publish\":{\"rtmp\":\"pili-publish.stream.example\"},"
                + "\"live\":{\"rtmp\":\"pili-live-rtmp.stream.example\",\"hls\":\"pili-live-hls.stream.example\"}}"));
        live.tojson = stream.toJSONString();
        lives.put(live.liveid, live);
        return live;
    }

    /** Removes the live; false when there is none with this liveid. */
    public synchronized boolean remove(String liveid) {
        return lives.remove(liveid) != null;
    }

    public synchronized Live live(String liveid) {
        return lives.get(liveid);
    }

    public synchronized List<Live> all() {
        return new ArrayList<>(lives.values());
    }

    /** The seed good with this goods_id, or null. */
    public static JSONObject good(String goodsId) {
        JSONArray suppliers = Backend.store().suppliers();
        for (int i = 0; i < suppliers.size(); i++) {
            JSONArray goods = suppliers.getJSONObject(i).getJSONArray("goods");
            for (int j = 0; goods != null && j < goods.size(); j++) {
                if (goods.getJSONObject(j).getString("goods_id").equals(goodsId)) {
                    return goods.getJSONObject(j);
                }
            }
        }
        return null;
    }
}
