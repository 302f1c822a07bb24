/*
 * Adds the Oriya block, 0x0B00 to 0x0B80, with three mark ranges, including 0x0B3C to 0x0B58.
 */
package app.unicode;

import app.util3.IntRange;
import lang.rules.ScriptMatcher;

public class OriyaRanges extends ScriptMatcher {

    public OriyaRanges() {
        blockRanges.add(new IntRange(0x0B00, 0x0B80));

        markRanges.add(new IntRange(0x0B01,0x0B04));
        markRanges.add(new IntRange(0x0B3C,0x0B58));
        markRanges.add(new IntRange(0x0B62,0x0B64));
    }
}
