/*
 * Lazily creates the stickers resource directory on first read of deepLinkAssetResourceDirectory,
 * then reuses it.
 */
package app.deeplink

import app.util3.StorageUtils
import com.lorlemex.keyboard.BobbleApp

private val directoryLazy =
    lazy { StorageUtils.createResourceDir(BobbleApp.getInstance(), "resources", "stickers") }
val deepLinkAssetResourceDirectory by directoryLazy
