package com.quadarix.smart_suggestions.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.ViewTree;
import com.quadarix.smart_suggestions.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.util3.AppConstants;

/**
 * The contacts permission screen of smart suggestions, opened from the keyboard for a text field,
 * asks again through its dialog after a refusal, closes once the user allows and hands back to the
 * keyboard with the open-keyboard broadcast for that field; it does not open itself again.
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
        // The screen asks the system for the permission; the user refuses, and the screen's dialog
        // says what it asks for and, on Proceed, asks again.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(ViewTree.find(dialog.getWindow().getDecorView(), "Allow access to your contacts to get contact suggestions while you type"));
        tap(dialog, dialog.findViewById(R.id.contact_done_button));
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
        // The user allows it.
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

    /** A finger's tap on the middle of a view, as the dialog's window hands it to its views. */
    private static void tap(Dialog dialog, View view) {
        ViewTree.tap(dialog.getWindow().getDecorView(), view);
        ShadowLooper.idleMainLooper();
    }
}
