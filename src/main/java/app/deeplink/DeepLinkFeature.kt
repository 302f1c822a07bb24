/*
 * Lists the supported deep-link features, each tied to a path segment that is compared in
 * lowercase.
 */
package app.deeplink

enum class DeepLinkFeature(private val path: String) {
    SHARE_MESSAGE("shareMessage"),
    STORY("story"),
    FEATURE("feature"),
    REDIRECTION("redirection"),
    CLIPBOARD("clipboard"),
    ASK_PERMISSION("askPermission"),
    TRIGGER_CONFIG_API("triggerConfigApi"),
    CREATE_HEAD("createHead"),
    HOME("home"),
    LOCATION("location");

    /**
     * Lowercased on each read, so SHARE_MESSAGE yields "sharemessage".
     */
    val lowercasePath get() = path.lowercase()
}
