/*
 * Checks whether a path names any DeepLinkFeature, ignoring letter case.
 */
package app.deeplink

fun isKnownFeaturePath(path: String): Boolean {
    return DeepLinkFeature.values().firstOrNull {
        it.lowercasePath.equals(path, ignoreCase = true)
    } != null
}
