package com.lorlemex.keyboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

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
 * Sharing the location from the keyboard while the device's location is off: LocationHelper opens
 * DummyGPSEnableActivity, and when the user turns location on at the system's prompt the keyboard
 * is told, for its text field. (The prompt itself comes from Play services, which the host lacks;
 * its answer is delivered as the system delivers it, to onActivityResult.)
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class DummyGPSEnableActivityTest {

    @Test
    public void locationTurnedOnIsReportedToTheKeyboard() {
        BobbleAppTestRunner.withoutPlayServices();
        Application app = RuntimeEnvironment.getApplication();
        LocationHelper.Companion.launchGpsEnable(new Intent().putExtra("field_id", 7).putExtra("from", "shareLocationView"));
        Intent open = shadowOf(app).getNextStartedActivity();
        ActivityController<DummyGPSEnableActivity> screen = Robolectric.buildActivity(DummyGPSEnableActivity.class, open).setup();

        screen.get().onActivityResult(111, Activity.RESULT_OK, null);
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();

        Intent answer = shadowOf(app).getBroadcastIntents().stream()
                .filter(sent -> AppConstants.openKeyboardAction.equals(sent.getAction())).findFirst().orElse(null);
        assertNotNull(answer);
        assertTrue(answer.getBooleanExtra("PERMISSION_LOCATION", false));
        assertEquals(7, answer.getIntExtra("field_id", -1));
        assertTrue(answer.getBooleanExtra("shareLocationView", false));
    }
}
