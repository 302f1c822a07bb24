package com.android.inputmethod.keyboard.emoji.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.KeyboardOnField;
import com.lorlemex.keyboard.LocalBackend;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.ViewTree;
import com.lorlemex.keyboard.services.KeyboardPanelsTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The emoji panel's skin-tone popup on a notes app's field: a tap on an emoji that has skin
 * tones and none picked yet offers its variants, and a tap on one types it.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class, shadows = KeyboardPanelsTest.EmojiFontPaint.class)
public class EmojiSkinTonePopupTest {

    private static final String THUMBS_UP = "\uD83D\uDC4D";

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
    public void thumbsUpOffersItsSkinTonesAndATapTypesOne() throws Exception {
        KeyboardOnField keyboard = new KeyboardOnField("com.google.android.keep");
        View inputView = keyboard.inActivityWindow();
        inputView.findViewById(R.id.lastIconContainer).performClick();
        BackgroundWork.awaitWithClock(() -> thumbsUp(inputView) != null);

        touch(thumbsUp(inputView));
        BackgroundWork.awaitWithClock(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup grid = popup.getContentView().findViewById(R.id.emoji_grid);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            offered.add(((TextView) grid.getChildAt(i)).getText().toString());
        }
        assertEquals(List.of(THUMBS_UP, THUMBS_UP + "\uD83C\uDFFB", THUMBS_UP + "\uD83C\uDFFC",
                THUMBS_UP + "\uD83C\uDFFD", THUMBS_UP + "\uD83C\uDFFE", THUMBS_UP + "\uD83C\uDFFF"), offered);

        grid.getChildAt(3).performClick();
        BackgroundWork.awaitWithClock(() -> (THUMBS_UP + "\uD83C\uDFFD").contentEquals(keyboard.field.getText()));
    }

    /** The emoji panel's cell that shows thumbs up. */
    private static TextView thumbsUp(View inputView) {
        View rows = inputView.findViewById(R.id.recycler_view);
        return rows == null ? null : ViewTree.find(rows, THUMBS_UP);
    }

    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
