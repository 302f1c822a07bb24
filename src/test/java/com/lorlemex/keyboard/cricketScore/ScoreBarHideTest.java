package com.lorlemex.keyboard.cricketScore;

import static com.lorlemex.keyboard.ViewTree.find;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;

import com.android.inputmethod.indic.InputView;
import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.KeyboardOnField;
import com.lorlemex.keyboard.LocalBackend;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.football.FootballScoreCardView;

import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.prefs.CricketPrefs;

/**
 * "Hide completely" in a score bar's hide options, above the keyboard of a chat app: the card
 * leaves the keyboard at once and does not come back in the next session.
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
        hideCompletely(keyboard, CricketScoreCardView.class);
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
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        find(keyboard.window(), FootballScoreCardView.class).findViewById(R.id.hide_match).performClick();
        hideCompletely(keyboard, FootballScoreCardView.class);
    }

    /**
     * The user has turned the score bar on in the keyboard's settings. The first session fetches
     * the config; the bar comes with the next one.
     */
    private static KeyboardOnField firstSession() throws Exception {
        backend.serve("/v1/users/register", "{\"userId\":\"7\"}");
        CricketPrefs.getInstance().setBarEnabled(true);
        CricketPrefs.getInstance().apply();
        KeyboardOnField keyboard = new KeyboardOnField("com.whatsapp");
        keyboard.hide();
        // The keyboard's window has no window of the system here: it is shown over an activity,
        // where the bar's timed steps run.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.getWindowManager().addView(keyboard.window(), new WindowManager.LayoutParams());
        return keyboard;
    }

    /** The hide options lie over the keyboard, as the top child of the input view it shows. */
    private static void hideCompletely(KeyboardOnField keyboard, Class<? extends View> card) throws Exception {
        ViewGroup input = find(keyboard.window(), InputView.class);
        input.getChildAt(input.getChildCount() - 1).findViewById(R.id.hide_completely).performClick();
        assertNull("the card is off at once", find(keyboard.window(), card));

        keyboard.hide();
        keyboard.show();
        assertNull("the card stays off in the next session", find(keyboard.window(), card));
    }
}
