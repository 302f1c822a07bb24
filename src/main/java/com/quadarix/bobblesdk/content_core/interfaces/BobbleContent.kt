/*
 * Defines the common shape of content. It has constructor fields, abstract properties each
 * subclass must supply, and open properties that stay null or false unless a subclass overrides
 * them. Aspect ratio and toString give every content a default behavior.
 */
package com.quadarix.bobblesdk.content_core.interfaces

import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.model.CoreCategoryId
import com.quadarix.bobblesdk.content_core.model.ShareTextSettings
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.wig.Wig
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.model.Tracker

abstract class BobbleContent(
    open val id: Int,
    open val type: Type,
    open val gender: Gender = Gender.UNISEX,
    open val recVersion: String? = null,
    open val contentCoreCategoryId: CoreCategoryId? = null,
    open val isFromPrediction: Boolean = false
) {

    /**
     * Media kind of a content item, given per instance through the constructor's type parameter.
     */
    enum class Type {
        ANIMATED, STATIC, VIDEO
    }

    abstract val contentType: String
    abstract val previewUrl: String
    abstract val isHeadSupported: Boolean
    abstract val isOtfSupported: Boolean

    /**
     * Each content type overrides the fields it has; the others keep these defaults.
     */
    open val categoryName: String? = null
    open val provider: String? = null
    open val rawResourcesUrl: String? = null
    open val wigs: List<Wig>? = null
    open val accessories: List<Accessory>? = null
    open val expressions: List<Expression>? = null
    open val shareText: String? = null
    open val shareTexts: List<String>? = null
    open val shareTrackers: List<Tracker>? = null
    open val shareTextSettings: ShareTextSettings? = null
    open val impressionTrackers: List<Tracker>? = null
    open val shareURL: String? = null
    open val lastShareTimeStamp: Long? = null
    open val enableShareTextInKeyboard: Boolean = false

    open val aspectRatio = "1:1"

    /**
     * The base version ignores metadata and returns aspectRatio. A subclass can fix the ratio by
     * overriding the property, or compute it from metadata by overriding this method.
     */
    open fun getAspectRatio(metadata: ContentMetadata) = aspectRatio

    /**
     * For example, a subclass whose simple name is Sticker, with id 42, prints as Sticker-42.
     */
    override fun toString(): String = "${javaClass.simpleName}-${id}"
}
