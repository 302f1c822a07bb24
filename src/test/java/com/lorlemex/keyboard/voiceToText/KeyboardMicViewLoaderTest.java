package com.lorlemex.keyboard.voiceToText;

import static com.lorlemex.keyboard.ViewTree.tap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;

import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.KeyboardOnField;
import com.lorlemex.keyboard.LocalBackend;
import com.lorlemex.keyboard.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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
 * follows the text before it; its buttons stand apart, each a finger's size.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class KeyboardMicViewLoaderTest {

    private static LocalBackend backend;

    /** Before BobbleApp starts: it reads the back end's address once. */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new LocalBackend().serve("/v1/voiceInputLanguages", "{\"languages\":[{\"id\":41,\"languageCode\":\"ta\",\"languageName\":\"Tamil\","
                        + "\"displayName\":\"Tamil (India)\",\"locale\":\"ta-IN\",\"suggestedLanguageIds\":[12]}]}");
    }

    @AfterClass
    public static void stopBackend() {
        backend.close();
    }

    @Test
    public void micPanelListensInTheKeyboardsVoiceLanguage() throws Exception {
        KeyboardOnField keyboard = openMicPanel();
        View panel = keyboard.inActivityWindow();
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
        say(ShadowSpeechRecognizer.getLatestSpeechRecognizer(), "See you at five");
        assertEquals("Hello friend see you at five", keyboard.field.getText().toString());

    }

    /** A voice language picked before from a longer list than the panel now has. */
    @Test
    public void micPanelListensWhenTheLanguagePickedBeforeIsPastItsListsEnd() throws Exception {
        VoiceInputManager.Companion.setStoredValue(3);
        try {
            openMicPanel();
            BackgroundWork.await(() -> ShadowSpeechRecognizer.getLatestSpeechRecognizer() != null);
        } finally {
            VoiceInputManager.Companion.setStoredValue(0);
        }
    }

    /** The user, who allowed the microphone when the keyboard asked before, taps the voice key. */
    private static KeyboardOnField openMicPanel() throws Exception {
        KeyboardOnField keyboard = new KeyboardOnField("com.example.notes");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Top bar taps are throttled to one each 1.2 s; the host clock starts inside the first.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        keyboard.inputView.findViewById(R.id.voice_key).performClick();
        return keyboard;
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
