/*
 * Read-only form of a join-room push: room and pin strings, room_type, the freezed flag and one
 * UsersBean per member. It has no setters, so every value comes from parsing. users stays null
 * when the message has no such key, so callers iterating it must expect that.
 */
package nbd.message.socketreceive;

import java.util.List;

/**
 * 加入房间：房间号、PIN码、房间类型、是否冻屏及房间成员
 */
public class ReceivedJoinRoomMessage extends BaseReceiveMessage {
    private String room;
    private String pin;
    private int room_type;
    private boolean freezed;
    private List<UsersBean> users;

    public String getRoom() {
        return room;
    }

    public String getPin() {
        return pin;
    }

    public int getRoom_type() {
        return room_type;
    }

    public boolean isFreezed() {
        return freezed;
    }

    public List<UsersBean> getUsers() {
        return users;
    }

    /**
     * One member entry with id, m_state, m_role and the boolean flags video and canvas; the field
     * names match the incoming keys as written.
     */
    public static class UsersBean {
        private int id;
        private int m_state;
        private int m_role;
        private boolean video;
        private boolean canvas;

        public int getId() {
            return id;
        }

        public int getM_state() {
            return m_state;
        }

        public int getM_role() {
            return m_role;
        }

        public boolean isVideo() {
            return video;
        }

        public boolean isCanvas() {
            return canvas;
        }
    }
}
