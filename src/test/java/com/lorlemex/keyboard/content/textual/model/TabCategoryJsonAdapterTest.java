package com.lorlemex.keyboard.content.textual.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;

import org.junit.Test;

public class TabCategoryJsonAdapterTest {

    private final TabCategoryJsonAdapter adapter = new TabCategoryJsonAdapter(new Moshi.Builder().build());

    @Test
    public void tabWithoutIdGetsTheMarkerId() throws Exception {
        TabCategory tab = adapter.fromJson("{\"name\":\"Shayari\",\"providerName\":\"partner\"}");
        assertEquals(Integer.MIN_VALUE, tab.getId());
        assertEquals("Shayari", tab.getName());
        assertEquals("partner", tab.getProviderName());
        assertNull(tab.getBannerSettings());

        assertEquals(12, adapter.fromJson("{\"id\":12,\"name\":\"Jokes\"}").getId());
    }

    @Test(expected = JsonDataException.class)
    public void tabWithoutNameIsRejected() throws Exception {
        adapter.fromJson("{\"id\":3}");
    }
}
