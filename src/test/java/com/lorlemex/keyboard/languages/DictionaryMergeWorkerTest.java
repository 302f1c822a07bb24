package com.lorlemex.keyboard.languages;

import static org.junit.Assert.assertArrayEquals;

import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.LanguagesScreen;
import com.lorlemex.keyboard.LocalBackend;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Executors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import app.prefs.LanguagePrefs;

/**
 * Adding a language on the languages screen asks the back end for the combined dictionary of the
 * keyboard's languages, downloads it and records it on the keyboard's layouts.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class DictionaryMergeWorkerTest {

    private static final byte[] COMBINED = "hello 250\nnamaste 120\n".getBytes(StandardCharsets.UTF_8);
    private static LocalBackend backend;

    /** Before BobbleApp starts: it reads the back end's address once. */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new LocalBackend();
    }

    @AfterClass
    public static void stopBackend() {
        backend.close();
    }

    @Test
    public void addedLanguagesCombinedDictionaryIsDownloadedAndRecorded() throws Exception {
        BobbleAppTestRunner.withoutPlayServices();
        // A validated network, so that WorkManager runs the merge.
        BobbleAppTestRunner.online();
        backend.serve("/v2/keyboardLanguages", "{\"keyboardLanguages\":[{\"id\":1,\"code\":\"en\",\"name\":\"English\","
                + "\"locale\":\"en_US\",\"layouts\":[{\"id\":1,\"languageID\":1,\"type\":\"inscript\",\"identifier\":\"qwerty\"}]},"
                + "{\"id\":7,\"code\":\"hi\",\"name\":\"Hindi\",\"locale\":\"hi_IN\",\"dictionaryURL\":\"" + backend.url("/files/hi.dict") + "\","
                + "\"layouts\":[{\"id\":101,\"languageID\":7,\"type\":\"inscript\",\"identifier\":\"hindi\"}]}]}");
        backend.serve("/files/hi.dict", "namaste 100\n");
        backend.serve("/v1/keyboardLanguages/combinedDictionary", "{\"combinedDictionaryURL\":\"" + backend.url("/files/combined_1_7.dict")
                + "\",\"combinedDictionaryFileUpdatedTimestamp\":1,\"combinedLanguageIds\":[1,7],\"combinedDictionaryVersion\":2}");
        backend.serve("/files/combined_1_7.dict", COMBINED);

        LanguagesScreen.tapServed("Hindi");

        BackgroundWork.await(() -> "1,7".equals(LanguagePrefs.getInstance().getMergedLatinFileId()));
        LayoutsModel english = Executors.newSingleThreadExecutor().submit(() -> AppDatabase.getDatabase().layoutsDao().getById(1)).get();
        assertArrayEquals(COMBINED, Files.readAllBytes(Path.of(english.getMergedDictionaryUri())));
    }
}
