/*
 * Carries a result code and a message text in public fields set by the constructor.
 */
package nbd.message;

/**
 * socket连接成功(服务器确认online)
 */
public class SocketConnectMessage {
    public int result;
    public String msg;

    public SocketConnectMessage(int result, String msg) {
        this.result = result;
        this.msg = msg;
    }
}
