/*
 * Fills the inherited lists with the Bengali block, 0x0980 to 0x0A00, and five mark ranges that
 * lie inside that block.
 */
package app.unicode;

import app.util3.IntRange;
import lang.rules.ScriptMatcher;

public class BengaliRanges extends ScriptMatcher {

    public BengaliRanges() {
        blockRanges.add(new IntRange(0x0980, 0x0A00));

        // Mark pairs: for example, 0x09BC lies in the second pair.
        markRanges.add(new IntRange(0x0981,0x0984));
        markRanges.add(new IntRange(0x09BC,0x09CE));
        markRanges.add(new IntRange(0x09D7,0x09D8));
        markRanges.add(new IntRange(0x09E2,0x09E4));
        markRanges.add(new IntRange(0x09FE,0x09FF));
    }
}
