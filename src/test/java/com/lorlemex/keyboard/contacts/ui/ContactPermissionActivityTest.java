package com.lorlemex.keyboard.contacts.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.permission.PermissionHolder;

/**
 * When the user refuses the contacts permission in the keyboard, the keyboard opens this screen and
 * hands it the refusal through PermissionHolder: its dialog asks again, or, once the system will
 * no longer ask, leads to the app's settings page.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class ContactPermissionActivityTest {

    private static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS};

    @Test
    public void refusalThatCanBeAskedAgainRequestsContactsAgain() {
        ContactPermissionActivity activity = refuseInKeyboard(true);
        Button ok = ShadowDialog.getLatestDialog().findViewById(R.id.done_button);

        ok.performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(CONTACTS, request.requestedPermissions);
        assertEquals(1, request.requestCode);
        assertFalse(activity.isFinishing());

        activity.onRequestPermissionsResult(1, CONTACTS, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permanentRefusalLeadsToAppSettings() {
        ContactPermissionActivity activity = refuseInKeyboard(false);
        Button ok = ShadowDialog.getLatestDialog().findViewById(R.id.done_button);
        assertEquals(activity.getString(R.string.settings), ok.getText().toString());

        ok.performClick();

        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.intent.getDataString());
        assertFalse(activity.isFinishing());
    }

    private static ContactPermissionActivity refuseInKeyboard(boolean systemMayAskAgain) {
        BobbleAppTestRunner.withoutPlayServices();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CONTACTS[0], systemMayAskAgain);
        ContactPermissionActivity activity = Robolectric.buildActivity(ContactPermissionActivity.class).setup().get();
        assertSame(activity, PermissionHolder.getPermissionListener());

        PermissionHolder.getPermissionListener().onPermissionResult(1, CONTACTS,
                new int[] {PackageManager.PERMISSION_DENIED}, false);
        return activity;
    }
}
