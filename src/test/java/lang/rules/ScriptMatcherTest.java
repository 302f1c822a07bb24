package lang.rules;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.unicode.DevanagariRanges;
import app.unicode.EmptyRanges;
import org.junit.Test;

public class ScriptMatcherTest {

    @Test
    public void emptyRangesRejectEveryWordButAcceptAnyFirstChar() {
        ScriptMatcher matcher = new EmptyRanges();
        assertFalse(matcher.matchesAll("abc"));
        assertFalse(matcher.matchesAll(""));
        assertTrue(matcher.matchesFirstChar("abc"));
        assertFalse(matcher.matchesFirstChar(""));
    }

    @Test
    public void devanagariBlockIncludesItsLastLetter() {
        // U+097F DEVANAGARI LETTER BBA is the last code point of the block.
        assertTrue(new DevanagariRanges().matchesAll("\u0915\u097F"));
    }
}
