/*
 * Links the head database, the preferences and the background workers for head characters. A
 * CombinedHeadModel pairs one HeadCharacter with its HeadData variants. findVariant picks one
 * variant and toBobbleHead turns it into a BobbleHead; when the variant is missing, findVariant
 * can queue it for download. deleteHead removes the row and files, queues a server delete, then
 * runs refreshDefaultHead, which picks a new per-gender default and keeps lastSelectedHead in step
 * with it. mascotToCombinedHead and toCombinedHeadModels build models from API data without
 * calling HeadDB.
 */
package com.quadarix.bobblesdk.headcreation.utils

import android.annotation.SuppressLint
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.executor.BobbleSchedulers
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.model.HeadSource
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.headcreation.database.HeadDB
import com.quadarix.bobblesdk.headcreation.model.api.MascotHeadCharacter
import com.quadarix.bobblesdk.headcreation.model.api.sync.UserCharacter
import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel
import com.quadarix.bobblesdk.headcreation.model.db.HeadCharacter
import com.quadarix.bobblesdk.headcreation.model.db.HeadData
import com.quadarix.bobblesdk.headcreation.model.db.SyncStatus
import com.quadarix.bobblesdk.headcreation.prefrences.HeadCreationPreferences
import com.quadarix.bobblesdk.headcreation.singletons.CompatibilityManagerImpl
import com.quadarix.bobblesdk.headcreation.worker.HeadSyncDeleteWorker
import com.quadarix.bobblesdk.headcreation.worker.HeadVariantWorker
import com.quadarix.bobblesdk.headcreation.worker.RtHeadToServerHeadWorker
import io.reactivex.Single

object HeadCharacterUtils {

    /**
     * When the DAO returns no model for the id, this throws IllegalArgumentException instead of
     * returning null, and loadHeadAsync passes that to its error logger.
     */
    private fun loadCombinedHead(headCharacterId: Long) =
        HeadDB.getInstance().headDao().getHeadModel(headCharacterId)
            ?: throw IllegalArgumentException()

    /**
     * Nothing is queued for models with zero or several variants.
     */
    private fun syncHeadToServer(combinedHeadModel: CombinedHeadModel) {
        if (combinedHeadModel.headData.size == 1 && combinedHeadModel.headData[0].bobbleType < 1000) {
            // A head with a single variant below type 1000 is converted into a server head
            RtHeadToServerHeadWorker.enqueue(combinedHeadModel)
        }
    }

    /**
     * The row is deleted before refreshDefaultHead runs, so the per-gender query in
     * refreshDefaultHead happens after the removal. A server delete is queued only when the
     * character carries a serverId.
     */
    @JvmStatic
    fun deleteHead(combinedHeadModel: CombinedHeadModel) {
        // Delete from db
        HeadDB.getInstance().headDao().deleteCharacter(combinedHeadModel.headCharacter)

        // Queue up a server delete request if required
        combinedHeadModel.headCharacter.serverId?.run {
            HeadSyncDeleteWorker.enqueue(this)
        }

            // Delete files
        FileUtil.delete(combinedHeadModel.headCharacter.rawImagePath)
        combinedHeadModel.headData.forEach {
            FileUtil.delete(it.headPath)
        }

        // Refresh fallback head for each gender if necessary
        val maleDefaultHeadId = HeadCreationPreferences.getDefaultHeadCharacterId(Gender.MALE)
        val femaleDefaultHeadId = HeadCreationPreferences.getDefaultHeadCharacterId(Gender.FEMALE)
        // Only a default that pointed at the deleted character is recomputed; the other gender
        // keeps its stored default.
        if (maleDefaultHeadId == combinedHeadModel.headCharacter.id) {
            refreshDefaultHead(Gender.MALE)
        }
        if (femaleDefaultHeadId == combinedHeadModel.headCharacter.id) {
            refreshDefaultHead(Gender.FEMALE)
        }
    }

    /**
     * Merges the character-level fields (id, raw image, gender, relation, name) with one variant's
     * fields (face points, image, size, type, tone) into a new BobbleHead. The variant's serverId
     * goes to the constructor, while the character's serverId becomes serverSyncId.
     */
    private fun toBobbleHead(headCharacter: HeadCharacter, headData: HeadData) = BobbleHead(
        headCharacter.id,
        headData.serverId,
        headData.facePointMap,
        headData.headPath,
        headCharacter.rawImagePath,
        headData.height,
        headData.width
    ).apply {
        headCreationTime = headCharacter.creationTimestamp
        variantCreationTime = headData.creationTimestamp
        relation = headCharacter.relation
        gender = headCharacter.gender
        ageGroup = headCharacter.ageGroup
        this.headSource = headCharacter.headSource
        bobbleType = headData.bobbleType
        faceTone = headData.faceTone
        name = headCharacter.name
        serverSyncId = headCharacter.serverId
        // Every SyncStatus value other than NOT_SYNCED is reported as synced.
        synced = headCharacter.syncStatus != SyncStatus.NOT_SYNCED
        shareUrl = headCharacter.shareUrl
    }

