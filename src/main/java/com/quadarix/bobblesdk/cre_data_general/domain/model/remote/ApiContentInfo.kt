/*
 * Moshi-parsed content record holding a required type string and a data field annotated
 * @StringWrapper, typed StringWrapperAdapter.StringWrapperPojo.
 */
package com.quadarix.bobblesdk.cre_data_general.domain.model.remote

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.moshi.StringWrapper
import com.quadarix.bobblesdk.core.moshi.StringWrapperAdapter

@JsonClass(generateAdapter = true)
data class ApiContentInfo(
    val type: String,
    @StringWrapper val data: StringWrapperAdapter.StringWrapperPojo
)
