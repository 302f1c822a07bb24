/*
 * Adds the Devanagari block from 0x0900 to 0x0980 and the same four mark ranges that
 * DevanagariRanges adds, in the same order.
 */
package app.unicode;

import app.util3.IntRange;
import lang.rules.ScriptMatcher;

public class DevanagariRangesE extends ScriptMatcher {

    public DevanagariRangesE() {
        blockRanges.add(new IntRange(0x0900, 0x0980));

        markRanges.add(new IntRange(0x0900, 0x0904));
        markRanges.add(new IntRange(0x093A, 0x0950));
        markRanges.add(new IntRange(0x0951, 0x0958));
        markRanges.add(new IntRange(0x0962, 0x0964));
    }
}
