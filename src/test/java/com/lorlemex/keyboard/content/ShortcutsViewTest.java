package com.lorlemex.keyboard.content;

import static com.lorlemex.keyboard.ViewTree.find;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.KeyboardOnField;
import com.lorlemex.keyboard.LocalBackend;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.clipboard.content.ClipboardDisableView;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import app.clipboard.ClipboardPrefs;

/** The keyboard's clipboard and phrases panel with the clipboard turned off in its settings. */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class ShortcutsViewTest {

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

    /** The clipboard tab tapped twice shows its off message; back on phrases, no such message stays. */
    @Test
    public void phrasesShowNoClipboardOffMessageAfterClipboardTabTappedAgain() throws Exception {
        ClipboardPrefs.getInstance().setClipboardEnabled(false);
        ClipboardPrefs.getInstance().apply();
        KeyboardOnField keyboard = new KeyboardOnField("com.google.android.keep");
        // Top bar taps are throttled to one each 1.2 s; the host clock starts inside the first.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        keyboard.window().findViewById(R.id.clipboard_key).performClick();
        BackgroundWork.runPosted();
        ShortcutsView panel = find(keyboard.window(), ShortcutsView.class);
        panel.findViewById(R.id.bottom_menu_clipboard).performClick();
        panel.findViewById(R.id.bottom_menu_clipboard).performClick();
        assertNotNull(find(panel, ClipboardDisableView.class));

        panel.findViewById(R.id.bottom_menu_myPhase).performClick();

        assertNull(find(panel, ClipboardDisableView.class));
    }
}
