/*
 * Push message type with only the inherited event field.
 */
package nbd.message.socketreceive;

public class ReceiveBroadcastStopMessage extends BaseReceiveMessage {
}
