/*
 * Fetches trending search keywords from TrendingApi for a locale and limit, and labels each one
 * "trending". If the API fails, the exception is logged and the code reads a raw resource whose
 * name is the locale. That file is parsed with Moshi into the same ApiTrend shape. Cancellation is
 * rethrown, and any other error, a missing file or unparsable JSON gives an empty list.
 */
package com.quadarix.bobblesdk.cre_data_general.domain.use_case

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.cre_data_general.domain.model.remote.ApiTrend
import com.quadarix.bobblesdk.cre_data_general.domain.source.TrendingApi
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetTrendingSearchUseCase
import com.quadarix.bobblesdk.cre_ui.model.SearchTrend
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GeneralTrendingSearchUseCase(
    private val searchContentTypes: Set<String>,
    private val apiInterface: TrendingApi
) : GetTrendingSearchUseCase() {
    override suspend fun getTrendingSearches(
        packageName: String,
        locale: String,
        limit: Int,
    ): List<SearchTrend> {
        val result = apiInterface.getTrendingSearches(locale, limit, packageName, searchContentTypes.joinToString(","))
        if (result.isSuccess) {
            // On success the result value is read as ApiTrend, and only each trend's keyword is
            // kept.
            return (result.value as ApiTrend).trends.map {
                SearchTrend(it.keyword, "trending")
            }
        }
        BLog.printStackTrace((result.value as BobbleResult.Failure).exception)
        // Fall back to the bundled raw file named after the locale
        try {
            // The raw file is read on the IO dispatcher, and any Throwable from it other than
            // cancellation ends in the empty list below.
            withContext(Dispatchers.IO) {
                val context = BobbleCoreSDK.applicationContext
                // The raw resource is looked up by the locale string, so locale "en" looks for a
                // raw resource named en in the app's package.
                FileUtil.getRawFileContents(context, context.resources.getIdentifier(locale, "raw", context.packageName))
            }.also {
                if (null != it) {
                    // This non-local return leaves getTrendingSearches from inside the also
                    // lambda. JSON that fails to parse or parses to null gives an empty list.
                    return runCatching {
                        BobbleCoreSDK.moshi.adapter(ApiTrend::class.java)
                            .fromJson(it)?.trends?.map {
                                SearchTrend(it.keyword, "trending")
                            }
                    }.getOrNull() ?: listOf()
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so the Throwable catch below does not swallow the caller's cancellation.
            throw e
        } catch (_: Throwable) {
        }
        // Reached when the file contents are null or reading the file threw.
        return listOf()
    }
}
