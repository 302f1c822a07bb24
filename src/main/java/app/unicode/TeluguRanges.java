/*
 * Adds the Telugu block, 0x0C00 to 0x0C80, and three mark ranges; the first starts at 0x0C00
 * itself.
 */
package app.unicode;

import app.util3.IntRange;
import lang.rules.ScriptMatcher;

public class TeluguRanges extends ScriptMatcher {

    public TeluguRanges() {
        blockRanges.add(new IntRange(0x0C00, 0x0C80));

        markRanges.add(new IntRange(0x0C00,0x0C05));
        markRanges.add(new IntRange(0x0C3E,0x0C57));
        markRanges.add(new IntRange(0x0C62,0x0C64));
    }
}
