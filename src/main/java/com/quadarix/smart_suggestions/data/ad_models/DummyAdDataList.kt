package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonClass

/**
 * The placeholder ads shown while real ads load; read by [DummyAdDataListJsonAdapter].
 */
@JsonClass(generateAdapter = true)
data class DummyAdDataList(
    val dataList: List<DummyAdData>
)
