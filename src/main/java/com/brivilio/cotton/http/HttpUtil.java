/*
 * Static helpers for the request layer: string fields from org.json objects, form encoding, and
 * one blocking GET or POST over HttpURLConnection. post and get both go through open for timeouts
 * and headers and through readResponse for decoding, and each disconnects in a finally block. A
 * status of 400 or above becomes an HttpStatusException carrying the decoded error body, which
 * BaseDataRequest searches for a server message. The calls block, so they belong on a background
 * thread.
 */
package com.brivilio.cotton.http;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * http工具：JSON取值，表单编码和一次HTTP请求
 */
public class HttpUtil {

    private static final String CHARSET = "UTF-8";
    /**
     * Milliseconds: 15 s to connect and 20 s between reads; a timeout surfaces as an IOException.
     */
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 20 * 1000;

    private HttpUtil() {
    }

    /**
     * 取字符串，键不存在或为null时返回""
     */
    public static String getString(JSONObject object, String key) throws JSONException {
        return getString(object, key, "");
    }

    /**
     * 取字符串，键不存在或为null时返回默认值。对象或数组值返回其JSON文本。
     */
    public static String getString(JSONObject object, String key, String defValue) throws JSONException {
        if (object == null || key == null || !object.has(key) || object.isNull(key)) {
            return defValue;
        }
        // org.json's getString also turns numbers and booleans into text, so 5 comes back as "5".
        return object.getString(key);
    }

    /**
     * 表单编码(UTF-8)，值为null的参数跳过
     */
    public static String encodeParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null keys or values are skipped without leaving a stray &. Example: {"a
                // b"="x&y", c=null} encodes to a+b=x%26y.
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                if (sb.length() != 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), CHARSET));
                sb.append('=');
                sb.append(URLEncoder.encode(entry.getValue(), CHARSET));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this only wraps the checked exception.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /**
     * 把参数拼到地址后面。地址以?或&结尾时直接拼接，已带查询串时用&，否则用?
     */
    public static String appendQuery(String url, Map<String, String> params) {
        String query = encodeParams(params);
        if (query.length() == 0) {
            return url;
        }
        if (url.endsWith("?") || url.endsWith("&")) {
            return url + query;
        }
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
    }

    /**
     * POST application/x-www-form-urlencoded，返回响应文本
     */
    public static String post(String url, Map<String, String> params) throws IOException {
        // The body bytes are built before connecting so their exact length is known. Fixed-length
        // streaming then sends Content-Length without buffering the body again.
        byte[] body = encodeParams(params).getBytes(CHARSET);
        HttpURLConnection conn = open(url);
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
                out.flush();
            } finally {
                out.close();
            }
            return readResponse(conn);
        } finally {
            // Runs even when writing or readResponse throws, so the connection is always released.
            conn.disconnect();
        }
    }

    /**
     * GET，参数拼在地址后面，返回响应文本
     */
    public static String get(String url, Map<String, String> params) throws IOException {
        HttpURLConnection conn = open(appendQuery(url, params));
        try {
            conn.setRequestMethod("GET");
            return readResponse(conn);
        } finally {
            conn.disconnect();
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        conn.setUseCaches(false);
        conn.setRequestProperty("Accept-Charset", CHARSET);
        return conn;
    }

    /**
     * 读响应。HTTP状态码>=400时抛出HttpStatusException，带上响应文本
     */
    private static String readResponse(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        // For error statuses the body is on getErrorStream, which can be null; then the text is
        // empty.
        InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
        String text = in == null ? "" : readText(in, charsetOf(conn.getContentType()));
        if (code >= 400) {
            throw new HttpStatusException(code, text);
        }
        return text;
    }

    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.toLowerCase().startsWith("charset=")) {
                    // substring(8) skips "charset="; example: application/json; charset="GBK"
                    // gives GBK.
                    String cs = p.substring(8).trim().replace("\"", "");
                    if (cs.length() != 0) {
                        return cs;
                    }
                }
            }
        }
        return CHARSET;
    }

    private static String readText(InputStream in, String charset) throws IOException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            String text;
            try {
                text = bos.toString(charset);
            } catch (UnsupportedEncodingException e) {
                // An unknown charset name falls back to UTF-8 instead of failing the request.
                text = bos.toString(CHARSET);
            }
            // 去掉BOM
            if (text.length() != 0 && text.charAt(0) == '\uFEFF') {
                // A leading BOM would make the JSON parsers reject the text.
                text = text.substring(1);
            }
            return text;
        } finally {
            in.close();
        }
    }

    /**
     * 服务器返回了错误的HTTP状态码
     */
    public static class HttpStatusException extends IOException {

        private final int statusCode;
        private final String body;

        public HttpStatusException(int statusCode, String body) {
            // The message is "HTTP " plus the code, such as HTTP 500; the body is the decoded
            // error text and may be empty.
            super("HTTP " + statusCode);
            this.statusCode = statusCode;
            this.body = body;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public String getBody() {
            return body;
        }
    }
}
