package app.analytics3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.api.ApiEndPoint;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import app.prefs.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Uploads of the stored session logs.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class KbSessionLoggerTest {

    /**
     * An upload whose request cannot be built (a back-end setting without a scheme, which the HTTP
     * client rejects) puts the log it moved back for the next upload, and that next upload runs.
     */
    @Test
    public void failedRequestBuildKeepsFilesForTheNextUpload() throws Exception {
        BobbleAppTestRunner.online();
        Application context = RuntimeEnvironment.getApplication();
        String events = AppPrefs.getInstance().getAppPrivateDirectory() + File.separator + "kb_session_event" + File.separator;
        File stored = new File(events + "gzip", "1-1700000000000.bin.gz");
        stored.getParentFile().mkdirs();
        Files.write(stored.toPath(), new byte[]{1, 2, 3});
        File uploading = new File(events + "uploading", stored.getName());
        Method uploadLogs = Class.forName("app.analytics3.KbSessionLogger$LogUploader")
                .getDeclaredMethod("uploadLogs", Context.class, boolean.class);
        uploadLogs.setAccessible(true);
        String backend = System.getProperty(ApiEndPoint.BACKEND_URL_PROPERTY);
        try {
            System.setProperty(ApiEndPoint.BACKEND_URL_PROPERTY, "localhost:8080");
            uploadLogs.invoke(null, context, false);
            assertTrue(stored.exists());
            assertFalse(uploading.exists());

            System.setProperty(ApiEndPoint.BACKEND_URL_PROPERTY, "http://localhost:8080");
            uploadLogs.invoke(null, context, false);
            assertTrue(uploading.exists());
        } finally {
            if (backend == null) {
                System.clearProperty(ApiEndPoint.BACKEND_URL_PROPERTY);
            } else {
                System.setProperty(ApiEndPoint.BACKEND_URL_PROPERTY, backend);
            }
        }
    }
}
