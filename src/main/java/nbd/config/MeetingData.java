/*
 * Holds the state of the current meeting in static fields that the whole process shares: room
 * number, PIN, room type, the user's own role and video flag, peer ids, the name shown for the
 * peer, and member counts by state. init fills these fields from a join-room message and
 * setRoomConfig refreshes them from a room-config message. clear wipes them when the meeting ends
 * and keeps the last room number in preRoom. Both filling methods copy the old roomType into
 * preRoomType before they overwrite it, so preRoomType depends on the order in which these calls
 * arrive. The class also defines integer codes for whiteboard and message kinds.
 */
package nbd.config;

import android.content.Context;
import android.support.v4.util.SimpleArrayMap;

import java.util.List;

import nbd.bean.BeanUser;
import nbd.bean.CallType;
import nbd.framework.R;
import nbd.message.socketreceive.ReceivedJoinRoomMessage;
import nbd.message.socketreceive.ReceivedRoomConfigMessage;

public class MeetingData {
    public static int preRoomType = -1; //上一个房间的类型
    public static int roomType = -1;  //房间类型（没有房间是-1，私密一对一是1，一对多是2，公开一对多是3，看诊拉是4）
    public static int role = -1;   //自己的成员(专家/用户)
    public static boolean Video = false;  //是否是视频接入
    /**
     * init and setRoomConfig both reset this to 1 on every call.
     */
    public static int calltype = 1; //1代表是呼出    2代表是呼入（用于挂断的时候显示返回值）暂时无用
    public static String room = "-1";  //房间号
    /**
     * Only clear writes this field: it copies room here just before it resets room to "-1".
     */
    public static String preRoom="-1";  //上一次的房间号
    public static String pin = "";   //PIN码
    public static int callerUid = 0;   //呼入者id
    public static String userName = "";   //呼叫者姓名或者看诊
    public static int expertUid = 0;   //专家id
    public static BeanUser InviteUser = null;
    public static CallType callTypeUser = CallType.AUDIO;

    public static long meetingDestoryTime = 0;
    /**
     * -1 means no remote user is chosen. When several users qualify, the last one in the list
     * order wins.
     */
    public static int remoteRenderId = -1;
    public static boolean isLocalMonitored = false;
    public static int listenerId = 0; //监听对象id

    /**
     * These three counts come from m_state 1, 2 and 3. A user with any other state is counted in
     * none of them.
     */
    public static int onLineNums = 0;    //在线人数
    public static int holdingNums = 0;   //拉离人数
    public static int hideNums = 0;   //隐藏人员

    public static boolean isFreeze = false;

    /**
     * Shares the value 12 with WHITE_BOARD_START and WHITE_BOARD_CONTROL, so these three codes
     * cannot be told apart by value.
     */
    public static final int WHITE_BOARD_CLOSE = 12;
    public static final int CAPTURE_VIDEO = 16;
    public static final int SEND_CAPTURE_VIDEO_RESULT = 17;
    public static final int MESSAGE_TEXT = 1;
    public static final int MESSAGE_ARROW = 2;
    public static final int MESSAGE_CIRCLE = 3;
    public static final int MESSAGE_FREEZE = 4;
    public static final int MESSAGE_SHOW_RIGHT = 5;
    public static final int MESSAGE_UNFREEZE = 6;
    public static final int MESSAGE_IMAGE = 7;
    public static final int WHITE_BOARD_START = 12;
    public static final int WHITE_BOARD_CONTROL = 12;
    public static final int MESSAGE_AUDIO = 8;
    public static final int MESSAGE_VIDEO = 9;
    public static final int SEND_FREEZE_IMAGE = 13;
    public static final int ZOOM_CAMERA = 18;

    /**
     * Set by init and left in place by clear, so it still holds the last join message after
     * leaving.
     */
    public static ReceivedJoinRoomMessage joinRoomMessage;

    public static SimpleArrayMap<Integer, Integer> roomInfo = new SimpleArrayMap<>();

