/*
 * Checks the app's handler for uncaught exceptions. A crash on a plain thread must write the stack
 * trace, cause included, to the crash folder, show the crash toast, and kill the process only from
 * the crashing thread. A Process shadow records the names of threads that call killProcess instead
 * of ending the test JVM. The test polls for the file and the toast, then runs the background
 * loopers before checking which threads asked for the kill.
 */
package nbd.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Process;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nbd.config.AppConfig;
import nbd.framework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CrashHandlerTest.KillingThreads.class)
public class CrashHandlerTest {

    /** Records which thread asks for the process to be killed. */
    @Implements(Process.class)
    public static class KillingThreads extends ShadowProcess {
        /**
         * Written from whichever thread calls killProcess and read from the test thread, hence the
         * concurrent list.
         */
        static final List<String> names = new CopyOnWriteArrayList<>();

        @Implementation
        protected static void killProcess(int pid) {
            names.add(Thread.currentThread().getName());
        }
    }

    @Test
    public void crashOnAppThreadIsSavedWithCausesToastedThenKilled() throws Exception {
        Context context = AppConfig.getInstance().getContext();
        File dir = new File(AppConfig.getInstance().crashLocalPath);
        Thread crashing = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("outer failure", new IOException("inner cause"));
            }
        }, "crashing");
        crashing.start();
        // Waits at most 10 s for the crashing thread; its uncaught exception is handled on that
        // same thread.
        crashing.join(10000);

        String toast = context.getString(R.string.crash);
        File[] files = dir.listFiles();
        long end = System.currentTimeMillis() + 10000;
        // The file and the toast may appear after join returns, so this polls every 20 ms, for up
        // to 10 s, until both are there.
        while ((files == null || files.length == 0 || !ShadowToast.showedToast(toast))
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            files = dir.listFiles();
        }
        assertTrue("toast shown", ShadowToast.showedToast(toast));
        // The first file listed is taken as the crash report; its text must hold the outer
        // exception and a "Caused by" line for the IOException.
        String trace = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(trace, trace.contains("IllegalStateException: outer failure"));
        assertTrue(trace, trace.contains("Caused by: java.io.IOException: inner cause"));

        // Once the toast's thread runs its Looper it is past where it used to kill the process:
        // only uncaughtException, after its wait, may kill it.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                // Runs the work queued on each background looper, such as the one the toast was
                // shown from, so any kill that work would request is recorded before the check.
                shadowOf(looper).idle();
            }
        }
        // Exactly one kill, and it came from the thread named "crashing".
        assertEquals(Collections.singletonList("crashing"), KillingThreads.names);
    }
}
