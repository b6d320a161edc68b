/*
 * Incoming call request; both fields are set only when parsed, since the class offers getters
 * alone.
 */
package nbd.message.socketreceive;

/**
 * 被呼叫：call_user为呼叫者id，call_type为呼叫类型，回复callResponse时原样带回
 */
public class ReceiveBeCalledMessage extends BaseReceiveMessage {
    private int call_user;
    private int call_type;

    public int getCall_user() {
        return call_user;
    }

    public int getCall_type() {
        return call_type;
    }
}
