/*
 * Push message type that adds nothing to BaseReceiveMessage.
 */
package nbd.message.socketreceive;

public class ReceiveBroadcastMessage extends BaseReceiveMessage {
}
