/*
 * Push message type whose body adds nothing to event.
 */
package nbd.message.socketreceive;

public class ReceiveInviteResult extends BaseReceiveMessage {
}
