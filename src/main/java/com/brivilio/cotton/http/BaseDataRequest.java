/*
 * Runs one app-server request per send call: the subclass supplies the address, parameters and
 * parse mode, send adds the account's login_user_id and token, and HttpUtil does the network call
 * on a shared daemon thread pool. The response text is parsed as a JSON object and its outer
 * fields are checked by the checkEnvelope hook. Then either the whole body or its result field is
 * converted to the target type. That type comes from the callback's type argument, then the
 * request class's T, then String. Network errors, HTTP error statuses and parse failures all reach
 * the callback as onFailure, posted to the main thread like onSuccess. The package-private hooks
 * isGet, isAuth, acceptPlainText and checkEnvelope change the method, auth and envelope rules
 * while the rest of the path stays the same.
 */
package com.brivilio.cotton.http;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.brivilio.cotton.App;
import com.brivilio.cotton.entity.AccountEntity;
import com.brivilio.cotton.utils.MycsLog;

import java.io.IOException;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * App服务器(PHP)请求基类。
 * <p>
 * POST application/x-www-form-urlencoded(UTF-8)到 {@link #getApiPath()}，参数为 {@link #getParams()}
 * 加上当前账号的 login_user_id 和 token。返回 {"state":1,"message":..,"result":..}：
 * state为1时回调onSuccess，否则onFailure(message/msg/info)。
 * isParse()为false时T是整个返回体，为true时T是result。T为String时得到原文。
 * 两个回调都在主线程执行。
 * <p>
 * {@link BaseDataModel}(直播/微博服务器，GET，code为0) 和 {@link BaseModeRequest}(不检查state)
 * 只改写下面几个包内的钩子，共用同一套实现。
 */
public abstract class BaseDataRequest<T> {

    private static final String TAG = "BaseDataRequest";

    protected static final String MSG_NETWORK = "网络连接失败，请稍后重试";
    protected static final String MSG_PARSE = "数据解析失败";
    protected static final String MSG_FAILED = "请求失败，请稍后重试";

    /**
     * One pool shared by every request: the cached pool makes a thread per concurrent request and
     * reuses idle ones. Threads are daemon, so they never keep the VM alive. They are named
     * http-request-1, -2 and so on, and those names show in thread dumps.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "http-request-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    protected String mTag;
    protected Object[] mParams;

    public BaseDataRequest(String tag, Object... object) {
        mTag = tag;
        // A null varargs array becomes an empty one, so mParams is never null; subclasses index it
        // directly, so they still need as many arguments as they read.
        mParams = object != null ? object : new Object[0];
    }

    /**
     * 请求参数。值为null的参数不发送
     */
    protected abstract Map<String, String> getParams();

    /**
     * 完整的请求地址，可以已带 ?act=...
     */
    protected abstract String getApiPath();

    /**
     * true：回调result；false：回调整个返回体
     */
    protected abstract boolean isParse();

    /* ---------- 子类型(BaseDataModel/BaseModeRequest)改写的钩子 ---------- */

    /**
     * true：GET，参数拼在地址后；false：POST表单
     */
    boolean isGet() {
        return false;
    }

    /**
     * 是否附加 login_user_id 和 token
     */
    boolean isAuth() {
        return true;
    }

    /**
     * 返回体不是JSON对象时，String类型的回调是否仍可拿到原文
     */
    boolean acceptPlainText() {
        return false;
    }

    /**
     * 检查返回的外层结构。成功返回null，失败返回给onFailure的文字
     */
    String checkEnvelope(JSONObject root) {
        // state may arrive as 1, "1", " 1.0 " or true; any other value, or no state at all, counts
        // as failure.
        if (isValue(root.get("state"), 1)) {
            return null;
        }
        // The failure text is the first non-blank of message, msg or info, else MSG_FAILED.
        return failureText(root, "message", "msg", "info");
    }

    /* ---------- 发送 ---------- */

    public void send(final RequestCallback<?> callback) {
        // Built on the calling thread but bound to the main looper, so callbacks land on the main
        // thread whichever thread calls send.
        final Handler handler = new Handler(Looper.getMainLooper());
        final String name = getClass().getSimpleName();
        // Type, address and parameters are resolved here on the calling thread, before the task is
        // queued. So getParams reads mParams at send time, and an exception thrown there reaches
        // the caller, not the callback.
        final Type type = resolveType(callback);
        final String url = getApiPath();
        final Map<String, String> params = buildParams();
        // logParams masks the token only in the logged copy; the map that is sent keeps the real
        // value.
        MycsLog.i(TAG, name + " -> " + url + " " + logParams(params));
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    body = isGet() ? HttpUtil.get(url, params) : HttpUtil.post(url, params);
                } catch (HttpUtil.HttpStatusException e) {
                    // HttpStatusException is an IOException, so it must be caught before the
                    // general branch; its error body may hold the server's own message, which
                    // errorOfBody prefers.
                    MycsLog.i(TAG, name + " <- HTTP " + e.getStatusCode() + " " + e.getBody());
                    deliver(handler, callback, false, null, errorOfBody(e.getBody()));
                    return;
                } catch (IOException | RuntimeException e) {
                    // Timeouts, malformed addresses and connection failures all end here as
                    // MSG_NETWORK; the exception itself only goes to the log.
                    MycsLog.e(TAG, name + " 网络错误 " + url, e);
                    deliver(handler, callback, false, null, MSG_NETWORK);
                    return;
                }
                MycsLog.i(TAG, name + " <- " + body);
                // Parsing and the envelope check also run on this worker thread; only the final
                // callback is posted to the main thread.
                handleBody(handler, callback, body, type);
            }
        });
    }

    /**
     * Subclass parameters come first, then the auth fields, and LinkedHashMap keeps that order in
     * the encoded form. A subclass that already puts login_user_id or token keeps its own value.
     * Auth is added only when a stored account has a non-empty user id, and a null token is later
     * dropped by encodeParams.
     */
    private Map<String, String> buildParams() {
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, String> own = getParams();
        if (own != null) {
            params.putAll(own);
        }
        if (isAuth()) {
            App app = App.getInstance();
            AccountEntity account = app != null ? app.getAccount() : null;
            if (account != null && account.getUser_id() != null && !account.getUser_id().equals("")) {
                if (!params.containsKey("login_user_id")) {
                    params.put("login_user_id", account.getUser_id());
                }
                if (!params.containsKey("token")) {
                    params.put("token", account.getToken());
                }
            }
        }
        return params;
    }

    private static String logParams(Map<String, String> params) {
        Map<String, String> copy = new LinkedHashMap<>(params);
        if (copy.containsKey("token")) {
            copy.put("token", "***");
        }
        return copy.toString();
    }

    /**
     * Picks the outcome in stages: is it a JSON object, does the envelope pass, body or result,
     * then type conversion. OrderedField keeps the server's key order, so a result re-serialized
     * for a String callback keeps its field order.
     */
    private void handleBody(Handler handler, RequestCallback<?> callback, String body, Type type) {
        JSONObject root = null;
        try {
            Object parsed = JSON.parse(body, Feature.OrderedField);
            if (parsed instanceof JSONObject) {
                root = (JSONObject) parsed;
            }
        } catch (RuntimeException e) {
            root = null;
        }
        // A body that is not a JSON object, such as an array, a number or plain text, fails with
        // MSG_PARSE. The exception is a subclass that accepts plain text with a String target: it
        // gets the raw body.
        if (root == null) {
            if (acceptPlainText() && type == String.class) {
                deliver(handler, callback, true, body, null);
            } else {
                deliver(handler, callback, false, null, MSG_PARSE);
            }
            return;
        }
        String error = checkEnvelope(root);
        if (error != null) {
            deliver(handler, callback, false, null, error);
            return;
        }
        String text;
        if (isParse()) {
            Object result = root.get("result");
            // A missing or null result becomes "", which parseText turns into an empty object or
            // list. A string result is used as is, so {"result":"{\"a\":1}"} yields the text
            // {"a":1}; other values are re-serialized.
            if (result == null) {
                text = "";
            } else if (result instanceof String) {
                text = (String) result;
            } else {
                text = JSON.toJSONString(result);
            }
        } else {
            text = body;
        }
        // String targets get the text without conversion: the whole body when isParse is false,
        // otherwise the result text.
        if (type == String.class) {
            deliver(handler, callback, true, text, null);
            return;
        }
        Object value;
        try {
            // A conversion error becomes MSG_PARSE, with the target type and exception logged.
            value = parseText(text, type);
        } catch (RuntimeException e) {
            MycsLog.e(TAG, getClass().getSimpleName() + " 解析失败 " + type, e);
            deliver(handler, callback, false, null, MSG_PARSE);
            return;
        }
        deliver(handler, callback, true, value, null);
    }

    /**
     * 空的result("", null, [])解析成空对象，让回调拿到的不是null
     */
    private static Object parseText(String text, Type type) {
        // Example: text "" with target List<Foo> becomes "[]" and gives an empty list; text "[]"
        // with target Foo becomes "{}" and gives a Foo with default fields. The literal "\"\"" and
        // "null" count as empty too.
        String s = text == null ? "" : text.trim();
        boolean collection = isCollection(type);
        if (s.length() == 0 || s.equals("null") || s.equals("\"\"")) {
            s = collection ? "[]" : "{}";
        } else if (s.equals("[]") && !collection) {
            s = "{}";
        }
        return JSON.parseObject(s, type);
    }

    private static boolean isCollection(Type type) {
        Type raw = type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type;
        if (raw instanceof Class) {
            Class<?> c = (Class<?>) raw;
            // Arrays, generic arrays, any Collection type (raw or parameterized, such as
            // List<Foo>) and fastjson's JSONArray count as collections; the result decides between
            // [] and {} for empty input.
            return c.isArray() || Collection.class.isAssignableFrom(c) || c == JSONArray.class;
        }
        return type instanceof GenericArrayType;
    }

    @SuppressWarnings("unchecked")
    private static void deliver(Handler handler, RequestCallback<?> callback, final boolean success,
                                final Object value, final String msg) {
        // A null callback means fire-and-forget: nothing is posted, though the request still ran.
        if (callback == null) {
            return;
        }
        // The unchecked cast lets one method serve callbacks of any type; the value was built for
        // the type resolveType took from this same callback or request.
        final RequestCallback<Object> cb = (RequestCallback<Object>) callback;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    cb.onSuccess(value);
                } else {
                    cb.onFailure(msg);
                }
            }
        });
    }

    /* ---------- 外层结构 ---------- */

    /**
     * 数字或数字字符串等于expected
     */
    static boolean isValue(Object value, int expected) {
        if (value instanceof Number) {
            // Example for expected 1: 1, 1.0, "1" and " 1.0 " match; "ok", null and 2 do not. For
            // booleans, true matches only 1, and false matches any other expected value.
            return ((Number) value).doubleValue() == expected;
        }
        if (value instanceof String) {
            String s = ((String) value).trim();
            try {
                return Double.parseDouble(s) == expected;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) == (expected == 1);
        }
        return false;
    }

    /**
     * 依次取第一个不为空的文字，都没有时给通用提示
     */
    static String failureText(JSONObject root, String... keys) {
        for (String key : keys) {
            Object value = root.get(key);
            if (value != null) {
                // Blank values are skipped by their trimmed text, but the chosen value is returned
                // untrimmed; a number is returned through toString.
                String s = value.toString().trim();
                if (s.length() != 0) {
                    return value.toString();
                }
            }
        }
        return MSG_FAILED;
    }

    /**
     * HTTP出错时：返回体里有message/msg/info就用它，否则给网络错误提示
     */
    private static String errorOfBody(String body) {
        // An empty or non-JSON error body, or JSON without a usable message, gives MSG_NETWORK
        // rather than MSG_FAILED.
        try {
            Object parsed = JSON.parse(body);
            if (parsed instanceof JSONObject) {
                String text = failureText((JSONObject) parsed, "message", "msg", "info");
                if (!MSG_FAILED.equals(text)) {
                    return text;
                }
            }
        } catch (RuntimeException e) {
            // 不是JSON
        }
        return MSG_NETWORK;
    }

    /* ---------- 目标类型 ---------- */

    /**
     * 先取回调的泛型参数(匿名类保留它)，再取请求类的T，都没有时用String
     */
    private Type resolveType(RequestCallback<?> callback) {
        // Example: new RequestCallback<List<Foo>>() {...} resolves to List<Foo>. A lambda or a
        // RequestCallback<Object> carries no usable argument, so for a LoginRequest the type falls
        // back to AccountEntity from its superclass.
        Type type = callback != null ? callbackType(callback.getClass()) : null;
        if (type == null) {
            type = requestType(getClass());
        }
        return type != null ? type : String.class;
    }

    private static Type callbackType(Class<?> clazz) {
        // Walks the callback's class and its superclasses, checking only the interfaces each one
        // declares directly; the first RequestCallback<X> found decides.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType
                        && ((ParameterizedType) t).getRawType() == RequestCallback.class) {
                    return usable(((ParameterizedType) t).getActualTypeArguments()[0]);
                }
            }
        }
        return null;
    }

    private static Type requestType(Class<?> clazz) {
        // Walks up from the concrete class. For a class X extends LoginRequest, X's superclass is
        // not parameterized, so the loop moves on to LoginRequest and finds
        // BaseDataRequest<AccountEntity>. The three base classes are matched by raw type.
        for (Class<?> c = clazz; c != null && c != BaseDataRequest.class; c = c.getSuperclass()) {
            Type t = c.getGenericSuperclass();
            if (t instanceof ParameterizedType) {
                Type raw = ((ParameterizedType) t).getRawType();
                if (raw == BaseDataRequest.class || raw == BaseDataModel.class || raw == BaseModeRequest.class) {
                    return usable(((ParameterizedType) t).getActualTypeArguments()[0]);
                }
            }
        }
        return null;
    }

    /**
     * 类型变量、通配符和Object说明不了要解析成什么，当作没有
     */
    private static Type usable(Type type) {
        // Object gives nothing to convert into, so it counts as absent and the next source
        // decides.
        if (type == Object.class) {
            return null;
        }
        // Type variables and wildcards fall through to null here.
        if (type instanceof Class || type instanceof ParameterizedType || type instanceof GenericArrayType) {
            return type;
        }
        return null;
    }

    /**
     * 请求回调，两个方法都在主线程执行
     */
    public interface RequestCallback<T> {
        void onSuccess(T t);

        void onFailure(String msg);
    }
}
