/*
 * Fetches one connection character from the server, by sync id and name or by share key and share
 * id, and returns it as a BobbleHead. Both entry points defer the same two steps into a Single.
 * The first is a blocking GET. The second converts the response, stores it in HeadDB, syncs it
 * through HeadSyncClient and picks one head. Both steps run on the subscribing thread.
 */
package com.quadarix.bobblesdk.headcreation.utils

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.headcreation.api.HeadApi
import com.quadarix.bobblesdk.headcreation.database.HeadDB
import com.quadarix.bobblesdk.headcreation.model.api.sync.GetConnectionCharacterResponse
import com.quadarix.bobblesdk.headcreation.utils.HeadCharacterUtils.toCombinedHeadModels
import io.reactivex.Single
import com.androidnetworking.AndroidNetworking

/**
 * Loader that fetches a character through the connection-character API
 * and caches the result in [HeadDB].
 */
internal object ConnectionHeadLoader {

    /**
     * Sends only the sync id and the name; both share fields stay null, so they are left out of
     * the request.
     */
    fun fetchHeadBySyncId(
        characterSyncId: Long,
        characterName: String,
        downloadSource: String
    ): Single<BobbleHead> = Single.fromCallable {
        val response = requestConnectionCharacter(
            characterSyncId = characterSyncId,
            characterName = characterName,
            connectionCharacterShareKey = null,
            connectionCharacterShareId = null,
            downloadSource = downloadSource
        )
        storeAndSelectHead(response)
    }

    /**
     * Sends only the share key and the share id; the sync id and the name are left out of the
     * request.
     */
    fun fetchHeadByShareKey(
        connectionCharacterShareKey: String,
        connectionCharacterShareId: String,
        downloadSource: String
    ): Single<BobbleHead> = Single.fromCallable {
        val response = requestConnectionCharacter(
            characterSyncId = null,
            characterName = null,
            connectionCharacterShareKey = connectionCharacterShareKey,
            connectionCharacterShareId = connectionCharacterShareId,
            downloadSource = downloadSource
        )
        storeAndSelectHead(response)
    }

    private fun requestConnectionCharacter(
        characterSyncId: Long?,
        characterName: String?,
        connectionCharacterShareKey: String?,
        connectionCharacterShareId: String?,
        downloadSource: String
    ): GetConnectionCharacterResponse {
        // Only non-null identifiers become parameters, so each lookup mode sends just its own pair
        // of keys; the fixed format keys below are always added.
        val bodyParams = HashMap<String, String>().apply {
            characterSyncId?.let { put("connectionCharacterSyncServerId", it.toString()) }
            characterName?.let { put("connectionCharacterName", it) }
            connectionCharacterShareKey?.let { put("connectionCharacterShareKey", it) }
            connectionCharacterShareId?.let { put("connectionCharacterShareId", it) }
        }
        val loginCredentials = BobbleCoreSDK.crossAppInterface.getLoginCredentials()
        val authToken = loginCredentials?.accessToken
        bodyParams["faceFeaturePointType"] = "dlibv1"
        bodyParams["downloadSource"] = downloadSource
        bodyParams["dataFormat"] = "v2"

        // The bodyParams go out as query parameters of a GET, merged with the SDK's version,
        // client id and device id parameters.
        val response = AndroidNetworking.get(HeadApi.connectionCharacterUrl())
            .addQueryParameter(bodyParams)
            .addHeaders("Authorization", "Bearer $authToken")
            .addQueryParameter(
                BobbleCoreSDK.getApiParamsBuilder().withVersion().withClientId().withDeviceId().build()
            )
            .build()
            .executeForObject(GetConnectionCharacterResponse::class.java)

        // A result of any other type, or a missing one, makes the method throw the error recorded
        // on the response.
        return response.result as? GetConnectionCharacterResponse ?: throw response.error
    }

    private fun storeAndSelectHead(response: GetConnectionCharacterResponse): BobbleHead {
        val parsed = listOfNotNull(response.userCharacter).toCombinedHeadModels()
        parsed.forEach { head ->
            HeadDB.getInstance().headDao().insertHead(head)
            head.headData.forEach { headData -> HeadSyncClient.syncHead(headData) }
        }
        // Prefers the first head whose first head data has a bobbleType above 1000, otherwise the
        // first parsed head, so an empty parse throws here.
        val selected = parsed.firstOrNull { it.headData[0].bobbleType > 1000 } ?: parsed[0]
        return HeadCharacterUtils.getHeadOrThrow(selected)
    }
}
