/*
 * Push message type that carries no data beyond event.
 */
package nbd.message.socketreceive;

public class ReceiveCallResponseMessage extends BaseReceiveMessage {
}
