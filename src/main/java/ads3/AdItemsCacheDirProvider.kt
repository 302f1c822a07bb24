package ads3

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.FileUtil

/**
 * Supplies the directory in which ad items are cached.
 */
object AdItemsCacheDirProvider : () -> String {
    override fun invoke(): String {
        // Only builds the path; nothing here creates the directory.
        BobbleCoreSDK.cacheDir.let { baseDir ->
            return FileUtil.join(baseDir, "bobble-ad-items")
        }
    }
}
