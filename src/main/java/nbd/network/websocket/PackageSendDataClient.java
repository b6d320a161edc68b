/*
 * Serialises each outgoing WebSocket command into a JSON string for the socket client to send.
 * Each static method fills a JSONObject with an "action" key, the fields read from the caller's
 * Bundle and, in most cases, the current session id from AppConfig, then returns its text. The
 * Bundle keys and their types must match what each method reads. The action and field names,
 * spellings included, are the wire format and must stay as written.
 */
package nbd.network.websocket;

import android.os.Bundle;
import android.util.Log;

import nbd.bean.CallType;
import nbd.bean.UserType;
import nbd.config.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * websocket数据格式描述
 * 在线发给websocket服务器
 */
public class PackageSendDataClient {

    /**
     * 用户在线，发送用户在线状态
     */
    public static String packageOnline() {

        // Every method here returns an empty string when building the JSON throws, so an empty
        // result means nothing valid was built.
        String ret = "";
        JSONObject obj = new JSONObject();
        try {
            obj.put("action", "online");
            obj.put("session_id", AppConfig.getInstance().getSessionId());
            // Only this builder logs the message it produces.
            Log.i("", "WebSocketData: 发送 --------------------------" + obj.toString());
            ret = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;

    }

    /**
     * 心跳回复信息
     */
    public static String packageHeartBeat() {

        String ret = "";
        JSONObject obj = new JSONObject();
        try {

            // Same shape as the online message, only the action differs.
            obj.put("action", "heartbeat");
            obj.put("session_id", AppConfig.getInstance().getSessionId());
            ret = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;

    }


    /**
     * 查询用户在线状态列表
     */
    public static String queryStateList() {

        String ret = "";
        JSONObject obj = new JSONObject();
        try {
            obj.put("action", "query_user_state");
            obj.put("session_id", AppConfig.getInstance().getSessionId());
            ret = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;

    }

    //--------------------互动相关功能-------------------
    /**
     * 呼叫请求
     */
    public static String callRequest(Bundle bun) {
        String ret = "";
        JSONObject obj = new JSONObject();
        try {
            // uid is read with getString here, while cancelCall and inviteRequest use getInt; a
            // Bundle holding the other type yields null or 0 instead of the account.
            String user_account = bun.getString("uid");
            UserType userType = (UserType) bun.getSerializable("userType");//被接用户类型： 用户：1，设备：2
            CallType callType = (CallType) bun.getSerializable("callType");
            obj.put("action", "call");
            obj.put("session_id", AppConfig.getInstance().getSessionId());//呼叫发起人的在线用户session_id
            obj.put("user_account", user_account);//被呼叫用户UID
            // A null or any non-User userType sends 2, and any callType other than AUDIO, null
            // included, sends 2 as well.
            obj.put("user_type", userType == UserType.User ? 1 : 2);
            obj.put("call_type", callType == CallType.AUDIO ? 1 : 2);
            ret = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 取消呼叫
     */
    public static String cancelCall(Bundle bun) {
        String ret = "";
        JSONObject obj = new JSONObject();
        try {
            int uid = bun.getInt("uid");
            UserType userType = (UserType) bun.getSerializable("userType");//被接用户类型： 用户：1，设备：2
            obj.put("action", "cancle_call");
            // The callee goes under be_called_user here, not user_account as in callRequest.
            obj.put("be_called_user", uid);
            obj.put("user_type", userType == UserType.User ? 1 : 2);
            obj.put("session_id", AppConfig.getInstance().getSessionId());
            ret = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * 呼叫请求回复
     */
    public static String callResponse(Bundle bun) {
        String ret = "";
        JSONObject obj = new JSONObject();
        try {
            int response = bun.getInt("response");
            int call_user = bun.getInt("call_user");
            // The "callType" key is read as an int here, while callRequest reads the same key as a
            // CallType; a Bundle built for one method cannot be reused for the other.
            int call_type = bun.getInt("callType");
            obj.put("action", "call_response");
            obj.put("response", response);
            obj.put("call_user", call_user);
            obj.put("call_type", call_type);
            obj.put("session_id", AppConfig.getInstance().getSessionId());
            ret = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 发送消息
     */
    public static String sendMsg(Bundle bun) {
        String ret = "";
        JSONObject obj = new JSONObject();
        // Message fields are nested under "data"; only action, target and receiver_type stay at
        // the top level.
        JSONObject data = new JSONObject();
        try {
            int type = bun.getInt("msgType");
            String msg = bun.getString("msg");
            int receiverId = bun.getInt("receiverId");
            int receiverType = bun.getInt("receiver_type");

            String room = bun.getString("room");
            // capture_result is added only when the Bundle has the key, so getInt's default of 0
            // is never sent for a missing value.
            if (bun.containsKey("capture_result")) {
                data.put("capture_result", bun.getInt("capture_result"));
            }

            data.put("msg_type", type);
            data.put("msg", msg);
            data.put("receiver", receiverId);
            // No session id is sent; the message is addressed by the room in target.
            obj.put("action", "send_msg");
            obj.put("target", room);
            obj.put("data", data);
            obj.put("receiver_type", receiverType);
            ret = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 离开房间
     */
    public static String leaveRoom(Bundle bun) {
        String ret = "";
        JSONObject obj = new JSONObject();
        try {
            // The room id is read from "room"; a missing key puts a null room in the JSON.
            String room_id = bun.getString("room");
            obj.put("action", "leave_room");
            obj.put("room", room_id);
            obj.put("session_id", AppConfig.getInstance().getSessionId());
            ret = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 挂起房间
     */
    public static String holdRoom(Bundle bun) {
        String ret = "";
        JSONObject obj = new JSONObject();
        try {
            String room_id = bun.getString("room");
            // Same shape as leaveRoom with a different action.
            obj.put("action", "hold_room");
            obj.put("room", room_id);
            obj.put("session_id", AppConfig.getInstance().getSessionId());
            ret = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;

    }

    /**
     * 关闭连接
     */
    public static String closeConnection() {

        String ret = "";
        JSONObject obj = new JSONObject();
        try {
            // The only field is the action; no session id is attached.
            obj.put("action", "offline");
            ret = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;

    }


    /**
     * 邀请请求
     */
    public static String inviteRequest(Bundle bun) {
        String ret = "";
        JSONObject obj = new JSONObject();
        try {
            int uid = bun.getInt("uid");
            // The room comes from the key "roomId" here, while the other room messages read
            // "room".
            String roomId = bun.getString("roomId");
            UserType userType = (UserType) bun.getSerializable("userType");//被接用户类型： 用户：1，设备：2
            obj.put("action", "invite");
            obj.put("user_account", uid);
            obj.put("user_type", userType == UserType.User ? 1 : 2);
            // invite_type is always 1 from this builder.
            obj.put("invite_type", 1);
            obj.put("session_id", AppConfig.getInstance().getSessionId());
            obj.put("room", roomId);
            ret = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 邀请回复
     */
    public static String inviteResponse(Bundle bun) {
        String ret = "";
        JSONObject obj = new JSONObject();
        try {
            int response = bun.getInt("response");
            int call_user = bun.getInt("call_user");
            String room = bun.getString("room");
            obj.put("action", "invite_response");
            obj.put("response", response);
            // The inviter read from "call_user" is sent as invite_user, and no session id is
            // attached.
            obj.put("invite_user", call_user);
            obj.put("room", room);

            ret = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 被监听用户的回复
     */
    public static String beListenResponse(Bundle bun) {
        String ret = "";
        JSONObject obj = new JSONObject();
        try {
            int response = bun.getInt("response");
            // The Bundle key and the JSON field both use the spelling "lisener", so senders must
            // match it exactly.
            int listen_user = bun.getInt("lisener");

            obj.put("action", "lisen_response");
            obj.put("response", response);
            obj.put("lisener", listen_user);

            ret = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
