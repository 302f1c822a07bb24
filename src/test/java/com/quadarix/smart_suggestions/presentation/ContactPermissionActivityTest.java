package com.quadarix.smart_suggestions.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.util3.AppConstants;

/**
 * The contacts permission screen of smart suggestions, opened from the keyboard for a text field,
 * closes once the user answers and hands back to the keyboard with the open-keyboard broadcast
 * for that field; it does not open itself again.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class ContactPermissionActivityTest {

    @Test
    public void answerClosesTheScreenAndReopensTheKeyboard() {
        BobbleAppTestRunner.withoutPlayServices();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ContactPermissionActivity.class)
                .putExtra("PERMISSION", new String[]{Manifest.permission.READ_CONTACTS})
                .putExtra("field_id", 7);
        ActivityController<ContactPermissionActivity> controller = Robolectric.buildActivity(ContactPermissionActivity.class, intent).setup();
        ContactPermissionActivity activity = controller.get();
        // The screen asks the system for the permission; the user allows it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();

        assertNull(shadowOf(app).getNextStartedActivity());
        Intent reopen = shadowOf(app).getBroadcastIntents().stream()
                .filter(sent -> AppConstants.openKeyboardAction.equals(sent.getAction()))
                .findFirst().orElseThrow();
        assertEquals(7, reopen.getIntExtra("field_id", -1));
        assertEquals(app.getPackageName(), reopen.getPackage());
    }
}
