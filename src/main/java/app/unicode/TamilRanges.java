/*
 * Adds the Tamil block, 0x0B80 to 0x0C00, and three mark ranges, such as 0x0BBE to 0x0BCE.
 */
package app.unicode;

import app.util3.IntRange;
import lang.rules.ScriptMatcher;

public class TamilRanges extends ScriptMatcher {

    public TamilRanges() {
        blockRanges.add(new IntRange(0x0B80, 0x0C00));

        markRanges.add(new IntRange(0x0B82,0x0B83));
        markRanges.add(new IntRange(0x0BBE,0x0BCE));
        markRanges.add(new IntRange(0x0BD7,0x0BD8));
    }
}
