package com.lorlemex.keyboard;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
