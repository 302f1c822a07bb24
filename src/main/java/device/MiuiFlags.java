package device;

import java.lang.reflect.Field;

/**
 * The build-type flags of miui.os.Build, read once; false on a device that is not MIUI.
 */
public final class MiuiFlags {
    public static final boolean typeA = read("IS_ALPHA_BUILD");
    public static final boolean typeD = read("IS_DEVELOPMENT_VERSION");
    public static final boolean typeF = read("IS_INTERNATIONAL_BUILD");
    public static final boolean typeS = read("IS_STABLE_VERSION");

    private MiuiFlags() {
    }

    private static boolean read(String name) {
        try {
            Field field = Class.forName("miui.os.Build").getField(name);
            return field.getBoolean(null);
        } catch (Throwable t) {
            return false;
        }
    }
}
