package com.lorlemex.keyboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.SettingsScreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.prefs.AiPrefsProvider;

/**
 * The additional settings screen: turning word suggestions off stores it, tells the keyboard, and
 * switches word prediction off with it; its toolbar shows its title once and a back arrow that
 * closes it.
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

    @Test
    public void toolbarShowsTheScreensTitleOnceAndItsBackArrow() {
        BobbleAppTestRunner.withoutPlayServices();
        MoreSettingsActivity activity = Robolectric.buildActivity(MoreSettingsActivity.class).setup().get();

        List<CharSequence> shown = new ArrayList<>();
        collectTexts(activity.findViewById(R.id.toolbar), shown);

        assertEquals(Collections.singletonList(activity.getString(R.string.more_settings_keyboard)), shown);
        ImageView back = activity.findViewById(R.id.btn_back);
        assertNotNull(back.getDrawable());
        SettingsScreen.tap(back);
        assertTrue(activity.isFinishing());
    }

    private static void collectTexts(View view, List<CharSequence> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
