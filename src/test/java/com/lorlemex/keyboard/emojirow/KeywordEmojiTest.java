package com.lorlemex.keyboard.emojirow;

import static com.lorlemex.keyboard.ViewTree.find;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.WindowManager;

import androidx.viewpager.widget.ViewPager;

import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.KeyboardOnField;
import com.lorlemex.keyboard.LocalBackend;
import com.lorlemex.keyboard.services.KeyboardPanelsTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * The emoji row offers the emoji of a typed keyword from the keyboard's own keyword dictionary
 * (res/raw), among those its emoji list (assets) holds.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class, shadows = KeyboardPanelsTest.EmojiFontPaint.class)
public class KeywordEmojiTest {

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
    public void typedSadShowsItsEmojiInTheEmojiRow() throws Exception {
        // A notes app, among those whose fields get the emoji row.
        KeyboardOnField keyboard = new KeyboardOnField("com.google.android.keep");
        // The keyboard's window has none of its own here: it goes into an activity's, where the
        // emoji row lays out its pages, and the system shows it.
        Robolectric.buildActivity(Activity.class).setup().get().getWindowManager()
                .addView(keyboard.window(), new WindowManager.LayoutParams());
        keyboard.service.showWindow(true);
        BackgroundWork.runPosted();
        EmojiNumberRowView row = find(keyboard.inputView, EmojiNumberRowView.class);
        // On a plain text field the row opens on its emoji page; the numbers are the next page.
        assertEquals(0, find(row, ViewPager.class).getCurrentItem());
        keyboard.type("sad");
        // The row takes the found emoji after the served bar delay (400 ms), so the clock runs.
        BackgroundWork.awaitWithClock(() -> find(row, "\uD83D\uDE22") != null);
    }
}
