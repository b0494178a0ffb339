/*
 * Working replacement of the websocket client's WebSocketConnectionHandler (de.tavendo.autobahn),
 * which is not served: the callbacks the app overrides, all called on the main thread.
 */
package de.tavendo.autobahn;

public class WebSocketConnectionHandler {

    public void onOpen() {
    }

    public void onTextMessage(String payload) {
    }

    /** The connection closed, or could not be opened (code 2, as the original reports it). */
    public void onClose(int code, String reason) {
    }
}
