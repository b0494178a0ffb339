// Part of the backend stand-in for the app's servers (stubs/server): not shipped with the app.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMGroupManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The stand-in for the app's servers: HTTP on port 80 and HTTPS on port 443 (the certificate of
 * stubs/server/backend.p12, which the test JVM trusts), routed by path and act whatever the host.
 * PHP paths (…/name.php?act=x) look up "name.php:x" (or "name.php" without act) and answer
 * {"state":1,"message":…,"result":…}; other paths (/api/…, /weibo/…, /umeng/send) look up the
 * path without a trailing slash and answer {"code":0,"msg":…, …}. A handler refuses by throwing
 * {@link Fail}. Handlers register in the static block below through {@link #php} / {@link #api}.
 */
public class Backend {

    public static final int PORT = 80;
    public static final int TLS_PORT = 443;
    /** Key and certificate of the .example hosts (PKCS12, password "standin"); also the JVM's trust store. */
    private static final String KEYSTORE = System.getProperty("backend.keystore", "stubs/server/backend.p12");

    /** A handler: returns the whole answer envelope, built with {@link #ok} or {@link #live}. */
    public interface Route {
        JSONObject handle(Req req);
    }

    /** A handler of a web page (a PHP path answered with HTML, not an envelope). */
    public interface PageRoute {
        String handle(Req req);
    }

    private static final Map<String, Route> ROUTES = new HashMap<>();
    /** Routes that take passwords, codes or an upload with the token: answered over HTTPS only. */
    private static final Set<String> TLS_ONLY = new HashSet<>(Arrays.asList("login.php:index", "reg.php:insert",
            "resetpwd.php:step2", "user.php:change_password", "paypassword.php:setPswd", "paypassword.php:editPswd",
            "paypassword.php:forgotPswd", "paypassword.php:paypswd", "user_article.php:add", "user.php:change_avatar",
            "user.php:change_bgimg"));
    private static final Map<String, PageRoute> PAGES = new HashMap<>();

    static {
        AccountApi.install();
        WalletApi.install();
        ChatApi.install();
        ProfileApi.install();
        MemoApi.install();
        RedPacketApi.install();
        TribeApi.install();
        ArticleApi.install();
        WeiboApi.install();
        LiveApi.install();
    }

    private static Store store;
    private static Backend instance;

    private final HttpServer server;

    private Backend(HttpServer server) {
        this.server = server;
    }

    /** Starts the server once per JVM (daemon threads) and returns it; later calls return the same one. */
    public static synchronized Backend start() {
        if (instance != null) {
            return instance;
        }
        store();
        EMGroupManager.members = ChatState::chatIds;
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(PORT), 64);
            HttpsServer tls = HttpsServer.create(new InetSocketAddress(TLS_PORT), 64);
            tls.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            for (HttpServer s : new HttpServer[]{server, tls}) {
                s.createContext("/", Backend::serve);
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "backend-http");
                    t.setDaemon(true);
                    return t;
                }));
                // The dispatcher thread inherits daemon status from the thread that starts it.
                Thread starter = new Thread(s::start, "backend-start");
                starter.setDaemon(true);
                starter.start();
                starter.join();
            }
            instance = new Backend(server);
        } catch (IOException | InterruptedException | GeneralSecurityException e) {
            throw new IllegalStateException("backend stand-in could not start on ports " + PORT + ", " + TLS_PORT, e);
        }
        System.out.println("[backend] listening on ports " + PORT + " and " + TLS_PORT);
        LiveRoom.launch();
        return instance;
    }

    private static SSLContext sslContext() throws IOException, GeneralSecurityException {
        char[] password = "standin".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        // The JDK's TLS sets up its named groups once per JVM, through the first EC provider. In
        // tests that is Robolectric's Conscrypt, which refuses the binary-field curves, and the
        // set-up fails on the first handshake. So the first engine is made with Conscrypt out of
        // the list; the app's end keeps it.
        Provider conscrypt = Security.getProvider("Conscrypt");
        Security.removeProvider("Conscrypt");
        try {
            context.createSSLEngine();
        } finally {
            if (conscrypt != null) {
                Security.insertProviderAt(conscrypt, 1);
            }
        }
        return context;
    }

    /** The state of the stand-in (created with the seed on first use). */
    public static synchronized Store store() {
        if (store == null) {
            store = new Store();
        }
        return store;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    // ---- routing ----

    /** Registers the handler of "file.php?act=act" (act null for a file called without act). */
    public static void php(String file, String act, Route route) {
        ROUTES.put(act == null ? file : file + ":" + act, route);
    }

    /** Registers the web page served at "file.php" called without act; it refuses by throwing {@link Fail}. */
    public static void page(String file, PageRoute route) {
        PAGES.put(file, route);
    }

    /** Registers the handler of a live/weibo path such as "/weibo/square". */
    public static void api(String path, Route route) {
        ROUTES.put(path, route);
    }

    /** Success envelope of a PHP path; add more top-level keys with put. */
    public static JSONObject ok(String message, Object result) {
        JSONObject o = new JSONObject(true);
        o.put("state", 1);
        o.put("message", message);
        o.put("result", result == null ? "" : result);
        return o;
    }

    /** Success envelope of a live/weibo path; put the payload at the top level. */
    public static JSONObject live(String msg) {
        JSONObject o = new JSONObject(true);
        o.put("code", 0);
        o.put("msg", msg);
        return o;
    }

    private static JSONObject failure(boolean php, int code, String message) {
        JSONObject o = new JSONObject(true);
        if (php) {
            o.put("state", 0);
            o.put("message", message);
        } else {
            o.put("code", code);
            o.put("msg", message);
        }
        return o;
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            boolean php = path.endsWith(".php");
            int status = 200;
            JSONObject answer;
            try {
                Req req = new Req(ex);
                String key;
                if (php) {
                    String act = req.param("act");
                    String file = path.substring(path.lastIndexOf('/') + 1);
                    key = act.isEmpty() ? file : file + ":" + act;
                    if (act.isEmpty() && PAGES.containsKey(file)) {
                        servePage(ex, req, PAGES.get(file));
                        return;
                    }
                } else {
                    key = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
                    if (!key.startsWith("/api/") && !key.startsWith("/weibo/") && !key.startsWith("/umeng/")
                            && serveFile(ex, key.substring(1))) {
                        return;
                    }
                }
                Route route = ROUTES.get(key);
                if (TLS_ONLY.contains(key) && !(ex instanceof HttpsExchange)) {
                    throw new Fail(403, "请使用HTTPS: " + key);
                }
                if (route == null) {
                    status = 404;
                    answer = failure(php, 404, "接口不存在: " + key);
                } else {
                    synchronized (store()) {
                        answer = route.handle(req);
                    }
                }
            } catch (Fail f) {
                answer = failure(php, f.code, f.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                answer = failure(php, 500, "服务器错误: " + e);
            }
            String text = JSON.toJSONString(answer);
            System.out.println("[backend] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status
                    + " " + (text.length() > 300 ? text.substring(0, 300) + "…" : text));
            send(ex, status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void servePage(HttpExchange ex, Req req, PageRoute route) throws IOException {
        int status = 200;
        String html;
        try {
            synchronized (store()) {
                html = route.handle(req);
            }
        } catch (Fail f) {
            status = f.code == 404 ? 404 : 400;
            html = "<!DOCTYPE html><html><body><p>" + f.getMessage() + "</p></body></html>";
        }
        System.out.println("[backend] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status + " page");
        send(ex, status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** Serves a stored upload on any host; false when there is none under this path. */
    private static boolean serveFile(HttpExchange ex, String path) throws IOException {
        Upload file = store().file(path);
        if (file == null) {
            return false;
        }
        String type = URLConnection.guessContentTypeFromName(path);
        send(ex, 200, type == null ? file.contentType : type, file.bytes);
        return true;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
