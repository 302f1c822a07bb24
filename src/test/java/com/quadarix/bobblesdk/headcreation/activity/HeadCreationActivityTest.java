package com.quadarix.bobblesdk.headcreation.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Head creation opens on the camera, which asks for the camera permission before it shows the
 * preview. (The refusal dialog's gallery path waits on its layout, settings_redirect_dialog.)
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class HeadCreationActivityTest {

    @Test
    public void cameraScreenAsksForCameraPermission() {
        HeadCreationActivity activity = Robolectric.buildActivity(HeadCreationActivity.class).setup().get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
    }
}
