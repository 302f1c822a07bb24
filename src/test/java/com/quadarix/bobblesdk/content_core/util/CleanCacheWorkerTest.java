package com.quadarix.bobblesdk.content_core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.work.Data;
import androidx.work.ListenableWorker;

import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.WorkerInput;
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK;

import java.io.File;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The cache cleaning that the content SDK queues: files the user shared from the keyboard are
 * removed once they are ten minutes old (the chat app has read them by then); newer ones stay.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class CleanCacheWorkerTest {

    @Test
    public void removesOnlySharedFilesOlderThanTenMinutes() throws Exception {
        BobbleAppTestRunner.withoutPlayServices();
        File sharing = new File(ContentCoreSDK.INSTANCE.getSharingDirectory());
        sharing.mkdirs();
        File old = new File(sharing, "sticker_shared_earlier.webp");
        File fresh = new File(sharing, "sticker_shared_now.webp");
        assertTrue(old.createNewFile() && fresh.createNewFile());
        old.setLastModified(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(11));

        CleanCacheWorker worker = new CleanCacheWorker(RuntimeEnvironment.getApplication(), WorkerInput.of(Data.EMPTY));
        Object result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> worker.doWork(done));

        assertEquals(ListenableWorker.Result.success(), result);
        assertFalse(old.exists());
        assertTrue(fresh.exists());
    }
}
