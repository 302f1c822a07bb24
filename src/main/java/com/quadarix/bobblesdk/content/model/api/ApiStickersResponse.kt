package com.quadarix.bobblesdk.content.model.api

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.wig.Wig

/**
 * Response holding a list of stickers with their accessories, wigs and expressions.
 * @property stickers List of stickers.
 * @property accessories List of accessories.
 * @property wigs List of wigs.
 * @property expressions List of expressions.
 */
@JsonClass(generateAdapter = true)
public data class ApiStickersResponse(

  public var stickers: List<ApiSticker> = emptyList(),

  public var accessories: List<Accessory>? = null,

  public var wigs: List<Wig>? = null,

  public var expressions: List<Expression>? = null,

)
