/*
 * Push message type with just the inherited event field.
 */
package nbd.message.socketreceive;

public class ReceiveRoomMessage extends BaseReceiveMessage {
}
