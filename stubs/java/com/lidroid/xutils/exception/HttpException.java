// Stand-in for the xUtils HTTP library's exception (com.lidroid.xutils), which is not served: only what the app calls.
package com.lidroid.xutils.exception;

/**
 * A request that failed: no answer, or an HTTP status other than 2xx (then {@link #getExceptionCode}).
 */
public class HttpException extends Exception {

    private final int exceptionCode;

    public HttpException(int exceptionCode, String msg, Throwable cause) {
        super(msg, cause);
        this.exceptionCode = exceptionCode;
    }

    /** The HTTP status, 0 when there was no answer. */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
