package com.quadarix.bobblesdk.core.moshi

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import kotlinx.coroutines.launch

/**
 * [DeeplinkLocalAdapter] for API responses: each deeplink read is handed to the app's deeplink
 * interface for pre-download, in the background.
 */
class DeeplinkPreDownloadAdapter : DeeplinkLocalAdapter() {

  override fun onRead(deeplink: String, source: String) {
    val deeplinkInterface = BobbleCoreSDK.crossAppInterface.getDeeplinkPrefetchInterface() ?: return
    BobbleCoreSDK.applicationScope.launch {
      runCatching { deeplinkInterface.preDownload(deeplink, source) }
    }
  }
}
