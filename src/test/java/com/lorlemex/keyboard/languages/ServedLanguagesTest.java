package com.lorlemex.keyboard.languages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.LanguagesScreen;
import com.lorlemex.keyboard.LocalBackend;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.languages.layoutpager.LanguagePagerActivity;
import com.lorlemex.keyboard.languages.ui.LanguageBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * Adding a language the back end serves: the languages screen lists it, tapping it opens the
 * pager of its layouts, and the layout picked there is added and its dictionary downloaded.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class ServedLanguagesTest {

    private static final String HINDI = "{\"keyboardLanguages\":[{\"id\":7,\"code\":\"hi\",\"name\":\"Hindi\","
            + "\"locale\":\"hi_IN\",\"currentVersion\":1,\"dictionaryURL\":\"%s\",\"layouts\":["
            + "{\"id\":101,\"languageID\":7,\"type\":\"inscript\",\"identifier\":\"hindi\",\"longname\":\"Hindi\"},"
            + "{\"id\":102,\"languageID\":7,\"type\":\"transliteration\",\"identifier\":\"qwerty\",\"longname\":\"Hinglish\"}]}]}";

    @Test
    public void servedLanguageIsListedPagedAndItsDictionaryDownloaded() throws Exception {
        BobbleAppTestRunner.withoutPlayServices();
        // A validated network, so that the download work may run.
        BobbleAppTestRunner.online();
        try (LocalBackend backend = new LocalBackend()) {
            backend.serve("/v2/keyboardLanguages", String.format(HINDI, backend.url("/files/hi.dict")))
                    .serve("/files/hi.dict", "namaste 100\n");

            LanguageBaseActivity languages = LanguagesScreen.tapServed("Hindi");
            BackgroundWork.await(() -> shadowOf(languages).peekNextStartedActivityForResult() != null);
            Intent pagerIntent = shadowOf(languages).getNextStartedActivityForResult().intent;

            LanguagePagerActivity pager = Robolectric.buildActivity(LanguagePagerActivity.class, pagerIntent).setup().get();
            View layout = LanguagesScreen.rowShowing(pager.findViewById(R.id.languageLayoutRecyclerView), R.id.layout_title, "Hindi");
            assertNotNull(layout);
            layout.performClick();
            pager.findViewById(R.id.buttonDone).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(pager).getResultCode());

            shadowOf(languages).receiveResult(pagerIntent, Activity.RESULT_OK, shadowOf(pager).getResultIntent());
            BackgroundWork.await(() -> backend.requests.stream().anyMatch(r -> r.startsWith("/files/hi.dict")));
            assertTrue(backend.requests.stream().anyMatch(r -> r.startsWith("/v2/keyboardLanguages?")));
        }
    }
}
