/*
 * Handles uncaught exceptions by printing the trace and, when local saving is enabled, writing the
 * full trace with its causes to a timestamped file on a helper thread that also shows a toast. It
 * then waits two seconds and kills its own process. The handler that was the default at
 * construction time is used only when the throwable is null.
 */
package nbd.exception;

import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.widget.Toast;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.ParseException;

import nbd.config.AppConfig;
import nbd.framework.R;
import nbd.utils.UtilFile;
import nbd.utils.UtilTime;

public class CrashHandler
        implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context context;

    public CrashHandler(Context context) {
        // Captures whatever handler is the default when this object is built.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A null throwable goes to the earlier handler, but the process is still killed
        // afterwards.
        if (ex == null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            ex.printStackTrace();
            recordException(ex);
        }
        // Gives the recording thread about two seconds to write the file and show the toast before
        // the process is killed. Slower work is cut off.
        SystemClock.sleep(2000);
        Process.killProcess(Process.myPid());
    }

    private void recordException(final Throwable ex) {
        // Nothing is recorded unless isSaveCrashLocal is set.
        if (AppConfig.getInstance().isSaveCrashLocal && ex != null) {
            new Thread() {
                @Override
                public void run() {
                    // The thread needs a Looper for Toast.makeText; Looper.loop keeps it alive so
                    // the toast shows until uncaughtException ends the process.
                    Looper.prepare();
                    String str = null;
                    try {
                        str  = GetCrashInfo(ex);
                        // The file goes into crashLocalPath and is named "error", then the
                        // formatted current time, then ".txt". A ParseException from the time
                        // formatting skips both the file and the toast.
                        UtilFile.saveStrToFile(str, AppConfig.getInstance().crashLocalPath + "/error"
                                + UtilTime.long2string(System.currentTimeMillis()) + ".txt");
                        if (context != null) {
                            Toast.makeText(context, context.getString(R.string.crash), Toast.LENGTH_LONG).show();
                        }
                        Looper.loop();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * Prints the main trace and then each cause's full trace in turn, so the cause chain appears
     * after the main trace's own output.
     */
    private String GetCrashInfo(Throwable ex){
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        return writer.toString();
    }
}
