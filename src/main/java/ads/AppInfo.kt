/*
 * Holds an app's display name and package name, both empty by default.
 */
package ads

data class AppInfo(
    val appName: String = "",
    val pName: String = ""
)