    /**
     * Resets the online, holding and hidden counters before counting, as setRoomConfig does.
     */
    public static void init(ReceivedJoinRoomMessage event, Context context) {
        calltype = 1;
        MeetingData.joinRoomMessage = event;
        MeetingData.pin = event.getPin();
        MeetingData.room = event.getRoom();
        // preRoomType has to be saved before roomType is overwritten, or the previous type would
        // be lost.
        MeetingData.preRoomType = MeetingData.roomType;
        MeetingData.roomType = event.getRoom_type();
        MeetingData.isFreeze = event.isFreezed();
        MeetingData.onLineNums = 0;
        MeetingData.holdingNums = 0;
        MeetingData.hideNums = 0;
        List<ReceivedJoinRoomMessage.UsersBean> users = event.getUsers();
        // An empty user list leaves all three counts at 0 and keeps callerUid, expertUid, role,
        // Video and userName from before.
        for (ReceivedJoinRoomMessage.UsersBean usersBean : users) {
            if (usersBean.getM_state() == 1) {
                MeetingData.onLineNums++;
            }
            if (usersBean.getM_state() == 2) {
                MeetingData.holdingNums++;
            }
            if (usersBean.getM_state() == 3) {
                MeetingData.hideNums++;
            }
            // Role 2 is taken as the caller and role 1 as the expert. If several users share a
            // role, the last one in the list sets the id.
            if (usersBean.getM_role() == 2) {
                MeetingData.callerUid = usersBean.getId();
            } else if (usersBean.getM_role() == 1) {
                MeetingData.expertUid = usersBean.getId();
            }
            // A user is treated as self when their id equals the logged-in user's id from
            // AppConfig.
            if (usersBean.getId() == AppConfig.getInstance().getSingleUser().getId()) {
                MeetingData.role = usersBean.getM_role();
                MeetingData.Video = usersBean.isVideo();
            } else if (event.getRoom_type()==1 && (usersBean.getM_role()==2 || usersBean.getM_role()==1)){
                MeetingData.userName = AppConfig.getInstance().searchFriendUser(usersBean.getId()).getName();
            } else if (MeetingData.roomType == 4) {
                if (usersBean.isVideo())
                    MeetingData.userName = context.getString(R.string.global_video);
                else
                    MeetingData.userName = context.getString(R.string.global_audio);
            }
            // Any other user with video or canvas qualifies. remoteRenderId is not reset at the
            // start of init, so an older value remains if no user qualifies. Example: users [self
            // state 1 role 1, peer id 7 state 2 role 2 video] give onLineNums 1, holdingNums 1,
            // callerUid 7, expertUid self, and remoteRenderId 7.
            if (usersBean.getId() != AppConfig.getInstance().getSingleUser().getId() && (usersBean.isVideo() || usersBean.isCanvas())) {
                remoteRenderId = usersBean.getId();
            }
        }
    }

    /**
     * 清除会议缓存
     */
     public static void clear(){
         // room is saved into preRoom before it is reset. preRoomType, calltype, joinRoomMessage,
         // InviteUser, callTypeUser, listenerId and the monitoring fields are left unchanged.
         MeetingData.preRoom = MeetingData.room;
         MeetingData.callerUid = 0;
         MeetingData.expertUid = 0;
         MeetingData.remoteRenderId = -1;
         MeetingData.pin = "";
         MeetingData.roomType = -1;
         MeetingData.hideNums = 0;
         MeetingData.userName = "";
         MeetingData.onLineNums = 0;
         MeetingData.holdingNums = 0;
         MeetingData.room = "-1";
         MeetingData.isFreeze = false;
         MeetingData.Video = false;
         MeetingData.role = -1;
    }

    /**
     * Unlike init, this resets remoteRenderId and Video first. It leaves pin, room, role,
     * callerUid and expertUid as they were.
     */
    public static void setRoomConfig(ReceivedRoomConfigMessage msg) {
        calltype = 1;
        List<ReceivedRoomConfigMessage.UsersBean> users = msg.getUsers();
        MeetingData.remoteRenderId = -1;
        MeetingData.Video = false;
        MeetingData.hideNums = 0;
        MeetingData.onLineNums = 0;
        MeetingData.holdingNums = 0;
        MeetingData.isFreeze = msg.isFreezed();
        MeetingData.preRoomType = MeetingData.roomType;
        MeetingData.roomType = msg.getRoom_type();
        for (ReceivedRoomConfigMessage.UsersBean bean : users) {
            if (bean.getM_state() == 1) {
                MeetingData.onLineNums++;
            }
            if (bean.getM_state() == 2) {
                MeetingData.holdingNums++;
            }
            if (bean.getM_state() == 3) {
                MeetingData.hideNums++;
            }
            // Only users who are online (state 1) with video qualify here. Canvas users are
            // ignored, which differs from init.
            if (bean.getId() != AppConfig.getInstance().getSingleUser().getId() && bean.isVideo() && bean.getM_state() == 1) {
                remoteRenderId = bean.getId();
            }
            // If the user's own id is not in the list, Video stays false from the reset above.
            if (bean.getId() == AppConfig.getInstance().getSingleUser().getId()) {
                MeetingData.Video = bean.isVideo();
            } else if (msg.getRoom_type() == 1 && (bean.getM_role() == 2 || bean.getM_role() == 1)){
                MeetingData.userName = AppConfig.getInstance().searchFriendUser(bean.getId()).getName();
            }
        }
    }

}
