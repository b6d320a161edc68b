/*
 * Push message type that exposes only getEvent.
 */
package nbd.message.socketreceive;

public class ReceivedExitRoomMessage extends BaseReceiveMessage {
}
