/*
 * Adds two block ranges covering the ASCII letters: for example, 'A' is 0x41 and 'z' is 0x7A.
 */
package app.unicode;

import app.util3.IntRange;
import lang.rules.ScriptMatcher;

public class LatinRanges extends ScriptMatcher {

    public LatinRanges() {
        blockRanges.add(new IntRange(0x0041, 0x005B));
        blockRanges.add(new IntRange(0x0061, 0x007B));
    }
}
