// Stand-in for the xUtils HTTP library (com.lidroid.xutils), which is not served: only what the app calls.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

/**
 * Sends a request on a worker thread (real HTTP) and tells the callback on the main thread: the
 * body as text for a 2xx answer, else a failure.
 */
public class HttpUtils {

    private final int timeout;

    /**
     * @param timeout connect and read timeout in ms
     */
    public HttpUtils(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Returns nothing, unlike the xUtils send, which returns an HttpHandler for the running
     * request, so here a request cannot be cancelled once sent.
     */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // Each call starts its own daemon thread instead of using the xUtils thread pool, so
        // requests are not queued or limited in number.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(timeout);
                    conn.setReadTimeout(timeout);
                    conn.setRequestMethod(method.name());
                    conn.setDoOutput(true);
                    byte[] body = params.hasFiles() ? multipart(conn, params) : form(conn, params);
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body);
                    }
                    status = conn.getResponseCode();
                    boolean ok = status / 100 == 2;
                    final String text = read(ok ? conn.getInputStream() : conn.getErrorStream());
                    conn.disconnect();
                    if (ok) {
                        final int code = status;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess(new ResponseInfo<String>(code, text));
                            }
                        });
                        return;
                    }
                    fail(handler, callBack, new HttpException(status, "HTTP " + status, null), text);
                } catch (IOException e) {
                    fail(handler, callBack, new HttpException(status, e.toString(), e), e.toString());
                }
            }
        }, "xutils-http");
        thread.setDaemon(true);
        thread.start();
    }

    private static void fail(Handler handler, final RequestCallBack<String> callBack, final HttpException e,
                             final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(e, msg);
            }
        });
    }

    private static byte[] form(HttpURLConnection conn, RequestParams params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (RequestParams.Field f : params.getFields()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(f.name, "UTF-8")).append('=')
                    .append(URLEncoder.encode((String) f.value, "UTF-8"));
        }
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] multipart(HttpURLConnection conn, RequestParams params) throws IOException {
        String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (RequestParams.Field f : params.getFields()) {
            StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(f.name).append('"');
            if (f.value instanceof File) {
                File file = (File) f.value;
                String type = URLConnection.guessContentTypeFromName(file.getName());
                head.append("; filename=\"").append(file.getName()).append("\"\r\n")
                        .append("Content-Type: ").append(type == null ? "application/octet-stream" : type)
                        .append("\r\n\r\n");
                out.write(head.toString().getBytes(StandardCharsets.UTF_8));
                out.write(Files.readAllBytes(file.toPath()));
            } else {
                head.append("\r\n\r\n").append((String) f.value);
                out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            }
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        return out.toByteArray();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
