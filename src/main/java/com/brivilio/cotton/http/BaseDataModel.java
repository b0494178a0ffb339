/*
 * Sets the settings all subclasses share: GET, no account parameters, plain-text replies accepted,
 * and the whole reply passed back unparsed. checkEnvelope decides success from the code field
 * alone.
 */
package com.brivilio.cotton.http;

import com.alibaba.fastjson.JSONObject;

/**
 * 直播、微博和推送服务器的请求基类。
 * <p>
 * GET，参数按URL编码拼在 {@link #getApiPath()} 后面(这些地址以?结尾)，不附加账号参数。
 * 返回 {"code":0,"msg":..,...}：code为0或没有code时回调onSuccess，T是整个返回体；
 * 否则onFailure(msg/message)。
 */
public abstract class BaseDataModel<T> extends BaseDataRequest<T> {

    public BaseDataModel(String tag, Object... object) {
        super(tag, object);
    }

    /**
     * 总是回调整个返回体
     */
    @Override
    protected boolean isParse() {
        return false;
    }

    @Override
    boolean isGet() {
        return true;
    }

    @Override
    boolean isAuth() {
        return false;
    }

    @Override
    boolean acceptPlainText() {
        return true;
    }

    @Override
    String checkEnvelope(JSONObject root) {
        Object code = root.get("code");
        // A null code, a code matching 0, or a blank string all count as success, so "code":0 and
        // "code":"  " both pass; any other code returns the msg or message text as the failure.
        if (code == null || isValue(code, 0)
                || (code instanceof String && ((String) code).trim().length() == 0)) {
            return null;
        }
        return failureText(root, "msg", "message");
    }
}
