package com.quadarix.bobblesdk.stories.data.model.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.squareup.moshi.Moshi;

import org.junit.Test;

public class StoryTrendingSearchesJsonAdapterTest {

    @Test
    public void readsTrendsAndLeavesMissingSuggestionsNull() throws Exception {
        StoryTrendingSearchesJsonAdapter adapter =
                new StoryTrendingSearchesJsonAdapter(new Moshi.Builder().build());
        StoryTrendingSearches parsed =
                adapter.fromJson("{\"trends\":[{\"type\":1,\"keyword\":\"cricket\"}]}");
        assertEquals(1, parsed.getTrends().size());
        assertEquals("cricket", parsed.getTrends().get(0).getKeyword());
        assertNull(parsed.getSuggestions());
    }
}
