package com.lorlemex.keyboard.custom.webSearch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;

import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The keyboard's web view: it opens the page it was given and shows its address in the search
 * field, words typed there and sent with Enter are looked up on the search engine, a bare host
 * name there is opened over https by refresh, and its share button offers the page's address,
 * tagged with the campaign that opened it, to the chat apps.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class WebSearchViewTest {

    /** Opens the web view on a shop's deals page. */
    private static WebSearchView openShopDeals() {
        BobbleAppTestRunner.withoutPlayServices();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebSearchView.class)
                .putExtra("COMPANION_WEB_URL", "https://shop.example/deals");
        return Robolectric.buildActivity(WebSearchView.class, intent).setup().get();
    }

    @Test
    public void opensGivenPageAndSearchesTypedWords() {
        WebSearchView activity = openShopDeals();
        WebView page = activity.findViewById(R.id.webView);
        EditText address = activity.findViewById(R.id.searchEditText);
        assertEquals("https://shop.example/deals", shadowOf(page).getLastLoadedUrl());
        assertEquals("https://shop.example/deals", address.getText().toString());

        address.setText("running shoes");
        // Enter within 1.2 s of the previous action is ignored.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        address.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        assertEquals("https://www.google.com/search?q=running+shoes&client=", shadowOf(page).getLastLoadedUrl());
    }

    /** Refresh loads what the address field holds as an address: a bare host name is opened over https. */
    @Test
    public void refreshOpensBareHostNameOverHttps() {
        WebSearchView activity = openShopDeals();
        WebView page = activity.findViewById(R.id.webView);
        EditText address = activity.findViewById(R.id.searchEditText);

        address.setText("shop.example");
        // A tap within 1.2 s of the previous action is ignored.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        activity.findViewById(R.id.refreshIcon).performClick();

        assertEquals("https://shop.example", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void shareOffersTaggedAddressToChatApps() throws Exception {
        BobbleAppTestRunner.withoutPlayServices();
        ComponentName chatApp = new ComponentName("com.chat.example", "com.chat.example.ShareActivity");
        IntentFilter sharesText = new IntentFilter(Intent.ACTION_SEND);
        sharesText.addCategory(Intent.CATEGORY_DEFAULT);
        sharesText.addDataType("text/plain");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(chatApp);
        packages.addIntentFilterForActivity(chatApp, sharesText);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebSearchView.class)
                .putExtra("COMPANION_WEB_URL", "https://shop.example/deals?utm_source=web")
                .putExtra("is_general_field", false)
                .putExtra("utm_source", "keyboard");
        WebSearchView activity = Robolectric.buildActivity(WebSearchView.class, intent).setup().get();

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        activity.findViewById(R.id.shareButton).performClick();
        // Without a short address within the configured time the long one is shared.
        BackgroundWork.awaitWithClock(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("https://shop.example/deals?utm_source=keyboard", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
