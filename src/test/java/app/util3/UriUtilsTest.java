package app.util3;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UriUtilsTest {

    @Test
    public void absolutePathGivesFileUriAndNameGivesDrawableUri() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("file:///data/x.png", UriUtils.getFileOrResourceUri(context, "/data/x.png").toString());
        Uri byName = UriUtils.getFileOrResourceUri(context, "no_such_drawable");
        assertEquals("res", byName.getScheme());
        assertEquals("/0", byName.getPath());
    }
}
