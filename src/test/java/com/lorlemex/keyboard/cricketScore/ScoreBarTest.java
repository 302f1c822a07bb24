package com.lorlemex.keyboard.cricketScore;

import static com.lorlemex.keyboard.BackgroundWork.awaitWithClock;
import static com.lorlemex.keyboard.ViewTree.find;
import static com.lorlemex.keyboard.ViewTree.tap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.KeyboardOnField;
import com.lorlemex.keyboard.LocalBackend;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.SettingsScreen;
import com.lorlemex.keyboard.football.FootballScoreCardView;
import com.lorlemex.keyboard.model.CricketMatch.Match;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import app.prefs.CricketPrefs;

/**
 * The live score bars above the keyboard of a chat app: from its second session the keyboard
 * asks the back end for the instant score, shows the served match in the bar and then follows
 * the back end's event stream, whose newer score replaces the instant one.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class ScoreBarTest {

    /** The config's language prompt text lets the keyboard's prompt checks reach the score bars. */
    private static final String PROMPTS = "\"kbLanguagesPromptSettings\":{\"enable\":true,\"maxCount\":2,"
            + "\"promptText\":{\"en\":\"Languages\",\"hi\":\"Languages\",\"en_IN\":\"Languages\"}}";
    /** A turn-on prompt's served words. */
    private static final String WORDS = "\"text\":{\"en\":\"Follow __TOURNAMENT_NAME__ live\"},\"ctaText\":{\"en\":\"Turn on\"}}";
    /** The cricket turn-on prompt's served words, with a logo for each theme. */
    private static final String TURN_ON_PROMPT = "\"enableCricketScoreBarPromptSettings\":{"
            + "\"darkThemeLogoImageURL\":\"LOGO\",\"lightThemeLogoImageURL\":\"LOGO\"," + WORDS;
    private static final String CRICKET = "{\"matches\":[{\"id\":\"m1\",\"season\":{\"name\":\"Cup\"},"
            + "\"team\":[{\"id\":\"t1\",\"code\":\"IND\",\"color\":\"#0000FF\"},{\"id\":\"t2\",\"code\":\"AUS\",\"color\":\"#FFCC00\"}],"
            + "\"matchStatus\":{\"code\":\"inProgress\",\"description\":\"Live\"},"
            + "\"innings\":{\"t1\":{\"runs\":RUNS,\"wickets\":2,\"overs\":\"15.2\"}},"
            + "\"now\":{\"overs\":\"15.2\",\"battingTeam\":\"t1\",\"bowlingTeam\":\"t2\",\"currentOver\":{\"balls\":[]}}}]}";
    private static final String FOOTBALL = "{\"matches\":[{\"matchStateId\":\"s1\",\"matchTimer\":\"34'\",\"data\":{\"id\":\"f1\",\"season\":{\"name\":\"Cup\"},"
            + "\"teams\":[{\"id\":\"a\",\"code\":\"ARG\"},{\"id\":\"b\",\"code\":\"FRA\"}],"
            + "\"matchStatus\":{\"code\":\"live\",\"description\":\"Live\"},\"now\":{\"goalsTitle\":\"GOALS\"}}}]}";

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
    public void cricketBarShowsServedMatchAndFollowsTheStream() throws Exception {
        backend.serve("/v1/users/getConfig", "{\"enableLiveCricketScoreBar\":true," + PROMPTS + ","
                + TURN_ON_PROMPT.replace("LOGO", backend.url("/logo.png")) + "}");
        backend.serve("/v2/cricket/instantScore", CRICKET.replace("RUNS", "120"));
        backend.serve("/v2/cricket/livescore", "data: " + CRICKET.replace("RUNS", "126") + "\n\n");
        // The stream's event comes after the instant score is read, as from a live match.
        backend.delay("/v2/cricket/livescore", 500);

        // The bar is not on: the card comes for its education and opens on the turn-on prompt,
        // with the served words (the served logos are stored where it reads them).
        KeyboardOnField keyboard = new KeyboardOnField("com.whatsapp");
        View bar = showBar(keyboard, CricketScoreCardView.class, "Follow Cup live");
        // A touch on the prompt's Turn on turns the bar on, which then shows the streamed score.
        View inputView = keyboard.inActivityWindow();
        tap(inputView, bar.findViewById(R.id.text_ipl_cta));
        awaitWithClock(() -> "126/2".equals(text(bar, R.id.team_score_two)));
        assertEquals("IND", text(bar, R.id.team_name_two));
        assertEquals("15.2", text(bar, R.id.batting_team_overs));

        // The bar stays on: once the served language prompt has had its two sessions, the next
        // session shows the match again.
        for (int session = 0; session < 3; session++) {
            keyboard.hide();
            keyboard.show();
        }
        awaitWithClock(() -> find(inputView, CricketScoreCardView.class) != null);
        assertNotNull(find(find(inputView, CricketScoreCardView.class), "IND"));
    }

    @Test
    public void footballBarShowsServedMatchAndFollowsTheStream() throws Exception {
        // The football bar is served off, so its card comes for its education.
        backend.serve("/v1/users/getConfig", "{" + PROMPTS + ",\"keyboardLiveFootballScoreBar\":false,"
                + "\"enableFootballScoreBarPromptSettings\":{" + WORDS + "}");
        backend.serve("/v2/football/instantScore", FOOTBALL.replace("GOALS", "1 - 0"));
        backend.serve("/v2/football/livescore", "data: " + FOOTBALL.replace("GOALS", "2 - 0") + "\n\n");
        backend.delay("/v2/football/livescore", 500);
        // The user turns the score bar on in the keyboard's settings.
        SettingsScreen.tapSwitch(CricketPrefs.getInstance().getSettingsName());

        View bar = showBar(new KeyboardOnField("com.whatsapp"), FootballScoreCardView.class, "Follow Cup live");
        bar.findViewById(R.id.text_ipl_cta).performClick();
        awaitWithClock(() -> "2 - 0".equals(text(bar, R.id.score_title)));
        assertEquals("ARG", text(bar, R.id.team1_name));
        assertEquals("FRA", text(bar, R.id.team2_name));
    }

    /** A match just under way, before the feed has its innings or overs, is still listed, at over 0.0. */
    @Test
    public void liveMatchWithoutInningsYetIsListed() {
        String feed = CRICKET.replace("\"innings\":{\"t1\":{\"runs\":RUNS,\"wickets\":2,\"overs\":\"15.2\"}},", "")
                .replace("\"overs\":\"15.2\",", "");
        ArrayList<Match> matches = CricketMatchParser.parseMatches(feed, false);
        assertNotNull(matches);
        assertEquals(1, matches.size());
        assertEquals("0.0", matches.get(0).getCurrentInningsOver());
    }

    /** Switching on from the second of three listed matches shows the third, not the first again. */
    @Test
    public void switchingMatchesReachesTheThird() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            CricketScoreManager.getInstance().release();
            CricketScoreManager manager = CricketScoreManager.getInstance();
            TestObserver<Match> shown = manager.getMatchSubject().test();
            String one = CRICKET.replace("RUNS", "120");
            one = one.substring(one.indexOf('[') + 1, one.lastIndexOf(']'));
            manager.fetchMatches("{\"matches\":[" + one + "," + one.replace("m1", "m2") + ","
                    + one.replace("m1", "m3") + "]}", false, false);
            manager.selectNextMatch(false);
            manager.selectNextMatch(false);
            assertEquals("m3", shown.values().get(2).getId());
        } finally {
            RxJavaPlugins.reset();
        }
    }

    /**
     * The first session fetches the config; the bar comes with the next one, which reads the
     * instant score and then opens the stream.
     */
    private static View showBar(KeyboardOnField keyboard, Class<? extends View> type, String shown) throws Exception {
        keyboard.hide();
        keyboard.show();
        View bar = find(keyboard.window(), type);
        assertNotNull("the score bar is shown", bar);
        awaitWithClock(() -> find(bar, shown) != null);
        return bar;
    }

    private static String text(View bar, int id) {
        return ((TextView) bar.findViewById(id)).getText().toString();
    }
}
