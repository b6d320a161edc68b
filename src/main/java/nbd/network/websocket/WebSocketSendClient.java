/*
 * Runs a dedicated thread with its own Looper that serializes all outgoing socket work. Each
 * public request method packs its arguments into a Bundle, posts a Message to mHandler, and
 * handleMessage on this thread builds the JSON through PackageSendDataClient and sends it. The
 * order is start, then connect: the server's "success" frame is answered with the online packet,
 * and the "online" reply parsed in WebSocketReceiveData sets the static isConnectSocketServer
 * flag, without which sendServerText drops every packet. onClosed clears both static flags, which
 * all instances share, and posts a SocketDisconnectMessage with a readable reason.
 */
package nbd.network.websocket;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import janus.server.JanusWebSocketClient;

import java.util.concurrent.CountDownLatch;

import nbd.bean.CallType;
import nbd.bean.UserType;
import nbd.config.AppConfig;
import nbd.exception.OtherLoginException;
import nbd.exception.SocketConnectException;
import nbd.exception.TokenInvalidException;
import nbd.framework.R;
import nbd.log.UtilLog;
import nbd.message.SocketDisconnectMessage;
import nbd.network.UtilLogSave;
import nbd.utils.UtilNet;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * WebSocket工具类
 */
public class WebSocketSendClient extends Thread {


    /**
     * Log tag for the Android log calls in this class.
     */
    public String TAG = "WebSocketSendClient";
    /**
     * Replaced by a new client on every connectServer call; disconnect closes it without a null
     * check, so it needs a prior connect.
     */
    private JanusWebSocketClient client = null;

    /**
     * Values of Message.what that handleMessage dispatches on; they must stay distinct, and an
     * unknown value falls into the default case and is ignored.
     */
    public static final int connect_request = 0;
    public static final int heartbeat_request = 1;
    public static final int call_request = 2;
    public static final int cancel_call_request = 3;
    public static final int call_response = 4;
    public static final int send_msg = 5;
    public static final int leave_room = 6;
    public static final int close_connection = 7;
    public static final int invite_request = 8;
    public static final int invite_response = 9;
    public static final int listen_response = 10;  //被连线
    public static final int hold_room = 11;  //保持房间
    /**
     * Created inside run(); start() waits for it, so the enqueue methods can be called as soon as
     * start() returns. Called before start(), they throw NullPointerException.
     */
    private Handler mHandler = null;
    /**
     * Released once, right after mHandler is assigned in run, which lets start block until the
     * handler exists.
     */
    private final CountDownLatch handlerReady = new CountDownLatch(1);
    //true为已经连接到socket服务器
    public static boolean isConnectSocketServer = false;
    //是否正在连接服务器
    public static boolean isConnecting = false;

