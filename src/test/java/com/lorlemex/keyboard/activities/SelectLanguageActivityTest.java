package com.lorlemex.keyboard.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.KeyboardOnField;
import com.lorlemex.keyboard.LanguagesScreen;
import com.lorlemex.keyboard.LocalBackend;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.database.room.AppDatabase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The voice typing language chooser, opened from the keyboard's mic panel: it lists the voice
 * languages the back end serves, and Done stores the ones the user ticked as enabled.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class SelectLanguageActivityTest {

    private static LocalBackend backend;

    /** Before BobbleApp starts: it reads the back end's address once. */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new LocalBackend().serve("/v1/voiceInputLanguages", "{\"languages\":["
                + language(41, "ta", "Tamil") + "," + language(42, "bn", "Bengali") + "]}");
    }

    @AfterClass
    public static void stopBackend() {
        backend.close();
    }

    @Test
    public void tickedLanguageIsEnabledOnDone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KeyboardOnField keyboard = new KeyboardOnField("com.example.notes");
        // The user allowed the microphone when the keyboard asked before.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Top bar taps are throttled to one each 1.2 s.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        keyboard.inputView.findViewById(R.id.voice_key).performClick();
        // The mic panel fetches the served voice languages; its add button opens the chooser.
        BackgroundWork.await(() -> onRoomThread(() -> voiceLanguages(false)).equals(List.of("Bengali (India)", "Tamil (India)")));
        keyboard.inputView.findViewById(R.id.imageViewAddLanguage).performClick();
        SelectLanguageActivity chooser = Robolectric.buildActivity(SelectLanguageActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        // The keyboard's own English is ticked; the user ticks Bengali.
        RecyclerView list = chooser.findViewById(R.id.languagesRecyclerView);
        BackgroundWork.await(() -> LanguagesScreen.rowShowing(list, R.id.textVoiceLanguageChooser, "Bengali (India)") != null);
        LanguagesScreen.rowShowing(list, R.id.textVoiceLanguageChooser, "Bengali (India)").performClick();
        chooser.findViewById(R.id.textDoneVoiceLanguagesChooser).performClick();
        BackgroundWork.await(chooser::isFinishing);
        assertEquals(List.of("Bengali (India)", "English"), onRoomThread(() -> voiceLanguages(true)));
    }

    /** The display names of the stored voice languages that are enabled, or of those that are not. */
    private static List<String> voiceLanguages(boolean enabled) {
        return AppDatabase.getInstance().voiceLanguageDao().getVoiceLanguages(enabled).stream()
                .map(language -> language.getDisplayName()).sorted().collect(Collectors.toList());
    }

    /** Room refuses queries on the main thread. */
    private static <T> T onRoomThread(Callable<T> query) {
        List<T> result = new ArrayList<>();
        Thread thread = new Thread(() -> {
            try {
                result.add(query.call());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return result.get(0);
    }

    private static String language(int id, String code, String name) {
        return "{\"id\":" + id + ",\"languageCode\":\"" + code + "\",\"languageName\":\"" + name + "\","
                + "\"displayName\":\"" + name + " (India)\",\"locale\":\"" + code + "-IN\",\"suggestedLanguageIds\":[12]}";
    }
}
