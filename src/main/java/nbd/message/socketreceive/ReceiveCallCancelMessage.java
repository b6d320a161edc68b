/*
 * Push message type defined only by its class and event.
 */
package nbd.message.socketreceive;

public class ReceiveCallCancelMessage extends BaseReceiveMessage {
}
