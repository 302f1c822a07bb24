package com.lorlemex.keyboard.cricketScore;

import static com.lorlemex.keyboard.ViewTree.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;

import com.android.inputmethod.indic.InputView;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.KeyboardOnField;
import com.lorlemex.keyboard.LocalBackend;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.SettingsScreen;
import com.lorlemex.keyboard.TimeOfDay;
import com.lorlemex.keyboard.football.FootballScoreCardView;

import java.util.TimeZone;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import app.prefs.CricketPrefs;

/**
 * A score bar's hide options, above the keyboard of a chat app: "Hide completely" and "Hide for
 * now" take the card off the keyboard at once and turn the score bar off (for now: until 06:00 the
 * next day).
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class ScoreBarHideTest {

    /** The config's language prompt text lets the keyboard's prompt checks reach the score bars. */
    private static final String PROMPTS = "\"kbLanguagesPromptSettings\":{\"enable\":true,\"maxCount\":2,"
            + "\"promptText\":{\"en\":\"Languages\",\"hi\":\"Languages\",\"en_IN\":\"Languages\"}}";
    private static final String CRICKET = "{\"matches\":[{\"id\":\"m1\",\"season\":{\"name\":\"Cup\"},"
            + "\"team\":[{\"id\":\"t1\",\"code\":\"IND\",\"color\":\"#0000FF\"},{\"id\":\"t2\",\"code\":\"AUS\",\"color\":\"#FFCC00\"}],"
            + "\"matchStatus\":{\"code\":\"inProgress\",\"description\":\"Live\"},"
            + "\"innings\":{\"t1\":{\"runs\":120,\"wickets\":2,\"overs\":\"15.2\"}},"
            + "\"now\":{\"overs\":\"15.2\",\"battingTeam\":\"t1\",\"bowlingTeam\":\"t2\",\"currentOver\":{\"balls\":[]}}}]}";
    private static final String FOOTBALL = "{\"matches\":[{\"matchStateId\":\"s1\",\"matchTimer\":\"34'\",\"data\":{\"id\":\"f1\","
            + "\"teams\":[{\"id\":\"a\",\"code\":\"ARG\"},{\"id\":\"b\",\"code\":\"FRA\"}],"
            + "\"matchStatus\":{\"code\":\"live\",\"description\":\"Live\"},\"now\":{\"goalsTitle\":\"1 - 0\"}}}]}";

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
    public void hideCompletelyTakesTheCricketCardOff() throws Exception {
        backend.serve("/v1/users/getConfig", "{\"enableLiveCricketScoreBar\":true," + PROMPTS + "}")
                .serve("/v2/cricket/instantScore", CRICKET)
                .serve("/v2/cricket/livescore", "data: " + CRICKET + "\n\n");
        KeyboardOnField keyboard = firstSession();
        keyboard.show();
        View bar = find(keyboard.window(), CricketScoreCardView.class);
        assertNotNull("the score bar is shown", bar);

        // The arrow slides the options in; the cross among them offers the ways to hide.
        bar.findViewById(R.id.left_arrow).performClick();
        bar.findViewById(R.id.hide_match).performClick();
        hide(keyboard, CricketScoreCardView.class, R.id.hide_completely);
    }

    @Test
    public void hideForNowKeepsTheCricketCardOffForTheRestOfTheDay() throws Exception {
        backend.serve("/v1/users/getConfig", "{\"enableLiveCricketScoreBar\":true," + PROMPTS + "}")
                .serve("/v2/cricket/instantScore", CRICKET)
                .serve("/v2/cricket/livescore", "data: " + CRICKET + "\n\n");
        TimeZone zone = TimeZone.getDefault();
        // It is 09:30 where the user is: the bar is to come back at 06:00 tomorrow, not this morning.
        TimeZone.setDefault(TimeOfDay.zoneWhereItIsNow(9, 30));
        try {
            KeyboardOnField keyboard = firstSession();
            keyboard.show();
            View bar = find(keyboard.window(), CricketScoreCardView.class);
            assertNotNull("the score bar is shown", bar);

            bar.findViewById(R.id.left_arrow).performClick();
            bar.findViewById(R.id.hide_match).performClick();
            hide(keyboard, CricketScoreCardView.class, R.id.hide_current_match);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void hideCompletelyTakesTheFootballCardOff() throws Exception {
        backend.serve("/v1/users/getConfig", "{" + PROMPTS + "}");
        KeyboardOnField keyboard = firstSession();
        // A match starts; the user taps the field again. The bar's first showing slides its
        // options in after 4 s for 3 s, so this session's clock runs only as far as the options.
        backend.serve("/v2/football/instantScore", FOOTBALL)
                .serve("/v2/football/livescore", "data: " + FOOTBALL + "\n\n");
        EditorInfo editorInfo = new EditorInfo();
        InputConnection connection = keyboard.field.onCreateInputConnection(editorInfo);
        editorInfo.packageName = "com.whatsapp";
        ((InputMethod) keyboard.service.onCreateInputMethodInterface()).startInput(connection, editorInfo);
        keyboard.service.onStartInputView(editorInfo, false);
        keyboard.service.onWindowShown();
        BackgroundWork.awaitWithClock(() -> find(keyboard.window(), FootballScoreCardView.class) != null);
        View bar = find(keyboard.window(), FootballScoreCardView.class);
        // The host can't show the keyboard's window (showWindow fails there), which shows the input
        // area that holds the input view: it is shown here, and the bar is laid out as on a device.
        ((View) find(keyboard.window(), InputView.class).getParent()).setVisibility(View.VISIBLE);
        BackgroundWork.awaitWithClock(() -> bar.getWidth() > 0);
        // Under the served config the keys are as tall, for the screen's width, as a phone's keys
        // (223.64 on a 360-wide phone).
        View keys = find(keyboard.window(), MainKeyboardView.class);
        assertEquals(keys.getWidth() * 223.64 / 360, keys.getHeight(), 4);

        // A swipe to the left brings in the options past the card's end; the cross among them
        // offers the ways to hide.
        View cross = bar.findViewById(R.id.hide_match);
        swipeLeft(bar);
        assertTrue("the hide option is in sight", cross.getLeft() - bar.getScrollX() < bar.getWidth());
        cross.performClick();
        hide(keyboard, FootballScoreCardView.class, R.id.hide_completely);
    }

    /**
     * The user turns the score bar on in the keyboard's settings. The first session fetches the
     * config; the bar comes with the next one.
     */
    private static KeyboardOnField firstSession() throws Exception {
        backend.serve("/v1/users/register", "{\"userId\":\"7\"}");
        SettingsScreen.tapSwitch(CricketPrefs.getInstance().getSettingsName());
        KeyboardOnField keyboard = new KeyboardOnField("com.whatsapp");
        keyboard.hide();
        // The keyboard's window has no window of the system here: it is shown over an activity,
        // where the bar's timed steps run.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.getWindowManager().addView(keyboard.window(), new WindowManager.LayoutParams());
        return keyboard;
    }

    /**
     * The hide options lie over the keyboard, as the top child of the input view it shows: the one
     * of this id is tapped. The card leaves at once, and the score bar setting that the next
     * sessions read is off (they show other prompts first, so the card's absence there proves
     * nothing).
     */
    private static void hide(KeyboardOnField keyboard, Class<? extends View> card, int option) {
        ViewGroup input = find(keyboard.window(), InputView.class);
        input.getChildAt(input.getChildCount() - 1).findViewById(option).performClick();
        assertNull("the card is off at once", find(keyboard.window(), card));
        assertFalse("the score bar stays off", CricketPrefs.getInstance().isBarEnabled());
    }

    /** A finger drawn from the right of the view to its left, across its middle. */
    private static void swipeLeft(View view) {
        long down = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        float step = view.getWidth() / 10f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 8 * step, y, 0));
        for (int moved = 1; moved <= 6; moved++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * moved, MotionEvent.ACTION_MOVE, (8 - moved) * step, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 70, MotionEvent.ACTION_UP, 2 * step, y, 0));
    }
}
