/*
 * Moves head characters and head images between the device and the sync server using synchronous
 * AndroidNetworking calls, so each network method blocks its thread until the server answers.
 * Uploads and deletions send the login bearer token plus client, device and version query
 * parameters. Downloads write into folders under BobbleHeadSDK.rootDir and then update the head
 * DAO so stored paths and dimensions describe the local files. Failures surface as thrown errors,
 * except in getLocalRawImagePath, which turns them into null.
 */
package com.quadarix.bobblesdk.headcreation.utils

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BitmapUtils
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import com.quadarix.bobblesdk.headcreation.api.HeadApiUrls
import com.quadarix.bobblesdk.headcreation.database.HeadDB
import com.quadarix.bobblesdk.headcreation.model.api.sync.ApiSyncUpstreamResponse
import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel
import com.quadarix.bobblesdk.headcreation.model.db.HeadCharacter
import com.quadarix.bobblesdk.headcreation.model.db.HeadData
import com.quadarix.bobblesdk.headcreation.model.db.SyncStatus
import com.quadarix.bobblesdk.headcreation.prefrences.HeadCreationPreferences
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK

import com.androidnetworking.AndroidNetworking

import java.io.File

internal object HeadSyncClient {

    /**
     * Posts to the same sync URL as uploads, with isDeleted "true" and the server id. It throws
     * when there are no credentials or the server reports failure, and it changes nothing locally.
     */
    fun deleteSyncedHead(serverSyncId: String) {
        val userCredential = BobbleCoreSDK.crossAppInterface.getLoginCredentials() ?: throw Exception("No user credentials found")
        val response = AndroidNetworking.upload(HeadApiUrls.getSyncUrl())
            .addHeaders("Authorization", "Bearer ${userCredential.accessToken}")
            .addQueryParameter(BobbleCoreSDK.getApiParamsBuilder().withClientId().withDeviceId().withVersion().build())
            .addMultipartParameter("id", serverSyncId)
            .addMultipartParameter("userId", userCredential.userId)
            .addMultipartParameter("isDeleted", "true")
            .build().executeForObject(ApiSyncUpstreamResponse::class.java)
        if (!response.isSuccess) {
            throw response.error
        }
    }

    /**
     * On entry headPath is a remote URL; the file is saved in rootDir/heads under the name taken
     * from that URL, and the row is rewritten to match it.
     */
    fun syncHead(headData: HeadData) {
        val headUrl = headData.headPath
        val fileName = FileUtil.getFileNameFromUrl(headUrl)
        val destinationFolder = FileUtil.createDirAndGetPath(BobbleHeadSDK.rootDir, "heads")
        val response = AndroidNetworking.download(headUrl, destinationFolder, fileName).build().executeForDownload()
        if (response.isSuccess) {
            val downloadedFile = FileUtil.join(destinationFolder, fileName)
            val newDimens = BitmapUtils.getWidthAndHeightFromFile(downloadedFile)

            // For types below 1000 the stored size is divided by 100 to get the old dimensions, so
            // width 500 and height 600 give (5.0, 6.0). Those dimensions and the measured new ones
            // go to compatibilityManager to rescale the face points. Types of 1000 and above keep
            // their points.
            if (headData.bobbleType < 1000) {
                val oldDimens = headData.width / 100f to headData.height / 100f
                headData.facePointMap = BobbleHeadSDK.compatibilityManager.scaleFaceFeaturePointsForDeprecatedRTHeads(headData.facePointMap, newDimens, oldDimens)
            }

            // The path and size are replaced only after the rescale, which reads the old width and
            // height.
            headData.headPath = downloadedFile
            headData.width = newDimens.first
            headData.height = newDimens.second
            HeadDB.getInstance().headDao().updateHeadData(headData)
        } else {
            // The error is reported to crossAppInterface and then rethrown, so the row stays
            // unchanged and the caller sees the failure.
            BobbleCoreSDK.crossAppInterface.handleGeneralANErrorResponse(response.error, "syncHead")
            throw response.error
        }
    }

    /**
     * Local paths come back unchanged. Any path starting with "http", which includes "https", is
     * downloaded on this thread, and any exception during that download becomes null.
     */
    fun getLocalRawImagePath(headCharacter: HeadCharacter): String? {
        val rawImagePath = headCharacter.rawImagePath ?: return null

        if (rawImagePath.startsWith("http")) {
            return runCatching {
                downloadRawImage(headCharacter) // Sync call
            }.getOrNull()
        }

        return rawImagePath
    }

