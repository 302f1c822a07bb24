package com.lorlemex.keyboard.clipboard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ToggleButton;

import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.clipboard.ClipboardPrefs;
import app.util3.AppConstants;

/**
 * The clipboard settings screen: its one switch shows and writes whether the clipboard is on, and
 * when the keyboard opened it, closing it brings the keyboard back.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class ClipboardSettingActivityTest {

    @Test
    public void switchTurnsClipboardOff() {
        BobbleAppTestRunner.withoutPlayServices();
        ClipboardSettingActivity activity = Robolectric.buildActivity(ClipboardSettingActivity.class).setup().get();
        ToggleButton toggle = activity.findViewById(R.id.activity_setting_toggle_button);
        assertTrue(toggle.isChecked());

        toggle.performClick();

        assertFalse(ClipboardPrefs.getInstance().isClipboardEnabled());
    }

    /** Opened from the keyboard (source 0), closing the screen asks the keyboard back on its field. */
    @Test
    public void closingReopensKeyboardOnItsField() {
        BobbleAppTestRunner.withoutPlayServices();
        Application app = RuntimeEnvironment.getApplication();
        Intent fromKeyboard = new Intent(app, ClipboardSettingActivity.class)
                .putExtra("source", 0).putExtra("field_id", 5);

        Robolectric.buildActivity(ClipboardSettingActivity.class, fromKeyboard).setup().destroy();

        Intent reopen = shadowOf(app).getBroadcastIntents().stream()
                .filter(intent -> AppConstants.openKeyboardAction.equals(intent.getAction()))
                .findFirst().orElseThrow(AssertionError::new);
        assertEquals(5, reopen.getIntExtra("field_id", -1));
        assertEquals(app.getPackageName(), reopen.getPackage());
    }
}
