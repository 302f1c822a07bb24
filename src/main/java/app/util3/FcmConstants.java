/*
 * Holds only a private log tag; the private constructor blocks instantiation.
 */
package app.util3;

public class FcmConstants {
    private static final String logTag = FcmConstants.class.getSimpleName() + " FCM";

    private FcmConstants() {
    }

}
