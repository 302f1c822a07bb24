package com.quadarix.smart_suggestions.presentation;

import static com.lorlemex.keyboard.ViewTree.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.KeyboardOnField;
import com.lorlemex.keyboard.LocalBackend;
import com.lorlemex.keyboard.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Quick search over the keyboard of an app that the back end's placements name: the keyboard
 * fetches the config and the placement file, shows the strip with the back end's ads, and for a
 * typed word lists the matching ad and the back end's web searches; a tap opens the ad's target.
 * A bad ads answer shows quick search's error across its panel, over keys that a finger reaches.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class QuickSearchViewTest {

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
    public void typedWordShowsServedAdAndWebRowsAndTapOpensAd() throws Exception {
        KeyboardOnField keyboard = showQuickSearch("{\"ads\":[{\"id\":7,\"title\":\"Cat food deals\",\"clickURL\":\"https://shop.example/cat\","
                + "\"whitelistAutocompleteKeywords\":[\"cat\"]}]}");
        backend.serve("/v1/websearch", "{\"suggestions\":[{\"searchString\":\"cat videos\"},{\"searchString\":\"cat food\"}]}");
        View inputView = keyboard.inActivityWindow();
        keyboard.type("cat");

        List<String> listed = List.of("Cat food deals", "cat videos", "cat food");
        BackgroundWork.awaitWithClock(() -> listed.equals(titles(find(inputView, QuickSearchView.class))));

        // Taps are debounced against the time of the last one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        rows(find(inputView, QuickSearchView.class)).getChildAt(0).performClick();
        BackgroundWork.awaitWithClock(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://shop.example/cat", opened.getDataString());
    }

    /**
     * On a bad ads answer, which comes once the keyboard's window is up, quick search tells so
     * across its panel, and the keys stay inside the window: a word typed on them by touch reaches
     * the field.
     */
    @Test
    public void badAdsAnswerShowsTheErrorAcrossThePanel() throws Exception {
        CountDownLatch windowUp = new CountDownLatch(1);
        backend.hold("/v4/ads", windowUp);
        KeyboardOnField keyboard = showQuickSearch("oops");
        View inputView = keyboard.inActivityWindow();
        windowUp.countDown();
        String error = RuntimeEnvironment.getApplication().getString(R.string.error_found);
        QuickSearchView[] quickSearch = new QuickSearchView[1];
        BackgroundWork.awaitWithClock(() -> (quickSearch[0] = find(inputView, QuickSearchView.class)) != null
                && find(quickSearch[0], error) != null && find(quickSearch[0], error).getWidth() > 0);
        assertEquals(quickSearch[0].getWidth(), find(quickSearch[0], error).getWidth());

        MainKeyboardView keys = find(inputView, MainKeyboardView.class);
        int[] at = new int[2];
        keys.getLocationInWindow(at);
        assertTrue(at[1] + keys.getHeight() <= inputView.getRootView().getHeight());
        for (char code : "pizza ".toCharArray()) {
            touchKey(inputView.getRootView(), keys, code);
        }
        assertEquals("pizza ", keyboard.field.getText().toString());
    }

    /**
     * The keyboard's session fetches the config and its placement file, with the back end's ads
     * answer; the next one shows quick search.
     */
    private static KeyboardOnField showQuickSearch(String ads) throws Exception {
        backend.serve("/v1/users/getConfig", "{\"internalAdsSettings\":{\"enable\":true},"
                + "\"smartSuggestionsSettings\":{\"placementsConfigurationFileURL\":\"" + backend.url("/files/placements.json") + "\"},"
                + "\"inputFieldTypeDetection\":{\"default\":{\"general\":\".*\"}}}");
        // A card style other than tiles, listed vertically while typing: ads first, then web rows.
        backend.serve("/files/placements.json", "{\"kb_notes\":{\"packages\":{\"com.example.notes\":\"general\"},"
                + "\"adsSettings\":{\"enableInternalAds\":true,\"enableWebSearch\":true,\"uiType\":\"card\","
                + "\"searchSuggestionDisplayMode\":\"vertical\",\"webSearchAPIRequestTimeout\":5000,"
                + "\"ordering\":{\"typingState\":[{\"type\":\"internalAds\"},{\"type\":\"webSearch\"}],"
                + "\"nonTypingState\":[{\"type\":\"internalAds\"}]}}}}");
        backend.serve("/v4/ads", ads);
        KeyboardOnField keyboard = new KeyboardOnField("com.example.notes");
        BackgroundWork.await(() -> backend.requests.stream().anyMatch(r -> r.startsWith("/files/placements.json")));
        keyboard.hide();
        keyboard.show();
        return keyboard;
    }

    /** A finger's tap on the middle of the key for the code, where the keys show it in the window. */
    private static void touchKey(View window, MainKeyboardView keys, char code) {
        for (Key key : keys.getKeyboard().getSortedKeys()) {
            if (key.getCode() == code) {
                int[] at = new int[2];
                keys.getLocationInWindow(at);
                float x = at[0] + keys.getPaddingLeft() + key.getX() + key.getWidth() / 2f;
                float y = at[1] + keys.getPaddingTop() + key.getY() + key.getHeight() / 2f;
                long now = SystemClock.uptimeMillis();
                window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                return;
            }
        }
        throw new AssertionError("no key " + code);
    }

    /** The rows quick search lists. */
    private static RecyclerView rows(QuickSearchView quickSearch) {
        return quickSearch.findViewById(R.id.rv_VerticalSuggestions);
    }

    /** The titles of the rows shown, none while quick search is not shown. */
    private static List<String> titles(QuickSearchView quickSearch) {
        List<String> titles = new ArrayList<>();
        RecyclerView rows = quickSearch == null ? null : rows(quickSearch);
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
            titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.title_text)).getText().toString());
        }
        return titles;
    }
}
