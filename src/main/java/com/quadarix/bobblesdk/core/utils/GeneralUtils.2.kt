package com.quadarix.bobblesdk.core.utils

import android.os.SystemClock
import com.squareup.moshi.Moshi
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.BuildConfig
import java.io.File
import java.lang.reflect.Type
import java.util.Collections
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import org.json.JSONArray

inline fun <reified T> String.convert(): T? {
    // Any parse failure returns null, the same result as a JSON null.
    return try {
        BobbleCoreSDK.moshi.adapter(T::class.java).fromJson(this)
    } catch (_: Exception) {
        null
    }
}

inline fun <reified T> String.convert(moshi: Moshi): T? {
    return try {
        moshi.adapter(T::class.java).fromJson(this)
    } catch (_: Exception) {
        null
    }
}

fun <T> String.convert(type: Type): T? {
    return try {
        BobbleCoreSDK.moshi.adapter<T>(type).fromJson(this)
    } catch (_: Exception) {
        null
    }
}

@JvmOverloads
fun <T, K> T.ifNotNullAndEmpty(ifNotEmpty: (T) -> K, ifEmpty: (() -> K)? = null): K? {
    // Only strings and collections can reach ifNotEmpty. A null receiver runs ifEmpty, and any
    // other value returns null.
    return when (this) {
        is String -> when {
            this.isNotEmpty() -> ifNotEmpty(this)
            ifEmpty != null -> ifEmpty()
            else -> null
        }

        is Collection<*> -> when {
            this.isNotEmpty() -> ifNotEmpty(this)
            ifEmpty != null -> ifEmpty()
            else -> null
        }

        else -> when {
            this == null && ifEmpty != null -> ifEmpty()
            else -> null
        }
    }
}

fun String.toBasicFont(): String {
    return BobbleCoreSDK.appController.getBasicFont(this)
}

fun getCurrentFont():String = BobbleCoreSDK.appController.getCurrentFont()

fun <K, V> Map<K, V?>.toNonNullMap(): Map<K, V>{
    val map = mutableMapOf<K, V>()
    // forEach returns Unit, so run hands back the filled map.
    return forEach { (k, v) ->
        if (v != null){
            map[k] = v
        }
    }.run { map }
}

fun <T, K> synchronizedMap(): MutableMap<T, K> = Collections.synchronizedMap(mutableMapOf())

fun Boolean.toInt() = if(this) 1 else 0

/**
 * The set keeps first-occurrence order, and later duplicates are dropped.
 */
fun <T> concatenateUnique(lists: List<List<T>>): List<T> = lists.flatten().toSet().toList()

fun JSONArray.toStringList(): List<String> = (0 until this.length()).map { this.getString(it) }

fun getJsonStringFromFile(filePath: String?): String? {
    return runCatchingAndLogException {
        // A null or empty path, or a missing file, gives null. Read errors are logged and also
        // give null.
        if (filePath == null) return@runCatchingAndLogException null

        if (filePath.isNotEmpty() && FileUtil.isFilePresent(
                BobbleCoreSDK.applicationContext,
                filePath
            )
        ) {
            File(filePath).readText()
        } else {
            null
        }
    }.getOrNull()
}

fun getJsonStringFromResource(resId: Int): String? {
    return runCatchingAndLogException {
        BobbleCoreSDK.applicationContext.resources.openRawResource(resId).bufferedReader()
            .use { it.readText() }
    }.getOrNull()
}

fun <T> logTime(tag: String, block: () -> T): T{
    var time = SystemClock.uptimeMillis()
    // The finally block logs the duration even when block throws.
    return try {
         block()
    }
    finally {
        logDebug(tag, { "Time taken: "+(SystemClock.uptimeMillis() - time)+"ms" })
    }
}

suspend fun <T> measureTimeWithResult(block: suspend () -> T): Pair<T, Long> {
    // Wall-clock time, which includes any time block spends suspended.
    val startTime = System.currentTimeMillis()
    val result = block()
    val endTime = System.currentTimeMillis()
    val timeTaken = endTime - startTime
    return Pair(result, timeTaken)
}

/**
 * Inserts listB items into this list so that gap original items sit between them, e.g. [a,b,c,d]
 * with [x,y], start 1, gap 2 gives [a,x,b,c,y,d].
 */
inline fun <T> MutableList<T>.insertLists(listB: List<T>, startPosition: Int, gap: Int): MutableList<T> {
    var currentPosition = startPosition
    if(this.isEmpty() && listB.isNotEmpty()){
        this.addAll(listB)
        return this
    }
    if(listB.isEmpty() && this.isNotEmpty()){
        return this
    }
    for (index in listB.indices) {
        // Once the position passes the end, the remaining listB items are appended in order. A
        // negative startPosition makes add throw.
        if (currentPosition >= this.size) {
            this.addAll(listB.subList(index, listB.size))
            break
        }
        this.add(currentPosition, listB[index])
        currentPosition += gap + 1
    }
    return this
}

/*
    Runs [callback] directly when cancellable, otherwise inside a non-cancellable context
 */
suspend inline fun <T> withVariableContext(isCancellable: Boolean = false, crossinline callback : suspend () -> T) : T{
    return if(isCancellable){
        callback()
    } else{
        // NonCancellable lets callback finish even if the caller is cancelled.
        withContext(NonCancellable){
            callback()
        }
    }
}

inline fun logDebug(tag: String, msgCallback: () -> String, errCallback: () -> Throwable? = { null }){
    // The message and error lambdas are only evaluated when logging is enabled.
    if(LogKeeper.enabled){
        LogKeeper.addLog(LogKeeper.Log(tag, msgCallback(), errCallback()))
    }
}

inline fun onlyOnDebug(callback: () -> Unit){
    if(BuildConfig.DEBUG){
        callback.invoke()
    }
}

inline fun onlyOnRelease(callback: () -> Unit){
    callback.invoke()
}

inline fun logWarning(tag: String, msgCallback: () -> String, errCallback: () -> Throwable? = { null }){
}

inline fun logError(tag: String, msgCallback: () -> String, errCallback: () -> Throwable? = { null }){
}

/*
    Try-catch wrapper to catch exceptions and convert it to [Result.failure]
    Can be used with [Result] return type method
 */
inline fun <T> runCatchingAndLogException(callback: () -> T) = kotlin.runCatching { callback.invoke() }.onFailure { it.printStackTrace() }

fun <T> createError(throwable: Throwable, logFirebase: Boolean = false) = Result.failure<T>(throwable).run {
    if(logFirebase){
        BobbleCoreSDK.appController.logException("createError", throwable)
    }
    this
}