    private fun downloadRawImage(headCharacter: HeadCharacter): String {
        // getLocalRawImagePath, the only caller, has already checked for null.
        val rawImageUrl = requireNotNull(headCharacter.rawImagePath) { "rawImagePath cannot be null" }

        val destinationFolder = FileUtil.createDirAndGetPath(BobbleHeadSDK.rootDir, "heads_raw")

        val downloadedPath = ResourceDownloader.downloadResource(
            rawImageUrl,
            destinationFolder
        ) ?: throw Exception("Failed to download original image from URL: $rawImageUrl")

        // The downloaded path is stored through updateHeadDataPath under the character's id before
        // it is returned.
        HeadDB.getInstance().headDao().updateHeadDataPath(headCharacter.id, downloadedPath)

        return downloadedPath
    }

    /**
     * Uploads only when the first variant's bobbleType is 1000 or more; otherwise it returns null
     * and sends nothing. Text fields always go up, images only for unsynced characters, and the
     * server's shareURL is returned.
     */
    fun uploadHeadCharacter(combinedHeadModel: CombinedHeadModel): String? {
        val headData = combinedHeadModel.headData
        val hasCGMHead = headData[0].bobbleType >= 1000
        if (!hasCGMHead) return null
        val userCredential = BobbleCoreSDK.crossAppInterface.getLoginCredentials() ?: throw Exception("No user credentials found")
        val request = AndroidNetworking.upload(HeadApiUrls.getSyncUrl())
            .addHeaders("Authorization", "Bearer ${userCredential.accessToken}")
            .addQueryParameter(BobbleCoreSDK.getApiParamsBuilder().withClientId().withDeviceId().withVersion().build())
            .addMultipartParameter("userId", userCredential.userId)
            .addMultipartParameter("isDeleted", "false")

        // The id is sent only when the character already has a server id; name and relationship
        // are likewise omitted when null.
        combinedHeadModel.headCharacter.serverId?.let { request.addMultipartParameter("id", it) }
        combinedHeadModel.headCharacter.name?.let { request.addMultipartParameter("name", it) }
        request.addMultipartParameter("gender", combinedHeadModel.headCharacter.gender)
        combinedHeadModel.headCharacter.relation?.let { request.addMultipartParameter("relationship", it) }

        val isHeadCharacterNotSynced = combinedHeadModel.headCharacter.syncStatus == SyncStatus.NOT_SYNCED
        // Characters not in NOT_SYNCED send only the text fields, with no original or face image.
        if (isHeadCharacterNotSynced) {
            val rawImagePath = combinedHeadModel.headCharacter.rawImagePath
            if (rawImagePath != null && FileUtil.exists(rawImagePath)) {
                request.addMultipartFile("originalImage", File(rawImagePath))
            }
            @Suppress("NAME_SHADOWING")
            val headData = headData.firstOrNull {
                it.bobbleType == HeadCreationPreferences.getDefaultHeadType()
            } ?: headData[0]

            if (headData.bobbleType < 1000) return null
            // The list has one element, so the index is always 0, giving faceVariants[0][type]
            // and, for type 1001, the file part faceImage_1001. If the file is missing on disk, no
            // variant fields are sent.
            listOf(headData).forEachIndexed { index, headData ->
                if (FileUtil.exists(headData.headPath)) {
                    request.addMultipartFile("faceImage_${headData.bobbleType}", File(headData.headPath))
                    request.addMultipartParameter("faceVariants[$index][type]", headData.bobbleType.toString())
                    request.addMultipartParameter("faceVariants[$index][skinColor]", headData.faceTone)
                    request.addMultipartParameter("faceVariants[$index][faceFeaturePoints]", headData.facePointMap)
                }
            }
        }

        val response = request.build()
        val responseObj = response.executeForObject(ApiSyncUpstreamResponse::class.java)
        if (!responseObj.isSuccess) {
            throw responseObj.error
        }
        // On success, a returned userCharacter has its id, as a string, and its shareURL stored on
        // the character row; the shareURL, or null, is returned.
        val syncResponse = responseObj.result as ApiSyncUpstreamResponse
        val userCharacterData = syncResponse.userCharacter
        if (userCharacterData != null) {
            HeadDB.getInstance().headDao().updateCharacterInfo(combinedHeadModel.headCharacter.id, userCharacterData.id.toString(), userCharacterData.shareURL)
        }
        return syncResponse.userCharacter?.shareURL
    }
}
