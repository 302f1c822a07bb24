/*
 * Holds two download flags, priority and parallel, both false by default, in the store named
 * download_ds.
 */
package com.quadarix.bobblesdk.core.utils

import com.quadarix.bobblesdk.core.prefs.BobbleDataStore

object DownloadDataStore : BobbleDataStore("download_ds") {

    val enablePriorityDownload by booleanData("enablePriorityDownload", false)
    val enableParallelDownload by booleanData("enableParallelDownload", false)
}
