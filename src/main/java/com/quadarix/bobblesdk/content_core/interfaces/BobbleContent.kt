package com.quadarix.bobblesdk.content_core.interfaces

import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.model.CoreCategoryId
import com.quadarix.bobblesdk.content_core.model.ShareTextSettings
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.wig.Wig
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.model.Tracker

/**
 * Base type for content items; id and type are open so subclasses can override them.
 */
abstract class BobbleContent(
    open val id: Int,
    open val type: Type,
    open val gender: Gender = Gender.UNISEX,
    open val recVersion: String? = null,
    open val contentCoreCategoryId: CoreCategoryId? = null,
    open val isFromPrediction: Boolean = false
) {

    enum class Type {
        ANIMATED, STATIC, VIDEO
    }

    abstract val contentType: String
    abstract val previewUrl: String
    abstract val isHeadSupported: Boolean
    abstract val isOtfSupported: Boolean

    /**
     * These fields can be read anywhere but set only inside BobbleContent.
     */
    var categoryName: String? = null
        private set
    var provider: String? = null
        private set
    var rawResourcesUrl: String? = null
        private set
    var wigs: List<Wig>? = null
        private set
    var accessories: List<Accessory>? = null
        private set
    var expressions: List<Expression>? = null
        private set
    var shareText: String? = null
        private set
    var shareTexts: List<String>? = null
        private set
    var shareTrackers: List<Tracker>? = null
        private set
    var shareTextSettings: ShareTextSettings? = null
        private set
    var impressionTrackers: List<Tracker>? = null
        private set
    var shareURL: String? = null
        private set
    var lastShareTimeStamp: Long? = null
        private set
    var enableShareTextInKeyboard: Boolean = false
        private set

    /**
     * Every item is treated as square unless a subclass overrides this.
     */
    open val aspectRatio = "1:1"

    /**
     * Ignores metadata and returns aspectRatio unless a subclass overrides it.
     */
    open fun getAspectRatio(metadata: ContentMetadata) = aspectRatio

    /**
     * For example, a subclass named Sticker with id 42 prints "Sticker-42".
     */
    override fun toString(): String = "${javaClass.simpleName}-${id}"
}
