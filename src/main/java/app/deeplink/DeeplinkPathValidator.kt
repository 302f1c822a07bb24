/*
 * Reports whether a path and sub-path pair, compared ignoring case, matches any DeeplinkSubPath
 * entry.
 */
package app.deeplink

fun isSupportedDeeplink(path: String, pathName: String): Boolean {
    return DeeplinkSubPath.values().any {
        it.path.lowercasePath.equals(path, ignoreCase = true)
                && it.lowerCaseSubPathName.equals(pathName, ignoreCase = true)
    }
}
