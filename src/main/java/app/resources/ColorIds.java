/*
 * Four int constants, each assigned once in the static block; nothing here computes or checks
 * them.
 */
package app.resources;

public final class ColorIds {
    public static final int firstColorId;
    public static final int secondColorId;
    public static final int thirdColorId;
    public static final int fourthColorId;

    static {
        firstColorId = 2131099714;
        secondColorId = 2131099718;
        thirdColorId = 2131100835;
        fourthColorId = 2131100839;
    }
}
