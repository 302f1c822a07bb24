package com.quadarix.bobblesdk.core.moshi;

import static org.junit.Assert.assertEquals;

import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.model.Tracker;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreMoshiTest {

    @HexColor
    private int color;

    @DateTimeNullable
    private Long createdAt;

    @Test
    public void coreMoshiReadsTrackersColoursAndDates() throws Exception {
        Type type = Types.newParameterizedType(List.class, Tracker.class);
        JsonAdapter<List<Tracker>> trackers = BobbleCoreSDK.INSTANCE.getMoshi().adapter(type);
        assertEquals(Collections.singletonList(new Tracker("impression", "https://t.example/i")),
                trackers.fromJson("[{\"type\":\"impression\",\"url\":\"https://t.example/i\"}]"));

        JsonAdapter<Integer> color = BobbleCoreSDK.INSTANCE.getMoshi()
                .adapter(int.class, Types.getFieldJsonQualifierAnnotations(CoreMoshiTest.class, "color"));
        assertEquals(Integer.valueOf(0xFFFF0000), color.fromJson("\"#FF0000\""));

        JsonAdapter<Long> time = BobbleCoreSDK.INSTANCE.getMoshi()
                .adapter(Long.class, Types.getFieldJsonQualifierAnnotations(CoreMoshiTest.class, "createdAt"));
        assertEquals(Long.valueOf(1000L), time.fromJson("\"1970-01-01 00:00:01\""));
    }
}
