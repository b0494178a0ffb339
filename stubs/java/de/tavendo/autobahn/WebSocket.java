/*
 * Working replacement of the websocket client's WebSocket interface (de.tavendo.autobahn), which
 * is not served: only the members the app calls. WebSocketConnection hands the work on to the
 * served Java-WebSocket library.
 */
package de.tavendo.autobahn;

public interface WebSocket {

    /** Opens the connection in the background; the handler hears of it on the main thread. */
    void connect(String wsUri, WebSocketConnectionHandler wsHandler);

    void sendTextMessage(String payload);

    boolean isConnected();

    void disconnect();
}
