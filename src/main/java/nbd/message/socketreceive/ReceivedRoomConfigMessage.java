/*
 * Inherits every join-room field and getter and adds only the public note.
 */
package nbd.message.socketreceive;

/**
 * 房间配置：字段与加入房间相同，note保留原始数据
 */
public class ReceivedRoomConfigMessage extends ReceivedJoinRoomMessage {
    public String note;
}
