// Part of the backend stand-in for the app's servers (stubs/server): not shipped with the app.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * The live server (/api/…, any host): the lists of lives by state, one live's detail, its goods
 * and likes; the hosting side: a user's own lives, creating, deleting and stopping one; and the
 * supplier's goods a live may carry (supplier.php). The lives are {@link Lives}; the room chat is
 * {@link LiveRoom}.
 */
public class LiveApi {

    static void install() {
        Backend.api("/api/queryall", LiveApi::queryAll);
        Backend.api("/api/query", LiveApi::query);
        Backend.api("/api/detail", LiveApi::detail);
        Backend.api("/api/products", LiveApi::products);
        Backend.api("/api/support", LiveApi::support);
        Backend.api("/api/querymy", LiveApi::queryMy);
        Backend.api("/api/create", LiveApi::create);
        Backend.api("/api/delete", LiveApi::delete);
        Backend.api("/api/stopchan", LiveApi::stop);
        Backend.php("supplier.php", "get_supplier_all_goods", LiveApi::supplierGoods);
    }

    /**
     * queryall?shop=&keyword=: every live, or those of shop "1" (goods) / "0" (social), whose
     * title holds the keyword, as live / inited / stopped.
     */
    private static JSONObject queryAll(Req req) {
        String shop = req.param("shop");
        String keyword = req.param("keyword");
        JSONObject answer = Backend.live("");
        byState(answer, Lives.get().all(), shop, keyword);
        return answer;
    }

    /** query?ownerid=A,B: one channel per owner named, each with its lives by state. */
    private static JSONObject query(Req req) {
        JSONArray channels = new JSONArray();
        for (String owner : req.need("ownerid", "缺少ownerid").split(",")) {
            JSONObject channel = new JSONObject(true);
            channel.put("ownerid", owner);
            List<Lives.Live> mine = Lives.get().all();
            mine.removeIf(l -> !l.ownerid.equals(owner));
            byState(channel, mine, "", "");
            channels.add(channel);
        }
        JSONObject answer = Backend.live("");
        answer.put("channels", channels);
        return answer;
    }

    private static void byState(JSONObject into, List<Lives.Live> lives, String shop, String keyword) {
        JSONArray live = new JSONArray();
        JSONArray inited = new JSONArray();
        JSONArray stopped = new JSONArray();
        for (Lives.Live l : lives) {
            if ((!shop.isEmpty() && !shop.equals(l.shop)) || !l.title.contains(keyword)) {
                continue;
            }
            (Lives.LIVE.equals(l.state) ? live : Lives.STOPPED.equals(l.state) ? stopped : inited).add(l.json());
        }
        into.put("live", live);
        into.put("inited", inited);
        into.put("stopped", stopped);
    }

    private static Lives.Live live(Req req) {
        Lives.Live live = Lives.get().live(req.need("liveid", "缺少liveid"));
        if (live == null) {
            throw new Fail("直播不存在");
        }
        return live;
    }

    /** detail?liveid=: the live with its state, addresses and counts. */
    private static JSONObject detail(Req req) {
        JSONObject answer = Backend.live("");
        answer.putAll(live(req).json());
        return answer;
    }

    /** products?liveid=: the goods shown in the room. */
    private static JSONObject products(Req req) {
        JSONArray goods = new JSONArray();
        for (String id : live(req).products) {
            JSONObject good = Lives.good(id);
            if (good != null) {
                goods.add(good);
            }
        }
        JSONObject answer = Backend.live("");
        answer.put("goods_detail", goods);
        return answer;
    }

    /** support?liveid=&userid=: a user likes the live once. */
    private static JSONObject support(Req req) {
        Lives.Live live = live(req);
        String userid = req.need("userid", "请先登录");
        if (!live.supporters.add(userid)) {
            throw new Fail("您已经赞过了!");
        }
        JSONObject answer = Backend.live("点赞成功");
        answer.put("supports", String.valueOf(live.supporters.size()));
        return answer;
    }

    /** querymy?ownerid=: the owner's lives, newest first, each with its stream JSON, as channels. */
    private static JSONObject queryMy(Req req) {
        String owner = req.need("ownerid", "缺少ownerid");
        JSONArray channels = new JSONArray();
        for (Lives.Live l : Lives.get().all()) {
            if (l.ownerid.equals(owner)) {
                channels.add(0, l.mine());
            }
        }
        JSONObject answer = Backend.live("");
        answer.put("channels", channels);
        return answer;
    }

    /**
     * create?ownerid=&title=&startime=&shop=&snapshot=&products=&public=: a new live, not started;
     * answers its liveid and its stream JSON (tojson).
     */
    private static JSONObject create(Req req) {
        String owner = req.need("ownerid", "缺少ownerid");
        if (Backend.store().userById(owner) == null) {
            throw new Fail("用户不存在");
        }
        String title = req.need("title", "标题不能为空");
        Lives.Live live = Lives.get().add(owner);
        live.title = title;
        live.startime = req.param("startime");
        live.snapshot = req.param("snapshot");
        live.shop = "1".equals(req.param("shop")) ? "1" : "0";
        live.pub = "0".equals(req.param("public")) ? "0" : "1";
        for (String id : req.param("products").split(",")) {
            if (Lives.good(id.trim()) != null) {
                live.products.add(id.trim());
            }
        }
        JSONObject answer = Backend.live("创建成功");
        answer.put("liveid", live.liveid);
        answer.put("tojson", live.tojson);
        return answer;
    }

    /** delete?liveid=: the live is gone from every list. */
    private static JSONObject delete(Req req) {
        Lives.get().remove(live(req).liveid);
        return Backend.live("删除成功");
    }

    /** stopchan?liveid=: the live has ended; its replay stays. */
    private static JSONObject stop(Req req) {
        live(req).state = Lives.STOPPED;
        return Backend.live("直播已结束");
    }

    /** supplier.php?act=get_supplier_all_goods: supplier_id → the supplier's goods (seed). */
    private static JSONObject supplierGoods(Req req) {
        JSONObject supplier = Backend.store().supplier(req.param("supplier_id"));
        if (supplier == null) {
            throw new Fail("商户不存在");
        }
        JSONArray goods = supplier.getJSONArray("goods");
        return Backend.ok("", goods == null ? new JSONArray() : goods);
    }
}
