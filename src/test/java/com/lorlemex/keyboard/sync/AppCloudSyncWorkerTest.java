package com.lorlemex.keyboard.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.work.Data;
import androidx.work.ListenableWorker;

import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.LocalBackend;
import com.lorlemex.keyboard.WorkerInput;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.model.PersonalisedDictModel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.prefs.CloudSyncPrefs;
import app.util3.StorageUtils;
import personalised.dict.PersonalisedDictStore;

/**
 * The cloud sync of a logged-in user: a first run backs up and then restores the clipboard clips
 * and text shortcuts that the user's account holds on the sync server, so they show in the
 * keyboard's clipboard on this phone. The same run uploads the personal dictionaries that the
 * keyboard keeps on the phone.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class AppCloudSyncWorkerTest {

    @Test
    public void firstSyncRestoresClipsAndShortcutsFromTheCloud() throws Exception {
        BobbleAppTestRunner.withoutPlayServices();
        // WorkManager runs workers, and the app its database calls, off the main thread.
        ExecutorService workerThread = Executors.newSingleThreadExecutor();
        try (LocalBackend backend = new LocalBackend()) {
            backend.serve("POST /v1/users/keyboardShortcuts", "{}").serve("GET /v1/users/keyboardShortcuts",
                    "{\"clips\":[{\"text\":\"Meet at 6 at the gate\",\"usedAt\":1700000000000}],"
                            + "\"shortcuts\":[{\"text\":\"on my way \",\"usedAt\":1700000000000}]}");
            CloudSyncPrefs.getInstance().setAccessToken("token-1");
            CloudSyncPrefs.getInstance().applyChanges();

            ListenableWorker.Result result = workerThread.submit(
                    () -> new AppCloudSyncWorker(RuntimeEnvironment.getApplication(), WorkerInput.of(Data.EMPTY)).doWork()).get();

            assertEquals(ListenableWorker.Result.success(), result);
            List<String> clips = workerThread.submit(() -> AppDatabase.getInstance().fileRecordDao().getAllRecords()
                    .stream().map(record -> record.getName()).collect(Collectors.toList())).get();
            List<String> shortcuts = workerThread.submit(() -> AppDatabase.getInstance().syncRecordDao().getAll()
                    .stream().map(record -> record.getName()).collect(Collectors.toList())).get();
            assertTrue(clips.toString(), clips.contains("Meet at 6 at the gate"));
            assertTrue(shortcuts.toString(), shortcuts.contains("on my way"));
            assertTrue(CloudSyncPrefs.getInstance().isKbShortcutsRetrieved());
        } finally {
            workerThread.shutdown();
        }
    }

    /**
     * The words the keyboard keeps in the phone's personal dictionary of a language the account
     * holds (stored when that dictionary was pulled) go up to the sync server.
     */
    @Test
    public void syncUploadsThePersonalDictionaryOnThePhone() throws Exception {
        BobbleAppTestRunner.withoutPlayServices();
        ExecutorService workerThread = Executors.newSingleThreadExecutor();
        try (LocalBackend backend = new LocalBackend()) {
            backend.serve("/v1/users/dictionaries", "{}");
            CloudSyncPrefs.getInstance().setAccessToken("token-1");
            CloudSyncPrefs.getInstance().applyChanges();
            Application app = RuntimeEnvironment.getApplication();
            workerThread.submit(() -> {
                File words = StorageUtils.getPersonalisedWordListFile("en", app);
                Files.write(words.toPath(), "meet\ngate\n".getBytes(StandardCharsets.UTF_8));
                PersonalisedDictModel pulled = new PersonalisedDictModel();
                pulled.setId("en");
                pulled.setPath(words.getAbsolutePath());
                pulled.setVersion(300);
                PersonalisedDictStore.insertPersonalisedDict(pulled);
                return null;
            }).get();

            ListenableWorker.Result result = workerThread.submit(
                    () -> new AppCloudSyncWorker(app, WorkerInput.of(Data.EMPTY)).doWork()).get();

            assertEquals(ListenableWorker.Result.success(), result);
            assertTrue(backend.sentBodies.toString(), backend.sentBodies.stream().anyMatch(
                    body -> body.startsWith("/v1/users/dictionaries ") && body.contains("user_dictionary_en")));
        } finally {
            workerThread.shutdown();
        }
    }
}
