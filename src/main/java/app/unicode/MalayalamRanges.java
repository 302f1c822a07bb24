/*
 * Adds the Malayalam block, 0x0D00 to 0x0D80, and three mark ranges; the first starts at the
 * block's own start, 0x0D00.
 */
package app.unicode;

import app.util3.IntRange;
import lang.rules.ScriptMatcher;

public class MalayalamRanges extends ScriptMatcher {

    public MalayalamRanges() {
        blockRanges.add(new IntRange(0x0D00, 0x0D80));

        markRanges.add(new IntRange(0x0D00,0x0D04));
        markRanges.add(new IntRange(0x0D3B,0x0D4F));
        markRanges.add(new IntRange(0x0D62,0x0D64));
    }
}