    @Override
    public void run() {
        super.run();
        // Binds a Looper to this thread, so the no-argument Handler created below attaches to it
        // and all messages are handled here.
        Looper.prepare();

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    // isConnecting is set just before connectServer and cleared only in onClosed,
                    // so a connect request is ignored from then until the socket closes.
                    case connect_request:
                        //未连接时才登录
                        if (!isConnecting) {
                            String url = bundle.getString("url");
                            if (url != null) {
                                if (isConnectSocketServer) {
                                    // An existing connection is closed with code -999, the same
                                    // code disconnect uses, before the client is replaced.
                                    if(client!=null) client.close(-999);
                                }
                                if (WebSocketReceiveData.handler == null)
                                    WebSocketReceiveData.handler = this;
                                isConnecting = true;
                                connectServer(url);
                            }
                        }
                        break;
                    case heartbeat_request:
                        //心跳请求
                        sendServerText(PackageSendDataClient.queryStateList());
                        break;
                    case call_request:
                        sendServerText(PackageSendDataClient.callRequest(msg.getData()));
                        //呼叫请求
                        break;
                    case cancel_call_request:
                        //取消呼叫
                        sendServerText(PackageSendDataClient.cancelCall(msg.getData()));
                        break;
                    case call_response:
                        //呼叫响应
                        sendServerText(PackageSendDataClient.callResponse(msg.getData()));
                        break;
                    case send_msg:
                        //发送消息
                        Log.i(TAG, "sendMsg: obj.toString()=" + PackageSendDataClient.sendMsg(msg.getData()));
                        sendServerText(PackageSendDataClient.sendMsg(msg.getData()));
                        break;
                    case leave_room:
                        //离开房间
                        sendServerText(PackageSendDataClient.leaveRoom(msg.getData()));
                        break;
                    case close_connection:
                        // Only sends a close packet; the socket itself is closed by disconnect or
                        // by the server.
                        sendServerText(PackageSendDataClient.closeConnection());
                        break;
                    case invite_request:
                        sendServerText(PackageSendDataClient.inviteRequest(msg.getData()));
                        //邀请请求
                        break;
                    case invite_response:
                        sendServerText(PackageSendDataClient.inviteResponse(msg.getData()));
                        //邀请响应
                        break;
                    case listen_response:
                        sendServerText(PackageSendDataClient.beListenResponse(msg.getData()));
                        break;
                    case hold_room:
                        sendServerText(PackageSendDataClient.holdRoom(msg.getData()));
                        break;
                    default:
                        break;
                }
            }
        };
        // Counted down after mHandler is assigned and before Looper.loop, which does not return
        // while the looper runs, so start sees a ready handler.
        handlerReady.countDown();

        Looper.loop();
    }

    @Override
    public void start() {
        super.start();
        try {
            // The caller blocks until run has created the handler; if interrupted, the interrupt
            // flag is restored and start returns with mHandler possibly still null.
            handlerReady.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void connect(String url) {
        // Message.obtain takes a message from the pool; all request methods below follow the same
        // obtain, fill Bundle, send pattern onto the looper thread.
        Message msg = Message.obtain();
        msg.what = connect_request;
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    public void connectServer(final String url) {
        // A new client and callback are created per connect, so events from an earlier client
        // still reach the shared onClosed logic.
        client = new JanusWebSocketClient(new JanusWebSocketClient.WebSocketClientCallBack() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onMessage(String message) {
                Log.i(TAG, "onMessage: message" + message);
                try {
                    // The literal "success" is answered with the online packet through client.send
                    // directly, since isConnectSocketServer is still false at this point and
                    // sendServerText would drop it.
                    if (message.equals("success"))
                        client.send(PackageSendDataClient.packageOnline());
                    else
                        WebSocketReceiveData.parseSocketData(message);
                } catch (OtherLoginException e) {
                    e.printStackTrace();
                } catch (SocketConnectException e) {
                    e.printStackTrace();
                } catch (TokenInvalidException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClose(int code, String reason, boolean isLocalClose) {
                onClosed(code, reason, isLocalClose);
            }
        });
        client.connect(url, 90000, null, null);
    }

    private void onClosed(int code, String reason, boolean isLocalClose) {
        UtilLog.e("websocket:断开服务器：", "code = " + code + ";reason = " + reason + ";localClose ="
                + (isLocalClose?"1":"0"));
        UtilLogSave.saveStrToFile(UtilLogSave.getCurrentTime() + "---断开服务器code = " + code + ";reason = " + reason + ";isLocalClose =" + (isLocalClose?"1":"0"), null);

        // Both flags are reset so that a new connect request is accepted and sends are dropped
        // until the next "online" reply.
        isConnecting = false;
        isConnectSocketServer = false;
        // With no network the reason is always replaced by the net_error string; with the network
        // up, only an empty reason is replaced, e.g. an empty reason becomes the
        // socket_connect_error text while "bye" is kept.
        if (!UtilNet.isConnectNetWork(AppConfig.getInstance().getContext())) {
            //网络断开提供原因
            reason = AppConfig.getInstance().getContext().getString(R.string.net_error);
        } else if (TextUtils.isEmpty(reason)) {//其它原因
            reason = AppConfig.getInstance().getContext().getString(R.string.socket_connect_error);
        }
        SocketDisconnectMessage mSocketDisconnectMessage = new SocketDisconnectMessage(code, reason, isLocalClose);
        EventBus.getDefault().post(mSocketDisconnectMessage);

    }

    public void sendServerText(String message) {
        // While not connected the message is dropped, not queued, so callers get no sign that it
        // was not sent.
        if (isConnectSocketServer) {
            Log.i(TAG, "SendWebSocketData: 发送 --------------------------" + message);
            client.send(message);
        }
    }

    public void disconnect() {
        // Uses the same -999 close code as the reconnect path; client must already exist from a
        // connect.
        client.close(-999);
    }

    public static boolean isConnectServer() {
        // Logs the flag as 1 or 0 on each call, then returns it unchanged.
        Log.i("isConnectSocketServer", "isConnectServer: " + (isConnectSocketServer ? 1 : 0));
        return isConnectSocketServer;
    }

    /**
     * 取消呼叫
     *
     * @param uid
     */
    public void cancelCallRequest(int uid, UserType userType) {
        // uid is stored as an int here, while callRequest stores it as a String under the same
        // "uid" key.
        Message msg = Message.obtain();
        msg.what = cancel_call_request;
        Bundle bundle = new Bundle();
        bundle.putInt("uid", uid);
        bundle.putSerializable("userType", userType);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * 被连线响应
     *
     * @param lisenerId
     * @param response
     */
    public void listenerResponse(int lisenerId, int response) {
        // The Bundle keys, including the "lisener" spelling, are the names the packet builder
        // reads back, so renaming one here alone breaks the packet.
        Message msg = Message.obtain();
        msg.what = listen_response;
        Bundle bundle = new Bundle();
        bundle.putInt("response", response);
        bundle.putInt("lisener", lisenerId);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }


    /**
     * 呼叫请求
     */
    public void callRequest(String uid, UserType userType, CallType callType) {
        // Both enums are stored as Serializable, so the packet builder reads them back by key as
        // UserType and CallType.
        Message msg = Message.obtain();
        msg.what = call_request;
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putSerializable("userType", userType);
        bundle.putSerializable("callType", callType);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * 发送邀请
     */
    public void inviteRequest(int uid, UserType userType, String roomId) {
        Message msg = Message.obtain();
        msg.what = invite_request;
        Bundle bundle = new Bundle();
        bundle.putInt("uid", uid);
        bundle.putSerializable("userType", userType);
        bundle.putString("roomId", roomId);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * 呼叫响应
     */
    public void callResponse(int response, int callUser, int callType) {
        // Here the call type is passed as an int, unlike the CallType enum that callRequest
        // stores.
        Message msg = Message.obtain();
        msg.what = call_response;
        Bundle bundle = new Bundle();
        bundle.putInt("response", response);
        bundle.putInt("call_user", callUser);
        bundle.putInt("callType", callType);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * 邀请回应
     */
    public void inviteResponse(int response, int callUser, String room) {
        Message msg = Message.obtain();
        msg.what = invite_response;
        Bundle bundle = new Bundle();
        bundle.putInt("response", response);
        bundle.putInt("call_user", callUser);
        bundle.putString("room", room);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * 发送消息
     */
    public void sendMessage(int receiver_type, int msgType, String msg, int receiverId, String room) {
        // Identical to the overload below except that no "capture_result" entry is put in the
        // Bundle.
        Message message = Message.obtain();
        message.what = send_msg;
        Bundle bundle = new Bundle();
        bundle.putInt("msgType", msgType);
        bundle.putString("msg", msg);
        bundle.putString("room", room);
        bundle.putInt("receiver_type",receiver_type);
        bundle.putInt("receiverId",receiverId);
        message.setData(bundle);
        mHandler.sendMessage(message);
    }

    /**
     * 发送消息
     */
    public void sendMessage(int receiver_type, int msgType, String msg, int receiverId, String room, int captureResult) {
        // Adds "capture_result" to the same fields the shorter overload sends.
        Message message = Message.obtain();
        message.what = send_msg;
        Bundle bundle = new Bundle();
        bundle.putInt("msgType", msgType);
        bundle.putString("msg", msg);
        bundle.putString("room", room);
        bundle.putInt("receiver_type",receiver_type);
        bundle.putInt("receiverId",receiverId);
        bundle.putInt("capture_result", captureResult);
        message.setData(bundle);
        mHandler.sendMessage(message);
    }

    /**
     * 心跳
     */
    public void heartBeat() {
        // The heartbeat is only queued while connected; sendServerText checks the flag again when
        // it runs, since the connection may drop in between.
        if (isConnectSocketServer) {
            Message msg = Message.obtain();
            msg.what = heartbeat_request;
            mHandler.sendMessage(msg);
        }
    }


    public void leaveRoom(String room) {
        // The room identifier is the only field sent with a leave request.
        Message message = Message.obtain();
        message.what = leave_room;
        Bundle bundle = new Bundle();
        bundle.putString("room", room);
        message.setData(bundle);
        mHandler.sendMessage(message);
    }


    /**
     * 保持房间
     */
    public void holdRoom(String room) {
        // Queues a hold-room packet for the given room; like every send it is dropped if the
        // socket is not connected when handled.
        Message message = Message.obtain();
        message.what = hold_room;
        Bundle bundle = new Bundle();
        bundle.putString("room", room);
        message.setData(bundle);
        mHandler.sendMessage(message);
    }
}
