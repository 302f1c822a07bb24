/*
 * General helpers used across the SDK: click throttling, toasts that hop to the main thread,
 * Moshi-based JSON conversion through BobbleCoreSDK.moshi or a passed Moshi, Retrofit response
 * wrapping, a device tier from total RAM, and small collection, timing and logging utilities.
 * GeneralUtils holds the one piece of shared mutable state, the last accepted click time. The
 * parsing helpers (convert, getJsonStringFromFile, getJsonStringFromResource) swallow failures and
 * return null, while stringify and the toJson helpers let adapter errors propagate.
 */
package com.quadarix.bobblesdk.core.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.os.Build
import android.os.Looper
import android.os.SystemClock
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.R
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.core.executor.BobbleSchedulers
import io.reactivex.Completable
import java.lang.reflect.Type
import java.util.Random
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response
import com.quadarix.bobblesdk.core.BuildConfig
import java.io.File
import java.util.Collections
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

@Suppress("unused")
public object GeneralUtils {

    /**
     * Starts at the moment the object is first loaded, so a click within 1200 ms of that is also
     * refused.
     */
    private  var mLastClickTime: Long = SystemClock.elapsedRealtime()
    private const val CLICK_TIME_INTERVAL: Long = 1200

    @JvmStatic
    public fun canProceedWithClick(): Boolean {
        val currentClickTime = SystemClock.elapsedRealtime()
        val elapsedTime = currentClickTime - mLastClickTime
        // Example: last accepted at 10000 ms, a call at 10800 gives 800 < 1200 and returns false
        // without moving the timestamp; a call at 11300 passes and becomes the new reference.
        if (elapsedTime < (CLICK_TIME_INTERVAL)) {
            return false
        }
        mLastClickTime = currentClickTime
        return true
    }

    @JvmStatic
    public fun getArrayInListFormat(objects: IntArray?): MutableList<Int> {
        val arrayList: MutableList<Int> = ArrayList()
        if (objects?.isNotEmpty() == true) {
            for (`object` in objects) {
                arrayList.add(`object`)
            }
        }
        return arrayList
    }

    @JvmStatic
    public fun getRandomDrawableColor(context: Context): Int {
        val colorArray: IntArray = context.resources.getIntArray(R.array.bobble_core_placeholder_colors)
        // Picks a uniformly random entry from the resource array; an empty array makes nextInt
        // throw.
        return colorArray[Random().nextInt(colorArray.size)]
    }

