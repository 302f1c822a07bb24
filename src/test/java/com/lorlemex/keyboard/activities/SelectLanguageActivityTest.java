package com.lorlemex.keyboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.database.room.AppDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.voice.VoiceLanguageModel;

/**
 * The voice typing language chooser: it lists the voice languages, and Done stores the ones the
 * user ticked as enabled.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class SelectLanguageActivityTest {

    @Test
    public void tickedLanguageIsEnabledOnDone() throws Exception {
        BobbleAppTestRunner.withoutPlayServices();
        onRoomThread(() -> AppDatabase.getInstance().voiceLanguageDao().insertItems(
                List.of(language(1, 7, "English", true), language(2, 9, "Hindi", false))));

        SelectLanguageActivity activity = Robolectric.buildActivity(SelectLanguageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.languagesRecyclerView);
        View hindi = null;
        for (int i = 0; i < 30 && hindi == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            hindi = rowTitled(list, "Hindi");
        }
        assertNotNull(hindi);

        hindi.performClick();
        activity.findViewById(R.id.textDoneVoiceLanguagesChooser).performClick();
        for (int i = 0; i < 30 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(activity.isFinishing());
        assertEquals(2, (int) onRoomThread(() -> AppDatabase.getInstance().voiceLanguageDao().getVoiceLanguages(true).size()));
    }

    /** Room refuses queries on the main thread. */
    private static <T> T onRoomThread(Callable<T> query) throws Exception {
        List<T> result = new ArrayList<>();
        Thread thread = new Thread(() -> {
            try {
                result.add(query.call());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        thread.start();
        thread.join();
        return result.get(0);
    }

    private static VoiceLanguageModel language(int id, int keyboardLanguageId, String name, boolean enabled) {
        VoiceLanguageModel model = new VoiceLanguageModel(id);
        model.setKeyboardLanguageId(keyboardLanguageId);
        model.setLongName(name);
        model.setDescription(name);
        model.setIsVoiceEnabled(enabled);
        model.timestamp = (long) id;
        return model;
    }

    private static View rowTitled(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.textVoiceLanguageChooser);
            if (text != null && title.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
