package com.quadarix.smart_suggestions.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.BackgroundWork;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Quick search over the keyboard of the dialer, a contacts placement of the back end: without the
 * contacts permission it shows the card that offers the contacts, and a tap on the card's text
 * opens the contacts permission screen.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class ContactsCardTest {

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
    public void tapOnShowMyContactsOpensThePermissionScreen() throws Exception {
        backend.serve("/v1/users/getConfig", "{\"internalAdsSettings\":{\"enable\":true},"
                + "\"smartSuggestionsSettings\":{\"placementsConfigurationFileURL\":\"" + backend.url("/files/placements.json") + "\"},"
                + "\"inputFieldTypeDetection\":{\"default\":{\"general\":\".*\"}}}");
        backend.serve("/files/placements.json", "{\"kb_dialer\":{\"packages\":{\"com.android.dialer\":\"general\"},"
                + "\"adsSettings\":{\"enableContacts\":true,\"appType\":\"contacts\",\"uiType\":\"card\","
                + "\"ordering\":{\"typingState\":[{\"type\":\"contacts\"}],\"nonTypingState\":[{\"type\":\"contacts\"}]}}}}");
        // The keyboard's session fetches the config and its placement file; the next one shows
        // quick search, in the dialer's window.
        KeyboardOnField keyboard = new KeyboardOnField("com.android.dialer");
        BackgroundWork.await(() -> backend.requests.stream().anyMatch(r -> r.startsWith("/files/placements.json")));
        keyboard.hide();
        keyboard.show();
        View inputView = keyboard.inActivityWindow();
        BackgroundWork.awaitWithClock(() -> inputView.findViewById(R.id.show_my_contacts) != null);
        TextView text = inputView.findViewById(R.id.show_my_contacts);
        assertEquals("Show My Contacts", text.getText().toString());

        // Taps are debounced against the time of the last one. The finger lands on the card's
        // text, in the list of cards.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        RecyclerView cards = inputView.findViewById(R.id.rv_SmartSuggestionsContent);
        Rect onText = new Rect(0, 0, text.getWidth(), text.getHeight());
        cards.offsetDescendantRectToMyCoords(text, onText);
        tap(cards, onText.exactCenterX(), onText.exactCenterY());
        ShadowLooper.idleMainLooper();

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("a screen opens", opened);
        assertEquals(ContactPermissionActivity.class.getName(), opened.getComponent().getClassName());
    }

    /** The user's finger goes down and up at one point of the view. */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
