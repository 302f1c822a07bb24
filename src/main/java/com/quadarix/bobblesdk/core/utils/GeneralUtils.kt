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
import io.reactivex.b_2
import java.lang.reflect.Type
import java.util.Random
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response

@Suppress("unused")
public object GeneralUtils {

    /**
     * Initialised when the object is first loaded, so a click within 1200 ms of that is rejected.
     */
    private  var mLastClickTime: Long = SystemClock.elapsedRealtime()
    private const val CLICK_TIME_INTERVAL: Long = 1200

    /**
     * Debounce check. Returns false for a click less than 1200 ms after the last accepted one.
     * Rejected clicks do not move the window forward.
     */
    @JvmStatic
    public fun canProceedWithClick(): Boolean {
        val currentClickTime = SystemClock.elapsedRealtime()
        val elapsedTime = currentClickTime - mLastClickTime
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
        // nextInt throws if the colour array resource is empty.
        return colorArray[Random().nextInt(colorArray.size)]
    }

    @JvmStatic
    public fun isSystemInDarkMode(context: Context): Boolean {
        return (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }

    /**
     * False for null and for a destroyed or finishing activity. Contexts that are not activities,
     * such as the application context, count as valid.
     */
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
        if (activity is Activity) {
            return !activity.isDestroyed && !activity.isFinishing
        }
        return true
    }

    @JvmStatic
    public fun showLongToast(context: Context?, text: String?) {
        // Only the main looper shows the toast directly. Other threads hand the same call to
        // BobbleSchedulers.main() and return here.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            b_2.n {
                showLongToast(context, text)
            }.r(BobbleSchedulers.main())
                .p()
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
            b_2.n {
                showToast(context, text)
            }.r(BobbleSchedulers.main())
                .p()
            return
        }
        try {
            val currentApiVersion = Build.VERSION.SDK_INT
            // Toasts are skipped entirely on API 24 and 25. Any error while showing one is
            // swallowed.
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
     * The adapter is built from T::class.java, so type arguments are lost. Use the Type overloads
     * for parameterised types such as List<Foo>.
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
        // Example: a totalMem of 4294967296 bytes gives 4.0 GB, which is high end. Below 3.0 is
        // low end, and only exactly 3.0 is mid end.
        val bytesToGb = ((1024 * 1024 * 1024).toDouble())
        val totalRamGb = mi.totalMem / bytesToGb
        return if (totalRamGb < 3) {
            DeviceType.LOW_END_DEVICE
        } else if (totalRamGb <= 3) {
            DeviceType.MID_END_DEVICE
        } else DeviceType.HIGH_END_DEVICE

    }

    /**
     * A successful response with a null body also becomes a failure wrapping HttpException, just
     * like a non-2xx response.
     */
    public fun <T>Response<T>.toResult(): Result<T> {
        return if (isSuccessful) {
            val response = body()
            if (response != null) Result.success(response) else Result.failure(HttpException(this))
        } else {
            Result.failure(HttpException(this))
        }
    }

    /**
     * Uses the same mapping as toResult: a null body or a non-2xx response both become a failure
     * wrapping HttpException.
     */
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
