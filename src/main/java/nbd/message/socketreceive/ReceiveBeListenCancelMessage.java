/*
 * Push message type identified only by its inherited event.
 */
package nbd.message.socketreceive;

public class ReceiveBeListenCancelMessage extends BaseReceiveMessage {
}
