package com.quadarix.bobblesdk.headcreation.singletons;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;

import com.google.gson.Gson;

import java.util.Map;

import kotlin.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompatibilityManagerImplTest {

    @Test
    public void facePointsAreRescaledFromTheOldHeadSizeToTheNewOne() {
        String old = "{\"11\":{\"x\":100,\"y\":50},\"60\":{\"x\":10,\"y\":20}}";

        String scaled = CompatibilityManagerImpl.INSTANCE.scaleFaceFeaturePointsForDeprecatedRTHeads(
                old, new Pair<>(1024, 1280), new Pair<>(5.12f, 6.4f));

        Map<Long, Point> points = new Gson().fromJson(scaled, new PointMapTypeToken().getType());
        assertEquals(new Point(20000, 10000), points.get(11L));
        assertEquals(new Point(2000, 4000), points.get(60L));
    }
}
