/*
 * Push message type with no own fields or methods.
 */
package nbd.message.socketreceive;

public class ReceiveSessionTimeoutMessage extends BaseReceiveMessage {
}
