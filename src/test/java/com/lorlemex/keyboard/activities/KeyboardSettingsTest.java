package com.lorlemex.keyboard.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.inputmethod.indic.settings.Settings;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.KeyboardOnField;
import com.lorlemex.keyboard.LocalBackend;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.SettingsScreen;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The keyboard's settings as the user sets them in the settings home: the back end's config gives
 * the defaults, and the user's own choice, made after it, is what the keyboard then uses.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class KeyboardSettingsTest {

    private static LocalBackend backend;

    /** Before BobbleApp starts: it reads the back end's address once. */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new LocalBackend();
    }

    @AfterClass
    public static void stopBackend() {
        backend.close();
    }

    @Test
    public void keyPopupsTurnedOffStayOffOverTheServedDefault() throws Exception {
        backend.serve("/v1/users/getConfig", "{\"enableKeyboardKeyPopup\":true}");
        KeyboardOnField keyboard = new KeyboardOnField("com.whatsapp");
        assertTrue("the served default is on", Settings.getInstance().getCurrent().mKeyPreviewPopupOn);

        SettingsScreen.tapSwitch(RuntimeEnvironment.getApplication().getString(R.string.key_pop_up));
        keyboard.hide();
        keyboard.show();
        assertFalse("the user's choice holds", Settings.getInstance().getCurrent().mKeyPreviewPopupOn);
    }
}
