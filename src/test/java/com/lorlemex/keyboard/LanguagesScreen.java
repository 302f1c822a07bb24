package com.lorlemex.keyboard;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.languages.layoutpager.LanguagePagerActivity;
import com.lorlemex.keyboard.languages.ui.LanguageBaseActivity;

import org.robolectric.Robolectric;

/** The languages screen as the user works it, with the languages the back end serves. */
public final class LanguagesScreen {

    private LanguagesScreen() {
    }

    /**
     * Opens the languages screen and taps the served language of this name once it is offered.
     * A language of one layout is added at once; for one of more the screen opens their pager.
     * The screen takes no tap in its first half second (on the wall clock), as a user's finger
     * comes later: the one tap waits for that as well as for the served list.
     */
    public static LanguageBaseActivity tapServed(String language) throws InterruptedException {
        LanguageBaseActivity screen = Robolectric.buildActivity(LanguageBaseActivity.class).setup().get();
        long opened = System.currentTimeMillis();
        RecyclerView offered = screen.findViewById(R.id.languageServerRecyclerView);
        BackgroundWork.await(() -> rowShowing(offered, R.id.textView, language) != null
                && System.currentTimeMillis() - opened >= 500);
        rowShowing(offered, R.id.textView, language).performClick();
        return screen;
    }

    /**
     * The pager the languages screen opened for a language of several layouts: the user swipes to
     * the layout of this name, switches it on once its preview shows and taps Done, each where a
     * finger lands; the languages screen gets the pager's answer. Past the last page without it,
     * the check fails.
     */
    public static void switchOnInPager(LanguageBaseActivity languages, String layout) throws InterruptedException {
        BackgroundWork.await(() -> shadowOf(languages).peekNextStartedActivityForResult() != null);
        Intent pagerIntent = shadowOf(languages).getNextStartedActivityForResult().intent;
        LanguagePagerActivity pager = Robolectric.buildActivity(LanguagePagerActivity.class, pagerIntent).setup().get();
        RecyclerView pages = pager.findViewById(R.id.languageLayoutRecyclerView);
        for (int swiped = 1; rowShowing(pages, R.id.layout_title, layout) == null; swiped++) {
            assertTrue("no page of the pager shows the layout " + layout, swiped < pages.getAdapter().getItemCount());
            pages.scrollToPosition(swiped);
            BackgroundWork.awaitWithClock(() -> !pages.isLayoutRequested());
        }
        View page = rowShowing(pages, R.id.layout_title, layout);
        ImageView preview = page.findViewById(R.id.keyboardImageView);
        BackgroundWork.await(() -> preview.getDrawable() != null && !pages.isLayoutRequested());
        SettingsScreen.tap(page.findViewById(R.id.layout_toggle_btn));
        ImageView done = pager.findViewById(R.id.buttonDone);
        assertNotNull(done.getDrawable());
        SettingsScreen.tap(done);
        shadowOf(languages).receiveResult(pagerIntent, Activity.RESULT_OK, shadowOf(pager).getResultIntent());
    }

    /** The row of the list whose view of this id shows the text, or null. */
    public static View rowShowing(RecyclerView list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(textId);
            if (shown != null && text.contentEquals(shown.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
