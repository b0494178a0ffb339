/*
 * Working replacement of the websocket client's WebSocketConnection (de.tavendo.autobahn), which
 * is not served: it hands on to the served Java-WebSocket client and reports to the handler on the
 * main thread, as the original does. A text sent while not connected is dropped.
 */
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

public class WebSocketConnection implements WebSocket {

    private static final String TAG = WebSocketConnection.class.getSimpleName();
    /** The original's code for a connection that could not be opened. */
    private static final int CLOSE_CANNOT_CONNECT = 2;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private WebSocketClient mClient;

    @Override
    public void connect(String wsUri, final WebSocketConnectionHandler wsHandler) {
        mClient = new WebSocketClient(URI.create(wsUri)) {
            private boolean opened;

            @Override
            public void onOpen(ServerHandshake handshake) {
                opened = true;
                post(new Runnable() {
                    @Override
                    public void run() {
                        wsHandler.onOpen();
                    }
                });
            }

            @Override
            public void onMessage(final String message) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        wsHandler.onTextMessage(message);
                    }
                });
            }

            @Override
            public void onClose(final int code, final String reason, boolean remote) {
                final int reported = opened ? code : CLOSE_CANNOT_CONNECT;
                post(new Runnable() {
                    @Override
                    public void run() {
                        wsHandler.onClose(reported, reason);
                    }
                });
            }

            @Override
            public void onError(Exception ex) {
                Log.w(TAG, "websocket error: " + ex);
            }
        };
        mClient.setDaemon(true);
        mClient.connect();
    }

    private void post(Runnable r) {
        mMainHandler.post(r);
    }

    @Override
    public void sendTextMessage(String payload) {
        if (!isConnected()) {
            Log.w(TAG, "not connected, dropped: " + payload);
            return;
        }
        mClient.send(payload);
    }

    @Override
    public boolean isConnected() {
        return mClient != null && mClient.isOpen();
    }

    @Override
    public void disconnect() {
        if (mClient != null) {
            mClient.close();
        }
    }
}
