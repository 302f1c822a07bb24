package com.quadarix.bobblesdk.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BobbleResultTest {

    @Test
    public void successMapsAndFailureKeepsItsException() {
        BobbleResult<Integer> mapped = BobbleResult.Companion.success(21).mapToBobbleResult(it -> it * 2);
        assertEquals(Integer.valueOf(42), mapped.getOrNull());

        IllegalStateException error = new IllegalStateException("boom");
        BobbleResult<Integer> failed = BobbleResult.Companion.<Integer>failure(error).mapToBobbleResult(it -> it * 2);
        assertTrue(failed.isFailure());
        assertSame(error, failed.exceptionOrNull());
        assertNull(failed.getOrNull());
        assertEquals("fallback", failed.mapOrDefault(it -> "value", () -> "fallback"));
        assertEquals(Integer.valueOf(-1), failed.recover(e -> -1).getOrNull());
        assertEquals("no", BobbleResult.Companion.failure("no").exceptionOrNull().getMessage());
    }
}
