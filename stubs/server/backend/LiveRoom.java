// Part of the backend stand-in for the app's servers (stubs/server): not shipped with the app.
package backend;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/**
 * The live rooms' websocket on port 8080 (any host): ws://HOST:8080/ws?liveid=&name=&userid=.
 * Everyone connected with the same liveid is in one room. A joiner is announced to the room as
 * "USERID 进入直播间", a leaver as "USERID 离开直播间", and every text a member sends goes to the
 * whole room, the sender too, as "USERID:NAME:TEXT" (red-packet lines are texts like any other).
 * A live not started goes on air when its owner (the host, whose camera pushes the stream) joins
 * its room; api/stopchan ends it.
 */
public class LiveRoom extends WebSocketServer {

    public static final int PORT = 8080;

    /** Who a connection is: its room and the member of the connect query. */
    private static class Member {
        final String liveid;
        final String userid;
        final String name;

        Member(String liveid, String userid, String name) {
            this.liveid = liveid;
            this.userid = userid;
            this.name = name;
        }
    }

    private static LiveRoom instance;
    private static final Map<WebSocket, Member> MEMBERS = new HashMap<>();

    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception failure;

    private LiveRoom() {
        super(new InetSocketAddress(PORT));
        setReuseAddr(true);
        setDaemon(true);
    }

    /** Starts the websocket once per JVM (daemon threads). */
    static synchronized void launch() {
        if (instance != null) {
            return;
        }
        instance = new LiveRoom();
        instance.start();
        try {
            instance.started.await();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (instance.failure != null) {
            throw new IllegalStateException("live rooms could not start on port " + PORT, instance.failure);
        }
        System.out.println("[backend] live rooms on port " + PORT);
    }

    /** How many different users are in the room of this live now. */
    public static int online(String liveid) {
        synchronized (MEMBERS) {
            Set<String> users = new HashSet<>();
            for (Member m : MEMBERS.values()) {
                if (m.liveid.equals(liveid)) {
                    users.add(m.userid);
                }
            }
            return users.size();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        URI uri = URI.create(handshake.getResourceDescriptor());
        Map<String, String> query = query(uri.getRawQuery());
        String liveid = query.getOrDefault("liveid", "");
        if (!uri.getPath().equals("/ws") || liveid.isEmpty()) {
            conn.close(1008, "need /ws?liveid=");
            return;
        }
        Member member = new Member(liveid, query.getOrDefault("userid", ""), query.getOrDefault("name", ""));
        synchronized (MEMBERS) {
            MEMBERS.put(conn, member);
        }
        synchronized (Backend.store()) {
            Lives.Live live = Lives.get().live(liveid);
            if (live != null && live.ownerid.equals(member.userid) && Lives.INITED.equals(live.state)) {
                live.state = Lives.LIVE;
            }
        }
        System.out.println("[room " + liveid + "] + " + member.userid + " " + member.name);
        send(liveid, member.userid + " 进入直播间");
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        Member member;
        synchronized (MEMBERS) {
            member = MEMBERS.get(conn);
        }
        if (member != null) {
            System.out.println("[room " + member.liveid + "] " + member.userid + ": " + text);
            send(member.liveid, member.userid + ":" + member.name + ":" + text);
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Member member;
        synchronized (MEMBERS) {
            member = MEMBERS.remove(conn);
        }
        if (member != null) {
            send(member.liveid, member.userid + " 离开直播间");
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.out.println("[backend] live room error: " + ex);
        if (conn == null) {
            failure = ex;
            started.countDown();
        }
    }

    /** Sends a text to everyone in the room. */
    private static void send(String liveid, String text) {
        List<WebSocket> room = new ArrayList<>();
        synchronized (MEMBERS) {
            for (Map.Entry<WebSocket, Member> e : MEMBERS.entrySet()) {
                if (e.getValue().liveid.equals(liveid)) {
                    room.add(e.getKey());
                }
            }
        }
        for (WebSocket conn : room) {
            if (conn.isOpen()) {
                conn.send(text);
            }
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}
