/*
 * Invitation push; the fields have getters only, so parsing alone fills the inviter id and room.
 */
package nbd.message.socketreceive;

/**
 * 被邀请：invite_user为邀请者id，room为邀请加入的房间号，回复inviteResponse时带回
 */
public class ReceivedInvitedMessage extends BaseReceiveMessage {
    private int invite_user;
    private String room;

    public int getInvite_user() {
        return invite_user;
    }

    public String getRoom() {
        return room;
    }
}
