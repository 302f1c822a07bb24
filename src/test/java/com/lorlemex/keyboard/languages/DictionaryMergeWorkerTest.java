package com.lorlemex.keyboard.languages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import androidx.work.Data;
import androidx.work.ListenableWorker;

import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.LocalBackend;
import com.lorlemex.keyboard.WorkerInput;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.prefs.LanguagePrefs;

/**
 * Adding a language asks the back end for the combined dictionary of the keyboard's languages,
 * downloads it into the merged folder and records it on the layouts.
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
    public void combinedDictionaryIsDownloadedAndRecorded() throws Exception {
        BobbleAppTestRunner.withoutPlayServices();
        backend.serve("/v1/keyboardLanguages/combinedDictionary", "{\"combinedDictionaryURL\":\"" + backend.url("/files/combined_1_7.dict")
                + "\",\"combinedDictionaryFileUpdatedTimestamp\":1,\"combinedLanguageIds\":[1,7],\"combinedDictionaryVersion\":2}");
        backend.serve("/files/combined_1_7.dict", COMBINED);
        ExecutorService workerThread = Executors.newSingleThreadExecutor();
        LayoutsModel layout = new LayoutsModel(1);
        layout.setLanguageId(1);
        layout.setType("macronian");
        workerThread.submit(() -> AppDatabase.getDatabase().layoutsDao().insertLayout(layout)).get();
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "merged");
        folder.mkdirs();
        Data input = new Data.Builder()
                .putString(DictionaryMergeWorker.KEY_LANGUAGE_DOWNLOAD_DIR, folder.getPath())
                .putLong(DictionaryMergeWorker.KEY_LANGUAGE_TO_MERGE, 7)
                .build();

        ListenableWorker.Result result = workerThread.submit(() ->
                new DictionaryMergeWorker(RuntimeEnvironment.getApplication(), WorkerInput.of(input)).doWork()).get();

        assertEquals(ListenableWorker.Result.success(), result);
        File combined = new File(folder, "combined_1_7.dict");
        assertArrayEquals(COMBINED, Files.readAllBytes(combined.toPath()));
        LayoutsModel stored = workerThread.submit(() -> AppDatabase.getDatabase().layoutsDao().getById(1)).get();
        assertEquals(combined.getPath(), stored.getMergedDictionaryUri());
        assertEquals("1,7", LanguagePrefs.getInstance().getMergedLatinFileId());
        workerThread.shutdown();
    }
}