    /**
     * forEach is inline, so the return inside it leaves findVariant at the first exact match, and
     * no download is queued. With no match, bobbleType can be queued, and the lowest-type variant
     * or null is returned. Example: types 3, 1 and 1000 with a request for 5 give no match, queue
     * 5 and fall back to type 1.
     */
    private fun findVariant(
        combinedHeadModel: CombinedHeadModel,
        bobbleType: Int,
        shouldFallback: Boolean,
        shouldAddToDownloadQueue: Boolean
    ): HeadData? {
        var minBobbleType: HeadData? = null
        combinedHeadModel.headData.forEach {
            // Track the variant with the lowest bobble type as fallback
            if (minOf(minBobbleType?.bobbleType ?: Int.MAX_VALUE, it.bobbleType) == it.bobbleType) {
                minBobbleType = it
            }
            if (it.bobbleType == bobbleType) {
                return it
            }
        }
        if (shouldAddToDownloadQueue) {
            HeadVariantWorker.enqueueHeadVariant(combinedHeadModel, bobbleType)
        }
        return if (shouldFallback) minBobbleType else null
    }

    /**
     * The Disposable is discarded and the DB read runs on the io scheduler. A missing head shows
     * up only as a logged warning.
     */
    @SuppressLint("CheckResult")
    fun loadHeadAsync(headCharacterId: Long) {
        Single.fromCallable { loadCombinedHead(headCharacterId) }
            .subscribeOn(BobbleSchedulers.io())
            .subscribe({ combinedHeadModel ->
                syncHeadToServer(combinedHeadModel)
            }, {
                BLog.w("HeadCharacterUtils", "error in loading head", it)
            })
    }

    /**
     * Works on the head stored as lastSelectedHead; when no model exists for that id, the request
     * is silently dropped.
     */
    fun downloadVariant(variantId: Int) {
        val combinedHead = HeadDB.getInstance().headDao().getHeadModel(HeadCreationPreferences.lastSelectedHead) ?: return
        HeadVariantWorker.enqueueHeadVariant(combinedHead, variantId)
    }

    /**
     * A null bobbleType means the default type from preferences. With the default flags, a missing
     * type is queued for download and the lowest-type variant is returned. So the result is null
     * only when the model has no variants, or when shouldFallback is false and nothing matches.
     */
    fun getBobbleHead(
        combinedHeadModel: CombinedHeadModel,
        bobbleType: Int?,
        shouldFallback: Boolean = true,
        addToDownloadQueue: Boolean = true
    ): BobbleHead? {
        val headCharacter = combinedHeadModel.headCharacter
        val headData =
            findVariant(
                combinedHeadModel,
                bobbleType ?: HeadCreationPreferences.getDefaultHeadType(),
                shouldFallback,
                addToDownloadQueue
            )
        return headData?.let { toBobbleHead(headCharacter, it) }
    }

    /**
     * Converts every variant in headData order, with no lookup or download request.
     */
    fun getAllBobbleHeads(combinedHeadModel: CombinedHeadModel): List<BobbleHead> {
        val headData = combinedHeadModel.headData
        val headCharacter = combinedHeadModel.headCharacter
        val bobbleHeads = arrayListOf<BobbleHead>()
        headData.forEach {
            bobbleHeads.add(toBobbleHead(headCharacter, it))
        }
        return bobbleHeads
    }

    /**
     * Returns null, rather than throwing, when any of these is missing: the image URL, the gender,
     * the variant list, or any variant's image URL, height, width or type. It also returns null
     * when there are no variants. Variant ids take the form mascotId_type; for example, id 42 with
     * type 3 gives "42_3".
     */
    fun mascotToCombinedHead(mascotHeadCharacter: MascotHeadCharacter): CombinedHeadModel? {
        val originalImageUrl = mascotHeadCharacter.originalImageURL ?: return null
        val headCharacter = HeadCharacter(originalImageUrl).apply {
            // The return null inside apply and map leaves mascotToCombinedHead itself, because
            // both lambdas are inline, and the partly built character is discarded.
            gender = mascotHeadCharacter.gender ?: return null
            name = mascotHeadCharacter.name
            headSource = HeadSource.MASCOT
            serverId = mascotHeadCharacter.id
        }

        val headDataList = mascotHeadCharacter.headVariants?.map {
            HeadData(
                "${mascotHeadCharacter.id}_${it.type}",
                BobbleCoreSDK.getGson().toJson(it.faceFeaturePoints),
                it.faceImageURL ?: return null,
                it.height ?: return null,
                it.width ?: return null,
                it.type ?: return null
            ).apply {
                faceTone = it.skinColor
            }
        } ?: return null

        // An empty list would leave findVariant nothing to return, even as a fallback.
        if (headDataList.isEmpty()) {
            return null
        }
        return CombinedHeadModel(headCharacter, headDataList)
    }

