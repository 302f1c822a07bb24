package com.lorlemex.keyboard.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.Button;

import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The screen that asks for the notification permission: it requests it at once, closes when it is
 * granted, and after a permanent refusal offers a dialog that leads to the app's system settings.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class PermissionActivityTest {

    private static final String[] NOTIFICATIONS = {Manifest.permission.POST_NOTIFICATIONS};

    @Test
    public void requestsNotificationPermissionAndClosesWhenGranted() {
        PermissionActivity activity = launch().get();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(NOTIFICATIONS, request.requestedPermissions);

        activity.onRequestPermissionsResult(1, NOTIFICATIONS, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permanentRefusalLeadsToAppSettings() {
        PermissionActivity activity = launch().get();

        activity.onRequestPermissionsResult(1, NOTIFICATIONS, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(activity.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button confirm = dialog.findViewById(R.id.contact_done_button);
        assertEquals(activity.getString(R.string.settings), confirm.getText().toString());

        confirm.performClick();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.intent.getDataString());

        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void interruptedRequestClosesTheScreen() {
        PermissionActivity activity = launch().get();

        // The system reports an interrupted request with empty arrays.
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertTrue(activity.isFinishing());
    }

    private static ActivityController<PermissionActivity> launch() {
        BobbleAppTestRunner.withoutPlayServices();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionActivity.class)
                .putExtras(PermissionActivity.Companion.buildArguments(1, "home", false));
        return Robolectric.buildActivity(PermissionActivity.class, intent).setup();
    }
}
