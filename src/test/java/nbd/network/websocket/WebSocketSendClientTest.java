package nbd.network.websocket;

import static org.junit.Assert.*;

import android.content.Context;

import java.io.InputStreamReader;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;

import backend.BackendStandIn;
import nbd.bean.*;
import nbd.config.*;
import nbd.framework.R;
import nbd.message.*;
import nbd.message.socketreceive.*;
import nbd.message.socketresponse.ResponseQueryUserList;

import org.greenrobot.eventbus.*;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WebSocketSendClientTest {
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
    private final BlockingQueue<String> peerFrames = new LinkedBlockingQueue<String>();
    private BackendStandIn backend;
    private WebSocketClient peer;

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        Map<String, String> accounts = new LinkedHashMap<String, String>();
        accounts.put("app", "pw");
        accounts.put("peer", "pw");
        backend = new BackendStandIn(accounts);
        backend.start(0, 0);
        WebSocketSendClient.isConnectSocketServer = WebSocketSendClient.isConnecting = false;
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        if (peer != null) peer.closeBlocking();
        backend.stop();
        WebSocketSendClient.isConnectSocketServer = WebSocketSendClient.isConnecting = false;
    }

    @Test
    public void callThroughServer() throws Exception {
        Context context = AppConfig.getInstance().getContext();
        String ws = "ws://127.0.0.1:" + backend.getWsPort() + "/";
        String peerSession = login("peer");
        peer = new WebSocketClient(URI.create(ws)) {
            @Override public void onOpen(ServerHandshake handshake) { }
            @Override public void onMessage(String message) { peerFrames.add(message); }
            @Override public void onClose(int code, String reason, boolean remote) { }
            @Override public void onError(Exception ex) { }
        };
        assertTrue(peer.connectBlocking(10, TimeUnit.SECONDS));
        peer.send("{\"action\":\"online\",\"session_id\":\"" + peerSession + "\"}");
        awaitPeer("{\"action\":\"online\",\"result\":1}");
        AppConfig.getInstance().setSessionId(login("app"));
        BeanUser me = new BeanUser(UserType.User);
        me.setId(1);
        AppConfig.getInstance().setSingleUser(me);

        WebSocketSendClient client = new WebSocketSendClient() {
            @Override public void run() { // a thread that is slow to get going
                try { Thread.sleep(200); } catch (InterruptedException e) { throw new AssertionError(e); }
                super.run();
            }
        };
        client.start();
        client.connect(ws);
        assertEquals(1, await(SocketConnectMessage.class).result);
        assertTrue(WebSocketSendClient.isConnectServer());

        client.heartBeat();
        await(ResponseQueryUserList.class);
        assertNotNull(AppConfig.getInstance().searchFriendUser(2));

        client.callRequest("2", UserType.User, CallType.VIDEO);
        await(ReceiveCallResult.class);
        awaitPeer("\"event\":\"be_called\",\"call_user\":1,\"call_type\":2");

        peer.send("{\"action\":\"call\",\"session_id\":\"" + peerSession + "\",\"user_account\":1,\"call_type\":2}");
        ReceiveBeCalledMessage called = await(ReceiveBeCalledMessage.class);
        client.callResponse(1, called.getCall_user(), called.getCall_type());
        awaitPeer("\"event\":\"call_result\",\"response\":1,\"user\":1");
        MeetingData.init(await(ReceivedJoinRoomMessage.class), context);
        String room = "1001";
        assertEquals(room, MeetingData.room);
        assertEquals(1, MeetingData.roomType);
        assertEquals(2, MeetingData.onLineNums);

        client.sendMessage(1, 1, "hello", 2, room);
        awaitPeer("\"msg\":\"hello\"");
        client.sendMessage(1, 17, "shot", 2, room, 1);
        awaitPeer("\"capture_result\":1,\"msg_type\":17,\"msg\":\"shot\"");
        client.leaveRoom(room);
        awaitPeer("\"event\":\"leaved\",\"room\":\"" + room + "\",\"user\":1");

        client.holdRoom(room);
        client.inviteResponse(1, 2, room);
        client.listenerResponse(2, 1);
        client.cancelCallRequest(2, UserType.User);
        client.inviteRequest(2, UserType.User, room);
        await(ReceiveInviteResult.class); // answered in order: the earlier replies are logged by now
        List<String> replies = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WebSocketData")) replies.add(item.msg);
        for (String action : new String[] {"hold_room", "invite_response", "lisen_response", "cancle_call"}) {
            assertTrue(action, replies.contains("{\"action\":\"" + action + "\",\"result\":1}"));
        }

        client.disconnect();
        SocketDisconnectMessage closed = await(SocketDisconnectMessage.class);
        assertEquals(-999, closed.code);
        assertEquals(context.getString(R.string.socket_connect_error), closed.reason);
        assertTrue(closed.isLocalClose);
        assertFalse(WebSocketSendClient.isConnectServer());
    }

    private String login(String account) throws Exception {
        URLConnection http = new URL("http://127.0.0.1:" + backend.getHttpPort() + "/api").openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(("action=user_check&account=" + account + "&pwd=pw&device=1").getBytes("UTF-8"));
        Map<?, ?> reply = WebSocketReceiveData.gson.fromJson(new InputStreamReader(http.getInputStream(), "UTF-8"), Map.class);
        return (String) reply.get("session_id");
    }

    private void awaitPeer(String part) throws InterruptedException {
        for (String frame; (frame = peerFrames.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (frame.contains(part)) return;
        }
        fail("peer got no " + part);
    }

    private <T> T await(Class<T> type) throws InterruptedException {
        for (Object event; (event = events.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (type.isInstance(event)) return type.cast(event);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
