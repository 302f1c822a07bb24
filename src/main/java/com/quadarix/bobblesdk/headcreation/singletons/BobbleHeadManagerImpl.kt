/*
 * Serves the stored bobble heads and the user's current head from the head dao, preferences and
 * HeadCharacterUtils. Reads return Rx streams or suspend results built from dao models. Writes
 * (delete, set current, rename, relation) are subscribed on the io scheduler without waiting for
 * completion. The current head is found by resolving a character id from preferences and
 * converting the loaded model. When a requested head type is not stored, getCurrentHeadForType can
 * fall back to downloadCurrentHeadType, which syncs a remote entry or has the server create it
 * from the stored raw image.
 */
package com.quadarix.bobblesdk.headcreation.singletons

import android.content.Context
import android.net.Uri
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadManager
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadManager.Config
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.model.ContactCharacterSuggestions
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.bobblesdk.headcreation.api.ServerHeadCreator
import com.quadarix.bobblesdk.headcreation.comparator.HeadComparator
import com.quadarix.bobblesdk.headcreation.database.HeadDB
import com.quadarix.bobblesdk.headcreation.listenable.GenderChangeNotifier
import com.quadarix.bobblesdk.headcreation.model.api.HeadResponse
import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel
import com.quadarix.bobblesdk.headcreation.networking.ConnectionSuggestionsClient
import com.quadarix.bobblesdk.headcreation.pojo.ConnectionCharacterSuggestionsApiResponse
import com.quadarix.bobblesdk.headcreation.prefrences.HeadCreationPreferences
import com.quadarix.bobblesdk.headcreation.utils.HeadCharacterUtils
import com.quadarix.bobblesdk.headcreation.utils.HeadStore
import com.quadarix.bobblesdk.headcreation.utils.HeadSyncClient
import com.quadarix.bobblesdk.headcreation.utils.HeadTextResolver
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import io.reactivex.schedulers.Schedulers

/**
 * Manages the stored bobble heads and the currently selected head.
 */
object BobbleHeadManagerImpl : BobbleHeadManager {
    /**
     * Removes the stored data of the given head.
     */
    private fun cacheHead(head: CombinedHeadModel) {
        // Reached only from delete, after the model has been loaded on the io scheduler.
        HeadCharacterUtils.deleteHead(head)
    }

    /**
     * Sorts the heads using the current male and female heads and the last selected gender.
     */
    private fun sortHeads(heads: List<CombinedHeadModel>): List<CombinedHeadModel> {
        // All three preference values are read once per call, so each list emitted by
        // getBobbleHeads is ordered by the values current at that moment.
        val maleCharacterId: Long = HeadCreationPreferences.getDefaultHeadCharacterId(Gender.MALE)
        val femaleCharacterId: Long =
            HeadCreationPreferences.getDefaultHeadCharacterId(Gender.FEMALE)
        val lastSelectedGender: Gender = HeadCreationPreferences.lastSelectedGender
        // sortedWith returns a new list and leaves the dao's list unchanged.
        return heads.sortedWith(
            HeadComparator(
                maleCharacterId,
                femaleCharacterId,
                lastSelectedGender
            )
        )
    }

    /**
     * Converts combined head model to BobbleHead list.
     */
    private fun toBobbleHeads(heads: List<CombinedHeadModel>): List<BobbleHead> {
        // If any single head fails to convert, the exception aborts the whole list; inside the map
        // in getBobbleHeads it becomes an error on the stream.
        return heads.map { head ->
            HeadCharacterUtils.getHeadOrThrow(head)
        }
    }

    /**
     * Returns list of all objects with gender match passed
     */
    private fun queryHeadsByGender(gender: String): List<CombinedHeadModel> {
        // Runs synchronously on the calling thread; getHeadsByGenderCount defers it with
        // fromCallable so it runs only on subscription.
        return HeadDB.getInstance().headDao().getHeadsByGender(gender);
    }

    /**
     * Returns the count of all gender specific objects passed as param
     */
    private fun countHeads(heads: List<CombinedHeadModel>): Int {
        return heads.size
    }

