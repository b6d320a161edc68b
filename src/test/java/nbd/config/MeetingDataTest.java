/*
 * Checks how MeetingData, a set of static fields, is filled from room messages parsed by the
 * websocket Gson. Users are counted by m_state, the current user's entry sets role and Video,
 * another user is chosen for remoteRenderId, and the previous room and room type are kept when the
 * room changes or is cleared. setUp makes the current user id 1 and clears the state, so tests
 * don't leak into each other.
 */
package nbd.config;

import static org.junit.Assert.*;

import android.content.Context;

import nbd.bean.BeanUser;
import nbd.bean.UserType;
import nbd.framework.R;
import nbd.message.socketreceive.ReceivedJoinRoomMessage;
import nbd.message.socketreceive.ReceivedRoomConfigMessage;
import nbd.network.websocket.WebSocketReceiveData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeetingDataTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        BeanUser me = new BeanUser(UserType.User);
        me.setId(1);
        AppConfig.getInstance().setSingleUser(me);
        MeetingData.clear();
    }

    /**
     * Builds the room JSON with a fixed pin and freezed true, and pastes users in as a raw
     * comma-separated list, so callers write those user objects as JSON text.
     */
    private static <T> T room(Class<T> type, String room, int roomType, String users) {
        return WebSocketReceiveData.gson.fromJson("{\"room\":\"" + room + "\",\"pin\":\"0042\",\"room_type\":" + roomType
                + ",\"freezed\":true,\"users\":[" + users + "]}", type);
    }

    private static void assertCounts(int online, int holding, int hidden) {
        assertEquals(online, MeetingData.onLineNums);
        assertEquals(holding, MeetingData.holdingNums);
        assertEquals(hidden, MeetingData.hideNums);
    }

    @Test
    public void initCountsAndResetsBetweenRooms() {
        MeetingData.init(room(ReceivedJoinRoomMessage.class, "10", 2,
                "{\"id\":1,\"m_state\":1,\"m_role\":1,\"video\":true},{\"id\":2,\"m_state\":1,\"m_role\":3,\"canvas\":true},"
                + "{\"id\":3,\"m_state\":2,\"m_role\":3},{\"id\":4,\"m_state\":3,\"m_role\":3},{\"id\":5,\"m_state\":0}"), context);
        // Traced: m_state 1 for users 1 and 2 gives online 2, m_state 2 for user 3 gives holding
        // 1, m_state 3 for user 4 gives hidden 1, and user 5 with m_state 0 counts nowhere.
        assertCounts(2, 1, 1);
        assertEquals("10", MeetingData.room);
        assertTrue(MeetingData.isFreeze);
        // role and Video match user 1, the current user.
        assertEquals(1, MeetingData.role);
        assertTrue(MeetingData.Video);
        // User 2 is chosen: online, with canvas, and not the current user.
        assertEquals(2, MeetingData.remoteRenderId);

        MeetingData.init(room(ReceivedJoinRoomMessage.class, "11", 4,
                "{\"id\":1,\"m_state\":1,\"m_role\":2},{\"id\":6,\"m_state\":2,\"m_role\":3,\"video\":true}"), context);
        // Counts start again from zero for the new room: user 1 is online, user 6 is holding.
        assertCounts(1, 1, 0);
        assertEquals(2, MeetingData.preRoomType);
        assertEquals(4, MeetingData.roomType);
        assertEquals(2, MeetingData.role);
        assertFalse(MeetingData.Video);
        // remoteRenderId no longer points at user 2, who is absent; the holding user 6 with video
        // is chosen.
        assertEquals(6, MeetingData.remoteRenderId);
        assertEquals(context.getString(R.string.global_video), MeetingData.userName);
    }

    @Test
    public void setRoomConfigRecountsAndPicksOnlineVideo() {
        MeetingData.setRoomConfig(room(ReceivedRoomConfigMessage.class, "10", 3,
                "{\"id\":1,\"m_state\":2,\"video\":true},{\"id\":2,\"m_state\":1,\"canvas\":true},"
                + "{\"id\":3,\"m_state\":2,\"video\":true},{\"id\":4,\"m_state\":1,\"video\":true},{\"id\":5,\"m_state\":1}"));
        // Online are users 2, 4 and 5; holding are users 1 and 3.
        assertCounts(3, 2, 0);
        // User 4, online with video, wins over user 2, who has only canvas, and over user 3, who
        // has video but is holding.
        assertEquals(4, MeetingData.remoteRenderId);
        assertTrue(MeetingData.Video);

        MeetingData.setRoomConfig(room(ReceivedRoomConfigMessage.class, "10", 2, "{\"id\":2,\"m_state\":3,\"canvas\":true}"));
        assertCounts(0, 0, 1);
        // A hidden user with canvas is not chosen, so the id falls back to -1.
        assertEquals(-1, MeetingData.remoteRenderId);
        assertFalse(MeetingData.Video);
        // setRoomConfig also moves the last room_type, 3, into preRoomType.
        assertEquals(3, MeetingData.preRoomType);
    }

    @Test
    public void clearResetsAndKeepsPreviousRoom() {
        MeetingData.init(room(ReceivedJoinRoomMessage.class, "10", 2, "{\"id\":1,\"m_state\":1,\"m_role\":1},{\"id\":2,\"m_state\":2,\"video\":true}"), context);
        MeetingData.clear();
        // clear keeps the old room as preRoom before resetting room to "-1" and the other fields
        // to -1 or zero.
        assertEquals("10", MeetingData.preRoom);
        assertEquals("-1", MeetingData.room);
        assertEquals(-1, MeetingData.roomType);
        assertEquals(-1, MeetingData.remoteRenderId);
        assertCounts(0, 0, 0);
    }
}
