/*
 * Adds the Gujarati block, 0x0A80 to 0x0B00, and four mark ranges; the last one ends at the
 * block's upper bound, 0x0B00.
 */
package app.unicode;

import app.util3.IntRange;
import lang.rules.ScriptMatcher;

public class GujaratiRanges extends ScriptMatcher {

    public GujaratiRanges() {
        blockRanges.add(new IntRange(0x0A80, 0x0B00));

        markRanges.add(new IntRange(0x0A81,0x0A84));
        markRanges.add(new IntRange(0x0ABC,0x0ACE));
        markRanges.add(new IntRange(0x0AE2,0x0AE4));
        markRanges.add(new IntRange(0x0AFA,0x0B00));
    }
}