    @JvmStatic
    public fun isSystemInDarkMode(context: Context): Boolean {
        return (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }

    @JvmStatic
    public fun isValidContextForGlide(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        var activity: Context? = context
        // Unwrap context wrappers until an AppCompatActivity is reached
        while (activity is ContextWrapper && activity !is AppCompatActivity &&
            (context as ContextWrapper).baseContext != context
        ) {
            activity = activity.baseContext
        }
        // Only a destroyed or finishing Activity is rejected; application and other non-activity
        // contexts count as valid.
        if (activity is Activity) {
            return !activity.isDestroyed && !activity.isFinishing
        }
        return true
    }

    @JvmStatic
    public fun showLongToast(context: Context?, text: String?) {
        // Off the main thread the call re-posts itself on the main scheduler and returns at once,
        // so the toast appears asynchronously.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            Completable.fromAction {
                showLongToast(context, text)
            }.subscribeOn(BobbleSchedulers.main())
                .subscribe()
            return
        }
        try {
            if (isValidContextForGlide(context))
                Toast.makeText(context, text, Toast.LENGTH_LONG).show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    public fun showToast(context: Context?, text: String?) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            Completable.fromAction {
                showToast(context, text)
            }.subscribeOn(BobbleSchedulers.main())
                .subscribe()
            return
        }
        try {
            val currentApiVersion = Build.VERSION.SDK_INT
            // Short toasts are skipped entirely on API 24 and 25, and any exception here is
            // dropped silently.
            if (currentApiVersion != Build.VERSION_CODES.N_MR1 &&
                currentApiVersion != Build.VERSION_CODES.N &&
                isValidContextForGlide(context)
            ) {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
            }
        } catch (_: Exception) {
        }
    }

    /**
     * T::class.java is the erased runtime class, so generic arguments are lost; the Type overloads
     * below keep them.
     */
    public inline fun <reified T> T.stringify(): String =
        BobbleCoreSDK.moshi.adapter(T::class.java).toJson(this)
    /**
     * util to convert a given list to JsonArray
     */
    public inline fun <reified T : List<Any?>> T.toJsonArray(): JSONArray {
        return JSONArray(BobbleCoreSDK.moshi.adapter(T::class.java).toJson(this))
    }

    /**
     * util to convert a given object to JsonObject
     */
    public inline fun <reified T> T.toJsonObject(): JSONObject =
        JSONObject(BobbleCoreSDK.moshi.adapter(T::class.java).toJson(this))

    public inline fun <reified T> T.stringify(moshi: Moshi): String =
        moshi.adapter(T::class.java).toJson(this)

    public fun <T> T.stringify(moshi: Moshi, type: Type): String {
        val adapter: JsonAdapter<T> = moshi.adapter<T>(type)
        return adapter.toJson(this)
    }

    public fun <T> T.stringify(type: Type): String {
        val adapter: JsonAdapter<T> = BobbleCoreSDK.moshi.adapter<T>(type)
        return adapter.toJson(this)
    }

    public fun totalRamMemorySize(context: Context): DeviceType {

        val mi = ActivityManager.MemoryInfo()
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(mi)
        val bytesToGb = ((1024 * 1024 * 1024).toDouble())
        // Example: 6 GB total gives 6.0 and HIGH_END_DEVICE, 2.5 GB gives LOW_END_DEVICE;
        // MID_END_DEVICE is returned only when the total is exactly 3.0 GB.
        val totalRamGb = mi.totalMem / bytesToGb
        return if (totalRamGb < 3) {
            DeviceType.LOW_END_DEVICE
        } else if (totalRamGb <= 3) {
            DeviceType.MID_END_DEVICE
        } else DeviceType.HIGH_END_DEVICE

    }

    public fun <T>Response<T>.toResult(): Result<T> {
        // A successful status with a null body, such as an empty 204 reply, still becomes a
        // failure carrying HttpException.
        return if (isSuccessful) {
            val response = body()
            if (response != null) Result.success(response) else Result.failure(HttpException(this))
        } else {
            Result.failure(HttpException(this))
        }
    }

    public fun <T>Response<T>.toBobbleResult(): BobbleResult<T> {
        return if (isSuccessful) {
            val response = body()
            if (response != null) BobbleResult.success(response) else BobbleResult.failure(
                HttpException(this)
            )
        } else {
            BobbleResult.failure(HttpException(this))
        }
    }


    public enum class DeviceType {
        LOW_END_DEVICE, MID_END_DEVICE, HIGH_END_DEVICE
    }
}

