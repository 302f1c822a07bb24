/*
 * Half-open integer interval that includes st and excludes ed.
 */
package app.util3;

public class IntRange {
    private int st;
    private int ed;
    public IntRange(int st, int ed) {
        this.st = st;
        this.ed = ed;
    }

    /**
     * For example, IntRange(2, 5) contains 2, 3 and 4 but not 5.
     */
    public boolean contains(int value) {
        return value >= st && value < ed;
    }
}
