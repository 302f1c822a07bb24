package com.lorlemex.keyboard.custom.webSearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.PickedImage;
import com.lorlemex.keyboard.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The screenshot preview of a web page shows the page's address, and its back arrow returns to
 * that page in the web view for the same text field. (Sharing the crop needs the cropper's
 * OpenGL texture size, which the host lacks.)
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class WebViewPreviewTest {

    @Test
    public void backArrowReturnsToThePage() throws Exception {
        BobbleAppTestRunner.withoutPlayServices();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewPreview.class)
                .putExtra("COMPANION_WEB_URL", "https://shop.example/deals")
                .putExtra("COMPANION_WEB_URI", PickedImage.write(300, 500).getPath())
                .putExtra("field_id", 7);
        WebViewPreview activity = Robolectric.buildActivity(WebViewPreview.class, intent).setup().get();
        assertEquals("https://shop.example/deals", ((TextView) activity.findViewById(R.id.urlText)).getText().toString());

        // A tap within 1.2 s of the previous action is ignored.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        activity.findViewById(R.id.backArrow).performClick();

        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebSearchView.class.getName(), page.getComponent().getClassName());
        assertEquals("https://shop.example/deals", page.getStringExtra("COMPANION_WEB_URL"));
        assertEquals(7, page.getIntExtra("field_id", -1));
        assertTrue(activity.isFinishing());
    }
}
