/*
 * Reports whether a package name matches one of four WhatsApp variant ids, ignoring case; a null
 * name gives false.
 */
package app.util3

object WhatsAppPackageChecker {

    fun isWhatsAppPackage(packageName: String?): Boolean {
        packageName?.let {
            return (it.equals("com.whatsapp", ignoreCase = true) ||
                it.equals("com.whatsapp.w4b", ignoreCase = true) ||
                it.equals("com.blueWAplus", ignoreCase = true) ||
                it.equals("com.gbwhatsapp", ignoreCase = true))
        }
        return false
    }
}
