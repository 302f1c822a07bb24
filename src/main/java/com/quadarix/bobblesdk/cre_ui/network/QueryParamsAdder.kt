/*
 * OkHttp interceptor that rewrites every outgoing request before it proceeds. It adds device and
 * app query parameters from the core SDK's params builder and the API key. When a HeadModule is
 * registered, it also adds the current male and female heads' relationship, age range and source.
 * It then attaches an authorisation header if one is available.
 */
package com.quadarix.bobblesdk.cre_ui.network

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.interfaces.head.HeadModule
import com.quadarix.bobblesdk.core.model.BobbleHead
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class QueryParamsAdder : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest: Request = chain.request()
        val paramsBuilder = BobbleCoreSDK.appController.getApiParamsBuilder()
        // Each with… call contributes entries to the map; every key is then copied onto the URL.
        val queryParams = paramsBuilder.withDeviceId().withClientId().withVersion().withTimeZone()
            .withLanguageCode().withDeviceManufacturer()
            .withResolution().withUtmCampaign().build()
        val builder: HttpUrl.Builder = originalRequest.url.newBuilder()
        for (key in queryParams.keys) {
            // addQueryParameter appends rather than replaces, so a name already on the URL ends up
            // twice.
            builder.addQueryParameter(key, queryParams[key])
        }
        builder.addQueryParameter(
            "apiKey",
            BobbleCoreSDK.crossAppInterface.getApiKey()
        )
        val headModule = BobbleCoreSDK.getModule(HeadModule::class.java)
        if (headModule != null) {
            // blockingGet holds the interceptor's thread until the head lookup finishes. Any
            // throwable becomes null, so a failed lookup never fails the request.
            val currentMaleHead: BobbleHead? = try {
                headModule.headManager.getCurrentHead(
                    Gender.MALE.value
                ).blockingGet()
            } catch (e: Throwable) {
                null
            }
            val currentFemaleHead: BobbleHead? = try {
                headModule.headManager.getCurrentHead(
                    Gender.FEMALE.value
                ).blockingGet()
            } catch (e: Throwable) {
                null
            }
            // When the head is null or a mascot, the value is null and OkHttp writes the parameter
            // name with no value.
            builder.addQueryParameter(
                "currentFemaleHeadRelationship",
                currentFemaleHead?.let 
                    { getApiRelation(
                        it
                    ) }
            )
            builder.addQueryParameter(
                "currentFemaleHeadAgeRange",
                currentFemaleHead?.let 
                    { getApiAgeGroup(
                        it
                    ) }
            )
            // Source is omitted only when there is no head; otherwise it is "mascot" or "user".
            builder.addQueryParameter(
                "currentFemaleHeadSource",
                currentFemaleHead?.let 
                    { getApiHeadSource(
                        it
                    ) }
            )
            builder.addQueryParameter(
                "currentMaleHeadRelationship",
                currentMaleHead?.let 
                    { getApiRelation(
                        it
                    ) }
            )
            builder.addQueryParameter(
                "currentMaleHeadAgeRange",
                currentMaleHead?.let 
                    { getApiAgeGroup(
                        it
                    ) }
            )
            builder.addQueryParameter(
                "currentMaleHeadSource",
                currentMaleHead?.let 
                    { getApiHeadSource(
                        it
                    ) }
            )
        }
        // Despite its name, this holds the rebuilt URL, not headers.
        val headers: HttpUrl = builder.build()
        val result: Request.Builder = originalRequest.newBuilder().url(headers)
        val headerEntry: kotlin.Pair<String,String>? =
            BobbleCoreSDK.appController.getApiParamsBuilder().getAuthorisationKeyAndValue()
        // The header is added only when the params builder returns a key/value pair; otherwise the
        // request is sent without it.
        headerEntry?.let {
            result.addHeader(
                it.first,
                it.second
            )
        }
        return chain.proceed(result.build())
    }

    /**
     * Mascot heads report no relationship or age group.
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
