package com.lorlemex.keyboard.content.contentDialog;

import static org.junit.Assert.assertEquals;

import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.KeyboardOnField;
import com.lorlemex.keyboard.LocalBackend;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.TimeOfDay;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import app.prefs.GifMovieSearchPrefs;
import app.prefs.GifSearchPrefs;
import trends.Keyword;
import trends.TrendsResponse;

/**
 * The search panel, each time it opens, keeps the back end's trending GIF and movie GIF searches
 * for the time of day it is then, and the GIF search offers those of the time of day it is.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class SearchTrendsTest {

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
    public void eveningTrendsLeaveTheMorningOnes() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeOfDay.zoneWhereItIsNow(8, 30));
            KeyboardOnField keyboard = new KeyboardOnField("com.example.notes");
            openSearch(keyboard, "Sunrise", "Dawn");
            BackgroundWork.await(() -> offered().equals(List.of("Sunrise", "Dawn")));

            // The keyboard is still running in the evening.
            TimeZone.setDefault(TimeOfDay.zoneWhereItIsNow(19, 30));
            keyboard.hide();
            keyboard.show();
            openSearch(keyboard, "Sunset", "Dusk");
            BackgroundWork.await(() -> offered().equals(List.of("Sunset", "Dusk")));

            TimeZone.setDefault(TimeOfDay.zoneWhereItIsNow(8, 30));
            assertEquals(List.of("Sunrise", "Dawn"), offered());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void gifTrendsKeepTheServedRank() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeOfDay.zoneWhereItIsNow(8, 30));
            KeyboardOnField keyboard = new KeyboardOnField("com.example.notes");
            backend.serve("/v1/stickers/trendingSearches", trends("hello"))
                    .serve("/v1/gifs/trendingSearches",
                            "{\"trends\":[{\"keyword\":\"Sunrise\"},{\"keyword\":\"Dawn\"}]}")
                    .serve("/v1/movieGifs/trendingSearches", trends("Coffee"));
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
            keyboard.inputView.findViewById(R.id.search_key).performClick();
            // Movie GIF trends are saved after the GIF ones.
            BackgroundWork.await(() -> offered().get(1).equals("Coffee"));

            List<String> gifTrends = new ArrayList<>();
            for (Keyword keyword : GifSearchPrefs.Companion.getInstance().getTrends().getTrends()) {
                gifTrends.add(keyword.getKeyword());
            }
            assertEquals(List.of("Sunrise", "Dawn"), gifTrends);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** The top bar's search key, with the back end's trends of the moment. */
    private static void openSearch(KeyboardOnField keyboard, String gif, String movieGif) {
        backend.serve("/v1/stickers/trendingSearches", trends("hello"))
                .serve("/v1/gifs/trendingSearches", trends(gif))
                .serve("/v1/movieGifs/trendingSearches", trends(movieGif));
        // Top bar taps are throttled to one each 1.2 s.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        keyboard.inputView.findViewById(R.id.search_key).performClick();
    }

    private static String trends(String keyword) {
        return "{\"trends\":[{\"keyword\":\"" + keyword + "\"}]}";
    }

    /** The first trending GIF search and movie GIF search offered now. */
    private static List<String> offered() {
        List<String> offered = new ArrayList<>();
        for (TrendsResponse trends : List.of(GifSearchPrefs.Companion.getInstance().getTrends(),
                GifMovieSearchPrefs.Companion.getInstance().getTrends())) {
            List<Keyword> keywords = trends.getTrends();
            offered.add(keywords.isEmpty() ? "" : keywords.get(0).getKeyword());
        }
        return offered;
    }
}
