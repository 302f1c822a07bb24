package com.lorlemex.keyboard.content.contentDialog;

import static com.lorlemex.keyboard.ViewTree.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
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
        // Top bar taps are throttled to one each 1.2 s.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        keyboard.inputView.findViewById(R.id.search_key).performClick();
        keyboard.type("cat");
        // The panel asks the back end once typing pauses for 550 ms.
        KeyboardOnField.settle(2000);

        CommonSearchDialog panel = find(keyboard.inputView, CommonSearchDialog.class);
        assertNotNull("the panel stays open", panel);
        assertEquals("cat", panel.typedText());
        assertEquals("", keyboard.field.getText().toString());
        RecyclerView list = panel.findViewById(R.id.search_item_recyclerview);
        // The input view has no window on the host: the list is laid out by hand.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 900);
        View served = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.trending_search);
            if ("cat videos".contentEquals(text.getText())) served = list.getChildAt(i);
        }
        assertNotNull("the served suggestion is listed", served);

        served.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("cat videos", opened.getStringExtra("COMPANION_WEB_URL"));
    }
}
