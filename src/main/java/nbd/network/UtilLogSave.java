/*
 * Makes timestamps and appends text lines to files; when no path is given, the log path from
 * AppConfig is used.
 */
package nbd.network;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import nbd.config.AppConfig;

public class UtilLogSave {

    public static String getCurrentTime() {
        // A new formatter on each call avoids sharing SimpleDateFormat, which is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /**
     * 追加一行到文件，path为null时写入应用日志文件
     */
    public static void saveStrToFile(String text, String path) {
        String file = path != null ? path : AppConfig.getInstance().LOG_PATH;
        // Append mode adds to the end of the file, and try-with-resources closes the writer even
        // when write fails. IO errors are printed, not thrown, so callers never learn of a failed
        // write.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(text + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
