package com.quadarix.bobblesdk.content_core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class CacheGeneratorTest {

    private static String key(Object first, Object second) {
        CacheGenerator generator = new CacheGenerator();
        for (Object value : new Object[]{first, second}) {
            if (value instanceof String) generator.process((String) value);
            else generator.process((Integer) value);
        }
        return generator.getCacheKey();
    }

    @Test
    public void keyDependsOnValuesAndTheirOrder() {
        String first = key("url", 3);
        assertEquals(first, key("url", 3));
        assertNotEquals(first, key(3, "url"));
        assertNotEquals(first, key("url", 4));
        assertEquals(40, first.length());
    }
}
