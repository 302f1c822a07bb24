package com.android.inputmethod.keyboard.transliteratation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.KeyboardOnField;
import com.lorlemex.keyboard.LanguagesScreen;
import com.lorlemex.keyboard.LocalBackend;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.languages.layoutpager.LanguagePagerActivity;
import com.lorlemex.keyboard.languages.ui.LanguageBaseActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * Hindi typed in Latin letters: the user adds the back end's Hinglish layout on the languages
 * screen, comes back to the field and types "namaste", which reaches it in Devanagari.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class HinglishTypingTest {

    private static final String HINDI = "{\"keyboardLanguages\":[{\"id\":7,\"code\":\"hi\",\"name\":\"Hindi\","
            + "\"locale\":\"hi_IN\",\"currentVersion\":1,\"dictionaryURL\":\"%s\",\"layouts\":["
            + "{\"id\":101,\"languageID\":7,\"type\":\"inscript\",\"identifier\":\"hindi\",\"longname\":\"Hindi\"},"
            + "{\"id\":102,\"languageID\":7,\"type\":\"transliteration\",\"identifier\":\"qwerty\",\"longname\":\"Hinglish\"}]}]}";

    private static LocalBackend backend;

    /** Before BobbleApp starts: it reads the back end's address once. */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new LocalBackend();
        backend.serve("/v2/keyboardLanguages", String.format(HINDI, backend.url("/files/hi.dict")))
                .serve("/files/hi.dict", "namaste 100\n");
    }

    @AfterClass
    public static void stopBackend() {
        backend.close();
    }

    @Test
    public void namasteOnTheHinglishLayoutTypesDevanagari() throws Exception {
        KeyboardOnField keyboard = new KeyboardOnField("com.example.notes");
        addHinglishOnLanguagesScreen();
        // The user comes back to the field: the keyboard opens on the added layout.
        keyboard.hide();
        keyboard.show();
        keyboard.type("namaste ");
        assertEquals("\u0928\u092E\u0938\u094D\u0924\u0947 ", keyboard.field.getText().toString());
    }

    /** The languages screen lists the served Hindi; its pager offers Hinglish, which the user adds. */
    private static void addHinglishOnLanguagesScreen() throws Exception {
        LanguageBaseActivity languages = LanguagesScreen.tapServed("Hindi");
        BackgroundWork.await(() -> shadowOf(languages).peekNextStartedActivityForResult() != null);
        Intent pagerIntent = shadowOf(languages).getNextStartedActivityForResult().intent;

        LanguagePagerActivity pager = Robolectric.buildActivity(LanguagePagerActivity.class, pagerIntent).setup().get();
        RecyclerView layouts = pager.findViewById(R.id.languageLayoutRecyclerView);
        // The pager shows one layout at a time: the user swipes on to the second, Hinglish.
        layouts.scrollToPosition(1);
        BackgroundWork.awaitWithClock(() -> LanguagesScreen.rowShowing(layouts, R.id.layout_title, "Hinglish") != null);
        LanguagesScreen.rowShowing(layouts, R.id.layout_title, "Hinglish").performClick();
        pager.findViewById(R.id.buttonDone).performClick();
        shadowOf(languages).receiveResult(pagerIntent, Activity.RESULT_OK, shadowOf(pager).getResultIntent());
        BackgroundWork.await(() -> backend.requests.stream().anyMatch(r -> r.startsWith("/files/hi.dict")));
    }
}