    /**
     * Converts combined head model to BobbleHead list.
     */
    private fun toBobbleHeadList(
        combinedHeadModel: CombinedHeadModel?
    ): List<BobbleHead> {
        // A null model throws at the `!!` operator; inside the Single's map in
        // getCurrentHeadAllVariants this becomes an error rather than a crash.
        return HeadCharacterUtils.getAllBobbleHeads(combinedHeadModel!!)
    }

    /**
     * Converts combined head model to BobbleHead.
     */
    private fun toBobbleHeadForType(headType: Int?, combinedHeadModel: CombinedHeadModel?): BobbleHead {
        // Either a null model or a null conversion result throws at the `!!` operator, which
        // getCurrentHead receives as an error on its Single.
        return HeadCharacterUtils
            .getBobbleHead(combinedHeadModel!!, headType)!!
    }


    /**
     * Converts combined head model to BobbleHead.
     */
    private fun toBobbleHeadById(headType: Int?, combinedHeadModel: CombinedHeadModel?): BobbleHead {
        // Same conversion as toBobbleHeadForType; getHeadById receives any `!!` failure as an
        // error on its Single.
        return HeadCharacterUtils
            .getBobbleHead(combinedHeadModel!!, headType)!!
    }

    /**
     * Creates the requested head type of the given head on the server when it isn't stored locally.
     */
    private suspend fun downloadCurrentHeadType(headType: Int, headId: Long): BobbleHead? =
        withContext(Dispatchers.IO) {
            // Head type 0 never triggers a lookup or a server request.
            if (headType == 0) return@withContext null
            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log("youmoji", "headType request init", null))
            }
            // Synchronous read, allowed because this block runs on Dispatchers.IO; an unknown id
            // yields null.
            var combinedHead = HeadDB.getInstance().headDao().getHeadModel(headId)
                ?: return@withContext null
            val headData = combinedHead.headData
            // A head that stores only one entry, with a type of 1000 or below (for example only
            // type 1), is never extended with other types.
            if (headData.size == 1 && headData[0].bobbleType <= 1000) return@withContext null
            val headCharacter = combinedHead.headCharacter
            // Only non-negative character ids with types above 1000 continue; for example, id 7
            // with type 1005 proceeds, while type 500 falls through to the final null.
            if (headCharacter.id >= 0L && headType > 1000) {
                if (headCharacter.rawImagePath == null) return@withContext null
                val storedHeadData = combinedHead.headData.firstOrNull { it.bobbleType == headType }
                if (storedHeadData != null) {
                    // A stored entry with a local path is returned at once; one whose path starts
                    // with "http" is synced first.
                    if (!storedHeadData.headPath.startsWith("http")) {
                        return@withContext HeadCharacterUtils.getBobbleHead(combinedHead, headType)
                    }
                    // onFailure and onSuccess are inline, so the labelled returns leave
                    // withContext; either way control never reaches the server creation below when
                    // an entry of this type is stored.
                    runCatching { HeadSyncClient.syncHead(storedHeadData) }
                        .onFailure { return@withContext null }
                        .onSuccess {
                            return@withContext HeadCharacterUtils.getBobbleHead(combinedHead, headType)
                        }
                }
                // Creation needs the raw image on local storage; without it the result is null.
                val rawImagePath = HeadSyncClient.getLocalRawImagePath(combinedHead.headCharacter)
                    ?: return@withContext null
                val imageUri = Uri.fromFile(File(rawImagePath))
                try {
                    // blockingGet waits for the server response on the IO dispatcher thread, so
                    // this coroutine holds that thread for the whole request.
                    val headResponse: HeadResponse = ServerHeadCreator.createHead(
                        imageUri,
                        headType,
                        "available_head",
                        existingHeadModels = combinedHead.headData,
                        isUserTriggered = false
                    ).blockingGet()
                    // If saving or reloading fails, the response is discarded before the error is
                    // rethrown to the outer catch.
                    try {
                        HeadStore.saveHeadData(headResponse, combinedHead.headCharacter)
                        // The model is reloaded so that getBobbleHead sees the entry just saved
                        // for this type.
                        combinedHead = HeadDB.getInstance().headDao().getHeadModel(headId)
                            ?: return@withContext null
                        return@withContext HeadCharacterUtils.getBobbleHead(combinedHead, headType)
                    } catch (e: Exception) {
                        headResponse.discard()
                        throw e
                    }
                } catch (e: Exception) {
                    // Every failure in creation or saving ends as null; the exception is not
                    // logged.
                    return@withContext null
                }
            }
            // Reached for negative character ids, for types of 1000 or below, and for a type 0
            // check that passed but matched no branch above.
            null
        }

    override fun delete(id: Long) {
        // Not awaited: the method returns before the head is deleted; load errors are only logged,
        // and a null model is skipped.
        HeadDB.getInstance().headDao().getHeadByIdSingle(id)
            .doOnSuccess { model ->
                cacheHead(model ?: return@doOnSuccess)
            }
            .subscribeOn(Schedulers.io())
            .subscribe({ }, {
                BLog.w("BobbleHeadManagerImpl", "error in loading head", it)
            })
    }

    override fun getBobbleHeads(config: Config): Observable<List<BobbleHead>> {
        // Each list the dao emits is sorted and converted again; a conversion error ends the
        // stream.
        return HeadDB.getInstance().headDao()
            .getHeadsByCategories(config.headCategories)
            .map { sortHeads(it) }
            .map { toBobbleHeads(it) }
    }

    override fun getBobbleHeadsCount(config: Config): Observable<Int> {
        // Repeated equal counts are suppressed, so dao counts 3, 3, 4 reach subscribers as 3, 4.
        return HeadDB.getInstance().headDao().countHeadsByCategories(config.headCategories)
            .distinctUntilChanged()
    }

    override suspend fun getContactCharacterSuggestions(): List<ContactCharacterSuggestions> {
        var resultList = ArrayList<ContactCharacterSuggestions>()
        // A new client is created on every call; no state is kept between calls.
        val connectionSuggestionsClient = ConnectionSuggestionsClient()
        val result = connectionSuggestionsClient.fetchConnectionCharacterSuggestions()
        if (result.isSuccess) {
            // On success the value is cast to the API response, and each entry is copied field by
            // field into a suggestion.
            val suggestionsConnection = result.value as ConnectionCharacterSuggestionsApiResponse
            suggestionsConnection.data.forEach {
                resultList.add(ContactCharacterSuggestions(it.name,it.source,it.gender,it.imageUrl,it.serverId,it.title,it.buttonText))
            }
        }
        // Exclusive with the branch above; a failure is only logged, so the caller receives an
        // empty list.
        if (!result.isSuccess) {
            val failure = result.value as BobbleResult.Failure
            BLog.d("getContactCharacterSuggestions", failure.exception.localizedMessage)
        }
        return resultList
    }

    override fun getCurrentHeadChangeListener(gender: String): Observable<Long> {
        // The gender string is converted with Gender.from before observing that gender's changes.
        return GenderChangeNotifier.observe(Gender.from(gender))
    }

    override fun getAnyHeadChangeListener(): Observable<Any> {
        return GenderChangeNotifier.getChanges()
    }

    override fun getCurrentHead(gender: String?, headType: Int?): Single<BobbleHead> {
        // A null or unisex gender uses the last selected head; any other gender uses that gender's
        // stored default id.
        val characterId = if (gender == null) {
            HeadCreationPreferences.lastSelectedHead
        } else {
            when (val g = Gender.from(gender)) {
                Gender.UNISEX -> HeadCreationPreferences.lastSelectedHead
                else -> HeadCreationPreferences.getDefaultHeadCharacterId(g)
            }
        }
        return HeadDB.getInstance().headDao()
            .getHeadByIdSingle(characterId)
            .map { model ->
                toBobbleHeadForType(headType, model)
            }
    }

    override fun getCurrentHeadAllVariants(gender: String?): Single<List<BobbleHead>> {
        // Matches unisex by comparing its value while ignoring case, instead of converting with
        // Gender.from as getCurrentHead does.
        val characterId = if (gender == null || gender.equals(Gender.UNISEX.value, true)) {
            HeadCreationPreferences.lastSelectedHead
        } else {
            HeadCreationPreferences.getDefaultHeadCharacterId(Gender.from(gender))
        }
        return HeadDB.getInstance().headDao()
            .getHeadByIdSingle(characterId)
            .map { model ->
                toBobbleHeadList(model)
            }
    }

    override suspend fun getCurrentHeadForType(
        gender: String?,
        headType: Int,
        isCacheOnly: Boolean,
        addToDownloadQueue: Boolean
    ): BobbleHead? = withContext(Dispatchers.IO) {
        val characterId = if (gender == null) {
            HeadCreationPreferences.lastSelectedHead
        } else {
            when (val g = Gender.from(gender)) {
                Gender.UNISEX -> HeadCreationPreferences.lastSelectedHead
                else -> HeadCreationPreferences.getDefaultHeadCharacterId(g)
            }
        }
        // Blocks on the IO dispatcher until the dao answers.
        val head = HeadDB.getInstance().headDao().getHeadByIdSingle(characterId).blockingGet()
        val bobbleHead = head?.let { HeadCharacterUtils.getBobbleHead(it, headType, false, addToDownloadQueue) }
        // With isCacheOnly the cached result is returned even when it is null; otherwise a missing
        // head leads to downloadCurrentHeadType with the same character id.
        if (bobbleHead != null || isCacheOnly) bobbleHead else downloadCurrentHeadType(
            headType,
            characterId
        )
    }

    override fun getDefaultHeadType(): Int {
        return HeadCreationPreferences.getDefaultHeadType()
    }

    override fun getHeadById(headCharacterId: Long, headType: Int?): Single<BobbleHead> {
        return HeadDB.getInstance().headDao()
            .getHeadByIdSingle(headCharacterId)
            .map { model ->
                toBobbleHeadById(headType, model)
            }
    }

    override fun getHeadsByGenderCount(gender: String): Single<Int> {
        // No scheduler is set here, so the query runs on whichever thread subscribes.
        return Single.fromCallable { queryHeadsByGender(gender) }
            .map { heads -> countHeads(heads) }
    }

    private fun applyCurrentHead(id: Long) {
        // An unknown id is ignored and leaves the preferences unchanged.
        val combinedHead = HeadDB.getInstance().headDao().getHeadModel(id) ?: return
        // The head becomes the default for its own gender, taken from the stored character, and
        // then the last selected head.
        HeadCreationPreferences.setDefaultHeadCharacterId(
            Gender.from(combinedHead.headCharacter.gender),
            id
        )
        HeadCreationPreferences.setLastSelectedHead(id)
    }

    override fun isCurrentHead(characterId: Long): Boolean {
        // Only the male and female defaults are compared; the last selected head is not consulted.
        return HeadCreationPreferences.getDefaultHeadCharacterId(Gender.FEMALE) == characterId || HeadCreationPreferences.getDefaultHeadCharacterId(
            Gender.MALE
        ) == characterId
    }

    override fun resolveRelation(relationId: String, context: Context): String {
        // A new resolver is built with the given context on every call.
        return HeadTextResolver(context).lookupString(relationId)
    }

    override fun setCurrentHead(id: Long) {
        // Not awaited: the method returns before the preferences change, so an immediate
        // getCurrentHead can still resolve the previous id.
        Completable.fromAction {
            applyCurrentHead(id)
        }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    override fun updateName(id: Long, name: String) {
        // Not awaited, like the other writes; the rename runs later on the io scheduler.
        HeadDB.getInstance().headDao().renameCharacter(id, name)
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    override fun updateRelation(id: Long, relationId: String) {
        // Not awaited; the relation link runs later on the io scheduler.
        HeadDB.getInstance().headDao().linkRelation(id, relationId)
            .subscribeOn(Schedulers.io())
            .subscribe()
    }
}
