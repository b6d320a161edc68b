/*
 * Push message type defined by the event name alone.
 */
package nbd.message.socketreceive;

public class ReceiveRoomDestroyMessage extends BaseReceiveMessage {
}
