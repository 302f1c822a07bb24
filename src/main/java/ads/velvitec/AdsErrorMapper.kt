/*
 * Converts any Throwable into an AdsErrors value that keeps the original exception next to a
 * FetchError category, and then reports it. Call toAdsError first and pass its result to
 * logAdsFailure with the logger, placement and request identifier.
 */
package ads.velvitec

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.smart_suggestions.data.utils.VelviTecException
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import retrofit2.HttpException

fun Throwable.toAdsError(): AdsErrors {
    val fetchError = when (this) {
        // checked before CancellationException, which it extends
        is TimeoutCancellationException -> FetchError.TimeoutError()

        is IOException -> FetchError.IoError()

        is HttpException -> {
            // A null message falls back to the generic HttpError; otherwise the message, converted
            // by toSnakeCase, becomes the CustomError text.
            val snake = this.message?.toSnakeCase()
            if (snake != null) FetchError.CustomError(snake) else FetchError.HttpError()
        }

        is VelviTecException -> FetchError.CustomError(this.message ?: "custom_error")

        is CancellationException -> FetchError.CoroutineCancelledError()

        else -> FetchError.UnknownError()
    }

    return AdsErrors(this, fetchError)
}

fun AdsErrors.logAdsFailure(
    eventLogger: VelviTecEventLogger,
    placementId: String,
    adsRequestIdentifier: String,
) {
    // Only UnknownError and IoError also go to the core SDK's exception logger. Every category,
    // these two included, is still logged below as an ads-result event.
    if (error is FetchError.UnknownError || error is FetchError.IoError) {
        BobbleCoreSDK.crossAppInterface.logException(
            tag = "ADS_EXCEPTION",
            throwable = VelviTecException(error, throwable),
        )
    }

    eventLogger.logInternalAdsReceived(
        placementId = placementId,
        errorMessage = error.message,
        adsRequestIdentifier = adsRequestIdentifier,
    )
}
