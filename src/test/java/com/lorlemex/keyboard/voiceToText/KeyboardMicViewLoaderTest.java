package com.lorlemex.keyboard.voiceToText;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.KeyboardOnField;
import com.lorlemex.keyboard.LanguagesScreen;
import com.lorlemex.keyboard.LocalBackend;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.activities.SelectLanguageActivity;
import com.lorlemex.keyboard.database.room.AppDatabase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Voice typing from the keyboard's mic panel: the top bar's voice key opens it, it listens by
 * itself in the voice language of the keyboard's language (English: en-US), each spoken phrase
 * follows the text before it, and the voice languages it fetched from the back end are listed in
 * the chooser its add button opens.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class KeyboardMicViewLoaderTest {

    private static LocalBackend backend;

    /** Before BobbleApp starts: it reads the back end's address once. */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new LocalBackend().serve("/v1/users/register", "{\"userId\":\"7\"}")
                .serve("/v1/voiceInputLanguages", "{\"languages\":[{\"id\":41,\"languageCode\":\"ta\",\"languageName\":\"Tamil\","
                        + "\"displayName\":\"Tamil (India)\",\"locale\":\"ta-IN\",\"suggestedLanguageIds\":[12]}]}");
    }

    @AfterClass
    public static void stopBackend() {
        backend.close();
    }

    @Test
    public void micPanelListensInTheKeyboardsVoiceLanguageAndListsTheServedOnes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KeyboardOnField keyboard = openMicPanel();

        BackgroundWork.await(() -> ShadowSpeechRecognizer.getLatestSpeechRecognizer() != null);
        SpeechRecognizer first = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertEquals("en-US", shadowOf(first).getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        say(first, "hello friend");
        assertEquals("Hello friend", keyboard.field.getText().toString());

        keyboard.inputView.findViewById(R.id.cardview_background).performClick();
        BackgroundWork.await(() -> ShadowSpeechRecognizer.getLatestSpeechRecognizer() != first);
        say(ShadowSpeechRecognizer.getLatestSpeechRecognizer(), "See you at five");
        assertEquals("Hello friend see you at five", keyboard.field.getText().toString());

        BackgroundWork.await(KeyboardMicViewLoaderTest::tamilStored);
        keyboard.inputView.findViewById(R.id.imageViewAddLanguage).performClick();
        Intent chooserIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(SelectLanguageActivity.class.getName(), chooserIntent.getComponent().getClassName());
        SelectLanguageActivity chooser = Robolectric.buildActivity(SelectLanguageActivity.class, chooserIntent).setup().get();
        RecyclerView list = chooser.findViewById(R.id.languagesRecyclerView);
        BackgroundWork.await(() -> LanguagesScreen.rowShowing(list, R.id.textVoiceLanguageChooser, "Tamil (India)") != null);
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

    /** The recogniser's final result for what the user said. */
    private static void say(SpeechRecognizer recognizer, String phrase) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of(phrase)));
        shadowOf(recognizer).triggerOnResults(results);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Whether the served language (41) is stored; asked off the main thread, which Room refuses. */
    private static boolean tamilStored() {
        boolean[] found = new boolean[1];
        Thread query = new Thread(() -> found[0] = !AppDatabase.getInstance().voiceToTextDao().getItemsByCategory(41).isEmpty());
        query.start();
        try {
            query.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return found[0];
    }
}
