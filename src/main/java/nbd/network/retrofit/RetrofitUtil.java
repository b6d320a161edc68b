/*
 * Builds one request per server operation as a map of form parameters and hands it to the shared
 * Retrofit service. Each method puts an "action" key naming the operation beside its arguments,
 * logs the map and calls the matching service method on the RetrofitHelper singleton. The
 * Observable is returned as is, so subscribing and threading are left to the caller. The two login
 * methods keep the password out of the log by logging a copy of the map without "pwd".
 */
package nbd.network.retrofit;

import android.util.Log;

import java.util.HashMap;

import nbd.config.AppConfig;
import nbd.message.http.BeanGetAllCommand;
import nbd.message.http.BeanGetConfig;
import nbd.message.http.BeanGetContract;
import nbd.message.http.BeanGetVersion;
import nbd.message.http.BeanLoginMessage;
import nbd.message.http.BeanSendGpsResult;
import nbd.message.http.BeanTaskList;
import nbd.message.http.CommitTaskResult;

import rx.Observable;

/**
 * Retrofit数据请求
 *
 */
public class RetrofitUtil {

    /**
     * 获取版本升级信息
     */
    public static Observable<BeanGetVersion> checkVersion(int device, String package_name, int sdk, String version, String brand, String cpu) {
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("action", "check_version");
        parameters.put("device", device);
        parameters.put("package_name", package_name);
        parameters.put("sdk", sdk);
        parameters.put("version", version);
        parameters.put("brand", brand);
        parameters.put("cpu", cpu);

        // channel is fixed to "web" for every version check, whatever device value is passed.
        parameters.put("channel", "web");
        Log.v("nbd.network.retrofit:", parameters.toString());

        return RetrofitHelper.getInstance().getServer().checkVersion(parameters);
    }

    /**
     * 获取登录任务列表
     */
    public static Observable<BeanGetAllCommand> getLoginCommand(String serial_num) {
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("action", "query_login_command");
        parameters.put("serial_num", serial_num);
        Log.v("nbd.network.retrofit:", parameters.toString());

        return RetrofitHelper.getInstance().getServer().getLoginCommand(parameters);
    }

    /**
     * 发送语音登录接口
     */
    public static Observable<BeanLoginMessage> voiceLoginRequest(String loginCommand, String serial_num, int device, String account, String pwd) {
        // One user_check request carries the spoken login command, the device serial, the account
        // and the password together.
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("action", "user_check");
        parameters.put("login_command", loginCommand);//语音口令
        parameters.put("serial_num", serial_num);//设备序列号
        parameters.put("account", account);
        parameters.put("pwd", pwd);
        parameters.put("device", device);
        // 日志中不输出密码
        HashMap<String, Object> logParameters = new HashMap<>(parameters);
        // Only the copy loses pwd; the map sent to the server keeps it, so removing it from
        // parameters instead would send a login with no password.
        logParameters.remove("pwd");
        Log.v("nbd.network.retrofit:", logParameters.toString());

        return RetrofitHelper.getInstance().getServer().voiceLoginRequest(parameters);
    }

    /**
     * 发送密码登录接口
     */
    public static Observable<BeanLoginMessage> LoginRequest(int device, String account, String pwd) {
        // Same action as voiceLoginRequest but without login_command and serial_num.
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("action", "user_check");
        parameters.put("account", account);
        parameters.put("pwd", pwd);
        parameters.put("device", device);
        // 日志中不输出密码
        HashMap<String, Object> logParameters = new HashMap<>(parameters);
        logParameters.remove("pwd");
        Log.v("nbd.network.retrofit:", logParameters.toString());

        // The service's voiceLoginRequest method is reused, so both logins go through one service
        // method and return BeanLoginMessage.
        return RetrofitHelper.getInstance().getServer().voiceLoginRequest(parameters);
    }

    /**
     * 获取配置列表
     */
    public static Observable<BeanGetConfig> getConfig(String session_id) {
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("action", "query_config");
        // The session id is passed in by the caller rather than read from AppConfig, unlike the
        // WebSocket messages.
        parameters.put("session_id", session_id);
        Log.v("nbd.network.retrofit:", parameters.toString());

        return RetrofitHelper.getInstance().getServer().getConfig(parameters);
    }

    /**
     * 获取通讯录列表
     */
    public static Observable<BeanGetContract> getUserList(String session_id) {
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("action", "query_user_list");
        parameters.put("session_id", session_id);
        Log.v("nbd.network.retrofit:", parameters.toString());

        return RetrofitHelper.getInstance().getServer().getUserList(parameters);
    }

    /**
     * 获取任务列表
     */
    public static Observable<BeanTaskList> getTaskList(String session_id) {
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("action", "query_task");
        parameters.put("session_id", session_id);//用户登录会话ID
        // Asks for page 1 with up to 100 tasks and state fixed to 1; the 101st task and any after
        // it are not returned by this call.
        parameters.put("page_from", 1);
        parameters.put("page_size", 100);
        parameters.put("state", 1);
        Log.v("nbd.network.retrofit:", parameters.toString());

        return RetrofitHelper.getInstance().getServer().getTaskList(parameters);
    }

    /**
     * 提交任务
     */
    public static Observable<CommitTaskResult> commitTask(int taskId, String session_id, int step_id, int type) {
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("action", "commit_task");
        parameters.put("session_id", session_id);//用户登录会话ID
        // taskId, step_id and type are sent as given, with no range check here.
        parameters.put("task_id", taskId);
        parameters.put("step_id", step_id);
        parameters.put("type", type);
        Log.v("nbd.network.retrofit:", parameters.toString());

        return RetrofitHelper.getInstance().getServer().commitTask(parameters);
    }

    /**
     * 发送定位信息接口，尚无定位时返回null
     */
    public static Observable<BeanSendGpsResult> sendGps(String session_id) {
        // A latitude of exactly 0 is treated as no position yet and the method returns null
        // instead of an Observable, so callers must check for null before subscribing.
        if (AppConfig.getInstance().getGpsLatitude() == 0) return null;
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("action", "upload_gps");
        parameters.put("session_id", session_id);//用户登录会话ID
        // Longitude and latitude come from AppConfig at call time, not from the caller.
        parameters.put("lng", AppConfig.getInstance().getGpsLongitude());//经度
        parameters.put("lat", AppConfig.getInstance().getGpsLatitude());//纬度
        Log.v("nbd.network.retrofit:", parameters.toString());

        return RetrofitHelper.getInstance().getServer().sendGps(parameters);
    }

}
