/*
 * Holds remote content entries plus optional accessories, expressions, wigs, a nextToken string
 * and a recVersion string.
 */
package com.quadarix.bobblesdk.cre_data_general.domain.model.remote

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.wig.Wig

/**
 * Only contents declares a default, so JSON without it yields an empty list.
 */
@JsonClass(generateAdapter = true)
public data class ApiContentList(
    val contents: List<ApiContentInfo> = emptyList(),
    val nextToken: String?,
    val accessories: List<Accessory>?,
    val expressions: List<Expression>?,
    val wigs: List<Wig>?,
    val recVersion: String?,
)
