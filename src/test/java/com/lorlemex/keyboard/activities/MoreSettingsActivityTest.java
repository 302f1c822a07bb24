package com.lorlemex.keyboard.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.ToggleButton;

import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.prefs.AiPrefsProvider;

/**
 * The additional settings screen: turning word suggestions off stores it, tells the keyboard, and
 * switches word prediction off with it.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class MoreSettingsActivityTest {

    @Test
    public void suggestionsOffAlsoTurnsPredictionOff() {
        BobbleAppTestRunner.withoutPlayServices();
        MoreSettingsActivity activity = Robolectric.buildActivity(MoreSettingsActivity.class).setup().get();
        ToggleButton prediction = activity.findViewById(R.id.wordPredictionsCheck);

        ((ToggleButton) activity.findViewById(R.id.wordSuggestionsCheck)).performClick();

        SharedPreferences prefs = AiPrefsProvider.getAiPrefs(activity);
        assertFalse(prefs.getBoolean("show_suggestions", true));
        assertFalse(prefs.getBoolean("next_word_prediction", true));
        assertFalse(prediction.isChecked());
        assertFalse(prediction.isEnabled());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> "com.settings.changed".equals(intent.getAction())));
    }
}
