/*
 * Pushed socket message type that adds no fields to the inherited event name.
 */
package nbd.bean;

import nbd.message.socketreceive.BaseReceiveMessage;

public class BroadCastText extends BaseReceiveMessage {
}
