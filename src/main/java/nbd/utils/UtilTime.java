/*
 * Turns a millisecond time into text usable in file names.
 */
package nbd.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UtilTime {

    /**
     * 时间转为可作文件名的文本
     */
    public static String long2string(long time) throws ParseException {
        // The fields are joined by underscores with no colons or spaces, and the milliseconds keep
        // names from the same second apart.
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault()).format(new Date(time));
    }
}
