package com.lorlemex.keyboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.LanguagesScreen;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.SettingsScreen;
import com.lorlemex.keyboard.languages.ui.LanguageBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * The settings home: its list shows the settings rows, each title in sight beside its arrow or
 * crown, and a row opens the screen it names.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class HomeActivityTest {

    @Test
    public void languagesRowOpensLanguageScreen() throws InterruptedException {
        BobbleAppTestRunner.withoutPlayServices();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        long opened = System.currentTimeMillis();
        RecyclerView list = activity.findViewById(R.id.settingsRecyclerView);
        String languages = activity.getString(R.string.languages);
        // The screen takes no tap in its first half second (on the wall clock).
        BackgroundWork.awaitWithClock(() -> LanguagesScreen.rowShowing(list, R.id.textView, languages) != null
                && System.currentTimeMillis() - opened >= 500);
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : new int[] {R.id.textView, R.id.arrowButton, R.id.buttonEdit}) {
                View shown = list.getChildAt(i).findViewById(id);
                assertTrue(shown == null || shown.getVisibility() != View.VISIBLE || shown.getWidth() > 0);
            }
        }
        SettingsScreen.tap(LanguagesScreen.rowShowing(list, R.id.textView, languages));

        assertEquals(LanguageBaseActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
