package com.lorlemex.keyboard.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.activities.KeyboardEducationActivity;
import com.lorlemex.keyboard.login.ui.MintBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/**
 * A link to the app's site, opened from outside, starts the app; a "webview" link opens its page in
 * the app's browser, and a link that is no web address still leads past the splash screen.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class SplashActivityTest {

    @Test
    public void webviewLinkOpensTheLinkedPage() throws Exception {
        BobbleAppTestRunner.withoutPlayServices();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        String link = "https://typingapp.example/webview/festival-offers";
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);

        ResolveInfo handler = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(SplashActivity.class.getName(), handler.activityInfo.name);

        Robolectric.buildActivity(SplashActivity.class, view).setup();
        ShadowApplication shadowApp = shadowOf(app);
        BackgroundWork.await(() -> shadowApp.peekNextStartedActivity() != null);
        Intent next = shadowApp.getNextStartedActivity();
        assertEquals(MintBrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getStringExtra("web_url"));
    }

    /** A link that is no web address still moves the app past the splash screen. */
    @Test
    public void linkThatIsNoWebAddressStillLeavesTheSplash() throws Exception {
        BobbleAppTestRunner.withoutPlayServices();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Intent open = new Intent(app, SplashActivity.class).setData(Uri.parse("foo:bar"));

        Robolectric.buildActivity(SplashActivity.class, open).setup();
        ShadowApplication shadowApp = shadowOf(app);
        BackgroundWork.await(() -> shadowApp.peekNextStartedActivity() != null);
        // The keyboard is not yet the default one, so its set-up guide comes next.
        Intent next = shadowApp.getNextStartedActivity();
        assertEquals(KeyboardEducationActivity.class.getName(), next.getComponent().getClassName());
    }
}
