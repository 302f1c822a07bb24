package com.lorlemex.keyboard.content.contentDialog;

import static com.lorlemex.keyboard.ViewTree.find;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.KeyboardOnField;
import com.lorlemex.keyboard.LanguagesScreen;
import com.lorlemex.keyboard.LocalBackend;
import com.lorlemex.keyboard.R;

import java.time.Duration;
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
 * The top bar's search key opens the web search panel over the keyboard; keys then type into the
 * panel's own field, the panel lists the back end's suggestions for the query, and a tap on one
 * opens its search.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class WebSearchPanelTest {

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
    public void typedQueryShowsServedSuggestionsAndTapOpensIt() throws Exception {
        backend.serve("/v1/websearch", "{\"suggestions\":[{\"searchString\":\"cat videos\"},{\"searchString\":\"cat food\"}]}");
        KeyboardOnField keyboard = new KeyboardOnField("com.example.notes");
        View inputView = keyboard.inActivityWindow();
        // Top bar taps are throttled to one each 1.2 s.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        inputView.findViewById(R.id.search_key).performClick();
        // Letters, then a symbol from the symbols keys, then letters again.
        keyboard.type("cat ");
        tapShown(keyboard, "?123");
        keyboard.type("&");
        tapShown(keyboard, "ABC");
        keyboard.type(" dog");
        // The panel asks the back end once typing pauses for 550 ms.
        BackgroundWork.awaitWithClock(() -> served(inputView) != null);

        CommonSearchDialog panel = find(inputView, CommonSearchDialog.class);
        assertEquals("cat & dog", panel.typedText());
        assertEquals("", keyboard.field.getText().toString());

        served(inputView).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("cat videos", opened.getStringExtra("COMPANION_WEB_URL"));
    }

    /** The press, code and release that the keys report for a tap on the key the keyboard shows. */
    private static void tapShown(KeyboardOnField keyboard, String label) {
        for (Key key : KeyboardSwitcher.getInstance().getKeyboard().getSortedKeys()) {
            if (label.equals(key.getLabel())) {
                keyboard.service.onPressKey(key.getCode(), 0, true);
                keyboard.service.onCodeInput(key.getCode(), 10, 10, false);
                keyboard.service.onReleaseKey(key.getCode(), false, 0);
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                return;
            }
        }
        throw new AssertionError("no key " + label);
    }

    /** The panel's row that shows the served suggestion "cat videos", or null. */
    private static View served(View inputView) {
        CommonSearchDialog panel = find(inputView, CommonSearchDialog.class);
        RecyclerView list = panel == null ? null : panel.findViewById(R.id.search_item_recyclerview);
        return list == null ? null : LanguagesScreen.rowShowing(list, R.id.trending_search, "cat videos");
    }
}
