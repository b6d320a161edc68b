/*
 * Pushed message type that carries only the inherited event name.
 */
package nbd.message;

import nbd.message.socketreceive.BaseReceiveMessage;

public class ShowMsg extends BaseReceiveMessage {
}
