package com.lorlemex.keyboard.voiceToText;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.LocalBackend;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.activities.SelectLanguageActivity;
import com.lorlemex.keyboard.database.room.AppDatabase;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Voice typing languages from the back end are stored, and the voice language chooser lists them.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class VoiceInputLanguageFetcherTest {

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
    public void fetchedLanguageIsListedInTheChooser() throws Exception {
        backend.serve("/v1/voiceInputLanguages", "{\"languages\":[{\"id\":41,\"languageCode\":\"ta\",\"languageName\":\"Tamil\","
                + "\"displayName\":\"Tamil (India)\",\"locale\":\"ta-IN\",\"suggestedLanguageIds\":[12]}]}");

        new VoiceInputLanguageFetcher().fetchVoiceInputLanguages(RuntimeEnvironment.getApplication(), true);
        BackgroundWork.await(VoiceInputLanguageFetcherTest::stored);

        SelectLanguageActivity chooser = Robolectric.buildActivity(SelectLanguageActivity.class).setup().get();
        RecyclerView list = chooser.findViewById(R.id.languagesRecyclerView);
        BackgroundWork.await(() -> listed(list, "Tamil (India)"));
    }

    /** Whether language 41 is stored; asked off the main thread, which Room refuses. */
    private static boolean stored() {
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

    private static boolean listed(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.textVoiceLanguageChooser);
            if (text != null && title.contentEquals(text.getText())) {
                return true;
            }
        }
        return false;
    }
}
