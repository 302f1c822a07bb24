/*
 * Keeps the head-creation preferences: an integer maximum wait time that defaults to 2, and an
 * age-group list stored as JSON. The list is decoded with the shared BobbleCoreSDK Moshi instance
 * using the List<AgeGroup> type from AgeGroupListType.
 */
package com.quadarix.bobblesdk.headcreation

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore

internal object HeadCreationDataStore: BobbleDataStore("head-creation") {
    private val maxWaitTimeData = intData("maxWaitTime", 2)

    // Age groups are stored as JSON, defaulting to an empty list
    private val ageGroupsData = lazy {

        // Created on the first getAgeGroups call, then reused by every later call.
        ComplexData<List<AgeGroup>>(
            getDataStore(context), "ageGroups", suspend { listOf() }, AgeGroupListType.getAgeGroupListType(), BobbleCoreSDK.moshi, false,
        )
    }
    val maxWaitTime: IntData get() = maxWaitTimeData.value
    fun getAgeGroups(): ComplexData<List<AgeGroup>> = ageGroupsData.value
}
