/*
 * The field name lisener must match the incoming key exactly for parsing to fill it.
 */
package nbd.message.socketreceive;

/**
 * 被连线：lisener为连线者id，回复listenerResponse时带回
 */
public class ReceiveBeListenMessage extends BaseReceiveMessage {
    private int lisener;

    public int getLisener() {
        return lisener;
    }
}
