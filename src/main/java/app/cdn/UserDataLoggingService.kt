package app.cdn

import android.os.Build
import app.identity.AnonymousIdManager
import app.prefs.AppPrefs
import app.util3.LocationHelper
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.api.ApiEndPoint
import com.lorlemex.keyboard.model.UserDataRequest
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Sends the device's identity and last known location to the back end's user data log. The
 * answer's body is the success value; any failure, including a non-2xx answer, is a failure.
 */
object UserDataLoggingService {

    suspend fun storeNetworkData(): BobbleResult<String> = withContext(Dispatchers.IO) {
        try {
            val context = BobbleApp.getInstance()
            val request = UserDataRequest(
                appId = context.packageName,
                deviceId = AnonymousIdManager.getAnonymousId(context),
                appVersion = AppPrefs.getInstance().appVersion.toString(),
                sdkVersion = Build.VERSION.RELEASE,
                locationData = LocationHelper.buildLocationData(context, true)
            )
            val json = BobbleCoreSDK.moshi.adapter(UserDataRequest::class.java).toJson(request)
            val httpRequest = Request.Builder()
                .url(ApiEndPoint.STORE_USER_DATA)
                .post(json.toRequestBody("application/json; charset=utf-8".toMediaType()))
                .build()
            BobbleCoreSDK.okHttpClient.newCall(httpRequest).execute().use { response ->
                if (response.isSuccessful) BobbleResult.success(response.body?.string().orEmpty())
                else BobbleResult.failure("User data upload failed with HTTP ${response.code}")
            }
        } catch (e: Exception) {
            BobbleResult.failure(e)
        }
    }
}
