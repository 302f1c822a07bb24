/*
 * Adds only the Devanagari block, 0x0900 to 0x0980, and no mark ranges.
 */
package app.unicode;

import app.util3.IntRange;
import lang.rules.ScriptMatcher;

public class DevanagariRangesH extends ScriptMatcher {

    public DevanagariRangesH() {
        blockRanges.add(new IntRange(0x0900, 0x0980));
    }
}
