/*
 * Keeps the POST, auth and isParse handling of BaseDataRequest but lets every JSON-object body
 * through, so callbacks must read the state field themselves.
 */
package com.brivilio.cotton.http;

import com.alibaba.fastjson.JSONObject;

/**
 * 与 {@link BaseDataRequest} 相同(POST，附加账号参数，isParse)，但不检查state：
 * 返回体里的state是业务状态码(如红包状态)，由回调自己判断。
 * 只有网络错误和无法解析时才回调onFailure。
 */
public abstract class BaseModeRequest<T> extends BaseDataRequest<T> {

    public BaseModeRequest(String tag, Object... object) {
        super(tag, object);
    }

    @Override
    String checkEnvelope(JSONObject root) {
        return null;
    }
}
