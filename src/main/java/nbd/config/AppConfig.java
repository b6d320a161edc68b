/*
 * Process-wide singleton for server settings, storage paths, the logged-in user and session,
 * online friends and the last GPS position. The path fields stay null until setContext runs, which
 * the application does at startup. Only getInstance is synchronized; the fields are plain, with no
 * locking, and the public ones are read and written directly by other code.
 */
package nbd.config;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import nbd.bean.BeanUser;
import nbd.utils.FileUtil;

/**
 * 全局配置与运行时数据
 */
public class AppConfig {
    private static AppConfig instance = null;

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * HTTP服务器地址，默认本机
     */
    public String httpServerUrl = "http://127.0.0.1:8080/";
    /**
     * Public flags with defaults, read and changed directly by other code; isEnvDev is an int, not
     * a boolean.
     */
    public int isEnvDev = 0;
    public boolean isEnableTouchPad = true;
    public boolean isSaveCrashLocal = true;

    public String crashLocalPath;
    public String IMG_PATH;
    public String APK_PATH;
    public String PDF_PATH;
    public String LOG_PATH;
    public String saveConfigPath;

    private Context context;
    /**
     * Null until setSingleUser is called.
     */
    private BeanUser singleUser;
    private String sessionId;
    /**
     * Starts empty, so searchFriendUser works before any list arrives. setOnLineFriends keeps the
     * caller's list object itself, so the caller's later changes show up here, and a null list
     * makes the search throw.
     */
    private List<BeanUser> onLineFriends = new ArrayList<>();
    /**
     * Both read 0 until setGpsLocation first runs.
     */
    private double gpsLatitude = 0;
    private double gpsLongitude = 0;

    /**
     * 保存上下文，并以应用自己的存储目录设置各文件路径
     */
    public void setContext(Context context) {
        this.context = context;
        // Every path is built under the app's private files directory, for example root/crash,
        // root/img and root/log.txt. Only the strings are built here; no file or directory is
        // created.
        String root = context.getFilesDir().getAbsolutePath();
        crashLocalPath = root + File.separator + "crash";
        IMG_PATH = root + File.separator + "img";
        APK_PATH = root + File.separator + "apk";
        PDF_PATH = root + File.separator + "pdf";
        LOG_PATH = root + File.separator + "log.txt";
        saveConfigPath = root + File.separator + "config.json";
    }

    public Context getContext() {
        return context;
    }

    public BeanUser getSingleUser() {
        return singleUser;
    }

    public void setSingleUser(BeanUser singleUser) {
        this.singleUser = singleUser;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setOnLineFriends(List<BeanUser> onLineFriends) {
        this.onLineFriends = onLineFriends;
    }

    /**
     * 在线好友中按id查找，找不到返回null
     */
    public BeanUser searchFriendUser(int id) {
        // A linear scan that returns the first match, so with duplicate ids the earliest entry
        // wins.
        for (BeanUser user : onLineFriends) {
            if (user.getId() == id) {
                return user;
            }
        }
        return null;
    }

    public double getGpsLatitude() {
        return gpsLatitude;
    }

    public double getGpsLongitude() {
        return gpsLongitude;
    }

    public void setGpsLocation(double latitude, double longitude) {
        this.gpsLatitude = latitude;
        this.gpsLongitude = longitude;
    }

    public String getAppUrlFromFile(String appName, String filePath) {
        // Passes straight to FileUtil, with no use of this object's state.
        return FileUtil.getAppUrlFromFile(appName, filePath);
    }

    /**
     * 激活状态，由激活界面写入
     */
    public boolean isActive() {
        // Reads the boolean active from the private preferences file named config; it gives false
        // when no context is set yet or the key was never written.
        return context != null && context.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("active", false);
    }
}
