/*
 * Its fields match the arguments of JanusWebSocketClient's onClose callback in order, so a close
 * can be passed on as one object.
 */
package nbd.message;

/**
 * socket断开：关闭码、原因、是否本地关闭
 */
public class SocketDisconnectMessage {
    public int code;
    public String reason;
    public boolean isLocalClose;

    public SocketDisconnectMessage(int code, String reason, boolean isLocalClose) {
        this.code = code;
        this.reason = reason;
        this.isLocalClose = isLocalClose;
    }
}
