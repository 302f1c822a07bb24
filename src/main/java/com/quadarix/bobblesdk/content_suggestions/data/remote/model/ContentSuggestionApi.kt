/*
 * Models the content-suggestion response in two shapes under one sealed parent, so callers read
 * contents, accessories, wigs, expressions and the paging token the same way for either. The V2
 * shape requires a non-null contents list when parsed. The V3 shape accepts a nullable one but
 * refuses to be built without any content. V3 also carries characters and redirection details.
 */
package com.quadarix.bobblesdk.content_suggestions.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.content_core.model.ContentType
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.storyapi.ApiMascotHeadStory
import com.quadarix.bobblesdk.content_core.model.wig.Wig
import com.quadarix.bobblesdk.content_suggestions.utils.EmptyContentsException
import com.quadarix.bobblesdk.core.moshi.StringWrapper
import com.quadarix.bobblesdk.core.moshi.StringWrapperAdapter

sealed class ContentSuggestionApi {
    /**
     * Declared nullable so that V3 can override it with a nullable type, while V2 narrows it to a
     * non-null list.
     */
    abstract val contents: List<ContentType>?
    abstract val accessories: List<Accessory>?
    abstract val wigs: List<Wig>?
    abstract val expressions: List<Expression>?
    abstract val nextToken: String?

    @JsonClass(generateAdapter = true)
    data class ContentSuggestionsV2DTO(
        @Json(name = "accessories") override val accessories: List<Accessory>?,
        @Json(name = "contents") override val contents: List<ContentType>,
        @Json(name = "expressions") override val expressions: List<Expression>?,
        @Json(name = "wigs") override val wigs: List<Wig>?,
        @Json(name = "nextToken") override val nextToken: String?
    ) : ContentSuggestionApi()

    /**
     * redirectionDetails has a default of null, so a response without that key still builds.
     * Parameter order here does not affect JSON key matching.
     */
    @JsonClass(generateAdapter = true)
    data class ContentSuggestionsV3DTO(
        @Json(name = "accessories") override val accessories: List<Accessory>?,
        @Json(name = "contents") override val contents: List<ContentType>?,
        @Json(name = "expressions") override val expressions: List<Expression>?,
        @Json(name = "wigs") override val wigs: List<Wig>?,
        @Json(name = "characters") val characters: List<ApiMascotHeadStory>?,

        @StringWrapper
        @Json(name = "redirectionDetails") val redirectionDetails: StringWrapperAdapter.StringWrapperPojo? = null,
        @Json(name = "nextToken") override val nextToken: String?
    ) : ContentSuggestionApi() {
        init {
            // Runs on every construction, whether parsed or built by hand. Both null and an empty
            // list, such as contents = [], throw EmptyContentsException, so any V3 instance that
            // exists holds at least one content.
            if (contents.isNullOrEmpty()) {
                throw EmptyContentsException()
            }
        }
    }
}
