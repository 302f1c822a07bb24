package com.lorlemex.keyboard.clipboard.ui;

import static com.lorlemex.keyboard.ViewTree.find;
import static com.lorlemex.keyboard.ViewTree.tap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.view.WindowManager;

import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.KeyboardOnField;
import com.lorlemex.keyboard.LocalBackend;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.database.room.AppDatabase;

import data.FileRecord;

import java.time.Duration;
import java.util.concurrent.Executors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The keyboard's clipboard panel on a notes app's field: a clip the user pins there stays pinned
 * when the same text is copied again later, till the user deletes it there.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class PinnedClipTest {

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
    public void aPinnedClipStaysPinnedWhenCopiedAgain() throws Exception {
        KeyboardOnField keyboard = new KeyboardOnField("com.google.android.keep");
        // The keyboard's window has none of its own here: it goes into an activity's, where its
        // panels are laid out and show their rows, and the system shows it.
        Robolectric.buildActivity(Activity.class).setup().get().getWindowManager()
                .addView(keyboard.window(), new WindowManager.LayoutParams());
        keyboard.service.showWindow(true);
        ClipboardManager clipboard = keyboard.service.getSystemService(ClipboardManager.class);
        clipboard.setPrimaryClip(ClipData.newPlainText("note", "see you at five"));
        BackgroundWork.await(() -> clip("see you at five") != null);

        // Top bar taps are throttled to one each 1.2 s; the host clock starts inside the first.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        keyboard.inputView.findViewById(R.id.clipboard_key).performClick();
        BackgroundWork.await(() -> find(keyboard.inputView, "see you at five") != null);
        // The panel fills the keyboard's overlay: its bottom bar is at the bottom, and the tip
        // reads right for the hour that clips stay.
        assertEquals(bottom(keyboard.inputView.findViewById(R.id.overlayView)), bottom(keyboard.inputView.findViewById(R.id.container_botttom_menu)));
        assertNotNull(find(keyboard.inputView, "Text you copy stays here for 1 h"));
        ((View) find(keyboard.inputView, "see you at five").getParent()).performLongClick();
        keyboard.inputView.findViewById(R.id.bottom_action_menu_pin).performClick();
        FileRecord[] saved = new FileRecord[1];
        // Pinned once saved and the panel has left its selection (the action menu closes).
        BackgroundWork.await(() -> (saved[0] = clip("see you at five")) != null && saved[0].isUpdated()
                && !keyboard.inputView.findViewById(R.id.bottom_action_menu_pin).isShown());
        long pinnedAt = saved[0].getTimestamp();

        clipboard.setPrimaryClip(ClipData.newPlainText("note", "the address"));
        BackgroundWork.await(() -> clip("the address") != null);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        clipboard.setPrimaryClip(ClipData.newPlainText("note", "see you at five"));
        // The copy saves the clip anew (it is gone from the list for a moment).
        BackgroundWork.await(() -> (saved[0] = clip("see you at five")) != null && saved[0].getTimestamp() > pinnedAt);
        assertTrue(saved[0].isUpdated());

        // The user selects the clip, pressing it again if the panel was still busy, and deletes it
        // with the action menu's Delete, then the dialog's.
        BackgroundWork.await(() -> ((View) find(keyboard.inputView, "see you at five").getParent()).performLongClick()
                && find(keyboard.inputView, "Delete") != null);
        tap(keyboard.window(), find(keyboard.inputView, "Delete"));
        ShadowLooper.idleMainLooper();
        tap(keyboard.window(), keyboard.inputView.findViewById(R.id.delete));
        ShadowLooper.idleMainLooper();
        BackgroundWork.await(() -> clip("see you at five") == null);
    }

    /** The bottom edge of a view in its window. */
    private static int bottom(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1] + view.getHeight();
    }

    /** The saved clip of this text, or null; asked off the main thread, which Room refuses. */
    private static FileRecord clip(String text) {
        try {
            return Executors.newSingleThreadExecutor().submit(() -> AppDatabase.getInstance().clipboardDao().getItemByName(text)).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
