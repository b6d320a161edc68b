/*
 * Push message type with no fields beyond the event name.
 */
package nbd.message.socketreceive;

public class FreezeErrMessage extends BaseReceiveMessage {
}
