package com.lorlemex.keyboard.languages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.LanguagesScreen;
import com.lorlemex.keyboard.LocalBackend;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.SettingsScreen;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.languages.ui.LanguageBaseActivity;
import com.lorlemex.keyboard.services.BobbleKeyboardService;
import com.lorlemex.keyboard.services.MintKeyboard;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.language.ActiveLayouts;

import java.util.Collections;

/**
 * The keyboard's language switch: with Hindi added next to English on the languages screen, as the
 * back end serves them, the language-switch key turns the English letters into the Hindi layout's
 * Devanagari ones; Hindi removed again on that screen leaves the keyboard's languages.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class KeyboardLanguageSwitchTest {

    private static final String LANGUAGES = "{\"keyboardLanguages\":[{\"id\":1,\"code\":\"en\",\"name\":\"English\","
            + "\"locale\":\"en_US\",\"layouts\":[{\"id\":1,\"languageID\":1,\"type\":\"inscript\",\"identifier\":\"qwerty\"}]},"
            + "{\"id\":7,\"code\":\"hi\",\"name\":\"Hindi\",\"locale\":\"hi_IN\",\"layouts\":["
            + "{\"id\":101,\"languageID\":7,\"type\":\"inscript\",\"identifier\":\"hindi\",\"longname\":\"Hindi\",\"shortname\":\"HI\"},"
            + "{\"id\":102,\"languageID\":7,\"type\":\"transliteration\",\"identifier\":\"qwerty\",\"longname\":\"Hinglish\"}]}]}";

    private static LocalBackend backend;

    /** Before BobbleApp starts: it reads the back end's address once. */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new LocalBackend().serve("/v2/keyboardLanguages", LANGUAGES);
    }

    @AfterClass
    public static void stopBackend() {
        backend.close();
    }

    /**
     * The user starts typing in a field and taps the language-switch key (the press, code and
     * release MainKeyboardView reports).
     */
    @Test
    public void switchKeyTurnsEnglishKeysIntoHindiOnesUntilHindiIsRemoved() throws Exception {
        BobbleAppTestRunner.withoutPlayServices();
        BobbleAppTestRunner.online();
        LanguageBaseActivity languages = LanguagesScreen.tapServed("Hindi");
        LanguagesScreen.switchOnInPager(languages, "Hindi");
        BackgroundWork.await(() -> ActiveLayouts.getInstance().getLayouts().stream().anyMatch(layout -> layout.getLanguageId() == 7));

        BobbleKeyboardService service = Robolectric.buildService(MintKeyboard.class).create().get();
        service.setInputView(service.onCreateInputView());
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setInputType(InputType.TYPE_CLASS_TEXT);
        EditorInfo editorInfo = new EditorInfo();
        InputConnection connection = field.onCreateInputConnection(editorInfo);
        editorInfo.packageName = "com.example.notes";
        ((InputMethod) service.onCreateInputMethodInterface()).startInput(connection, editorInfo);
        service.onStartInputView(editorInfo, false);
        BackgroundWork.runPosted();
        String english = shownKeys();
        assertTrue(english, english.contains(" q "));

        service.onPressKey(Key.CODE_LANGUAGE_SWITCH, 0, true);
        service.onCodeInput(Key.CODE_LANGUAGE_SWITCH, 10, 10, false);
        service.onReleaseKey(Key.CODE_LANGUAGE_SWITCH, false, 0);
        BackgroundWork.runPosted();
        String keys = shownKeys();
        assertTrue(keys, keys.contains(" क ") && keys.contains(" ा "));
        assertFalse(keys, keys.contains(" q "));

        // Back on the languages screen the user taps the pencil, then Hindi's delete, then Done.
        RecyclerView added = languages.findViewById(R.id.languageLocalRecyclerView);
        BackgroundWork.await(() -> LanguagesScreen.rowShowing(added, R.id.textView, "Hindi (HI)") != null);
        ImageView pencil = added.getChildAt(0).findViewById(R.id.buttonEdit);
        assertNotNull(pencil.getDrawable());
        SettingsScreen.tap(pencil);
        long tapped = System.currentTimeMillis();
        RecyclerView editing = languages.findViewById(R.id.languageLocalTemp);
        // The screen takes no second tap within half a second (on the wall clock): the delete
        // waits for that as well as for Hindi's row.
        BackgroundWork.awaitWithClock(() -> LanguagesScreen.rowShowing(editing, R.id.textView, "Hindi (HI)") != null
                && System.currentTimeMillis() - tapped >= 500);
        SettingsScreen.tap(LanguagesScreen.rowShowing(editing, R.id.textView, "Hindi (HI)").findViewById(R.id.deleteButton));
        SettingsScreen.tap(languages.findViewById(R.id.buttonDone));
        BackgroundWork.await(() -> ActiveLayouts.getInstance().getLayouts().stream().noneMatch(layout -> layout.getLanguageId() == 7));
    }

    /** With Hindi active after English, English removed leaves Hindi the active layout. */
    @Test
    public void removingAnEarlierLayoutKeepsTheActiveOne() throws Exception {
        BobbleAppTestRunner.withoutPlayServices();
        BobbleAppTestRunner.online();
        LanguageBaseActivity languages = LanguagesScreen.tapServed("Hindi");
        LanguagesScreen.switchOnInPager(languages, "Hindi");
        BackgroundWork.await(() -> ActiveLayouts.getInstance().getLayouts().stream().anyMatch(layout -> layout.getLanguageId() == 7));
        ActiveLayouts active = ActiveLayouts.getInstance();
        LayoutsModel english = active.getLayouts().get(0);
        LayoutsModel hindi = active.getLayouts().stream().filter(layout -> layout.getLanguageId() == 7).findFirst().get();
        assertTrue(english.getLanguageId() != 7);

        active.selectLayout(hindi);
        active.removeLayouts(Collections.singletonList(english));
        assertEquals(hindi.getId(), active.getCurrentLayout().getId());
    }

    /** With exactly one language suggested, the suggested list still opens with its header. */
    @Test
    public void singleSuggestedLanguageIsListedUnderItsHeader() throws Exception {
        BobbleAppTestRunner.withoutPlayServices();
        BobbleAppTestRunner.online();
        // Next to English and Hindi, the back end suggests Bengali, of one layout.
        backend.serve("/v2/keyboardLanguages", LANGUAGES.substring(0, LANGUAGES.length() - 2)
                + ",{\"id\":9,\"code\":\"bn\",\"name\":\"Bengali\",\"locale\":\"bn_IN\",\"isSuggested\":true,"
                + "\"layouts\":[{\"id\":201,\"languageID\":9,\"type\":\"inscript\",\"identifier\":\"bengali\"}]}]}");
        try {
            LanguageBaseActivity languages = Robolectric.buildActivity(LanguageBaseActivity.class).setup().get();
            RecyclerView suggested = languages.findViewById(R.id.languageSuggestedRecyclerView);
            BackgroundWork.await(() -> LanguagesScreen.rowShowing(suggested, R.id.textView, "Bengali") != null);
            assertNotNull(LanguagesScreen.rowShowing(suggested, R.id.textView, "Suggested languages"));
        } finally {
            backend.serve("/v2/keyboardLanguages", LANGUAGES);
        }
    }

    private static String shownKeys() {
        StringBuilder labels = new StringBuilder(" ");
        for (Key key : KeyboardSwitcher.getInstance().getKeyboard().getSortedKeys()) {
            labels.append(key.getLabel()).append(' ');
        }
        return labels.toString();
    }
}
