package app.share

/**
 * timeOfTapping defaults to construction time in epoch milliseconds. The other times default to
 * zero.
 */
class ShareRequest(
    var packages: List<String> = emptyList(),
    var textTobeShared: String? = null,
    var timeOfTapping: Long = System.currentTimeMillis(),
    var timeOutInMillis: Long = 0,
    val internalAdId: Int = 0,
    var shareTimeStamp: Long = 0,
    var sourcePackage: String? = null
)
