package com.lorlemex.keyboard.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.ProgramStartTest;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.ViewTree;
import com.lorlemex.keyboard.settings.SettingsView;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The keyboard's jobs in its host: the system starts input on a real text field through the
 * service's method interface, keys go in through the listener calls that MainKeyboardView makes
 * on a tap (press, code, release), and the test reads what reached the field or the input view.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class KeyboardTypingTest {

    private static final int DELETE = -5;

    private BobbleKeyboardService service;
    private EditText field;
    private View inputView;

    @Before
    public void startKeyboardOnField() throws Exception {
        BobbleAppTestRunner.withoutPlayServices();
        ProgramStartTest.chooseKeyboard(RuntimeEnvironment.getApplication());
        service = Robolectric.buildService(MintKeyboard.class).create().get();
        inputView = service.onCreateInputView();
        service.setInputView(inputView);
        focus(InputType.TYPE_CLASS_TEXT);
    }

    /** The user focuses a text field of another app: the system starts input on it. */
    private void focus(int inputType) {
        field = new EditText(RuntimeEnvironment.getApplication());
        field.setInputType(inputType);
        EditorInfo editorInfo = new EditorInfo();
        InputConnection connection = field.onCreateInputConnection(editorInfo);
        editorInfo.packageName = "com.google.android.keep";
        ((InputMethod) service.onCreateInputMethodInterface()).startInput(connection, editorInfo);
        service.onStartInputView(editorInfo, false);
        idle();
    }

    private void tap(String keys) {
        for (char code : keys.toCharArray()) {
            tap(code);
        }
    }

    private void tap(int code) {
        service.onPressKey(code, 0, true);
        service.onCodeInput(code, 10, 10, false);
        service.onReleaseKey(code, false, 0);
        idle();
    }

    /** Taps the key that the current keyboard shows for the letter, as a finger would. */
    private void tapShown(char letter) {
        for (Key key : KeyboardSwitcher.getInstance().getKeyboard().getSortedKeys()) {
            if (String.valueOf(letter).equalsIgnoreCase(key.getLabel())) {
                tap(key.getCode());
                return;
            }
        }
        throw new AssertionError("no key for " + letter);
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * The user focuses a field and the keyboard's window shows, starting input on the field. The
     * host gives the keyboard no window of its own: an activity's window holds the input view,
     * where it is laid out.
     */
    private void showInWindow(int inputType) {
        Robolectric.buildActivity(Activity.class).setup().get().getWindowManager()
                .addView(inputView.getRootView(), new WindowManager.LayoutParams());
        focus(inputType);
        service.showWindow(true);
    }

    @Test
    public void typedKeysReachTheField() {
        tap("hi");
        assertEquals("hi", field.getText().toString());
    }

    @Test
    public void doubleSpaceEndsTheSentence() {
        tap("hi  ");
        assertEquals("hi. ", field.getText().toString());
    }

    @Test
    public void sentenceFieldCapitalisesAfterFullStop() {
        focus(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        tap("hi. ");
        tapShown('h');
        assertEquals("hi. H", field.getText().toString());
    }

    @Test
    public void deleteRemovesTheLastCharacter() {
        tap("hi");
        tap(DELETE);
        assertEquals("h", field.getText().toString());
    }

    /** The service's delete key, sent without touch coordinates: the last character goes. */
    @Test
    public void voiceInputDeleteRemovesTheLastCharacter() {
        tap("ab");
        service.sendDeleteKey();
        idle();
        assertEquals("a", field.getText().toString());
    }

    /** Tapping the strip's suggestion commits the word with a space. */
    @Test
    public void typedWordShowsInStripAndTapCommitsIt() throws InterruptedException {
        tap("hel");
        BackgroundWork.await(() -> suggestion("hel") != null);

        suggestion("hel").performClick();
        idle();
        assertEquals("hel ", field.getText().toString());
    }

    /** What is typed in a password field is never offered back in the strip. */
    @Test
    public void passwordFieldShowsNoSuggestions() throws InterruptedException {
        focus(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        tap("hel");
        assertEquals("hel", field.getText().toString());
        BackgroundWork.awaitWithClock(() -> !service.handler.hasPendingSuggestions());
        assertNull(suggestion("hel"));
    }

    /**
     * At the start of input the top bar spans the keyboard above the keys and shows the keys that
     * its rules allow for the field, whatever words the keyboard learned; the keyboard ends with
     * its keys. After a word, the bar predicts the next one from what the user typed before.
     */
    @Test
    public void topBarShowsTheKeysItsRulesAllow() throws InterruptedException {
        // Earlier, in another field, the user typed words; the keyboard learned them.
        focus(InputType.TYPE_CLASS_TEXT);
        tap("hello world ");
        showInWindow(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        View topBar = service.getSuggestionStripView();
        // As input starts, before any suggestion comes back for the field.
        assertTrue(topBar.isShown());
        BackgroundWork.awaitWithClock(() -> !service.handler.hasPendingSuggestions());
        idle();
        View keys = inputView.findViewById(R.id.keyboard_view);
        assertTrue(topBar.isShown());
        assertEquals(inputView.getWidth(), topBar.getWidth());
        assertTrue(top(topBar) + topBar.getHeight() <= top(keys));
        assertEquals(top(inputView) + inputView.getHeight(), top(keys) + keys.getHeight());
        // Each key shows its picture; the content key shows the one the app picks for the light bar.
        for (int key : new int[] {R.id.settings_key, R.id.voice_key, R.id.font_key, R.id.content_key}) {
            ImageView shown = inputView.findViewById(key);
            assertTrue(shown.isShown());
            assertTrue(shown.getWidth() > 0 && shown.getHeight() > 0);
            assertNotNull(shown.getDrawable());
        }
        Bitmap content = ((BitmapDrawable) ((ImageView) inputView.findViewById(R.id.content_key)).getDrawable()).getBitmap();
        assertTrue(content.sameAs(BitmapFactory.decodeResource(service.getResources(), R.drawable.ic_content_icon_light)));
        assertFalse(inputView.findViewById(R.id.payment_key).isShown());
        assertFalse(inputView.findViewById(R.id.mi_music_key).isShown());

        tap("hello ");
        BackgroundWork.awaitWithClock(() -> suggestion("world") != null);
    }

    /**
     * The emoji row's last key opens the emoji panel: a grid of several emoji a row; a tapped emoji
     * goes into the field, and the panel's backspace, tapped where it shows, deletes what was typed
     * while the panel keeps its place in the window, its ABC key inside it.
     */
    @Test
    @Config(shadows = KeyboardPanelsTest.EmojiFontPaint.class)
    public void emojiPanelShowsAGridAndItsBackspaceDeletes() throws InterruptedException {
        showInWindow(InputType.TYPE_CLASS_TEXT);
        tap("hi");
        inputView.findViewById(R.id.lastIconContainer).performClick();
        BackgroundWork.await(() -> firstRowOfEmoji() >= 5);

        View emoji = ((ViewGroup) inputView.findViewById(R.id.recycler_view)).getChildAt(1);
        touch(emoji);
        touch(emoji);
        touch(emoji);
        View backspace = inputView.findViewById(R.id.backspace);
        assertTrue(backspace.isShown());
        touch(backspace);
        touch(backspace);
        assertEquals("hi\uD83D\uDE02", field.getText().toString());
        View abc = inputView.findViewById(R.id.keyboardButtonContainer);
        assertTrue(abc.isShown());
        assertTrue(top(abc) + abc.getHeight() <= top(inputView) + inputView.getHeight());
    }

    /** The top bar's settings key opens the settings panel over the keys; a second tap closes it. */
    @Test
    public void settingsKeyOpensItsPanelAndASecondTapClosesIt() throws InterruptedException {
        showInWindow(InputType.TYPE_CLASS_TEXT);
        idle();
        View settingsKey = inputView.findViewById(R.id.settings_key);
        // Top bar taps are throttled to one each 1.2 s.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        touch(settingsKey);
        assertTrue(ViewTree.find(inputView, SettingsView.class).isShown());
        assertFalse(inputView.findViewById(R.id.keyboard_view).isShown());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        touch(settingsKey);
        assertNull(ViewTree.find(inputView, SettingsView.class));
        assertTrue(inputView.findViewById(R.id.keyboard_view).isShown());
    }

    /** A finger touches the middle of the view where the input view shows it, and lifts. */
    private void touch(View view) throws InterruptedException {
        float x = left(view) - left(inputView) + view.getWidth() / 2f;
        float y = top(view) - top(inputView) + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        inputView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        inputView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        BackgroundWork.runPosted();
    }

    /** A password field gets none of the top bar's keys. */
    @Test
    public void passwordFieldHidesTheTopBarKeys() {
        focus(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        assertEquals(View.GONE, inputView.findViewById(R.id.settings_key).getVisibility());
        assertEquals(View.GONE, inputView.findViewById(R.id.voice_key).getVisibility());
        assertEquals(View.GONE, inputView.findViewById(R.id.clipboard_key).getVisibility());
    }

    /** The emoji cells side by side in the grid's first row of emoji. */
    private int firstRowOfEmoji() {
        ViewGroup grid = inputView.findViewById(R.id.recycler_view);
        int shown = 0;
        int rowTop = -1;
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (cell.findViewById(R.id.emoji_bitmap_view) == null || (rowTop >= 0 && cell.getTop() != rowTop)) {
                continue;
            }
            rowTop = cell.getTop();
            shown++;
        }
        return shown;
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    private static int left(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[0];
    }

    /**
     * The strip's first suggestion if it is the given word, or null. No dictionary is on the host:
     * the strip shows the word being typed as its suggestion.
     */
    private TextView suggestion(String word) {
        TextView shown = firstSuggestion(service.getSuggestionStripView());
        return shown != null && word.contentEquals(shown.getText()) ? shown : null;
    }

    private static TextView firstSuggestion(View view) {
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView word = firstSuggestion(((ViewGroup) view).getChildAt(i));
                if (word != null) {
                    return word;
                }
            }
        }
        return null;
    }
}
