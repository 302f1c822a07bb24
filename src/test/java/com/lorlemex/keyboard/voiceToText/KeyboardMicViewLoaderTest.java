package com.lorlemex.keyboard.voiceToText;

import static com.lorlemex.keyboard.LanguagesScreen.rowShowing;
import static com.lorlemex.keyboard.ViewTree.tap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Rect;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.KeyboardOnField;
import com.lorlemex.keyboard.LocalBackend;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.database.room.AppDatabase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Voice typing from the keyboard's mic panel: the top bar's voice key opens it, it listens by
 * itself in the voice language of the keyboard's language (English: en-US), and each spoken phrase
 * follows the text before it; its buttons stand apart, each a finger's size; the voice languages
 * served for English are listed side by side, and the one touched is the next recognition's.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class KeyboardMicViewLoaderTest {

    /** A notes app's text field: sentences, several lines, corrected as typed. */
    private static final int NOTE = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT;

    private static LocalBackend backend;

    /** Before BobbleApp starts: it reads the back end's address once. */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new LocalBackend().serve("/v1/voiceInputLanguages", "{\"languages\":[{\"id\":1,\"languageCode\":\"en\",\"languageName\":\"English\","
                        + "\"displayName\":\"English (US)\",\"locale\":\"en-US\",\"suggestedLanguageIds\":[1]},{\"id\":2,\"languageCode\":\"en\","
                        + "\"languageName\":\"English\",\"displayName\":\"English (India)\",\"locale\":\"en-IN\",\"suggestedLanguageIds\":[1]}]}");
    }

    @AfterClass
    public static void stopBackend() {
        backend.close();
    }

    @Test
    public void micPanelListensInTheKeyboardsVoiceLanguage() throws Exception {
        KeyboardOnField keyboard = new KeyboardOnField("com.example.notes", NOTE);
        View panel = openMicPanel(keyboard);
        // The keyboard, mic and delete buttons stand apart in a row, each a finger's size.
        View[] buttons = {panel.findViewById(R.id.image_button_keyboard), panel.findViewById(R.id.cardview_background),
                panel.findViewById(R.id.image_button_delete)};
        float finger = 48 * panel.getResources().getDisplayMetrics().density;
        for (int i = 0; i < buttons.length; i++) {
            assertTrue(buttons[i].isShown() && buttons[i].getWidth() >= finger && buttons[i].getHeight() >= finger);
            assertTrue(i == 0 || left(buttons[i - 1]) + buttons[i - 1].getWidth() < left(buttons[i]));
        }

        BackgroundWork.await(() -> ShadowSpeechRecognizer.getLatestSpeechRecognizer() != null);
        SpeechRecognizer first = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertEquals("en-US", shadowOf(first).getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        say(first, "hello friend");
        assertEquals("Hello friend", keyboard.field.getText().toString());

        tap(panel, buttons[1]);
        BackgroundWork.await(() -> ShadowSpeechRecognizer.getLatestSpeechRecognizer() != first);
        SpeechRecognizer second = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        say(second, "See you at five");
        assertEquals("Hello friend see you at five", keyboard.field.getText().toString());

        // The voice key's first touch stored English (India) beside English; the user comes back to
        // the field, where the keyboard offers the word before the cursor again, types a space, which
        // brings the top bar's keys back, and opens the panel again: both show in full side by side,
        // English chosen.
        BackgroundWork.await(() -> CompletableFuture.supplyAsync(
                () -> AppDatabase.getInstance().voiceLanguageDao().getVoiceLanguagesForLanguage(1).size()).join() == 2);
        keyboard.hide();
        keyboard.show();
        keyboard.type(" ");
        pressVoiceKey(panel);
        BackgroundWork.await(() -> ShadowSpeechRecognizer.getLatestSpeechRecognizer() != second);
        RecyclerView list = panel.findViewById(R.id.recyclerViewLanguages);
        BackgroundWork.awaitWithClock(() -> !list.isLayoutRequested());
        TextView english = shownInFull(list, "English"), india = shownInFull(list, "English (India)");
        assertTrue(left(english) + english.getWidth() <= left(india));
        assertTrue(english.getBackground() instanceof LayerDrawable && !(india.getBackground() instanceof LayerDrawable));

        // Touching English (India) chooses it; the next recognition listens in en-IN.
        tap(panel, india);
        // The click runs once the finger lifts; the rows are then bound again.
        ShadowLooper.idleMainLooper();
        BackgroundWork.awaitWithClock(() -> !list.isLayoutRequested());
        assertTrue(shownInFull(list, "English (India)").getBackground() instanceof LayerDrawable);
        SpeechRecognizer third = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        tap(panel, panel.findViewById(R.id.cardview_background));
        BackgroundWork.await(() -> ShadowSpeechRecognizer.getLatestSpeechRecognizer() != third);
        assertEquals("en-IN", shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent()
                .getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // The chosen index outlives the test; the next test starts from the first language.
        VoiceInputManager.Companion.setStoredValue(0);
    }

    /** A voice language picked before from a longer list than the panel now has. */
    @Test
    public void micPanelListensWhenTheLanguagePickedBeforeIsPastItsListsEnd() throws Exception {
        VoiceInputManager.Companion.setStoredValue(3);
        try {
            openMicPanel(new KeyboardOnField("com.example.notes", NOTE));
            BackgroundWork.await(() -> ShadowSpeechRecognizer.getLatestSpeechRecognizer() != null);
        } finally {
            VoiceInputManager.Companion.setStoredValue(0);
        }
    }

    /**
     * The user, who allowed the microphone when the keyboard asked before, touches the voice key;
     * the window the keyboard shows in, which then holds the mic panel.
     */
    private static View openMicPanel(KeyboardOnField keyboard) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View window = keyboard.inActivityWindow();
        pressVoiceKey(window);
        BackgroundWork.awaitWithClock(() -> window.findViewById(R.id.cardview_background) != null && !window.isLayoutRequested());
        return window;
    }

    /** A finger on the top bar's voice key, which shows on the note's field. */
    private static void pressVoiceKey(View window) throws InterruptedException {
        // Top bar taps are throttled to one each 1.2 s; the host clock starts inside the first.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        View key = window.findViewById(R.id.voice_key);
        BackgroundWork.awaitWithClock(() -> !window.isLayoutRequested());
        assertTrue("the voice key is not shown", key.isShown() && key.getWidth() > 0 && key.getHeight() > 0);
        tap(window, key);
        // The click runs once the finger lifts.
        ShadowLooper.idleMainLooper();
    }

    /** The list's row showing these words, whole inside what the list shows. */
    private static TextView shownInFull(RecyclerView list, String words) {
        View row = rowShowing(list, R.id.textVoiceLanguage, words);
        assertTrue(words + " is not shown", row != null);
        TextView text = row.findViewById(R.id.textVoiceLanguage);
        Rect seen = new Rect();
        assertTrue(words + " is cut", text.getGlobalVisibleRect(seen) && seen.width() == text.getWidth() && text.getLineCount() == 1);
        return text;
    }

    private static int left(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[0];
    }

    /** The recogniser's final result for what the user said. */
    private static void say(SpeechRecognizer recognizer, String phrase) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of(phrase)));
        shadowOf(recognizer).triggerOnResults(results);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
