package com.lorlemex.keyboard.custom.webSearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The web view's screenshot button captures the page and opens its preview for the same address
 * and text field.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class WebSearchScreenshotTest {

    @Test
    public void screenshotButtonOpensThePreview() {
        BobbleAppTestRunner.withoutPlayServices();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebSearchView.class)
                .putExtra("COMPANION_WEB_URL", "https://shop.example/deals")
                .putExtra("field_id", 7);
        WebSearchView activity = Robolectric.buildActivity(WebSearchView.class, intent).setup().visible().get();
        // The host's web view loads nothing: it tells the page finished, as a device's does.
        WebView page = activity.findViewById(R.id.webView);
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://shop.example/deals");
        // A tap within 1.2 s of the previous action is ignored.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        View button = activity.findViewById(R.id.screenshotIcon);
        // The tap on the button, which takes no click itself, goes to the area that holds it.
        ((View) button.getParent()).performClick();

        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewPreview.class.getName(), preview.getComponent().getClassName());
        assertEquals("https://shop.example/deals", preview.getStringExtra("COMPANION_WEB_URL"));
        assertEquals(7, preview.getIntExtra("field_id", -1));
        assertTrue(new File(preview.getStringExtra("COMPANION_WEB_URI")).length() > 0);
    }
}
