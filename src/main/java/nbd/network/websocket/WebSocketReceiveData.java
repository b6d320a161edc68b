/*
 * Turns each text frame from the socket server into a typed event object and posts it on the
 * default EventBus. A frame with an "action" key is a response to a request this client sent:
 * result 4 or 6 raises an exception, and only result 1 is dispatched on the action name. Any other
 * frame must carry a "data" object whose "event" string selects a message class, which the shared
 * Gson instance builds from that object. The "online" response sets
 * WebSocketSendClient.isConnectSocketServer, the flag that lets that class send anything, and
 * "query_user_state" also stores the user list in AppConfig before posting it.
 */
package nbd.network.websocket;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayDeque;

import nbd.bean.BeanUser;
import nbd.bean.BroadCastText;
import nbd.bean.UserType;
import nbd.config.AppConfig;
import nbd.exception.OtherLoginException;
import nbd.exception.SocketConnectException;
import nbd.exception.TokenInvalidException;
import nbd.log.UtilLog;
import nbd.message.ShowMsg;
import nbd.message.SocketConnectMessage;
import nbd.message.socketreceive.BaseReceiveMessage;
import nbd.message.socketreceive.FreezeErrMessage;
import nbd.message.socketreceive.ReceiveBeCalledMessage;
import nbd.message.socketreceive.ReceiveBeListenCancelMessage;
import nbd.message.socketreceive.ReceiveBeListenMessage;
import nbd.message.socketreceive.ReceiveBroadcastMessage;
import nbd.message.socketreceive.ReceiveBroadcastStopMessage;
import nbd.message.socketreceive.ReceiveCallCancelMessage;
import nbd.message.socketreceive.ReceiveCallMessage;
import nbd.message.socketreceive.ReceiveCallResponseMessage;
import nbd.message.socketreceive.ReceiveCallResult;
import nbd.message.socketreceive.ReceiveCallTimeOutMessage;
import nbd.message.socketreceive.ReceiveHasJoinedRoomMessage;
import nbd.message.socketreceive.ReceiveHasLeavedRoomMessage;
import nbd.message.socketreceive.ReceiveInviteResult;
import nbd.message.socketreceive.ReceiveRoomDestroyMessage;
import nbd.message.socketreceive.ReceiveRoomMessage;
import nbd.message.socketreceive.ReceiveSessionTimeoutMessage;
import nbd.message.socketreceive.ReceivedExitRoomMessage;
import nbd.message.socketreceive.ReceivedInvitedMessage;
import nbd.message.socketreceive.ReceivedJoinRoomMessage;
import nbd.message.socketreceive.ReceivedRoomConfigMessage;
import nbd.message.socketresponse.ResponseQueryUserList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketReceiveData {

    /**
     * Log tag used when each raw frame is logged.
     */
    private static final String TAG = "WebSocketData";
    //解析
    public static final Gson gson = new Gson();
    //接收消息队列
    private static ArrayDeque<BaseReceiveMessage> mList = new ArrayDeque();
    /**
     * Assigned by WebSocketSendClient to its own looper Handler on the first connect request, and
     * only while it is still null.
     */
    public static Handler handler;

    /**
     * 解析webSocket返回数据
     */
    public static void parseSocketData(String receiveJson) throws JSONException, OtherLoginException, SocketConnectException, TokenInvalidException {
        //接收并解析在线socket消息
        if (!TextUtils.isEmpty(receiveJson)) {
            // Each non-empty frame is logged raw at error level before parsing; a null or empty
            // string returns without logging, parsing or posting anything.
            UtilLog.e(TAG, receiveJson);

            // Malformed JSON makes this constructor throw JSONException, which propagates to the
            // caller; nothing has been posted at that point.
            JSONObject json = new JSONObject(receiveJson);
            String msg = "";
            // Whether "action" is present decides the branch: present means a reply to one of this
            // client's requests, absent means a server-pushed event described under "data".
            if (json.has("action")) {                    //请求响应
                // optInt yields 0 when "result" is missing or not numeric, so such a frame is
                // neither an error nor a success and is dropped without a post.
                int result = json.optInt("result");
                if (result == 4) {          //其他账户登录
                    msg = "其他账户登录";
                    // Thrown before the action is read. The caller in WebSocketSendClient catches
                    // it and only prints it, so the socket stays open and the connection flags are
                    // left unchanged.
                    throw new OtherLoginException(msg);
                } else if (result == 6) {   //无效请求
                    msg = "无效的Action";
                    throw new TokenInvalidException(msg);
                }
                //========请求结果========
                if (result == 1) {        //成功
                    String action = json.getString("action");
                    // Actions not listed here, and the listed cases that only break, are ignored
                    // without posting anything.
                    switch (action) {
                        case "online":
                            // Set before the post so that a subscriber reacting to the connection
                            // in the posting thread already finds sending enabled; onClosed in
                            // WebSocketSendClient is what clears it again.
                            WebSocketSendClient.isConnectSocketServer = true;
                            // msg is still the empty string here, so the posted message carries
                            // result 1 and an empty text.
                            SocketConnectMessage mSocketConnectMessage = new SocketConnectMessage(result, msg);
                            //连接成功
                            EventBus.getDefault().post(mSocketConnectMessage);
                            break;
                        case "query_user_state":
                            //在线用户状态列表
                            JSONArray array = json.getJSONObject("data").getJSONArray("user_state");
                            ResponseQueryUserList list = new ResponseQueryUserList();
                            for (int i = 0; i < array.length(); i++) {
                                // Every entry is created with UserType.User; the frame carries no
                                // type field that is read here.
                                BeanUser user = new BeanUser(UserType.User);
                                user.setId(array.getJSONObject(i).getInt("id"));
                                user.setDevice(array.getJSONObject(i).getInt("device"));
                                user.setState(array.getJSONObject(i).getInt("state"));
                                list.getList().add(user);
                            }
                            // Stored before posting, so a subscriber that reads the online friends
                            // from AppConfig sees the same list as the posted event.
                            AppConfig.getInstance().setOnLineFriends(list.getList());
                            EventBus.getDefault().post(list);
                            break;
                        // The periodic request WebSocketSendClient sends for a heartbeat is a user
                        // state query, so its reply comes back as "query_user_state"; a frame
                        // answered as "heartbeat" is simply ignored.
                        case "heartbeat":
                            //心跳包无需处理
                            break;
                        case "call":
                            //呼叫结果
                            ReceiveCallResult receiveCallResult = gson.fromJson(json.toString(), ReceiveCallResult.class);
                            EventBus.getDefault().post(receiveCallResult);
                            break;
                        case "send_msg":
                            break;
                        case "call_response":
                            break;
                        case "invite":
                            ReceiveInviteResult receiveIntviteResult = gson.fromJson(json.toString(), ReceiveInviteResult.class);
                            EventBus.getDefault().post(receiveIntviteResult);
                            break;
                        case "invite_response":
                            break;
                        case "cancle_call":
                            break;
                        case "leave_room":
                            break;
                    }
                }
            } else {
                //返回其他事件
                JSONObject data = json.getJSONObject("data");
                String dataEvent = data.getString("event");
                // Each case maps one event string to one message class; an event string not listed
                // is dropped silently.
                switch (dataEvent) {
                    case "called":       //用户呼叫
                        // Only the "data" object is serialized back to text and handed to Gson, so
                        // fields outside it never reach the message.
                        ReceiveCallMessage receiveCallMessage = gson.fromJson(data.toString(), ReceiveCallMessage.class);
                        //收到呼叫
                        EventBus.getDefault().post(receiveCallMessage);
                        break;
                    case "be_called":   //被呼叫
                        ReceiveBeCalledMessage receiveBeCalledMessage = gson.fromJson(data.toString(), ReceiveBeCalledMessage.class);
                        EventBus.getDefault().post(receiveBeCalledMessage);
                        break;
                    case "call_cancle":     //呼叫取消
                        ReceiveCallCancelMessage receiveCallCancelMessage = gson.fromJson(data.toString(), ReceiveCallCancelMessage.class);
                        EventBus.getDefault().post(receiveCallCancelMessage);
                        break;
                    case "call_result":      //呼叫结果
                        ReceiveCallResponseMessage receiveCallResponseMessage = gson.fromJson(data.toString(), ReceiveCallResponseMessage.class);
                        EventBus.getDefault().post(receiveCallResponseMessage);
                        break;
                    case "call_timeout":   //呼叫超时
                        ReceiveCallTimeOutMessage receiveCallTimeOutMessage = gson.fromJson(data.toString(), ReceiveCallTimeOutMessage.class);
                        EventBus.getDefault().post(receiveCallTimeOutMessage);
                        break;
                    case "joined":   //加入房间
                        ReceivedJoinRoomMessage receivedJoinRoomMessage = gson.fromJson(data.toString(), ReceivedJoinRoomMessage.class);
                        EventBus.getDefault().post(receivedJoinRoomMessage);
                        break;
                    case "room_config":   //房间配置，保留原始数据
                        ReceivedRoomConfigMessage receivedRoomConfigMessage = gson.fromJson(data.toString(), ReceivedRoomConfigMessage.class);
                        // note keeps the complete JSON text of the data object, so subscribers can
                        // read configuration fields that the message class does not map.
                        receivedRoomConfigMessage.note = data.toString();
                        EventBus.getDefault().post(receivedRoomConfigMessage);
                        break;
                    case "leaved":   //已离开房间
                        ReceiveHasLeavedRoomMessage receiveHasLeavedRoomMessage = gson.fromJson(data.toString(), ReceiveHasLeavedRoomMessage.class);
                        EventBus.getDefault().post(receiveHasLeavedRoomMessage);
                        break;
                    case "user_joined":   //用户已加入房间
                        ReceiveHasJoinedRoomMessage receiveHasJoinedRoomMessage = gson.fromJson(data.toString(), ReceiveHasJoinedRoomMessage.class);
                        EventBus.getDefault().post(receiveHasJoinedRoomMessage);
                        break;
                    case "received_msg":   //房间消息
                        ReceiveRoomMessage receiveRoomMessage = gson.fromJson(data.toString(), ReceiveRoomMessage.class);
                        EventBus.getDefault().post(receiveRoomMessage);
                        break;
                    case "room_destroyed":   //房间解散
                        ReceiveRoomDestroyMessage receiveRoomDestroyMessage = gson.fromJson(data.toString(), ReceiveRoomDestroyMessage.class);
                        EventBus.getDefault().post(receiveRoomDestroyMessage);
                        break;
                    case "broadcast":   //广播消息
                        ReceiveBroadcastMessage receiveBroadcastMessage = gson.fromJson(data.toString(), ReceiveBroadcastMessage.class);
                        EventBus.getDefault().post(receiveBroadcastMessage);
                        break;
                    case "broadcast_end":   //广播停止
                        ReceiveBroadcastStopMessage receiveBroadcastStopMessage = gson.fromJson(data.toString(), ReceiveBroadcastStopMessage.class);
                        EventBus.getDefault().post(receiveBroadcastStopMessage);
                        break;
                    case "be_lisened":   //被连线
                        ReceiveBeListenMessage receiveBeListenMessage = gson.fromJson(data.toString(), ReceiveBeListenMessage.class);
                        EventBus.getDefault().post(receiveBeListenMessage);
                        break;
                    case "lisen_cancle":   //连线取消
                        ReceiveBeListenCancelMessage receiveBeListenCancelMessage = gson.fromJson(data.toString(), ReceiveBeListenCancelMessage.class);
                        EventBus.getDefault().post(receiveBeListenCancelMessage);
                        break;
                    // Distinct from "call_timeout" above: this event maps to a session timeout
                    // message, not a call timeout message.
                    case "timeout":    //对话超时
                        ReceiveSessionTimeoutMessage receiveSessionTimeoutMessage = gson.fromJson(data.toString(), ReceiveSessionTimeoutMessage.class);
                        //对话超时
                        EventBus.getDefault().post(receiveSessionTimeoutMessage);
                        break;
                    case "exit_room":   //退出房间
                        ReceivedExitRoomMessage receivedExitRoomMessage = gson.fromJson(data.toString(), ReceivedExitRoomMessage.class);
                        EventBus.getDefault().post(receivedExitRoomMessage);
                        break;
                    case "invited":   //被邀请
                        ReceivedInvitedMessage receivedInvitedMessage = gson.fromJson(data.toString(), ReceivedInvitedMessage.class);
                        EventBus.getDefault().post(receivedInvitedMessage);
                        break;
                    // Posted like the other events; this method neither closes the socket nor
                    // throws for it.
                    case "freeze"://冻结
                        FreezeErrMessage freezeErrMessage = gson.fromJson(data.toString(), FreezeErrMessage.class);
                        EventBus.getDefault().post(freezeErrMessage);
                        break;
                    case "show_msg":
                        ShowMsg mShowMsg = gson.fromJson(data.toString(), ShowMsg.class);
                        EventBus.getDefault().post(mShowMsg);
                        break;
                    case "broadcast_text":
                        BroadCastText broadShowMsg = gson.fromJson(data.toString(), BroadCastText.class);
                        EventBus.getDefault().post(broadShowMsg);
                        break;
                    // Recognised but deliberately not posted, so it behaves like an unknown event.
                    case "lisen_stream":
                        break;
                }
            }
        }
    }
}
