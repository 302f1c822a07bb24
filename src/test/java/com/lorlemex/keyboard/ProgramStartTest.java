package com.lorlemex.keyboard;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lorlemex.keyboard.services.BobbleKeyboardService;
import com.lorlemex.keyboard.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The program's start in its host: Robolectric creates BobbleApp, the manifest's Application (the
 * other tests run on a plain Application, as BobbleApp starts its threads once a process), the launcher
 * activity runs through to the screen it opens, and the input-method service is created. README: mvn -B test -Dtest=ProgramStartTest
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BobbleApp.class)
public class ProgramStartTest {

    @Test
    public void startsApplicationLauncherAndKeyboard() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        assertTrue(app instanceof BobbleApp);

        // A device without Play services: its advertising-id service cannot be bound.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("Launcher activity: " + splash.getClass().getName());
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("It opens: " + (next == null ? "nothing" : next.getComponent() != null ? next.getComponent().getClassName() : next.getAction()));

        ServiceController<BobbleKeyboardService> controller = Robolectric.buildService(BobbleKeyboardService.class);
        BobbleKeyboardService service = controller.create().get();
        assertNotNull(service.getApplicationContext());
        System.out.println("Keyboard service: " + service.getClass().getName());
    }
}
