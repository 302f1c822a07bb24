package com.quadarix.bobblesdk.cre_ui.network

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.interfaces.head.HeadModule
import com.quadarix.bobblesdk.core.model.BobbleHead
import hr.b0_2
import hr.d0_2
import hr.v_2
import hr.w_2

class QueryParamsAdder : w_2 {

    override fun intercept(chain: w_2.a_2): d0_2 {
        val originalRequest: b0_2 = chain.request()
        // Common params come from the app controller's builder on every request, so current values
        // are used each time.
        val paramsBuilder = BobbleCoreSDK.getAppController().getApiParamsBuilder()
        val queryParams = paramsBuilder.withDeviceId().withClientId().withVersion().withTimeZone()
            .withLanguageCode().withDeviceManufacturer()
            .withResolution().withUtmCampaign().build()
        val builder: v_2.a_2 = originalRequest.k().k()
        for (key in queryParams.keys) {
            builder.b(key, queryParams[key])
        }
        // apiKey is added after the common params.
        builder.b(
            "apiKey",
            BobbleCoreSDK.getCrossAppInterface().getApiKey()
        )
        // Head fields are sent only when a HeadModule is registered. Without it none of the six
        // keys are added.
        val headModule = BobbleCoreSDK.getModule(HeadModule::class.java)
        if (headModule != null) {
            // Any Throwable from the lookup becomes null, so a failing head drops only that
            // gender's values and the request still proceeds.
            val currentMaleHead: BobbleHead? = try {
                headModule.getHeadManager().getCurrentHead(
                    Gender.MALE.getValue()
                ).c()
            } catch (e: Throwable) {
                null
            }
            val currentFemaleHead: BobbleHead? = try {
                headModule.getHeadManager().getCurrentHead(
                    Gender.FEMALE.getValue()
                ).c()
            } catch (e: Throwable) {
                null
            }
            // A missing head passes null for each of its three fields.
            builder.b(
                "currentFemaleHeadRelationship",
                currentFemaleHead?.let 
                    { getApiRelation(
                        it
                    ) }
            )
            builder.b(
                "currentFemaleHeadAgeRange",
                currentFemaleHead?.let 
                    { getApiAgeGroup(
                        it
                    ) }
            )
            builder.b(
                "currentFemaleHeadSource",
                currentFemaleHead?.let 
                    { getApiHeadSource(
                        it
                    ) }
            )
            builder.b(
                "currentMaleHeadRelationship",
                currentMaleHead?.let 
                    { getApiRelation(
                        it
                    ) }
            )
            builder.b(
                "currentMaleHeadAgeRange",
                currentMaleHead?.let 
                    { getApiAgeGroup(
                        it
                    ) }
            )
            builder.b(
                "currentMaleHeadSource",
                currentMaleHead?.let 
                    { getApiHeadSource(
                        it
                    ) }
            )
        }
        val headers: v_2 = builder.c()
        val result: b0_2.a_2 = originalRequest.i().o(headers)
        // The authorisation pair is optional. When it is null, no header is added.
        val headerEntry: kotlin.Pair<String,String>? =
            BobbleCoreSDK.getAppController().getApiParamsBuilder().getAuthorisationKeyAndValue()
        headerEntry?.let {
            result.a(
                it.first,
                it.second
            )
        }
        return chain.a(result.b())
    }

    /**
     * Mascot heads send no relationship or age group. Their source is reported as "mascot" instead
     * of "user".
     */
    private fun getApiRelation(it: BobbleHead): String? {
        return if (it.isMascotHead) null else it.relation

    }

    private fun getApiAgeGroup(it: BobbleHead): String? {
        return if (it.isMascotHead) null else it.ageGroup

    }

    private fun getApiHeadSource(it: BobbleHead): String {
        return if (it.isMascotHead) "mascot" else "user"
    }

}
