/*
 * Push message type with an empty body over the base.
 */
package nbd.message.socketreceive;

public class ReceiveCallResult extends BaseReceiveMessage {
}
