package com.lorlemex.keyboard.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.view.View;

import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.ProgramStartTest;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.SettingsScreen;
import com.lorlemex.keyboard.login.ui.UserOnboardingActivity;
import com.lorlemex.keyboard.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The keyboard's set-up from the launcher: step 1's button opens the system's keyboard settings,
 * where the user switches the keyboard on; step 2's button, where step 1 had its own, opens the
 * keyboard picker, where the user chooses it, and the app goes on to its onboarding.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class KeyboardEducationActivityTest {

    @Test
    public void stepsSwitchOnAndChooseTheKeyboard() throws Exception {
        BobbleAppTestRunner.withoutPlayServices();
        Application app = RuntimeEnvironment.getApplication();
        // The device's settings app shows its keyboard settings.
        ComponentName systemSettings = new ComponentName("com.android.settings", "com.android.settings.Settings");
        IntentFilter keyboardSettings = new IntentFilter(Settings.ACTION_INPUT_METHOD_SETTINGS);
        keyboardSettings.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(systemSettings);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(systemSettings, keyboardSettings);
        Robolectric.buildActivity(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        BackgroundWork.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        KeyboardEducationActivity step1 = Robolectric.buildActivity(KeyboardEducationActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        int[] step1Spot = spot(step1.findViewById(R.id.enableKBButton));
        SettingsScreen.tap(step1.findViewById(R.id.enableKBButton));
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // In the system's settings the user switches the keyboard on; another stays the default.
        ProgramStartTest.chooseKeyboard(app);
        String keyboard = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.example.keyboard/.Ime");
        BackgroundWork.awaitWithClock(() -> shadowOf(app).peekNextStartedActivity() != null);
        KeyboardEducationActivity step2 = Robolectric.buildActivity(KeyboardEducationActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertArrayEquals(step1Spot, spot(step2.findViewById(R.id.enableKBButton)));
        SettingsScreen.tap(step2.findViewById(R.id.enableKBButton));

        // In the picker the user chooses the keyboard.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, keyboard);
        BackgroundWork.awaitWithClock(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(UserOnboardingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Where the view shows on the screen: its left, top, right and bottom. */
    private static int[] spot(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new int[] {at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight()};
    }
}
