package com.lorlemex.keyboard.languages;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.services.BobbleKeyboardService;
import com.lorlemex.keyboard.services.MintKeyboard;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.language.ActiveLayouts;

/**
 * The keyboard's language switch: with Hindi added next to English, the language-switch key turns
 * the English letters into the Hindi layout's Devanagari ones; Hindi typed in Latin letters
 * (transliteration) keeps the QWERTY keys.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class KeyboardLanguageSwitchTest {

    @Test
    public void switchKeyTurnsEnglishKeysIntoHindiOnes() {
        String keys = switchFromEnglishTo("inscript");
        assertTrue(keys, keys.contains(" क ") && keys.contains(" ा "));
        assertFalse(keys, keys.contains(" q "));
    }

    @Test
    public void hindiTransliterationKeepsQwerty() {
        String keys = switchFromEnglishTo("transliteration");
        assertTrue(keys, keys.contains(" q ") && keys.contains(" m "));
    }

    /**
     * Hindi is added as the languages screen adds a downloaded layout; the user starts typing in a
     * field and taps the language-switch key (the press, code and release MainKeyboardView
     * reports). Returns the labels of the keys shown then.
     */
    private static String switchFromEnglishTo(String hindiType) {
        BobbleAppTestRunner.withoutPlayServices();
        LayoutsModel hindi = new LayoutsModel(102);
        hindi.setLanguageId(7);
        hindi.setLanguageName("Hindi");
        hindi.setLanguageCode("hi");
        hindi.setType(hindiType);
        hindi.setDownloaded(true);
        ActiveLayouts.getInstance().addLayouts(List.of(hindi));

        BobbleKeyboardService service = Robolectric.buildService(MintKeyboard.class).create().get();
        service.setInputView(service.onCreateInputView());
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setInputType(InputType.TYPE_CLASS_TEXT);
        EditorInfo editorInfo = new EditorInfo();
        InputConnection connection = field.onCreateInputConnection(editorInfo);
        editorInfo.packageName = "com.example.notes";
        ((InputMethod) service.onCreateInputMethodInterface()).startInput(connection, editorInfo);
        service.onStartInputView(editorInfo, false);
        idle();
        String english = shownKeys();
        assertTrue(english, english.contains(" q "));

        service.onPressKey(Key.CODE_LANGUAGE_SWITCH, 0, true);
        service.onCodeInput(Key.CODE_LANGUAGE_SWITCH, 10, 10, false);
        service.onReleaseKey(Key.CODE_LANGUAGE_SWITCH, false, 0);
        idle();
        return shownKeys();
    }

    private static String shownKeys() {
        StringBuilder labels = new StringBuilder(" ");
        for (Key key : KeyboardSwitcher.getInstance().getKeyboard().getSortedKeys()) {
            labels.append(key.getLabel()).append(' ');
        }
        return labels.toString();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
