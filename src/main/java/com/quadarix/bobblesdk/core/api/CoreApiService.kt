/*
 * Retrofit endpoints that take a full URL through @Url. They cover streamed downloads, ranged
 * downloads, HEAD size probes and tracker hits.
 */
package com.quadarix.bobblesdk.core.api

import com.quadarix.bobblesdk.core.constants.CommonConstants
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.HEAD
import retrofit2.http.Header
import retrofit2.http.Streaming
import retrofit2.http.Url

interface CoreApiService {
    @GET
    @Streaming
    suspend fun download(@Url url: String): Response<ResponseBody>

    /**
     * The Range value is sent verbatim, for example "bytes=1024-" to resume after the first 1024
     * bytes.
     */
    @GET
    @Streaming
    suspend fun downloadInRange(@Url url: String, @Header("Range") range: String): Response<ResponseBody>

    /**
     * A HEAD request returns only the status and headers, so there is no body to parse.
     */
    @HEAD
    @Streaming
    suspend fun getTotalBytes(@Url url: String): Response<Void>

    /**
     * Unless a caller passes its own value, the User-Agent header defaults to CHROME_USER_AGENT.
     */
    @GET
    suspend fun hitTracker(@Url url: String, @Header("User-Agent") userAgent: String = CommonConstants.CHROME_USER_AGENT): Response<ResponseBody>

}
