package com.lorlemex.keyboard.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.ProgramStartTest;
import com.lorlemex.keyboard.R;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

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
        editorInfo.packageName = "com.example.notes";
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

    /** Tapping the strip's suggestion commits the word with a space. */
    @Test
    public void typedWordShowsInStripAndTapCommitsIt() throws InterruptedException {
        tap("hel");
        TextView shown = awaitSuggestion("hel");
        assertNotNull(shown);

        shown.performClick();
        idle();
        assertEquals("hel ", field.getText().toString());
    }

    /** What is typed in a password field is never offered back in the strip. */
    @Test
    public void passwordFieldShowsNoSuggestions() throws InterruptedException {
        focus(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        tap("hel");
        assertEquals("hel", field.getText().toString());
        assertNull(awaitSuggestion("hel"));
    }

    /**
     * At the start of input the top bar shows the keys that its rules allow for the field. The
     * earlier start (setUp) taught no word: the strip offers none in the top bar's place.
     */
    @Test
    public void topBarShowsTheKeysItsRulesAllow() throws InterruptedException {
        focus(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        assertNull(awaitSuggestion("en"));
        assertEquals(View.VISIBLE, service.getSuggestionStripView().mLeftStripView.getVisibility());
        assertEquals(View.VISIBLE, inputView.findViewById(R.id.settings_key).getVisibility());
        assertEquals(View.VISIBLE, inputView.findViewById(R.id.voice_key).getVisibility());
        assertEquals(View.VISIBLE, inputView.findViewById(R.id.font_key).getVisibility());
        assertEquals(View.GONE, inputView.findViewById(R.id.payment_key).getVisibility());
        assertEquals(View.GONE, inputView.findViewById(R.id.mi_music_key).getVisibility());
    }

    /** A password field gets none of the top bar's keys. */
    @Test
    public void passwordFieldHidesTheTopBarKeys() {
        focus(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        assertEquals(View.GONE, inputView.findViewById(R.id.settings_key).getVisibility());
        assertEquals(View.GONE, inputView.findViewById(R.id.voice_key).getVisibility());
        assertEquals(View.GONE, inputView.findViewById(R.id.clipboard_key).getVisibility());
    }

    /**
     * No dictionary is on the host: the strip shows the word being typed as its suggestion. The
     * suggestions are looked up on the input logic's own thread, so this waits up to 3 s.
     */
    private TextView awaitSuggestion(String word) throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            idle();
            TextView shown = firstSuggestion(service.getSuggestionStripView());
            if (shown != null && word.contentEquals(shown.getText())) {
                return shown;
            }
        }
        return null;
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
