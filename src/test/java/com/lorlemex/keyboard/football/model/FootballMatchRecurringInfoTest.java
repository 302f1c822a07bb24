package com.lorlemex.keyboard.football.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorlemex.keyboard.cricketScore.SportsBarDeeplinkActions;
import com.squareup.moshi.Moshi;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class FootballMatchRecurringInfoTest {

    private static final String MATCH = "{\"id\":\"m1\","
            + "\"teams\":[{\"id\":\"t1\",\"code\":\"ARG\",\"iconURL\":\"arg.png\"},"
            + "{\"id\":\"t2\",\"code\":\"FRA\",\"iconURL\":\"fra.png\"}],"
            + "\"stats\":[{\"id\":\"possession\",\"name\":\"Possession\","
            + "\"teams\":[{\"id\":\"t1\",\"value\":\"60%\"},{\"id\":\"t2\",\"value\":\"40%\"}]},"
            + "{\"id\":\"shots\",\"name\":\"Shots\","
            + "\"teams\":[{\"id\":\"t1\",\"value\":\"7\"},{\"id\":\"t2\",\"value\":\"5\"}]}]}";

    @Test
    public void scoreBarRotatesThroughTheStatsAndFallsBackToTheDefaultAction() throws Exception {
        FootballMatch match = new FootballMatchJsonAdapter(new Moshi.Builder().build()).fromJson(MATCH);
        Map<String, SportsBarDeeplinkActions> actions = new HashMap<>();
        actions.put("shots", new SportsBarDeeplinkActions("shots", "", null, null, null, null, null));
        SportsBarDeeplinkActions fallback =
                new SportsBarDeeplinkActions("default", "app://scores", null, null, null, null, null);
        actions.put("default", fallback);

        // Index 3 of two stats shows the second one.
        FootballMatch.RecurringInfo info = match.getRecurringInfo(3, actions);
        assertEquals("Shots", info.getTitle());
        assertEquals("arg.png", info.getTeam1Icon());
        assertEquals("7", info.getTeam1Desc());
        assertEquals("fra.png", info.getTeam2Icon());
        assertEquals("5", info.getTeam2Desc());
        // The stat's own action has no deeplink, so the default one is used.
        assertEquals(fallback, info.getFootballDefaultActions());

        assertEquals("Possession", match.getRecurringInfo(4, actions).getTitle());
        assertNull(match.getRecurringInfo(-1, actions));
    }

    @Test
    public void scoreBarOfAMatchWithoutStatsShowsNothing() throws Exception {
        FootballMatch match = new FootballMatchJsonAdapter(new Moshi.Builder().build()).fromJson("{\"id\":\"m1\",\"stats\":[]}");

        // No stat to rotate through, so there is nothing to show at any index.
        assertNull(match.getRecurringInfo(0, null));
    }
}
