/*
 * Push message type that declares no fields of its own.
 */
package nbd.message.socketreceive;

public class ReceiveCallMessage extends BaseReceiveMessage {
}
