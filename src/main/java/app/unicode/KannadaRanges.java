/*
 * Adds the Kannada block, 0x0C80 to 0x0D00, plus three mark ranges; the widest runs from 0x0CBC to
 * 0x0CD7.
 */
package app.unicode;

import app.util3.IntRange;
import lang.rules.ScriptMatcher;

public class KannadaRanges extends ScriptMatcher {

    public KannadaRanges() {
        blockRanges.add(new IntRange(0x0C80, 0x0D00));

        markRanges.add(new IntRange(0x0C81,0x0C84));
        markRanges.add(new IntRange(0x0CBC,0x0CD7));
        markRanges.add(new IntRange(0x0CE2,0x0CE4));
    }
}
