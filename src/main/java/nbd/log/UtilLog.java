/*
 * Wraps android.util.Log and filters messages by the fixed LOG_LEVEL. A message is logged when
 * LOG_LEVEL is greater than its level's number, and lower numbers are more severe.
 */
package nbd.log;

import android.util.Log;

public class UtilLog {
    public static final boolean isShowLog = true;
    /**
     * With 6, all five levels pass. With 3, only w (3>2) and e (3>1) would log.
     */
    public static final int LOG_LEVEL = 6;

    /**
     * These values are not final, so changing them at runtime changes which calls log.
     */
    public static int VERBOSE = 5;
    public static int DEBUG = 4;
    public static int INFO = 3;
    public static int WARN = 2;
    public static int ERROR = 1;


    public static void v(String tag, String msg) {
        if (LOG_LEVEL > VERBOSE)
            Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (LOG_LEVEL > DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (LOG_LEVEL > INFO)
            Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (LOG_LEVEL > WARN)
            Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (LOG_LEVEL > ERROR)
            Log.e(tag, msg);
    }


}
