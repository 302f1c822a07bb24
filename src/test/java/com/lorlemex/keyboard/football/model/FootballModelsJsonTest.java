package com.lorlemex.keyboard.football.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;

import org.junit.Test;

public class FootballModelsJsonTest {

    private final Moshi moshi = new Moshi.Builder().build();

    @Test
    public void matchStartTimeDefaultsOnlyWhenTheKeyIsAbsent() throws Exception {
        MatchDetailsJsonAdapter adapter = new MatchDetailsJsonAdapter(moshi);

        MatchDetails absent = adapter.fromJson("{\"title\":\"Final\",\"subtitle\":\"Kick-off\"}");
        assertEquals("Final", absent.getTitle());
        assertEquals(Long.valueOf(1668525801L), absent.getStartTime());

        MatchDetails explicitNull = adapter.fromJson("{\"title\":\"Final\",\"startTime\":null}");
        assertNull(explicitNull.getStartTime());

        MatchDetails given = adapter.fromJson("{\"startTime\":1700000000}");
        assertEquals(Long.valueOf(1700000000L), given.getStartTime());
    }

    @Test(expected = JsonDataException.class)
    public void teamWithoutIdIsRejected() throws Exception {
        new FootballTeamJsonAdapter(moshi).fromJson("{\"code\":\"ARG\",\"iconURL\":\"https://x/arg.png\"}");
    }
}
