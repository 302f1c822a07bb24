package com.lorlemex.keyboard.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import app.util3.LocationHelper;

/**
 * Sharing the location from the keyboard: LocationHelper opens DummyPermissionsActivity, which asks
 * for the location permission and tells the keyboard the answer for the text field.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class DummyPermissionsActivityTest {

    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};

    @Test
    public void grantedLocationIsReportedToTheKeyboard() {
        ActivityController<DummyPermissionsActivity> screen = requestFromKeyboard();
        assertArrayEquals(LOCATION, shadowOf(screen.get()).getLastRequestedPermission().requestedPermissions);

        screen.get().onRequestPermissionsResult(112, LOCATION, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();

        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(sent -> AppConstants.openKeyboardAction.equals(sent.getAction())).findFirst().orElse(null);
        assertNotNull(answer);
        assertTrue(answer.getBooleanExtra("PERMISSION_LOCATION", false));
        assertEquals(7, answer.getIntExtra("field_id", -1));
        assertTrue(answer.getBooleanExtra("shareLocationView", false));
    }

    private static ActivityController<DummyPermissionsActivity> requestFromKeyboard() {
        BobbleAppTestRunner.withoutPlayServices();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(LocationHelper.Companion.requestLocationPermission(app, "keyboard", 7, false));
        Intent request = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(DummyPermissionsActivity.class, request).setup();
    }
}
