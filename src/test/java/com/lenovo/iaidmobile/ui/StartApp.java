/*
 * Boots the app the way the launcher would, walks its splash screen through every
 * runtime-permission request and the write-settings screen while printing each step, then checks
 * which activity comes next. launch returns the activity with its first permission request already
 * pending. start answers requests one at a time until no new one appears, returns from the
 * write-settings screen, and asserts that the next started activity is ActiveVersionActivity. The
 * write-settings app op is the state the two share: it is errored at launch and allowed just
 * before the result comes back.
 */
package com.lenovo.iaidmobile.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.View;

import com.lenovo.iaidmobile.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app at its launcher activity and walks the splash through to the next screen,
 * printing each step: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected final AppOpsManager appOps = app.getSystemService(AppOpsManager.class);

    /** Launches the manifest's launcher activity and lets the splash clock run to its first permission request. */
    protected Activity launch() throws Exception {
        // Marks the write-settings op as errored for this app's uid before the activity exists, so
        // the splash finds it not granted and later asks for it with an activity-for-result, as
        // start expects.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launcher: " + launch);
        long start = SystemClock.uptimeMillis();
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Each pass moves the paused main looper's clock forward 500 ms, so the printed times grow
        // in 500 ms steps until the splash posts its first request.
        while (shadowOf(activity).getLastRequestedPermission() == null) {
            System.out.println("splash at " + (SystemClock.uptimeMillis() - start) + " ms, logo "
                    + (activity.findViewById(R.id.imageView_nbd).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        return activity;
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request;
        ShadowActivity.PermissionsRequest answered = null;
        // Compares references: the loop stops when answering a request produced no newer request
        // object, so each request is answered once, in the order the activity asks.
        while ((request = shadow.getLastRequestedPermission()) != answered) {
            answered = request;
            String permission = request.requestedPermissions[0];
            System.out.println("grant " + permission + " (request " + request.requestCode + ")");
            // Grants only the first permission of the request in the shadow application, then
            // reports a single GRANTED result, as if the user accepted the dialog.
            shadowOf(app).grantPermissions(permission);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        System.out.println("write settings: " + settings.intent + " (request " + settings.requestCode + "), allowed and back");
        // Allowed before the result is delivered, so whatever the activity checks on its return
        // already sees the op granted.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadow.receiveResult(settings.intent, Activity.RESULT_OK, null);
        Intent next = shadow.getNextStartedActivity();
        System.out.println("next screen: " + next);
        assertEquals("com.lenovo.iaidmobile.ui.ActiveVersionActivity", next.getComponent().getClassName());
    }
}
