// Stand-in for the xUtils HTTP library's answer (com.lidroid.xutils), which is not served: only what the app calls.
package com.lidroid.xutils.http;

/**
 * The answer of a request: its status and body.
 */
public class ResponseInfo<T> {

    public final int statusCode;
    public final T result;

    public ResponseInfo(int statusCode, T result) {
        this.statusCode = statusCode;
        this.result = result;
    }
}
