/*
 * Robolectric tests for the welcome screen's permission flow after the user refuses. launch comes
 * from StartApp and leaves a permission request pending. refuse answers that request as denied and
 * returns the dialog the screen shows. click presses a dialog button and drains the main looper.
 * The tests cover asking again after the rationale, going to settings, cancelling, granting in
 * settings, pressing back during the splash, and the path below API 23.
 */
package com.lenovo.iaidmobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import java.time.Duration;

import nbd.permission.PermissionHelper;
import nbd.permission.PermissionModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The launch test is StartApp's; this adds the refusal path. */
public class PhoneWelcomeActivityTest extends StartApp {

    private AlertDialog refuse(Activity activity, ShadowActivity.PermissionsRequest request, boolean askAgain) {
        // askAgain sets what shouldShowRequestPermissionRationale reports for the first requested
        // permission, which decides whether the screen offers to ask again or to open settings.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(request.requestedPermissions[0], askAgain);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs the work the button posted, so the next request or started
        // activity exists before the test checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void refusalExplainsAsksAgainAndSendsToSettings() throws Exception {
        Activity activity = launch();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest first = shadow.getLastRequestedPermission();

        click(refuse(activity, first, true), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest again = shadow.getLastRequestedPermission();
        // A new request object shows a fresh request was made, and the same first permission shows
        // it is asked again rather than skipped.
        assertNotSame(first, again);
        assertEquals(first.requestedPermissions[0], again.requestedPermissions[0]);

        click(refuse(activity, again, false), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        // The settings screen must be started for result with code 8, since the returning result
        // is matched by that code.
        assertEquals(8, settings.requestCode);
        // Coming back from settings with the permission still denied must finish the activity.
        shadow.receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsDialogCancelClosesTheSplash() throws Exception {
        Activity activity = launch();
        AlertDialog dialog = refuse(activity, shadowOf(activity).getLastRequestedPermission(), false);
        // Showing the dialog alone must not close the screen; only its negative button does.
        assertFalse(activity.isFinishing());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionTurnedOnInSettingsGoesOnToTheNext() throws Exception {
        Activity activity = launch();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest first = shadow.getLastRequestedPermission();
        click(refuse(activity, first, false), DialogInterface.BUTTON_POSITIVE);
        // Granting before the settings result arrives lets the helper find the permission held and
        // move on to the second entry of PermissionHelper.permissionModel.
        shadowOf(app).grantPermissions(first.requestedPermissions[0]);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        assertEquals(PermissionHelper.permissionModel[1].permission, shadow.getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void backDuringTheSplashEndsIt() {
        // setup runs create, start and resume, so the delayed splash step is already scheduled.
        ActivityController<PhoneWelcomeActivity> controller = Robolectric.buildActivity(PhoneWelcomeActivity.class).setup();
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        // After back and a full teardown, five seconds of looper time must not let a delayed step
        // request permissions on the destroyed activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(controller.get()).getLastRequestedPermission());
    }

    @Test
    public void belowApi23GrantedPermissionsGoOnToTheNextScreen() {
        // Granting every listed permission up front leaves nothing to request.
        for (PermissionModel model : PermissionHelper.permissionModel) shadowOf(app).grantPermissions(model.permission);
        Activity activity = Robolectric.buildActivity(PhoneWelcomeActivity.class).setup().get();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is lowered only while the delayed work runs, so the screen takes the pre-23
        // branch; finally restores it so other tests see the real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // With everything granted below API 23, the screen goes straight on to the activation
        // screen.
        assertEquals("com.lenovo.iaidmobile.ui.ActiveVersionActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
