package com.quadarix.smart_suggestions.user_preference.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;

import org.junit.Test;

public class BucketJsonAdapterTest {

    private final BucketJsonAdapter adapter = new BucketJsonAdapter(new Moshi.Builder().build());

    @Test
    public void missingKeysTakeTheirDefaults() throws Exception {
        Bucket bucket = adapter.fromJson("{\"type\":\"games\",\"weightage\":0.5}");
        assertEquals("games", bucket.getName());
        assertEquals(0.5f, bucket.getWeightage(), 0f);
        assertEquals(86400L, bucket.getSyncIntervalInSec());
        assertEquals(7 * 86400L, bucket.getServerDrivenResetCoolDownTimeInSec());
        assertNull(bucket.getDecayLogic());
    }

    @Test(expected = JsonDataException.class)
    public void explicitNullForANonNullFieldIsRejected() throws Exception {
        adapter.fromJson("{\"type\":null}");
    }
}