inline fun <reified T> String.convert(): T? {
    return try {
        // Returns null both when parsing throws and when the adapter itself yields null, as for
        // the JSON literal null.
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

/**
 * Takes an explicit Type, so parameterized targets such as a list of a model class can be parsed;
 * the cast to T is unchecked.
 */
fun <T> String.convert(type: Type): T? {
    return try {
        BobbleCoreSDK.moshi.adapter<T>(type).fromJson(this)
    } catch (_: Exception) {
        null
    }
}

@JvmOverloads
fun <T, K> T.ifNotNullAndEmpty(ifNotEmpty: (T) -> K, ifEmpty: (() -> K)? = null): K? {
    // Strings and collections call ifNotEmpty when non-empty and otherwise fall back to ifEmpty or
    // null; any other non-null value returns null without calling either callback, and only null
    // itself reaches ifEmpty.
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
    // forEach returns Unit, so run hands back the filled map; entries with null values are
    // dropped, e.g. {a=1, b=null} becomes {a=1}.
    return forEach { (k, v) ->
        if (v != null){
            map[k] = v
        }
    }.run { map }
}

/**
 * Each single call on the returned map is guarded by the wrapper's lock; iterating over it still
 * needs manual synchronization on the map.
 */
fun <T, K> synchronizedMap(): MutableMap<T, K> = Collections.synchronizedMap(mutableMapOf())

fun Boolean.toInt() = if(this) 1 else 0

/**
 * toSet keeps first-seen order, so [[1,2],[2,3]] gives [1,2,3].
 */
fun <T> concatenateUnique(lists: List<List<T>>): List<T> = lists.flatten().toSet().toList()

fun JSONArray.toStringList(): List<String> = (0 until this.length()).map { this.getString(it) }

fun getJsonStringFromFile(filePath: String?): String? {
    return runCatchingAndLogException {
        // Null, empty or missing paths yield null; read errors are printed and also become null
        // through getOrNull.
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
        // use closes the raw resource stream after reading; a missing resource id becomes null
        // through the logged failure.
        BobbleCoreSDK.applicationContext.resources.openRawResource(resId).bufferedReader()
            .use { it.readText() }
    }.getOrNull()
}

fun <T> logTime(tag: String, block: () -> T): T{
    var time = SystemClock.uptimeMillis()
    return try {
         block()
    }
    finally {
        // Runs in finally, so the duration is logged even when block throws, and the message is
        // built only if logging is on.
        logDebug(tag, { "Time taken: "+(SystemClock.uptimeMillis() - time)+"ms" })
    }
}

suspend fun <T> measureTimeWithResult(block: suspend () -> T): Pair<T, Long> {
    val startTime = System.currentTimeMillis()
    // Uses wall-clock time; if block throws, the exception propagates and no duration is returned.
    val result = block()
    val endTime = System.currentTimeMillis()
    val timeTaken = endTime - startTime
    return Pair(result, timeTaken)
}

inline fun <T> MutableList<T>.insertLists(listB: List<T>, startPosition: Int, gap: Int): MutableList<T> {
    var currentPosition = startPosition
    // If the receiver is empty, listB is simply appended; if listB is empty, the receiver is
    // returned untouched.
    if(this.isEmpty() && listB.isNotEmpty()){
        this.addAll(listB)
        return this
    }
    if(listB.isEmpty() && this.isNotEmpty()){
        return this
    }
    for (index in listB.indices) {
        if (currentPosition >= this.size) {
            this.addAll(listB.subList(index, listB.size))
            break
        }
        this.add(currentPosition, listB[index])
        // gap counts the existing elements left between inserted ones. Example: [a,b,c,d] with
        // listB [x,y], start 1 and gap 2: x goes to index 1, giving [a,x,b,c,d], then y goes to
        // index 4, giving [a,x,b,c,y,d]; once the position passes the end, the rest of listB is
        // appended.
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
        // NonCancellable lets callback run to completion even if the calling job is cancelled
        // meanwhile.
        withContext(NonCancellable){
            callback()
        }
    }
}

inline fun logDebug(tag: String, msgCallback: () -> String, errCallback: () -> Throwable? = { null }){
    // Both lambdas are inlined and invoked only when LogKeeper is enabled, so building the message
    // and error costs nothing otherwise.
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
    if(!BuildConfig.DEBUG){
        callback.invoke()
    }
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

/**
 * Wraps throwable in a failed Result and, when logFirebase is set, first passes it to
 * appController.logException.
 */
fun <T> createError(throwable: Throwable, logFirebase: Boolean = false) = Result.failure<T>(throwable).run {
    if(logFirebase){
        BobbleCoreSDK.appController.logException("createError", throwable)
    }
    this
}
