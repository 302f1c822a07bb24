package com.quadarix.bobblesdk.core.interfaces.head

import android.content.Context
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.model.ContactCharacterSuggestions
import com.quadarix.bobblesdk.core.model.HeadCategory
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Reads and changes the heads the user has made or picked. Genders are passed by their string
 * value.
 */
interface BobbleHeadManager {

    /**
     * Selects which head categories a head list holds; all of them unless narrowed.
     */
    class Config {
        var headCategories: List<HeadCategory> = HeadCategory.values().toList()
            private set

        fun withHeadCategories(vararg categories: HeadCategory): Config {
            headCategories = categories.toList()
            return this
        }
    }

    fun delete(id: Long)

    fun getBobbleHeads(config: Config): Observable<List<BobbleHead>>

    fun getBobbleHeadsCount(config: Config): Observable<Int>

    fun getCurrentHeadChangeListener(gender: String): Observable<Long>

    fun getAnyHeadChangeListener(): Observable<Any>

    fun getCurrentHead(gender: String?, headType: Int? = null): Single<BobbleHead>

    fun getCurrentHeadAllVariants(gender: String?): Single<List<BobbleHead>>

    suspend fun getCurrentHeadForType(
        gender: String?,
        headType: Int,
        isCacheOnly: Boolean,
        addToDownloadQueue: Boolean
    ): BobbleHead?

    fun getDefaultHeadType(): Int

    fun getHeadById(headCharacterId: Long, headType: Int? = null): Single<BobbleHead>

    fun getHeadsByGenderCount(gender: String): Single<Int>

    fun isCurrentHead(characterId: Long): Boolean

    fun resolveRelation(relationId: String, context: Context): String

    fun setCurrentHead(id: Long)

    fun updateName(id: Long, name: String)

    fun updateRelation(id: Long, relationId: String)

    suspend fun getContactCharacterSuggestions(): List<ContactCharacterSuggestions>
}
