package com.lorlemex.keyboard.activities;

import static org.junit.Assert.assertArrayEquals;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import app.prefs.AiPrefsProvider;
import app.util3.Utils;

/**
 * The storage permission request that the keyboard starts: the screen asks for the permission, and
 * once the user has refused it for good it remembers that and stops asking.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class PermissionCheckerActivityTest {

    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void storageRefusedForGoodIsNotAskedAgain() {
        BobbleAppTestRunner.withoutPlayServices();
        Application app = RuntimeEnvironment.getApplication();
        Utils.startStoragePermissionRequest(app);
        Intent request = shadowOf(app).getNextStartedActivity();

        PermissionCheckerActivity first = Robolectric.buildActivity(PermissionCheckerActivity.class, request).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(first).getLastRequestedPermission();
        assertArrayEquals(STORAGE, asked.requestedPermissions);
        first.onRequestPermissionsResult(asked.requestCode, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(first.isFinishing());
        assertTrue(AiPrefsProvider.getAiPrefs(app).getBoolean("show_rational_for_write_external_storage", false));

        PermissionCheckerActivity second = Robolectric.buildActivity(PermissionCheckerActivity.class, request).setup().get();
        assertNull(shadowOf(second).getLastRequestedPermission());
    }
}
