/*
 * One int constant, set once in the static block.
 */
package app.resources;

public final class StyleIds {
    public static final int defaultStyleId;

    static {
        defaultStyleId = 2131624167;
    }
}
