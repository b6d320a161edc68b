/*
 * Checks how WebSocketReceiveData.parseSocketData turns socket JSON into events. Messages with
 * data.event map by name to a message class, messages with action and result map by action, error
 * results throw instead of posting, and some actions also change global state. The test subscribes
 * to every object on the default EventBus so each parse can be shown to post exactly one event,
 * and the static connection flag is reset before and after each test.
 */
package nbd.network.websocket;

import static org.junit.Assert.*;

import java.util.*;

import nbd.bean.BroadCastText;
import nbd.config.AppConfig;
import nbd.exception.*;
import nbd.message.*;
import nbd.message.socketreceive.*;
import nbd.message.socketresponse.ResponseQueryUserList;

import org.greenrobot.eventbus.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebSocketReceiveDataTest {
    private final List<Object> events = new ArrayList<Object>();

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
        // isConnectSocketServer is static, so each test starts, and ends, with it false.
        WebSocketSendClient.isConnectSocketServer = false;
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        WebSocketSendClient.isConnectSocketServer = false;
    }

    private Object parse(String json) throws Exception {
        events.clear();
        WebSocketReceiveData.parseSocketData(json);
        // Exactly one event per message: none, or two, fails with the JSON as the assertion
        // message.
        assertEquals(json, 1, events.size());
        return events.get(0);
    }

    @Test
    public void eachEventParsesIntoItsClass() throws Exception {
        // Pairs of an event name and the class it must produce; the loop reads them two at a time.
        Object[] table = {
            "called", ReceiveCallMessage.class, "be_called", ReceiveBeCalledMessage.class,
            "call_cancle", ReceiveCallCancelMessage.class, "call_result", ReceiveCallResponseMessage.class,
            "call_timeout", ReceiveCallTimeOutMessage.class, "joined", ReceivedJoinRoomMessage.class,
            "room_config", ReceivedRoomConfigMessage.class, "leaved", ReceiveHasLeavedRoomMessage.class,
            "user_joined", ReceiveHasJoinedRoomMessage.class, "received_msg", ReceiveRoomMessage.class,
            "room_destroyed", ReceiveRoomDestroyMessage.class, "broadcast", ReceiveBroadcastMessage.class,
            "broadcast_end", ReceiveBroadcastStopMessage.class, "be_lisened", ReceiveBeListenMessage.class,
            "lisen_cancle", ReceiveBeListenCancelMessage.class, "timeout", ReceiveSessionTimeoutMessage.class,
            "exit_room", ReceivedExitRoomMessage.class, "invited", ReceivedInvitedMessage.class,
            "freeze", FreezeErrMessage.class, "show_msg", ShowMsg.class, "broadcast_text", BroadCastText.class,
        };
        for (int i = 0; i < table.length; i += 2) {
            // The data object carries only the event name, so each class must parse from that
            // alone.
            Object event = parse("{\"data\":{\"event\":\"" + table[i] + "\"}}");
            assertEquals((String) table[i], table[i + 1], event.getClass());
        }
        // Without data, the action decides the class when result is 1.
        assertEquals(ReceiveCallResult.class, parse("{\"action\":\"call\",\"result\":1}").getClass());
        assertEquals(ReceiveInviteResult.class, parse("{\"action\":\"invite\",\"result\":1}").getClass());
        String config = "{\"event\":\"room_config\",\"room\":\"12\",\"x\":[1]}";
        ReceivedRoomConfigMessage roomConfig = (ReceivedRoomConfigMessage) parse("{\"data\":" + config + "}");
        assertEquals("12", roomConfig.getRoom());
        // note holds the text of the data object, unknown field "x" included, and equals the
        // string that was sent.
        assertEquals(config, roomConfig.note);
    }

    @Test
    public void errorResultsThrowAndPostNothing() throws Exception {
        events.clear();
        try {
            // Result 4 on online throws OtherLoginException out of parseSocketData.
            WebSocketReceiveData.parseSocketData("{\"action\":\"online\",\"result\":4}");
            fail("result 4");
        } catch (OtherLoginException expected) {
        }
        try {
            // Result 6 on call throws TokenInvalidException.
            WebSocketReceiveData.parseSocketData("{\"action\":\"call\",\"result\":6}");
            fail("result 6");
        } catch (TokenInvalidException expected) {
        }
        // Result 2 neither throws nor posts, and none of these three messages changes the
        // connection flag.
        WebSocketReceiveData.parseSocketData("{\"action\":\"call\",\"result\":2}");
        assertTrue(events.isEmpty());
        assertFalse(WebSocketSendClient.isConnectSocketServer);
    }

    @Test
    public void onlineAndUserStateSetGlobalState() throws Exception {
        SocketConnectMessage connected = (SocketConnectMessage) parse("{\"action\":\"online\",\"result\":1}");
        assertEquals(1, connected.result);
        // A successful online is what sets the flag.
        assertTrue(WebSocketSendClient.isConnectSocketServer);

        ResponseQueryUserList list = (ResponseQueryUserList) parse("{\"action\":\"query_user_state\",\"result\":1,"
                + "\"data\":{\"user_state\":[{\"id\":7,\"device\":1,\"state\":1},{\"id\":8,\"device\":2,\"state\":0}]}}");
        assertEquals(2, list.getList().size());
        // After the list is parsed, AppConfig can find user 8, even though that user's state is 0.
        assertNotNull(AppConfig.getInstance().searchFriendUser(8));
    }
}
