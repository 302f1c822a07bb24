package com.lorlemex.keyboard.custom.webSearch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.KeyboardOnField;
import com.lorlemex.keyboard.LocalBackend;
import com.lorlemex.keyboard.R;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * With the back end's config choosing the web view for web search, a phrase typed in the
 * keyboard's search panel and sent with Enter opens the web view on a search for the whole phrase.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class WebViewModeSearchTest {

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
    public void typedPhraseIsSearchedWhole() throws Exception {
        backend.serve("/v1/users/getConfig", "{\"webSearchViewMode\":\"webview\"}");
        // The first keyboard session fetches the config; the search comes in the next one.
        KeyboardOnField keyboard = new KeyboardOnField("com.example.notes");
        keyboard.hide();
        keyboard.show();
        // Top bar taps are throttled to one each 1.2 s.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        keyboard.inputView.findViewById(R.id.search_key).performClick();
        keyboard.type("fish & chips\n");

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebSearchView.class.getName(), opened.getComponent().getClassName());
        WebSearchView view = Robolectric.buildActivity(WebSearchView.class, opened).setup().get();
        WebView page = view.findViewById(R.id.webView);
        assertEquals("https://www.google.com/search?q=fish+%26+chips&client=", shadowOf(page).getLastLoadedUrl());
    }
}
