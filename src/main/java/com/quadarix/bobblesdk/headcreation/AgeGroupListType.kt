/*
 * Builds the reflective List<AgeGroup> type once, so Moshi can decode a JSON array of age groups.
 */
package com.quadarix.bobblesdk.headcreation

import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

internal object AgeGroupListType {
    private val ageGroupListType: ParameterizedType = Types.newParameterizedType(
        List::class.java, AgeGroup::class.java
    )

    fun getAgeGroupListType(): Type {
        return ageGroupListType
    }
}
