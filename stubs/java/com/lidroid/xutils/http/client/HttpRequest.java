// Stand-in for the xUtils HTTP library's request types (com.lidroid.xutils), which is not served: only what the app calls.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        POST
    }
}
