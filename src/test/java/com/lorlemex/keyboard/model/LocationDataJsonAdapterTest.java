package com.lorlemex.keyboard.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.squareup.moshi.Moshi;

import org.junit.Test;

public class LocationDataJsonAdapterTest {

    private final LocationDataJsonAdapter adapter = new LocationDataJsonAdapter(new Moshi.Builder().build());

    @Test
    public void readsKnownFieldsSkipsUnknownOnesAndKeepsDefaults() throws Exception {
        LocationData data = adapter.fromJson(
                "{\"latitude\":\"12.9\",\"extra\":{\"a\":1},\"timeStamp\":\"1700000000\"}");
        assertEquals("12.9", data.getLatitude());
        assertEquals("1700000000", data.getTimeStamp());
        assertNull(data.getLongitude());
        assertNull(data.getLocationPermissionStatus());
    }

    @Test
    public void writesEveryFieldAndRefusesNull() {
        LocationData data = new LocationData("1", "2", "3", "granted", "4");
        assertEquals("{\"latitude\":\"1\",\"longitude\":\"2\",\"locationAccuracy\":\"3\","
                + "\"locationPermissionStatus\":\"granted\",\"timeStamp\":\"4\"}", adapter.toJson(data));
        assertThrows(NullPointerException.class, () -> adapter.toJson(null));
    }
}
