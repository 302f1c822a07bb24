package com.lorlemex.keyboard.languages.ui;

import com.lorlemex.keyboard.HostBobbleApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.languages.layoutpager.LanguagePagerActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import download.LanguageDownloader;

/**
 * The languages screen: a language whose layouts are known but not downloaded is offered under
 * "Add more languages", and tapping one with several layouts opens the pager of its layouts.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class LanguageBaseActivityTest {

    @Test
    public void knownLanguageIsOfferedAndOpensItsLayouts() throws InterruptedException {
        BobbleAppTestRunner.withoutPlayServices();
        // Stored as the language seed and the language API store them (Room refuses the main thread).
        Thread save = new Thread(() -> LanguageDownloader.getInstance().saveLayouts(
                List.of(hindiLayout(101), hindiLayout(102))));
        save.start();
        save.join();

        LanguageBaseActivity activity = Robolectric.buildActivity(LanguageBaseActivity.class).setup().get();
        RecyclerView offered = activity.findViewById(R.id.languageServerRecyclerView);
        View row = null;
        for (int i = 0; i < 30 && row == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            row = rowTitled(offered, "Hindi");
        }
        assertNotNull(row);

        row.performClick();
        for (int i = 0; i < 30 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(LanguagePagerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static LayoutsModel hindiLayout(long id) {
        LayoutsModel layout = new LayoutsModel(id);
        layout.setLanguageId(7);
        layout.setLanguageName("Hindi");
        layout.setDownloaded(false);
        return layout;
    }

    private static View rowTitled(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.textView);
            if (text != null && title.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
