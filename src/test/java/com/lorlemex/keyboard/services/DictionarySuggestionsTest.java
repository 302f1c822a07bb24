package com.lorlemex.keyboard.services;

import static org.junit.Assert.assertEquals;

import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.LocalBackend;
import com.lorlemex.keyboard.ProgramStartTest;
import com.lorlemex.keyboard.languages.ui.LanguageBaseActivity;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Suggestions come from the dictionaries: English's dictionary comes from the back end (here
 * LocalBackend) with its list of languages, and typing in a text field then offers completions and
 * the next word from it, offers again a word typed before, and corrects a misspelling on space.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class DictionarySuggestionsTest {

    private static final String[] WORDS = {"hello", "help", "world", "word"};
    private static final int[] PROBABILITIES = {200, 150, 220, 100};
    /** "hello" is followed by "world" (index 2). */
    private static final int[][] NEXT_WORDS = {{2}, {}, {}, {}};

    private LocalBackend backend;
    private BobbleKeyboardService service;
    private EditText field;

    @Before
    public void setUp() throws Exception {
        BobbleAppTestRunner.withoutPlayServices();
        backend = new LocalBackend().serve("/dictionaries/en_main.dict", dictionary());
        backend.serve("/v2/keyboardLanguages", "{\"keyboardLanguages\":[{\"id\":1,\"code\":\"en\",\"name\":\"English\","
                + "\"locale\":\"en_US\",\"currentVersion\":1,\"dictionaryURL\":\"" + backend.url("/dictionaries/en_main.dict") + "\","
                + "\"layouts\":[{\"id\":1,\"languageID\":1,\"type\":\"inscript\",\"identifier\":\"qwerty\"}]}]}");
        // The host's network has no internet capability: the downloads wait for one.
        BobbleAppTestRunner.online();

        ProgramStartTest.chooseKeyboard(RuntimeEnvironment.getApplication());
        service = Robolectric.buildService(MintKeyboard.class).create().get();
        service.setInputView(service.onCreateInputView());
    }

    @After
    public void tearDown() {
        backend.close();
    }

    @Test
    public void servedDictionaryCompletesPredictsLearnsAndCorrects() throws Exception {
        openLanguagesScreen();
        focus(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);

        tap("hel");
        awaitInStrip("hello");
        awaitInStrip("help");

        tap("lo ");
        awaitInStrip("world");

        tap("zorb zo");
        awaitInStrip("zorb");

        tap(" wirld helo ");
        assertEquals("hello zorb zo world hello ", field.getText().toString());
    }

    /**
     * The user opens the languages screen, which fetches the back end's languages: English comes
     * with its dictionary's address.
     */
    private void openLanguagesScreen() throws Exception {
        Robolectric.buildActivity(LanguageBaseActivity.class).setup();
        // WorkManager downloads the dictionary; the keyboard is told to reload it.
        BackgroundWork.await(() -> service.getDictionaryFacilitator().hasInitializedMainDictionary());
    }

    private void focus(int inputType) {
        field = new EditText(RuntimeEnvironment.getApplication());
        field.setInputType(inputType);
        EditorInfo editorInfo = new EditorInfo();
        InputConnection connection = field.onCreateInputConnection(editorInfo);
        editorInfo.packageName = "com.example.notes";
        ((InputMethod) service.onCreateInputMethodInterface()).startInput(connection, editorInfo);
        service.onStartInputView(editorInfo, false);
        idle();
    }

    private void tap(String keys) {
        for (char code : keys.toCharArray()) {
            service.onPressKey(code, 0, true);
            service.onCodeInput(code, 10, 10, false);
            service.onReleaseKey(code, false, 0);
            idle();
        }
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The suggestions are looked up on the input logic's own thread. */
    private void awaitInStrip(String word) throws InterruptedException {
        BackgroundWork.awaitWithClock(() -> {
            List<String> shown = new ArrayList<>();
            collectWords(service.getSuggestionStripView(), shown);
            return shown.contains(word);
        });
    }

    private static void collectWords(View view, List<String> words) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            words.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectWords(((ViewGroup) view).getChildAt(i), words);
            }
        }
    }

    /**
     * WORDS in the format BinaryDictionary reads (version 2): a 12-byte header, then one node array
     * holding a node a word (flags, the letters up to 0x1F, the probability), each followed by the
     * words that come after it (flags with the frequency, two-byte offset to that word's node).
     */
    private static byte[] dictionary() {
        int[] positions = new int[WORDS.length];
        int position = 13;
        for (int i = 0; i < WORDS.length; i++) {
            positions[i] = position;
            position += WORDS[i].length() + 3 + 3 * NEXT_WORDS[i].length;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x9B, (byte) 0xC1, 0x3A, (byte) 0xFE, 0, 2, 0, 0, 0, 0, 0, 12});
        out.write(WORDS.length);
        for (int i = 0; i < WORDS.length; i++) {
            out.write(0x20 | 0x10 | (NEXT_WORDS[i].length > 0 ? 0x04 : 0));
            out.writeBytes(WORDS[i].getBytes(StandardCharsets.US_ASCII));
            out.write(0x1F);
            out.write(PROBABILITIES[i]);
            for (int j = 0; j < NEXT_WORDS[i].length; j++) {
                int offset = positions[NEXT_WORDS[i][j]] - (out.size() + 1);
                out.write((j < NEXT_WORDS[i].length - 1 ? 0x80 : 0) | (offset < 0 ? 0x40 : 0) | 0x20 | 15);
                out.write(Math.abs(offset) >> 8);
                out.write(Math.abs(offset) & 0xFF);
            }
        }
        return out.toByteArray();
    }
}
