/*
 * Adds one block range, 0x0600 to 0x0700, the Unicode Arabic block, to the inherited list.
 */
package app.unicode;

import app.util3.IntRange;
import lang.rules.ScriptMatcher;

public class ArabicRanges extends ScriptMatcher {

    public ArabicRanges() {
        blockRanges.add(new IntRange(0x0600, 0x0700));
    }
}
