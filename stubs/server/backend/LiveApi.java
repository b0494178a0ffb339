// Part of the backend stand-in for the app's servers (stubs/server): not shipped with the app.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * The live server's watching side (/api/…, any host): the lists of lives by state, one live's
 * detail, its goods and likes. The lives are {@link Lives}; the room chat is {@link LiveRoom}.
 */
public class LiveApi {

    static void install() {
        Backend.api("/api/queryall", LiveApi::queryAll);
        Backend.api("/api/query", LiveApi::query);
        Backend.api("/api/detail", LiveApi::detail);
        Backend.api("/api/products", LiveApi::products);
        Backend.api("/api/support", LiveApi::support);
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
}