    /**
     * The first head of the gender seeds the pick. A later head replaces it when the later head is
     * not a mascot and the current pick is, or when the later head's creationTimestamp is greater.
     * With no heads the default becomes -1. When the old default was also the last selected head,
     * lastSelectedHead moves to the new default.
     */
    fun refreshDefaultHead(gender: Gender) {
        // Refresh default head
        var defaultHead: CombinedHeadModel? = null

        HeadDB.getInstance().headDao().getHeadsByGender(gender.value).forEach { combinedHead ->
            if (defaultHead == null ||
                (combinedHead.headCharacter.headSource != HeadSource.MASCOT && defaultHead?.headCharacter?.headSource == HeadSource.MASCOT)
                || combinedHead.headCharacter.creationTimestamp > defaultHead?.headCharacter?.creationTimestamp ?: 0
            ) {
                defaultHead = combinedHead
            }
        }

        val defaultHeadCharacterId = defaultHead?.headCharacter?.id ?: -1L
        // This check must come before setDefaultHeadCharacterId, which overwrites the value read
        // here.
        if (HeadCreationPreferences.getDefaultHeadCharacterId(gender) == HeadCreationPreferences.lastSelectedHead) {
            HeadCreationPreferences.setLastSelectedHead(defaultHeadCharacterId)
        }
        HeadCreationPreferences.setDefaultHeadCharacterId(gender, defaultHeadCharacterId)
    }

    /**
     * Uses the preference default type with fallback and download queueing on, so it throws only
     * when the model has no variants.
     */
    fun getHeadOrThrow(combinedHeadModel: CombinedHeadModel): BobbleHead {
        return getBobbleHead(combinedHeadModel, null) ?: throw Exception("No head found for combinedHeadModel: $combinedHeadModel")
    }

    /**
     * A null receiver throws IllegalArgumentException, as does a character without gender or id,
     * and either aborts the whole list. Errors inside a character's variants are caught and logged
     * instead. Each variant below type 1000 becomes its own single-variant model; the other
     * variants are grouped into one model with the server character.
     */
    fun List<UserCharacter>?.toCombinedHeadModels(): List<CombinedHeadModel> {
        requireNotNull(this) { "Given apiSyncResponse is null" }
        val combinedHeads = arrayListOf<CombinedHeadModel>()
        for (userCharacter in this) {
            val serverHeadCharacter = HeadCharacter(userCharacter.originalImageURL).apply {
                gender = requireNotNull(userCharacter.gender) { "gender cannot be null" }
                name = userCharacter.name
                // The id passes through toInt() before toString(), so the stored serverId is its
                // integer form.
                serverId = requireNotNull(userCharacter.id) { "id cannot be null" }.toInt().toString()
                syncStatus = SyncStatus.SYNCED
                relation = if (userCharacter.categoryId == 1) "me"
                else CompatibilityManagerImpl.mapServerRelationship(userCharacter.relationship)
                headSource = HeadSource.SYNCED
            }
            // A second character built from the same image path and fields; this one object is
            // shared by every single-variant model of this user character.
            val rtHeadCharacter = HeadCharacter(serverHeadCharacter.rawImagePath).apply {
                gender = serverHeadCharacter.gender
                name = serverHeadCharacter.name
                serverId = serverHeadCharacter.serverId
                syncStatus = SyncStatus.SYNCED
                relation = serverHeadCharacter.relation
                headSource = HeadSource.SYNCED
            }
            val serverHeadData = arrayListOf<HeadData>()
            // A failing requireNotNull stops only this character's remaining variants. Models
            // already added stay, the serverHeadData collected so far is still used, and the error
            // is logged.
            runCatching {
                // Variants below type 1000 each become a separate head, the rest are grouped together
                for (variant in requireNotNull(userCharacter.faceVariants)) {
                    val isRtHead = requireNotNull(variant.type).toInt() < 1000
                    // For types below 1000, height and width are neckOverY and neckOverX times
                    // 100, truncated; for example, 0.5 gives 50. Grouped variants store 0 for
                    // both. The id takes the form userId_type.
                    val headData = HeadData(
                        "${userCharacter.id}_${variant.type}",
                        BobbleCoreSDK.getGson().toJson(requireNotNull(variant.faceFeaturePoints)),
                        requireNotNull(variant.faceImageURL) { "faceImageUrl cannot be null" },
                        if (isRtHead) (requireNotNull(variant.neckOverY).toFloat() * 100).toInt() else 0,
                        if (isRtHead) (requireNotNull(variant.neckOverX).toFloat() * 100).toInt() else 0,
                        requireNotNull(variant.type) { "type cannot be null" }.toInt()
                    ).apply {
                        faceTone = variant.skinColor
                    }
                    if (isRtHead) {
                        combinedHeads.add(CombinedHeadModel(rtHeadCharacter, listOf(headData)))
                    } else {
                        serverHeadData.add(headData)
                    }
                }
            }.exceptionOrNull()?.let {
                BLog.w("HeadCharacterUtils", "error in parsing server response", it)
            }
            if (serverHeadData.isNotEmpty()) {
                combinedHeads.add(CombinedHeadModel(serverHeadCharacter, serverHeadData))
                // rtHeadCharacter is the same object held by the single-variant models added
                // above. Setting hasServerHead and clearing serverId therefore changes all of
                // them, and only the grouped model keeps the serverId.
                rtHeadCharacter.hasServerHead = true
                rtHeadCharacter.serverId = null
            }
        }
        return combinedHeads
    }

}
