/*
 * Push message type that holds only the event name.
 */
package nbd.message.socketreceive;

public class ReceiveCallTimeOutMessage extends BaseReceiveMessage {
}
