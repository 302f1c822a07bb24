package com.lorlemex.keyboard.languages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import androidx.work.WorkInfo;

import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.LanguagesScreen;
import com.lorlemex.keyboard.LocalBackend;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.List;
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
    private static final byte[] CONTENT_INTENT = "buy 3\nmovie 5\n".getBytes(StandardCharsets.UTF_8);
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
        serveEnglishAndHindi();
        backend.serve("/v1/keyboardLanguages/combinedDictionary", "{\"combinedDictionaryURL\":\"" + backend.url("/files/combined_1_7.dict")
                + "\",\"combinedDictionaryFileUpdatedTimestamp\":1,\"combinedLanguageIds\":[1,7],\"combinedDictionaryVersion\":2}");
        backend.serve("/files/combined_1_7.dict", COMBINED);

        LanguagesScreen.tapServed("Hindi");

        BackgroundWork.await(() -> "1,7".equals(LanguagePrefs.getInstance().getMergedLatinFileId()));
        LayoutsModel english = Executors.newSingleThreadExecutor().submit(() -> AppDatabase.getDatabase().layoutsDao().getById(1)).get();
        assertArrayEquals(COMBINED, Files.readAllBytes(Path.of(english.getMergedDictionaryUri())));
    }

    /** The typing dictionary is current, but the content-intent dictionary served beside it is still installed. */
    @Test
    public void contentIntentDictionaryIsDownloadedWhenTheTypingDictionaryIsUnchanged() throws Exception {
        serveEnglishAndHindi();
        String checksum = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(CONTENT_INTENT)));
        backend.serve("/v1/keyboardLanguages/combinedDictionary", "{\"combinedDictionaryURL\":\"" + backend.url("/files/combined_1_7.dict")
                + "\",\"combinedDictionaryFileUpdatedTimestamp\":1,\"combinedLanguageIds\":[1,7],\"combinedDictionaryVersion\":2,"
                + "\"combinedContentIntentDetectionDictionary\":{\"url\":\"" + backend.url("/files/content_intent_1_7.dict")
                + "\",\"checksum\":\"" + checksum + "\"}}");
        backend.serve("/files/content_intent_1_7.dict", CONTENT_INTENT);
        // The combined typing dictionary of English and Hindi, version 2, is already installed.
        LanguagePrefs.getInstance().setMergedLatinFileId("1,7");
        LanguagePrefs.getInstance().setMergedLatinDictVersion(2);
        LanguagePrefs.getInstance().applyChanges();

        LanguagesScreen.tapServed("Hindi");

        BackgroundWork.await(DictionaryMergeWorkerTest::mergeFinished);
        LayoutsModel english = Executors.newSingleThreadExecutor().submit(() -> AppDatabase.getDatabase().layoutsDao().getById(1)).get();
        assertTrue(english.isMergedIntentDetectionDictionaryPresent());
        assertArrayEquals(CONTENT_INTENT, Files.readAllBytes(Path.of(english.getMergedContentIntentDetectionDictionaryURI())));
    }

    /** The back end offers English and Hindi; the device is online, so that WorkManager runs the merge. */
    private static void serveEnglishAndHindi() {
        BobbleAppTestRunner.withoutPlayServices();
        BobbleAppTestRunner.online();
        backend.serve("/v2/keyboardLanguages", "{\"keyboardLanguages\":[{\"id\":1,\"code\":\"en\",\"name\":\"English\","
                + "\"locale\":\"en_US\",\"layouts\":[{\"id\":1,\"languageID\":1,\"type\":\"inscript\",\"identifier\":\"qwerty\"}]},"
                + "{\"id\":7,\"code\":\"hi\",\"name\":\"Hindi\",\"locale\":\"hi_IN\",\"dictionaryURL\":\"" + backend.url("/files/hi.dict") + "\","
                + "\"layouts\":[{\"id\":101,\"languageID\":7,\"type\":\"inscript\",\"identifier\":\"hindi\"}]}]}");
        backend.serve("/files/hi.dict", "namaste 100\n");
    }

    /** Whether the merge the languages screen queued has been queued and has run. */
    private static boolean mergeFinished() {
        try {
            List<WorkInfo> merges = BobbleApp.getWorkManager().getWorkInfosForUniqueWork("LanguageMergeWorkManager").get();
            return !merges.isEmpty() && merges.stream().allMatch(merge -> merge.getState().isFinished());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
