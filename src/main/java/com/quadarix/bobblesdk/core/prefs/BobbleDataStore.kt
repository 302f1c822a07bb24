/*
 * Wraps one named Preferences DataStore file and hands out typed accessors, one per key. The
 * factory methods at the end return Lazy holders, so each accessor and its store reference are
 * built on first use. Every accessor reads through getFlow, which maps dataStore.data to the key's
 * value and turns read exceptions into a default, and writes through the safeEdit extension.
 * Primitive accessors keep an optional plain cache that only put updates. ComplexData serialises
 * values to JSON with Moshi under a string key and can warm its cache from a startup coroutine,
 * and the Rx methods bridge the same flows.
 */
package com.quadarix.bobblesdk.core.prefs

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.squareup.moshi.Moshi
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.LogKeeper
import io.reactivex.Observable
import io.reactivex.Single
import java.lang.reflect.Type
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asObservable
import kotlinx.coroutines.rx2.rxSingle
import kotlinx.coroutines.withContext

@Suppress("UNUSED")
open class BobbleDataStore(
    name: String,
    val context: Context = BobbleCoreSDK.applicationContext,
) {

    companion object {
        const val TAG = "BobbleDataStore"
    }

    /**
     * JvmName keeps the JVM signatures apart: without it, this extension getter would compile to
     * getDataStore(Context), the same signature as the function below. The delegate is keyed by
     * the constructor's name, so every accessor made by this instance shares one file.
     */
    @get:JvmName("contextDataStore") val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = name)

    /**
     * Exposes the same store for any context to callers that cannot use the member extension
     * property.
     */
    fun getDataStore(context: Context): DataStore<Preferences> = context.dataStore

    /**
     * Stores a value of any Moshi-serialisable type as JSON text under a string key. type must
     * describe T including its generic arguments, because the adapter is looked up from it.
     * defaultValue may suspend and is called again each time a default is needed.
     */
    class ComplexData<T> constructor(
        val dataStore: DataStore<Preferences>,
        val key: String,
        val defaultValue: suspend (() -> T),
        val type: Type,
        val moshi: Moshi,
        private val enableInMemoryCache: Boolean = false,

        ) {

        /**
         * Takes the default as raw JSON instead of a lambda. getDefault parses defaultJsonValue
         * before it looks at the lambda passed here.
         */
        constructor(
            dataStore: DataStore<Preferences>,
            key: String,
            type: Type,
            defaultValue: String?,
            moshi: Moshi,
            enableInMemoryCache: Boolean = false
        ) : this(dataStore, key, { throw Exception("To be converted to suspendCallback") }, type, moshi, enableInMemoryCache) {
            defaultJsonValue = defaultValue
        }

        /**
         * Written under synchronized(this) in init and put, but read without a lock. Volatile
         * makes those unlocked reads see the latest write.
         */
        @Volatile
        private var cachedValue: T? = null
        /**
         * Public and mutable, and getDefault reads it on every call, so changing it changes later
         * defaults.
         */
        var defaultJsonValue: String? = null
        /**
         * Preferences entries are identified by name, so another accessor in this file using the
         * same key text addresses the same entry.
         */
        val dataKey = stringPreferencesKey(key)

        /**
         * With caching on, this loads the stored value once in the background. The null check
         * under the lock keeps a value already set by a concurrent put, instead of overwriting it
         * with the older read.
         */
        init {
            if (enableInMemoryCache) {
                BobbleCoreSDK.applicationScope.launch {
                    val stored = getOnce()
                    synchronized(this@ComplexData) {
                        if (cachedValue == null) cachedValue = stored
                    }
                }
            }
        }

        /**
         * Runs on Dispatchers.Default because JSON parsing can be costly. Example: with
         * defaultJsonValue "[]" and a List type, the result is an empty list and the lambda is
         * never called. With defaultJsonValue null, the lambda's result is returned.
         */
        suspend fun getDefault(): T {
            return withContext(Dispatchers.Default) {
                defaultJsonValue?.let {
                    moshi.adapter<T>(type).fromJson(it)
                } ?: defaultValue()
            }
        }

        /**
         * Returns null until the init job or a put has filled it, and is always null when caching
         * is off.
         */
        fun getCached(): T? = cachedValue

        /**
         * The no-argument getOnce does not write the cache. With caching on, every call made
         * before the cache is filled therefore reads the store again.
         */
        suspend fun getCachedOrValue(): T {
            if (!enableInMemoryCache) {
                return getOnce()
            }
            return cachedValue ?: getOnce()
        }

        /**
         * A missing key becomes the empty string, which is not valid JSON, so parsing throws and
         * the inner catch returns getDefault(). Stored text "null" parses to null and also yields
         * the default. The outer catch only sees failures of dataStore.data itself or of
         * getDefault; it emits one default and then the flow completes.
         */
        fun getFlow(): Flow<T> {
            return dataStore.data
                .map { preferences ->
                    val result = preferences[dataKey] ?: ""
                    if (LogKeeper.enabled) {
                        LogKeeper.addLog(LogKeeper.Log(TAG, "Key: $key Result: $result", null))
                    }
                    result
                }
                .map { jsonString ->
                    try {
                        val result = jsonString.let {
                            val moshi = moshi.adapter<T>(type)
                            moshi.fromJson(jsonString) ?: getDefault()
                        }
                        if (LogKeeper.enabled) {
                            LogKeeper.addLog(LogKeeper.Log(TAG, "Key: $key Result after parsing: $result", null))
                        }

                        result
                    } catch (e: Exception) {
                        if (LogKeeper.enabled) {
                            LogKeeper.addLog(LogKeeper.Log(TAG, "Key: $key Parse error, returning default.", null))
                        }
                        getDefault()
                    }
                }
                .catch { e ->
                    if (LogKeeper.enabled) {
                        LogKeeper.addLog(LogKeeper.Log(TAG, "catch", e))
                    }
                    emit(getDefault())
                }
        }

        /**
         * filterNotNull drops null values when T is nullable, since Rx streams cannot carry null.
         */
        fun getRxObservable() = getFlow().filterNotNull().asObservable()

        suspend fun put(value: T) {
            try {
                // The cache is updated only after serialisation and the write succeed. Other
                // exceptions are printed and swallowed; cancellation is rethrown.
                val json = moshi.adapter<T>(type).toJson(value)
                val saved = dataStore.safeEdit { pref ->
                    pref[dataKey] = json
                }
                if (enableInMemoryCache && saved != null) {
                    synchronized(this) { cachedValue = value }
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Reads the current value, stops collecting after the first emission and leaves the cache
         * untouched.
         */
        suspend fun getOnce(): T = getFlow().first()

        /**
         * Parses with a caller-supplied Moshi, for types whose adapters are registered only on
         * that instance. When caching is on, the result is also stored in the cache.
         */
        suspend fun getOnce(moshi: Moshi): T {
            return getFlow(moshi).first().also {
                if (enableInMemoryCache) {
                    cachedValue = it
                }
            }
        }

        /**
         * Same pipeline as getFlow but with the given Moshi, and it logs only once, after parsing.
         */
        private fun getFlow(moshi: Moshi): Flow<T> {
            return dataStore.data
                .map { it[dataKey] ?: "" }
                .map {
                    try {
                        val result = it.let {
                            val moshi = moshi.adapter<T>(type)
                            moshi.fromJson(it) ?: getDefault()
                        }
                        if (LogKeeper.enabled) {
                            LogKeeper.addLog(LogKeeper.Log(TAG, "Key: $key Result: $result", null))
                        }
                        result
                    } catch (e: Exception) {
                        if (LogKeeper.enabled) {
                            LogKeeper.addLog(LogKeeper.Log(TAG, "Key: $key Parse error, returning default.", null))
                        }
                        getDefault()
                    }
                }
                .catch { e ->
                    if (LogKeeper.enabled) {
                        LogKeeper.addLog(LogKeeper.Log(TAG, "catch", e))
                    }
                    emit(getDefault())
                }
        }

        /**
         * Takes text that is already JSON and writes it unchanged. With caching on, the text is
         * parsed first, so a parse error throws before the write and the store keeps its old
         * value.
         */
        suspend fun put(value: String) {
            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log(TAG, "keyUpdated: $key: $value", null))
            }
            if (enableInMemoryCache) {
                synchronized(this) { cachedValue = moshi.adapter<T>(type).fromJson(value) }
            }
            dataStore.safeEdit { preferences ->
                preferences[dataKey] = value
            }
        }

        /**
         * Once the key is removed, later getFlow emissions fall back to getDefault.
         */
        suspend fun clearKey() {
            dataStore.safeEdit { preferences ->
                preferences.remove(dataKey)
            }
        }


    }

    /**
     * Holds one Boolean entry. An absent key reads as null, and defaultValue is emitted only when
     * reading the store throws. With caching on, cachedValue starts at defaultValue and changes
     * only through put.
     */
    class BooleanData constructor(
        val dataStore: DataStore<Preferences>,
        key: String,
        val defaultValue: Boolean?,
        val enableInMemoryCache: Boolean = false,
    ) {
        val dataKey = booleanPreferencesKey(key)
        /**
         * Starts from defaultValue, not from the stored value, because nothing here reads the
         * store into it.
         */
        var cachedValue: Boolean? = if (enableInMemoryCache) defaultValue else null

        fun getFlow(): Flow<Boolean?> {
            return dataStore.data
                .map { it[dataKey] }
                .catch { e ->
                    if (LogKeeper.enabled) {
                        LogKeeper.addLog(LogKeeper.Log(TAG, "catch", e))
                    }
                    emit(defaultValue)
                }
        }

        /**
         * Absent keys emit null and are dropped, so subscribers receive nothing until a value is
         * written.
         */
        fun getRxObservable(): Observable<Boolean> = getFlow().filterNotNull().asObservable()

        /**
         * The cache is set before the write is attempted.
         */
        suspend fun put(value: Boolean) {
            if (enableInMemoryCache) {
                cachedValue = value
            }
            dataStore.safeEdit { it[dataKey] = value }
        }

        /**
         * Null when the key has never been written and the read did not fail.
         */
        suspend fun getOnce(): Boolean? = getFlow().first()

        fun getCached() = cachedValue
    }

    /**
     * Same contract as BooleanData for Float, with clearKey added.
     */
    class FloatData constructor(
        val dataStore: DataStore<Preferences>,
        key: String,
        val defaultValue: Float?,
        val enableInMemoryCache: Boolean = false,
    ) {
        val dataKey = floatPreferencesKey(key)
        var cachedValue: Float? = if (enableInMemoryCache) defaultValue else null

        fun getFlow(): Flow<Float?> {
            return dataStore.data
                .map { it[dataKey] }
                .catch { e ->
                    if (LogKeeper.enabled) {
                        LogKeeper.addLog(LogKeeper.Log(TAG, "catch", e))
                    }
                    emit(defaultValue)
                }
        }

        fun getRxObservable(): Observable<Float> = getFlow().filterNotNull().asObservable()

        suspend fun put(value: Float) {
            if (enableInMemoryCache) {
                cachedValue = value
            }
            dataStore.safeEdit { it[dataKey] = value }
        }

        /**
         * After removal getFlow emits null, not defaultValue.
         */
        suspend fun clearKey() {
            dataStore.safeEdit { preferences ->
                preferences.remove(dataKey)
            }
        }

        suspend fun getOnce(): Float? = getFlow().first()

        fun getCached() = cachedValue
    }

    /**
     * Same contract as FloatData for Long.
     */
    class LongData constructor(
        val dataStore: DataStore<Preferences>,
        key: String,
        val defaultValue: Long?,
        val enableInMemoryCache: Boolean = false,
    ) {
        val dataKey = longPreferencesKey(key)
        var cachedValue: Long? = if (enableInMemoryCache) defaultValue else null

        fun getFlow(): Flow<Long?> {
            return dataStore.data
                .map { it[dataKey] }
                .catch { e ->
                    if (LogKeeper.enabled) {
                        LogKeeper.addLog(LogKeeper.Log(TAG, "catch", e))
                    }
                    emit(defaultValue)
                }
        }

        fun getRxObservable(): Observable<Long> = getFlow().filterNotNull().asObservable()

        suspend fun put(value: Long) {
            if (enableInMemoryCache) {
                cachedValue = value
            }
            dataStore.safeEdit { it[dataKey] = value }
        }

        suspend fun clearKey() {
            dataStore.safeEdit { preferences ->
                preferences.remove(dataKey)
            }
        }

        suspend fun getOnce(): Long? = getFlow().first()

        /**
         * Turns one read into an Rx Single. An absent key makes the Single fail with
         * KotlinNullPointerException instead of emitting a value.
         */
        fun getOnceRx() = rxSingle { getFlow().first() ?: throw KotlinNullPointerException() }
        fun getCached() = cachedValue
    }

    /**
     * Same contract as LongData for String.
     */
    class StringData constructor(
        val dataStore: DataStore<Preferences>,
        key: String,
        val defaultValue: String?,
        val enableInMemoryCache: Boolean = false,
    ) {
        val dataKey = stringPreferencesKey(key)
        var cachedValue: String? = if (enableInMemoryCache) defaultValue else null

        fun getFlow(): Flow<String?> {
            return dataStore.data
                .map { it[dataKey] }
                .catch { e ->
                    if (LogKeeper.enabled) {
                        LogKeeper.addLog(LogKeeper.Log(TAG, "catch", e))
                    }
                    emit(defaultValue)
                }
        }

        fun getRxObservable(): Observable<String> = getFlow().filterNotNull().asObservable()

        suspend fun put(value: String) {
            if (enableInMemoryCache) {
                cachedValue = value
            }
            dataStore.safeEdit { it[dataKey] = value }
        }

        suspend fun clearKey() {
            dataStore.safeEdit { preferences ->
                preferences.remove(dataKey)
            }
        }

        suspend fun getOnce() = getFlow().first()
        /**
         * Behaves like LongData.getOnceRx: an absent key ends the Single with an error.
         */
        fun getOnceRx() = rxSingle { getFlow().first() ?: throw KotlinNullPointerException() }
        fun getCached() = cachedValue
    }

    /**
     * Same contract for Set<String>, except that read failures go to BLog rather than LogKeeper.
     */
    class StringSetData constructor(
        val dataStore: DataStore<Preferences>,
        key: String,
        val defaultValue: Set<String>?,
        val enableInMemoryCache: Boolean = false,
    ) {
        val dataKey = stringSetPreferencesKey(key)

        var cachedValue: Set<String>? = if (enableInMemoryCache) defaultValue else null

        fun getFlow(): Flow<Set<String>?> {
            return dataStore.data
                .map { it[dataKey] }
                .catch { e ->
                    BLog.d(TAG, "catch", e)
                    emit(defaultValue)
                }
        }

        fun getRxObservable(): Observable<Set<String>> = getFlow().filterNotNull().asObservable()

        suspend fun put(value: Set<String>) {
            if (enableInMemoryCache) {
                cachedValue = value
            }
            dataStore.safeEdit { it[dataKey] = value }
        }

        suspend fun clearKey() {
            dataStore.safeEdit { preferences ->
                preferences.remove(dataKey)
            }
        }

        suspend fun getOnce(): Set<String>? = getFlow().first()

        fun getCached() = cachedValue
    }

    /**
     * Same contract for Int. Here the cache field is named cacheValue, and dataStore is private.
     */
    class IntData constructor(
        private val dataStore: DataStore<Preferences>,
        key: String,
        val defaultValue: Int?,
        val enableInMemoryCache: Boolean = false,
    ) {
        val dataKey = intPreferencesKey(key)
        var cacheValue: Int? = if (enableInMemoryCache) defaultValue else null

        fun getFlow(): Flow<Int?> {
            return dataStore.data
                .map { it[dataKey] }
                .catch { e ->
                    BLog.d(TAG, "catch", e)
                    emit(defaultValue)
                }
        }

        fun getRxObservable(): Observable<Int> = getFlow().filterNotNull().asObservable()

        suspend fun put(value: Int) {
            if (enableInMemoryCache) {
                cacheValue = value
            }
            dataStore.safeEdit { it[dataKey] = value }
        }

        suspend fun clearKey() {
            dataStore.safeEdit { preferences ->
                preferences.remove(dataKey)
            }
        }

        suspend fun getOnce(): Int? = getFlow().first()

        /**
         * When the key is absent, getOnce() returns null and the non-null assertion throws inside
         * rxSingle, which is delivered to subscribers as onError.
         */
        fun getRxSingle(): Single<Int> {
            return rxSingle {
                getOnce()!!
            }
        }

        fun getCached() = cacheValue
    }

    /**
     * Returning Lazy lets a subclass declare fields with by. The accessor and context.dataStore
     * are created on first access and then reused.
     */
    fun booleanData(key: String, defaultValue: Boolean?, enableInMemoryCache: Boolean = false): Lazy<BooleanData> {
        return lazy { BooleanData(context.dataStore, key, defaultValue, enableInMemoryCache) }
    }

    fun floatData(key: String, defaultValue: Float?, enableInMemoryCache: Boolean = false): Lazy<FloatData> {
        return lazy { FloatData(context.dataStore, key, defaultValue, enableInMemoryCache) }
    }

    fun intData(key: String, defaultValue: Int?, enableInMemoryCache: Boolean = false): Lazy<IntData> {
        return lazy { IntData(context.dataStore, key, defaultValue, enableInMemoryCache) }
    }

    fun longData(key: String, defaultValue: Long?, enableInMemoryCache: Boolean = false): Lazy<LongData> {
        return lazy { LongData(context.dataStore, key, defaultValue, enableInMemoryCache) }
    }

    fun stringData(key: String, defaultValue: String?, enableInMemoryCache: Boolean = false): Lazy<StringData> {
        return lazy { StringData(context.dataStore, key, defaultValue, enableInMemoryCache) }
    }

    fun stringSetData(
        key: String,
        defaultValue: Set<String>?,
        enableInMemoryCache: Boolean = false,
    ): Lazy<StringSetData> {
        return lazy { StringSetData(context.dataStore, key, defaultValue, enableInMemoryCache) }
    }

    /**
     * T::class.java is the erased class, so generic arguments are lost. For types like List<Foo>,
     * use the Type receiver overloads instead. The default is wrapped in a lambda that returns the
     * same instance every time.
     */
    inline fun <reified T> complexData(
        key: String,
        defaultValue: T,
        moshi: Moshi = BobbleCoreSDK.moshi,
        enableInMemoryCache: Boolean = false,
    ): Lazy<ComplexData<T>> = lazy { ComplexData(context.dataStore, key, { defaultValue }, T::class.java, moshi, enableInMemoryCache) }

    /**
     * The default is given as JSON text, which getDefault parses each time a default is needed.
     */
    inline fun <reified T> complexData(
        key: String,
        defaultValue: String?,
        moshi: Moshi = BobbleCoreSDK.moshi,
        enableInMemoryCache: Boolean = false,
    ): Lazy<ComplexData<T>> = lazy {
        ComplexData<T>(
            context.dataStore, key, T::class.java, defaultValue, moshi, enableInMemoryCache,
        )
    }

    /**
     * The receiver Type goes to Moshi unchanged, so generic arguments are kept. Example:
     * Types.newParameterizedType(List::class.java,
     * String::class.java).complexData<List<String>>("k", emptyList()).
     */
    inline fun <reified T> Type.complexData(
        key: String,
        defaultValue: T,
        moshi: Moshi = BobbleCoreSDK.moshi,
        enableInMemoryCache: Boolean = false,
    ): Lazy<ComplexData<T>> = lazy { ComplexData(context.dataStore, key, { defaultValue }, this, moshi, enableInMemoryCache) }

    /**
     * noinline is needed because ComplexData stores the lambda rather than calling it inline. The
     * lambda may suspend and runs every time a default is needed.
     */
    inline fun <reified T> Type.complexData(
        key: String,
        noinline defaultValue: suspend () -> T,
        moshi: Moshi = BobbleCoreSDK.moshi,
        enableInMemoryCache: Boolean = false,
    ): Lazy<ComplexData<T>> = lazy { ComplexData(context.dataStore, key, defaultValue, this, moshi, enableInMemoryCache) }
}
