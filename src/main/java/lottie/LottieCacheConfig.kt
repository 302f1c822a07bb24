/*
 * Fixes the key, the 2 MB size limit and the on-disk location of the bigmoji lottie cache.
 */
package lottie

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.FileUtil

object LottieCacheConfig {
    val cacheKey = "bigmoji_lottie"
    val cacheSizeBytes: Long = 2 * 1024 * 1024 // 2MB
    fun getCachePath(): String = FileUtil.join(
        BobbleCoreSDK.rootDirNonBootAware,
        "lottie",
        cacheKey
    )
}
