package lang.rules;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
}
