package com.lorlemex.keyboard.worker;

import static org.junit.Assert.assertEquals;

import androidx.work.ListenableWorker;
import androidx.work.Data;

import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.LocalBackend;
import com.lorlemex.keyboard.WorkerInput;
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;

import app.prefs.EventPrefs;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Events the app logs are written out once more than the memory buffer holds; before the upload
 * interval has passed, they reach the log server when the sync work runs.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class SyncEventsWorkerTest {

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
    public void loggedEventsReachTheLogServer() throws Exception {
        backend.serve("/v1/logs/events", "{}");
        EventPrefs.getInstance().setLastUploadedTime(System.currentTimeMillis());
        EventPrefs.getInstance().applyEdits();
        for (int i = 0; i < 25; i++) {
            KeyboardEventLogger.getInstance().logEvent("feature", "theme_applied", "home", "", i, "{}");
        }
        // More than the memory buffer holds: the events are written out (gzipped files), and they
        // are not uploaded before the upload interval has passed.
        File written = new File(RuntimeEnvironment.getApplication().getFilesDir(), "event/gzip");
        BackgroundWork.await(() -> written.list() != null && written.list().length > 0);
        assertEquals(0, uploads());

        ListenableWorker.Result result = new SyncEventsWorker(RuntimeEnvironment.getApplication(), WorkerInput.of(Data.EMPTY)).doWork();

        assertEquals(ListenableWorker.Result.success(), result);
        BackgroundWork.await(() -> uploads() == 1);
    }

    private static long uploads() {
        return backend.requests.stream().filter(r -> r.startsWith("/v1/logs/events?")).count();
    }
}
