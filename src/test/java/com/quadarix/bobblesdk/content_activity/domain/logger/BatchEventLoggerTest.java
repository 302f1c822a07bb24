package com.quadarix.bobblesdk.content_activity.domain.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.LocalBackend;

import com.quadarix.bobblesdk.content_activity.domain.data.ContentActivityDB;
import com.quadarix.bobblesdk.content_activity.domain.data.ContentActivityDao;
import com.quadarix.bobblesdk.content_activity.domain.model.ContentEvent;
import com.quadarix.bobblesdk.content_activity.domain.model.DumpEntry;
import com.quadarix.bobblesdk.content_activity.domain.model.LoggingDetails;
import com.quadarix.bobblesdk.content_activity.domain.model.UploadType;
import com.quadarix.bobblesdk.content_activity.sdk.ContentActivitySDK;

import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The batch logger's stored events: what an upload that failed or succeeded leaves in the
 * database.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class BatchEventLoggerTest {

    private static LocalBackend backend;

    /** Before BobbleApp starts: it reads the back end's address once. */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new LocalBackend();
        backend.serve("/v1/logs/contentActivity", "\"ok\"");
    }

    @AfterClass
    public static void stopBackend() {
        backend.close();
    }

    /** A stored event that a sync has sent leaves the database, so no later sync sends it again. */
    @Test
    public void storedEventLeavesAfterItIsSent() throws Exception {
        BobbleAppTestRunner.online();
        ContentActivityDao dao = ContentActivityDB.Companion.getDatabase().getDao();
        BatchEventLogger logger = new BatchEventLogger(new LoggingDetails(100, 30, 5, 5), 10, 5);

        BuildersKt.runBlocking(Dispatchers.getIO(), (scope, done) -> {
            dao.insertDumpEntries(Collections.singletonList(
                    new DumpEntry(UploadType.BATCH, null, new ContentEvent("share", null, 1L, "batch-sent"))));
            return logger.sync(done);
        });

        assertTrue(backend.requests.toString(), backend.requests.toString().contains("/v1/logs/contentActivity"));
        Object left = BuildersKt.runBlocking(Dispatchers.getIO(),
                (scope, done) -> stored(dao, UploadType.BATCH, "batch-sent"));
        assertEquals(0, ((List<?>) left).size());
    }

    /** What an upload sends is encrypted: neither it nor its Base64 decoding reads back as the events. */
    @Test
    public void sentEventIsNotReadableInTheUpload() throws Exception {
        BobbleAppTestRunner.online();
        ContentActivityDao dao = ContentActivityDB.Companion.getDatabase().getDao();
        BatchEventLogger logger = new BatchEventLogger(new LoggingDetails(100, 30, 5, 5), 10, 5);
        int before = backend.sentBodies.size();

        BuildersKt.runBlocking(Dispatchers.getIO(), (scope, done) -> {
            dao.insertDumpEntries(Collections.singletonList(
                    new DumpEntry(UploadType.BATCH, null, new ContentEvent("share", null, 1L, "batch-private"))));
            return logger.sync(done);
        });

        List<String> sent = backend.sentBodies.subList(before, backend.sentBodies.size());
        assertFalse(sent.isEmpty());
        for (String body : sent) {
            String data = body.substring(body.indexOf(' ') + 1);
            assertFalse(body, data.contains("batch-private"));
            try {
                assertFalse(body, new String(Base64.getDecoder().decode(data)).contains("batch-private"));
            } catch (IllegalArgumentException notBase64) {
                // Not Base64 at all, so not readable that way either.
            }
        }
    }

    /** A stored event whose upload failed stays stored, so the next sync sends it again. */
    @Test
    public void storedEventStaysAfterFailedUpload() throws Exception {
        ContentActivitySDK.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        ContentActivityDao dao = ContentActivityDB.Companion.getDatabase().getDao();
        BatchEventLogger logger = new BatchEventLogger(new LoggingDetails(100, 30, 5, 5), 10, 5);

        // The database refuses the main thread, so the work runs where the logger's own runs.
        BuildersKt.runBlocking(Dispatchers.getIO(), (scope, done) -> {
            dao.insertDumpEntries(Collections.singletonList(
                    new DumpEntry(UploadType.BATCH, null, new ContentEvent("share", null, 1L, "batch-failed"))));
            return logger.persistEvents(stored(dao, UploadType.BATCH, "batch-failed"), false, done);
        });

        Object left = BuildersKt.runBlocking(Dispatchers.getIO(),
                (scope, done) -> stored(dao, UploadType.BATCH, "batch-failed"));
        assertEquals(1, ((List<?>) left).size());
    }

    static List<DumpEntry> stored(ContentActivityDao dao, UploadType uploadType, String eventId) {
        return dao.getDumpEntries(uploadType, 50).stream()
                .filter(entry -> entry.getEvents().getEventId().equals(eventId))
                .collect(Collectors.toList());
    }
}
