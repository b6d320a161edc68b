/*
 * Push message type with no fields, only the event.
 */
package nbd.message.socketreceive;

public class ReceiveHasLeavedRoomMessage extends BaseReceiveMessage {
}
