package com.lorlemex.keyboard.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Paint;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsService;

import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.LocalBackend;
import com.lorlemex.keyboard.ProgramStartTest;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.ViewTree;
import com.lorlemex.keyboard.database.room.AppDatabase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPaint;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The keyboard's panels on a notes app's text field, opened from the keyboard as a user would:
 * the emoji row's plus and the top bar's clipboard key. The input view is attached
 * to a window (an activity's), as panels start only once attached.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class, shadows = KeyboardPanelsTest.EmojiFontPaint.class)
public class KeyboardPanelsTest {

    /** The host's fonts draw no emoji (hasGlyph answers false); a device's emoji font draws them. */
    @Implements(Paint.class)
    public static class EmojiFontPaint extends ShadowPaint {
        @Implementation
        protected boolean hasGlyph(String text) {
            return true;
        }
    }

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

    private BobbleKeyboardService service;
    private EditText field;
    private View inputView;

    @Before
    public void showKeyboardOnNotesField() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BobbleAppTestRunner.withoutPlayServices();
        shadowOf(app).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
        ProgramStartTest.chooseKeyboard(app);
        service = Robolectric.buildService(MintKeyboard.class).create().get();
        inputView = service.onCreateInputView();
        service.setInputView(inputView);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getWindowManager().addView(inputView.getRootView(), new WindowManager.LayoutParams());

        field = new EditText(app);
        field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        EditorInfo editorInfo = new EditorInfo();
        InputConnection connection = field.onCreateInputConnection(editorInfo);
        editorInfo.packageName = "com.google.android.keep";
        ((InputMethod) service.onCreateInputMethodInterface()).startInput(connection, editorInfo);
        service.onStartInputView(editorInfo, false);
        service.showWindow(true);
        BackgroundWork.runPosted();
    }

    @Test
    public void emojiPanelShowsCategoriesAndTappedEmojiReachesFieldAndRecent() throws Exception {
        inputView.findViewById(R.id.lastIconContainer).performClick();
        BackgroundWork.await(() -> emojiPanelShows("\uD83D\uDE02"));
        assertEquals(List.of("\uD83D\uDE02", "\uD83D\uDC36", "\uD83C\uDF4E", "\u26BD", "\uD83D\uDE97",
                "\uD83D\uDCF1", "\u2705", "\uD83C\uDFC1"), categoryTabs());
        assertEquals("Smileys and people", rowBefore("\uD83D\uDE02"));

        touch(ViewTree.find(inputView.findViewById(R.id.recycler_view), "\uD83D\uDE02"));
        BackgroundWork.runPosted();
        assertEquals("\uD83D\uDE02", field.getText().toString());

        inputView.findViewById(R.id.keyboardButtonContainer).performClick();
        BackgroundWork.runPosted();
        inputView.findViewById(R.id.lastIconContainer).performClick();
        BackgroundWork.await(() -> emojiPanelShows("Recent used"));
        assertEquals("Recent used", rowBefore("\uD83D\uDE02"));
    }

    @Test
    public void copiedTextShowsInClipboardPanelAndTapPastesIt() throws Exception {
        service.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("note", "see you at five"));
        BackgroundWork.await(() -> savedClips() == 1);

        tapTopBar(R.id.clipboard_key);
        BackgroundWork.await(() -> ViewTree.find(inputView, "see you at five") != null);
        ((View) ViewTree.find(inputView, "see you at five").getParent()).performClick();
        BackgroundWork.runPosted();
        assertEquals("see you at five", field.getText().toString());
    }


    /** A key that the top bar's rules show for the field; taps are throttled to one each 1.2 s. */
    private void tapTopBar(int key) throws InterruptedException {
        assertEquals(View.VISIBLE, inputView.findViewById(key).getVisibility());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        inputView.findViewById(key).performClick();
        BackgroundWork.runPosted();
    }

    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static int savedClips() {
        try {
            return Executors.newSingleThreadExecutor().submit(
                    () -> AppDatabase.getInstance().clipboardDao().getAllRecords().size()).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private boolean emojiPanelShows(String text) {
        View rows = inputView.findViewById(R.id.recycler_view);
        return rows != null && ViewTree.find(rows, text) != null;
    }

    /** The emoji each category tab of the emoji panel shows, after the recents tab. */
    private List<String> categoryTabs() {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) inputView.findViewById(R.id.sliding_tab)).getChildAt(0);
        List<String> shown = new ArrayList<>();
        for (int i = 1; i < tabs.getChildCount(); i++) {
            shown.add(((TextView) ((ViewGroup) tabs.getChildAt(i)).getChildAt(2)).getText().toString());
        }
        return shown;
    }

    /** The header row just above the emoji panel's first row that shows the emoji. */
    private String rowBefore(String emoji) {
        ViewGroup rows = inputView.findViewById(R.id.recycler_view);
        for (int i = 1; i < rows.getChildCount(); i++) {
            if (ViewTree.find(rows.getChildAt(i), emoji) != null) {
                return ((TextView) rows.getChildAt(i - 1)).getText().toString();
            }
        }
        throw new AssertionError("no row shows " + emoji);
    }
}
