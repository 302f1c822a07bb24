package com.quadarix.bobblesdk.bigmoji.util

import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSDK
import com.quadarix.bobblesdk.core.utils.FileUtil

/**
 * Centralised path definitions for SDK-internal BigMoji asset storage.
 */
internal object BigmojiAssetPaths {

    /** Directory where BigMoji asset files are stored on-device. */
    val assetsDir: String = FileUtil.join(BigmojiSDK.rootDir, "bigmoji_assets")
}
