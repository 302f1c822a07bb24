package com.quadarix.bobblesdk.core.utils;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class GeneralUtilsTest {

    @Test
    public void insertListsPlacesItemsEveryGapAndAppendsTheRest() {
        List<String> list = new ArrayList<>(Arrays.asList("a", "b", "c", "d"));
        assertEquals(Arrays.asList("a", "x", "b", "c", "y", "d", "z"),
                GeneralUtilsKt.insertLists(list, Arrays.asList("x", "y", "z"), 1, 2));
        assertEquals(Collections.singletonList("x"),
                GeneralUtilsKt.insertLists(new ArrayList<>(), Collections.singletonList("x"), 3, 1));
    }

    @Test
    public void mapsAndListsDropNullsAndDuplicates() {
        Map<String, Integer> map = new HashMap<>();
        map.put("a", 1);
        map.put("b", null);
        assertEquals(Collections.singletonMap("a", 1), GeneralUtilsKt.toNonNullMap(map));
        assertEquals(Arrays.asList(1, 2, 3),
                GeneralUtilsKt.concatenateUnique(Arrays.asList(Arrays.asList(1, 2), Arrays.asList(2, 3))));
        assertEquals("empty", GeneralUtilsKt.ifNotNullAndEmpty("", it -> "full", () -> "empty"));
    }

    @Test
    public void fileUtilJoinsPathsAndReadsNamesFromUrls() {
        assertEquals("/root/a/b", FileUtil.join("/root", "a", "b"));
        assertEquals("pack.zip", FileUtil.getFileNameFromUrl("https://cdn.example.com/x/pack.zip?v=2"));
        assertEquals("webp", FileUtil.getExtension("/data/sticker.WEBP"));
    }
}
