/*
 * Turns a head-creation response into database rows and schedules a follow-up metadata job. Each
 * public entry point builds a HeadData from the response (createHeadCharacter also builds a
 * HeadCharacter), writes it through the head DAO, then enqueues one network-constrained
 * HeadMetaDataWorker request. That request carries the character's gender, age bounds and
 * relation. The builders return null when a required response field is missing, and every entry
 * point then stops before touching the database or enqueuing work.
 */
package com.quadarix.bobblesdk.headcreation.utils

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.model.HeadSource
import com.quadarix.bobblesdk.headcreation.database.HeadDB
import com.quadarix.bobblesdk.headcreation.model.api.HeadResponse
import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel
import com.quadarix.bobblesdk.headcreation.model.db.HeadCharacter
import com.quadarix.bobblesdk.headcreation.model.db.HeadData
import com.quadarix.bobblesdk.headcreation.worker.HeadMetaDataWorker

import java.util.concurrent.TimeUnit

internal object HeadStore {

    /**
     * Adds a head variant to an existing character by tying the built row to headCharacter.id. It
     * returns false and writes nothing when the response lacks a required field.
     */
    fun saveHeadData(
        headResponse: HeadResponse,
        headCharacter: HeadCharacter
    ): Boolean {
        val headData = buildHeadData(headResponse) ?: return false
        headData.headCharacterId = headCharacter.id

        HeadDB.getInstance().headDao().insertHeadData(headData)
        enqueueMetaDataWork(headData.serverId, headData.bobbleType, headCharacter)
        return true
    }

    fun insertHeadData(
        headResponse: HeadResponse,
        headCharacter: HeadCharacter
    ): Long {
        headCharacter.id = 0
        // Unlike saveHeadData, a missing field throws IllegalArgumentException here, after the
        // caller's character has already had its id set to 0.
        val headData = buildHeadData(headResponse) ?: throw IllegalArgumentException()
        val id = HeadDB.getInstance().headDao().insertHead(
            CombinedHeadModel(headCharacter, listOf(headData))
        )
        enqueueMetaDataWork(headData.serverId, headData.bobbleType, headCharacter)
        return id
    }

    fun createHeadCharacter(
        headResponse: HeadResponse,
        ageGroup: String?,
        gender: String?,
        relation: String,
        headSource: HeadSource
    ): HeadCharacter? {
        // The character is built first, but nothing is written unless the head fields are also
        // complete, so a response missing any of them returns null with no database change.
        val headCharacter = buildHeadCharacter(headResponse, ageGroup, gender, relation, headSource)
            ?: return null
        val headData = buildHeadData(headResponse) ?: return null
        HeadDB.getInstance().headDao().insertCharacterWithData(headCharacter, headData)
        enqueueMetaDataWork(headData.serverId, headData.bobbleType, headCharacter)
        return headCharacter
    }

    private fun buildHeadCharacter(
        headResponse: HeadResponse,
        ageGroup: String?,
        gender: String?,
        relation: String,
        source: HeadSource
    ): HeadCharacter? {
        val rawImagePath = headResponse.localRawImagePath?.absolutePath ?: return null
        return HeadCharacter(rawImagePath).apply {
            this.ageGroup = ageGroup
            // A null gender leaves the value that HeadCharacter(rawImagePath) gave it instead of
            // overwriting it with null.
            if (gender != null) {
                this.gender = gender
            }
            this.relation = relation
            this.headSource = source
        }
    }

    private fun buildHeadData(headResponse: HeadResponse): HeadData? {
        val headId = headResponse.head?.id ?: return null
        // After the null check on head?.id, head is smart-cast to non-null, so the later reads use
        // plain dots.
        val facePoints = headResponse.head.faceFeaturePoints ?: return null
        val headPath = headResponse.localHeadPath?.absolutePath ?: return null
        val height = headResponse.head.image?.height ?: return null
        val width = headResponse.head.image?.width ?: return null
        val bobbleType = headResponse.head.type ?: return null
        // Every argument is required; faceTone is the only field copied without a null check.
        return HeadData(
            headId,
            facePoints,
            headPath,
            height,
            width,
            bobbleType
        ).apply {
            faceTone = headResponse.head.faceTone
        }
    }

    /**
     * Packs the character's profile into WorkManager input data for HeadMetaDataWorker; headId may
     * be null and is stored as such.
     */
    private fun enqueueMetaDataWork(headId: String?, headType: Int, character: HeadCharacter) {
        var minAge = ""
        var maxAge = ""
        // The split uses the en dash character, for example "18–24" gives minAge "18" and maxAge
        // "24", and "60+" gives "60" and "". A string without an en dash becomes minAge whole with
        // an empty maxAge.
        character.ageGroup?.let { ageGroup ->
            val ages = ageGroup.removeSuffix("+").split("–")
            minAge = ages.getOrElse(0) { "" }
            maxAge = ages.getOrElse(1) { "" }
        }
        val inputData = Data.Builder()
            .putInt("headType", headType)
            .putString("headId", headId)
            .putString("gender", character.gender)
            .putString("minAge", minAge)
            .putString("maxAge", maxAge)
            .putString("relationship", character.relation)
            .build()
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        // The worker waits for a connected network, and retries start two hours apart and grow
        // exponentially.
        val workRequest = OneTimeWorkRequest.Builder(HeadMetaDataWorker::class.java)
            .setInputData(inputData)
            .setConstraints(constraints)
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 2, TimeUnit.HOURS)
            .build()
        // If the core SDK returns no WorkManager, the request is dropped, while the database write
        // has already happened.
        BobbleCoreSDK.getWorkManager()?.enqueue(workRequest)
    }
}
