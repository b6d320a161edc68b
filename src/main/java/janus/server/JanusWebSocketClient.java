/*
 * Wraps a Java-WebSocket client and passes its open, text-message and close events to one
 * callback. Each connect builds a new underlying client and starts opening it in the background.
 * send and close act on the client from the most recent connect, so connect must come first.
 * Errors are printed and not forwarded, and close events tell the callback whether this side
 * closed.
 */
package janus.server;

import java.net.URI;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

/**
 * WebSocket客户端，回调连接、消息与关闭
 */
public class JanusWebSocketClient {

    public interface WebSocketClientCallBack {
        void onConnected();

        void onMessage(String message);

        /**
         * isLocalClose is true when the remote side did not start the close.
         */
        void onClose(int code, String reason, boolean isLocalClose);
    }

    private WebSocketClientCallBack mCallBack;
    /**
     * Replaced on every connect and null before the first one.
     */
    private WebSocketClient mClient;

    public JanusWebSocketClient(WebSocketClientCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * draft为null时用RFC 6455，headers为附加的握手请求头
     */
    public void connect(String url, int timeoutMs, Draft draft, Map<String, String> headers) {
        // timeoutMs becomes the library's connect timeout, and headers are added to the opening
        // handshake request.
        mClient = new WebSocketClient(URI.create(url), draft == null ? new Draft_6455() : draft, headers, timeoutMs) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                mCallBack.onConnected();
            }

            @Override
            public void onMessage(String message) {
                mCallBack.onMessage(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                // The library reports whether the remote side closed; the flag is inverted so the
                // callback receives whether the close was local.
                mCallBack.onClose(code, reason, !remote);
            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
            }
        };
        // This call does not block; onConnected signals when sending is possible, and send before
        // that fails in the library.
        mClient.connect();
    }

    public void send(String text) {
        mClient.send(text);
    }

    /**
     * 以给定关闭码立即断开
     */
    public void close(int code) {
        // closeConnection drops the link with the given code and an empty reason, without waiting
        // for the closing handshake.
        mClient.closeConnection(code, "");
    }
}
