/*
 * One int constant, assigned once in the static block.
 */
package app.resources;

public final class DimenIds {
    public static final int defaultDimenId;

    static {
        defaultDimenId = 2131166325;
    }
}
