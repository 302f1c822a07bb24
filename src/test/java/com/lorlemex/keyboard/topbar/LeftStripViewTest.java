package com.lorlemex.keyboard.topbar;

import static com.lorlemex.keyboard.ViewTree.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;

import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.KeyboardOnField;
import com.lorlemex.keyboard.LocalBackend;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.ThemeIconManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.prefs.LanguagePrefs;
import app.util3.AppConstants;

/** The keyboard's top bar keys, styled by the current theme. */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class LeftStripViewTest {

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

    /** A theme with an empty update icon still colours the keys after it and shows the language key. */
    @Test
    public void emptyUpdateIconUriKeepsTheStylingAfterIt() throws Exception {
        BobbleAppTestRunner.withoutPlayServices();
        Theme theme = ThemeIconManager.getInstance().getDefaultBlackTheme();
        theme.setUpdateIconUri("");
        ThemeIconManager.getInstance().setTemporaryTheme(RuntimeEnvironment.getApplication(), theme);
        LanguagePrefs.getInstance().setKeyboardLanguageSwitcher(AppConstants.topBarIconName);
        LanguagePrefs.getInstance().apply();

        KeyboardOnField keyboard = new KeyboardOnField("com.google.android.keep");

        LeftStripView strip = find(keyboard.window(), LeftStripView.class);
        // The theme's action colour marks the font key.
        assertEquals(Color.parseColor("#FF0077CC"), strip.mFontIconIndicator.getCardBackgroundColor().getDefaultColor());
        assertTrue(strip.mLanguageSwitcherIcon.getVisibility() == View.VISIBLE
                || strip.mLanguageSwitcherContainer.getVisibility() == View.VISIBLE);
    }
}
