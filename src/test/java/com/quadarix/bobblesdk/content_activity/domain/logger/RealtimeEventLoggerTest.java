package com.quadarix.bobblesdk.content_activity.domain.logger;

import static com.quadarix.bobblesdk.content_activity.domain.logger.BatchEventLoggerTest.stored;
import static org.junit.Assert.assertEquals;

import com.quadarix.bobblesdk.content_activity.domain.data.ContentActivityDB;
import com.quadarix.bobblesdk.content_activity.domain.data.ContentActivityDao;
import com.quadarix.bobblesdk.content_activity.domain.model.ContentEvent;
import com.quadarix.bobblesdk.content_activity.domain.model.DumpEntry;
import com.quadarix.bobblesdk.content_activity.domain.model.LoggingDetails;
import com.quadarix.bobblesdk.content_activity.domain.model.UploadType;
import com.quadarix.bobblesdk.content_activity.sdk.ContentActivitySDK;

import java.util.Collections;
import java.util.List;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The realtime logger's stored events: an upload that failed hands them to the batch logger.
 */
@RunWith(RobolectricTestRunner.class)
public class RealtimeEventLoggerTest {

    /** A stored realtime event whose upload failed is kept as a batch event for the batch sync. */
    @Test
    public void failedEventIsHandedToTheBatchLogger() throws Exception {
        ContentActivitySDK.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        ContentActivityDao dao = ContentActivityDB.Companion.getDatabase().getDao();
        BatchEventLogger batch = new BatchEventLogger(new LoggingDetails(100, 30, 5, 5), 10, 5);
        RealtimeEventLogger logger = new RealtimeEventLogger(new LoggingDetails(100, 30, 5, 5), 10, batch, 5);

        // The database refuses the main thread, so the work runs where the logger's own runs.
        BuildersKt.runBlocking(Dispatchers.getIO(), (scope, done) -> {
            dao.insertDumpEntries(Collections.singletonList(
                    new DumpEntry(UploadType.REALTIME, null, new ContentEvent("share", null, 1L, "realtime-failed"))));
            return logger.persistEvents(stored(dao, UploadType.REALTIME, "realtime-failed"), false, done);
        });

        Object handedOver = BuildersKt.runBlocking(Dispatchers.getIO(),
                (scope, done) -> stored(dao, UploadType.BATCH, "realtime-failed"));
        assertEquals(1, ((List<?>) handedOver).size());
    }
}
