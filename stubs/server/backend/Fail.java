// Part of the backend stand-in for the app's servers (stubs/server): not shipped with the app.
package backend;

/**
 * Thrown by a handler to refuse a request. The dispatcher turns it into the failure envelope of
 * the route: {"state":0,"message":…} on PHP paths, {"code":…,"msg":…} on live/weibo paths.
 */
public class Fail extends RuntimeException {

    public final int code;

    public Fail(String message) {
        this(1, message);
    }

    public Fail(int code, String message) {
        super(message);
        this.code = code;
    }
}
