package com.quadarix.bobblesdk.content_core.interfaces

abstract class BobbleContentPack {
    abstract val id: Int
    abstract val name: String
    abstract val description: String
    abstract val banner: String
    abstract val icon: String
    /**
     * Defaults to true, and subclasses may override it; the flags below default to false and are
     * set only inside this class.
     */
    open val isHeadSupported = true
    var isAllowedUserDelete: Boolean = false
        private set
    var isAutoDownloaded = false
        private set
    var isRequireUserHead = false
        private set
    var shareUrl: String? = null
        private set
    var isVisited: Boolean = false
        private set
}
