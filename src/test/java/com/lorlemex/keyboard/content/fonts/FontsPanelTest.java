package com.lorlemex.keyboard.content.fonts;

import static com.lorlemex.keyboard.ViewTree.find;
import static com.lorlemex.keyboard.ViewTree.tap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsService;

import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.KeyboardOnField;
import com.lorlemex.keyboard.LocalBackend;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.content.ContentView;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The fonts panel of a chat app's field: each pick restyles the field's letters, from one font to
 * another and back to the plain ones, keeping the text as typed; on an empty field a pick types
 * nothing; the panel's keyboard icon closes it without a pick.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class FontsPanelTest {

    private static LocalBackend backend;

    /** Before BobbleApp starts: the back end serves the plain font, a circled and a wide one. */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new LocalBackend().serve("/v1/keyboardFonts", "{\"fonts\":[{\"id\":0,\"name\":\"Basic\",\"characterMappings\":\"{}\"},"
                        + font(8, "Circled", '\u24D0') + "," + font(7, "Wide", '\uFF41') + "]}");
    }

    @AfterClass
    public static void stopBackend() {
        backend.close();
    }

    private static String font(int id, String name, char styledA) {
        StringBuilder mappings = new StringBuilder();
        for (char letter = 'a'; letter <= 'z'; letter++) {
            mappings.append(mappings.length() == 0 ? "{" : ",").append("\\\"").append(letter)
                    .append("\\\":\\\"").append((char) (letter - 'a' + styledA)).append("\\\"");
        }
        return "{\"id\":" + id + ",\"name\":\"" + name + "\",\"supportedLanguageCodes\":\"en\","
                + "\"characterMappings\":\"" + mappings + "}\"}";
    }

    @Test
    public void picksRestyleTheFieldAndTheKeyboardIconClosesThePanel() throws Exception {
        // The host hands the custom-tabs connection back without a component name: no browser binds.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
        KeyboardOnField keyboard = new KeyboardOnField("com.whatsapp");
        // The keyboard's window has none of its own here: it goes into an activity's, where its
        // panels are laid out and show their rows, and the system shows it.
        Robolectric.buildActivity(Activity.class).setup().get().getWindowManager()
                .addView(keyboard.window(), new WindowManager.LayoutParams());
        keyboard.service.showWindow(true);
        BackgroundWork.await(() -> ServerFontPrefs.getInstance().getServerConfigFonts().contains("Wide"));
        // On an empty field the rows show the fonts' names, and a pick types nothing.
        pick(keyboard, "C\u24D8\u24E1\u24D2\u24DB\u24D4\u24D3");
        assertEquals("", keyboard.field.getText().toString());
        // The space after the word stays, so the next word is not glued on.
        keyboard.type("hey ");

        for (String styled : new String[]{"\u24D7\u24D4\u24E8 ", "\uFF48\uFF45\uFF59 ", "hey "}) {
            pick(keyboard, styled);
            assertEquals(styled, keyboard.field.getText().toString());
        }

        openFonts(keyboard);
        View icon = keyboard.window().findViewById(R.id.keyboardButton);
        tap(keyboard.window(), icon);
        idle();
        assertNull(find(keyboard.window(), ContentView.class));
        assertEquals("hey ", keyboard.field.getText().toString());
    }

    /** Opens the fonts panel and taps the row that shows the text as given. */
    private static void pick(KeyboardOnField keyboard, String shown) throws InterruptedException {
        openFonts(keyboard);
        TextView[] row = new TextView[1];
        BackgroundWork.await(() -> (row[0] = find(find(keyboard.window(), FontsView.class), shown)) != null);
        row[0].performClick();
        idle();
    }

    /** The top bar's font key; its taps are throttled to one each 1.2 s. */
    private static void openFonts(KeyboardOnField keyboard) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        keyboard.inputView.findViewById(R.id.font_key).performClick();
        idle();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
