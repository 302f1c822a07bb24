/*
 * Describes a content pack; anyone can read its flags and share URL, but only subclasses can set
 * them, and they start false or null.
 */
package com.quadarix.bobblesdk.content_core.interfaces

abstract class BobbleContentPack {
    abstract val id: Int
    abstract val name: String
    abstract val description: String
    abstract val banner: String
    abstract val icon: String
    open val isHeadSupported = true
    var isAllowedUserDelete: Boolean = false
        protected set
    var isAutoDownloaded = false
        protected set
    var isRequireUserHead = false
        protected set
    var shareUrl: String? = null
        protected set
    var isVisited: Boolean = false
        protected set
}
