/*
 * Defines the data-access layer for stored heads: abstract methods do single-table inserts,
 * updates, deletes and queries, and concrete methods combine them. Inserting a head first inserts
 * the character to get its generated id, then stamps that id on each head-data row before
 * inserting it, and finally writes the id back onto the character. The getHead and getHeadsBy
 * wrappers pass their results through filterPendingHeadData, which drops head data whose path
 * starts with "http" and drops heads left with none. Inserting a non-MASCOT head also sets a
 * shared preference flag saying some head was created.
 */
package com.quadarix.bobblesdk.headcreation.database

import androidx.room.EmptyResultSetException
import com.quadarix.bobblesdk.core.model.HeadCategory
import com.quadarix.bobblesdk.core.model.HeadSource
import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel
import com.quadarix.bobblesdk.headcreation.model.db.HeadCharacter
import com.quadarix.bobblesdk.headcreation.model.db.HeadData
import com.quadarix.bobblesdk.headcreation.prefrences.HeadCreationPreferences
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.Observable

internal abstract class BaseHeadDao {

    // --- Inserts ---
    abstract fun insertCharacter(headCharacter: HeadCharacter): Long

    abstract fun insertHeadData(headData: HeadData)

    /**
     * The character must be inserted first, because its returned id is the foreign key each
     * HeadData needs; for example, if insertCharacter returns 7, every data row gets
     * headCharacterId 7 and the character's id becomes 7.
     */
    open fun insertHead(combinedHeadModel: CombinedHeadModel): Long {
        val characterId = insertCharacter(combinedHeadModel.headCharacter)
        combinedHeadModel.headData.forEach { data ->
            data.headCharacterId = characterId
            insertHeadData(data)
        }
        combinedHeadModel.headCharacter.id = characterId
        // Only non-MASCOT sources set the flag, and this code only ever sets it to true.
        if (combinedHeadModel.headCharacter.headSource != HeadSource.MASCOT) {
            HeadCreationPreferences.setAnyHeadCreated(true)
        }
        return characterId
    }

    /**
     * Same order and flag rule as insertHead, but for a single data row.
     */
    open fun insertCharacterWithData(
        headCharacter: HeadCharacter,
        headData: HeadData,
    ): Long {
        val characterId = insertCharacter(headCharacter)
        headData.headCharacterId = characterId
        insertHeadData(headData)
        headCharacter.id = characterId
        if (headCharacter.headSource != HeadSource.MASCOT) {
            HeadCreationPreferences.setAnyHeadCreated(true)
        }
        return characterId
    }

    // --- Updates ---
    abstract fun updateCharacter(headCharacter: HeadCharacter)

    abstract fun updateHeadData(headData: HeadData)

    abstract fun updateCharacterInfo(
        characterId: Long,
        name: String,
        headSource: String?,
    )

    abstract fun updateHeadDataPath(
        headDataId: Long,
        path: String,
    )

    abstract fun renameCharacter(
        characterId: Long,
        name: String,
    ): Completable

    abstract fun linkRelation(
        characterId: Long,
        relationId: String,
    ): Completable

    // --- Deletes ---
    abstract fun deleteCharacter(headCharacter: HeadCharacter)

    abstract fun deleteHeadData(headData: HeadData)

    abstract fun clearAllHeads(): Completable

    abstract fun deleteCharacterById(characterId: Long)

    // --- Gets ---
    fun getHeadModel(headCharacterId: Long): CombinedHeadModel? {
        // Returns null both for an unknown id and for a head whose data paths all start with
        // "http".
        return filterPendingHeadData(fetchHeadModel(headCharacterId))
    }

    protected abstract fun fetchHeadModel(headCharacterId: Long): CombinedHeadModel?

    protected abstract fun getHeadByIdSingleInternal(headCharacterId: Long): Single<CombinedHeadModel>

    abstract fun getHeadCharacter(headCharacterId: Long): HeadCharacter?

    abstract fun getAllHeads(): List<CombinedHeadModel>

    abstract fun getAllHeadData(): List<HeadData>

    /**
     * Each flag is true only if its category appears in the list, so order and duplicates don't
     * matter and an empty list passes three false flags.
     */
    fun getHeadsByCategories(headCategories: List<HeadCategory>): Observable<List<CombinedHeadModel>> {
        return getHeadsByCategoriesInternal(
            headCategories.contains(HeadCategory.SELF),
            headCategories.contains(HeadCategory.FNF),
            headCategories.contains(HeadCategory.MASCOT)
        ).map { filterPendingHeadData(it) }
    }

    protected abstract fun getHeadsByCategoriesInternal(
        includeSelf: Boolean,
        includeFnF: Boolean,
        includeMascots: Boolean
    ): Observable<List<CombinedHeadModel>>

    protected abstract fun fetchHeadsByGender(gender: String): List<CombinedHeadModel>

    fun getHeadsByGender(gender: String): List<CombinedHeadModel> {
        return filterPendingHeadData(fetchHeadsByGender(gender))
    }

    protected abstract fun fetchHeadsBySource(headSource: HeadSource): List<CombinedHeadModel>

    fun getHeadsBySource(headSource: HeadSource): List<CombinedHeadModel> {
        return filterPendingHeadData(fetchHeadsBySource(headSource))
    }

    fun getHeadByIdSingle(headCharacterId: Long): Single<CombinedHeadModel?> {
        // A Single cannot emit null, so a head with no local data fails as an unknown id does.
        return getHeadByIdSingleInternal(headCharacterId).map {
            filterPendingHeadData(it) ?: throw EmptyResultSetException("Head $headCharacterId has no local data")
        }
    }

    /**
     * Counts after filtering, so heads with only remote data are left out; a new count is emitted
     * each time the upstream list is emitted.
     */
    fun countHeadsByCategories(headCategories: List<HeadCategory>) : Observable<Int> {
        return getHeadsByCategories(headCategories)
            .map { it.size }
    }

    // Keeps only head data with a local path (not starting with "http"); null when none is left.
    private fun filterPendingHeadData(combinedHeadModel: CombinedHeadModel?): CombinedHeadModel? {
        if (combinedHeadModel == null)
            return null
        // This reassigns headData on the model passed in, so the caller's object is changed too;
        // for example, a head with one https path and one local path keeps only the local one.
        combinedHeadModel.headData = combinedHeadModel.headData.filter { headData ->
            !headData.headPath.startsWith("http")
        }
        if (combinedHeadModel.headData.isEmpty()) return null
        return combinedHeadModel
    }

    private fun filterPendingHeadData(combinedHeadModels: List<CombinedHeadModel>): List<CombinedHeadModel> {
        // Heads that filter to null are dropped, so the result can be shorter than the input; an
        // empty input gives an empty list.
        return combinedHeadModels.mapNotNull { headModel ->
            filterPendingHeadData(headModel)
        }
    }
}
