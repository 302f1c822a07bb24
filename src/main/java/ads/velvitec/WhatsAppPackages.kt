/*
 * Holds a fixed list of WhatsApp-family package names and builds a base URL from the core SDK's.
 */
package ads.velvitec

import com.quadarix.bobblesdk.core.BobbleCoreSDK
object WhatsAppPackages {

val whatsAppPackages = listOf(
    "com.whatsapp",
    "com.gbwhatsapp",
    "com.whatsapp.w4b",
    "com.fmwhatsapp",
    "com.yowhatsapp",
    "com.gbwhatsapp3"
)
private val baseUrl = BobbleCoreSDK.crossAppInterface.baseUrl() + "/"
}
