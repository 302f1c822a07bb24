package app.util3;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    /** A path that is a directory cannot be opened for writing, so the write is reported failed. */
    @Test
    public void failedWriteIsReported() {
        String folder = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
        assertFalse(FileUtils.writeTextFile(folder, "[1,2]"));
    }
}
