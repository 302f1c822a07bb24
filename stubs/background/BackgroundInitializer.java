// Stand-in for the ad SDK's background initializer (Xiaomi's global ads SDK is not served; ad services
// are not rebuilt): the SDK's own background jobs are not run.
package background;

public final class BackgroundInitializer {

    private BackgroundInitializer() {
    }

    public static void init() {
    }
}
