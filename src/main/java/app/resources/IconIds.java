/*
 * Three int constants, each assigned once in the static block and never changed afterwards.
 */
package app.resources;

public final class IconIds {
    public static final int firstIconId;
    public static final int secondIconId;
    public static final int thirdIconId;

    static {
        firstIconId = 2131231952;
        secondIconId = 2131231953;
        thirdIconId = 2131231954;
    }
}
