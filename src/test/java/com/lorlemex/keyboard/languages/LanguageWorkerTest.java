package com.lorlemex.keyboard.languages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.work.Data;
import androidx.work.ListenableWorker;

import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.LocalBackend;
import com.lorlemex.keyboard.WorkerInput;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.languages.LanguageDownloadManager.ResourceType;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Installing a language's resources: the worker that LanguageDownloadManager queues downloads one
 * from the content server into the language's folder and records it on the
 * language's layouts; a prediction model whose checksum does not match the one the server listed
 * is thrown away, so that the next run downloads it again.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class LanguageWorkerTest {

    private static final byte[] CONTENT = "hello 250\nhelp 120\n".getBytes(StandardCharsets.UTF_8);

    private LocalBackend cdn;
    /** WorkManager runs workers, and the app its database calls, off the main thread. */
    private final ExecutorService workerThread = Executors.newSingleThreadExecutor();
    private File folder;

    @Before
    public void setUp() throws Exception {
        BobbleAppTestRunner.withoutPlayServices();
        cdn = new LocalBackend().serve("/resources/en_main.dict", CONTENT).serve("/resources/en_model.zip", CONTENT);
        LayoutsModel layout = new LayoutsModel(5);
        layout.setLanguageId(2);
        workerThread.submit(() -> AppDatabase.getDatabase().layoutsDao().insertLayout(layout)).get();
        folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bobble_keyboard_language_2");
        folder.mkdirs();
    }

    @After
    public void tearDown() {
        workerThread.shutdown();
        cdn.close();
    }

    @Test
    public void downloadedDictionaryIsRecordedOnTheLayout() throws Exception {
        ListenableWorker.Result result = download("en_main.dict", ResourceType.TYPE_DICTIONARY, null);

        assertEquals(ListenableWorker.Result.success(), result);
        File downloaded = new File(folder, "en_main.dict");
        assertArrayEquals(CONTENT, Files.readAllBytes(downloaded.toPath()));
        LayoutsModel stored = workerThread.submit(() -> AppDatabase.getDatabase().layoutsDao().getById(5)).get();
        assertEquals(downloaded.getPath(), stored.getDictionaryUri());
        assertEquals(3, stored.getCurrentVersion());
    }

    @Test
    public void downloadedSwipeMergedV2DictionaryIsRecordedOnTheLayout() throws Exception {
        download("en_main.dict", ResourceType.TYPE_SWIPE_MERGED_V2_DICTIONARY, null);

        LayoutsModel stored = workerThread.submit(() -> AppDatabase.getDatabase().layoutsDao().getById(5)).get();
        assertEquals(new File(folder, "en_main.dict").getPath(), stored.getSwipeMergedDictionaryV2Uri());
    }

    @Test
    public void predictionModelWithWrongChecksumIsDiscarded() throws Exception {
        ListenableWorker.Result result = download("en_model.zip",
                ResourceType.TYPE_WORD_PREDICTION_MODEL_RESOURCES_MACRONIAN_URL, "0123456789abcdef0123456789abcdef");

        assertEquals(ListenableWorker.Result.failure(), result);
        assertFalse(new File(folder, "en_model.zip").exists());
    }

    /** Runs the worker with the input LanguageDownloadManager gives a resource of layout 5. */
    private ListenableWorker.Result download(String fileName, ResourceType type, String checksum) throws Exception {
        Data input = new Data.Builder()
                .putLong("key_language_id", 2)
                .putLong("key_layout_id", 5)
                .putString("key_language_url", cdn.url("/resources/" + fileName))
                .putString("key_language_api_checksum", checksum)
                .putString("key_language_download_dir", folder.getPath())
                .putInt("key_language_url_type", type.ordinal())
                .putInt("key_language_version", 3)
                .build();
        return workerThread.submit(() -> new LanguageWorker(RuntimeEnvironment.getApplication(), WorkerInput.of(input)).doWork()).get();
    }
}
