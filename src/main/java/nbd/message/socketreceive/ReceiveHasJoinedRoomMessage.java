/*
 * Push message type adding no members to its base.
 */
package nbd.message.socketreceive;

public class ReceiveHasJoinedRoomMessage extends BaseReceiveMessage {
}
