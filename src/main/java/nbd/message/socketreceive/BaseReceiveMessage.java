/*
 * Base of pushed socket messages; event has no setter and is filled when parsed.
 */
package nbd.message.socketreceive;

/**
 * 服务器推送消息的基类，event为消息的事件名
 */
public class BaseReceiveMessage {
    private String event;

    public String getEvent() {
        return event;
    }
}
