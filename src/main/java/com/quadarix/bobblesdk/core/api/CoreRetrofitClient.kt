/*
 * Builds Retrofit services for the SDK's base URL and uses them to stream a file to disk or read a
 * resource's Content-Length. Both operations pick a service by timeout: -1 selects the shared
 * default one, and any other value selects one built for that many milliseconds and cached in a
 * map. Downloads are written to a temporary file on the download dispatcher and renamed to the
 * final name only after the whole body has been read. Failures come back as a failed Result
 * holding a DownloadException instead of being thrown, while cancellation is still rethrown.
 */
package com.quadarix.bobblesdk.core.api

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BobbleDispatcher
import com.quadarix.bobblesdk.core.utils.FileUtil
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.WeakHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.withContext
import retrofit2.Retrofit

object CoreRetrofitClient {

    /**
     * Default service: the SDK's client with its cache turned off, 20 seconds to connect and two
     * minutes each for reads, writes and the whole call.
     */
    private val apiService: CoreApiService by lazy {
        Retrofit.Builder()
            .baseUrl(BobbleCoreSDK.crossAppInterface.baseUrl() + "/")
            .client(
                BobbleCoreSDK.okHttpClient.newBuilder().cache(null)
                    .connectTimeout(20, TimeUnit.SECONDS).readTimeout(2, TimeUnit.MINUTES)
                    .writeTimeout(2, TimeUnit.MINUTES).callTimeout(2, TimeUnit.MINUTES).build()
            )
            .build()
            .create(CoreApiService::class.java)
    }

    /**
     * Service for tracker calls, built on a separate client that does not retry after a connection
     * failure and follows both plain and HTTPS redirects.
     */
    val apiServiceForTrackers: CoreApiService by lazy {
        Retrofit.Builder().baseUrl(BobbleCoreSDK.crossAppInterface.baseUrl() + "/")
            .client(
                BobbleCoreSDK.okHttpClientForTrackers.newBuilder().retryOnConnectionFailure(false)
                    .followRedirects(true).followSslRedirects(true).build()
            )
            .build().create(CoreApiService::class.java)
    }

    /**
     * Services keyed by timeout in milliseconds; the map holds its keys weakly, so an entry can be
     * dropped and rebuilt on a later call.
     */
    private val apiServiceWithTimeOutMap = WeakHashMap<Long, CoreApiService>()

    /**
     * Returns the cached service for this timeout, or builds one whose connect, read, write and
     * call timeouts all equal callTimeOut and caches it; for example, 5000 gives five seconds for
     * each.
     */
    private fun getLanguageApiServiceWithTimeout(callTimeOut: Long): CoreApiService {
        val weakReference = apiServiceWithTimeOutMap[callTimeOut]
        if (weakReference != null) {
            return weakReference
        }
        val apiServiceTimeOut = Retrofit.Builder()
            .baseUrl(BobbleCoreSDK.crossAppInterface.baseUrl() + "/").client(
                BobbleCoreSDK.okHttpClient.newBuilder().cache(null)
                    .connectTimeout(callTimeOut, TimeUnit.MILLISECONDS)
                    .readTimeout(callTimeOut, TimeUnit.MILLISECONDS)
                    .writeTimeout(callTimeOut, TimeUnit.MILLISECONDS)
                    .callTimeout(callTimeOut, TimeUnit.MILLISECONDS)
                    .build()
            )
            .build()
            .create(CoreApiService::class.java)
        apiServiceWithTimeOutMap[callTimeOut] = apiServiceTimeOut
        return apiServiceTimeOut
    }

    suspend fun downloadFile(
        url: String,
        destPath: String,
        filename: String,
        range: String? = null,
        timeOutInMillis: Long = -1
    ): Result<Unit> {

        val service =
            if (timeOutInMillis != -1L) getLanguageApiServiceWithTimeout(timeOutInMillis) else apiService
        // Anything thrown by the request, except cancellation, becomes a failed Result instead of
        // propagating.
        val responseBody = try {
            // With a range the request goes through downloadInRange with the given range string;
            // otherwise the whole resource is fetched.
            if (range == null) service.download(url) else service.downloadInRange(url, range)
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            return Result.failure(exception = DownloadException(e))
        }
        // Retrofit leaves body() null for an unsuccessful response, so that case becomes a failure
        // wrapping an HttpException built from the response.
        val body =responseBody.body() ?: return Result.failure(exception = DownloadException(responseBody))
        // Can be -1 when the server sends no length; it is only used in the failure stats.
        val totalBytesCount = body.contentLength()
        // Writing goes to a temporary name first, so a partial file never sits under the final
        // name; for example, "a.zip" is written as "temp_a.zip.tmp".
        val tempFileName = "temp_$filename.tmp"
        return withContext(BobbleDispatcher.downloadWork) {
            var inputStream: InputStream? = null
            var bytesDownloaded = 0L
            try {
                val stream = body.byteStream() ?: return@withContext Result.failure(exception = DownloadException("Null response byte stream"))
                inputStream = stream
                FileOutputStream(File(destPath, tempFileName)).use { fileOut ->
                    val fileReader = ByteArray(4096 * 32)
                    // Copies in 131072-byte chunks (4096 * 32) until read returns -1 at end of
                    // stream, counting bytes for the failure stats.
                    var readBits = stream.read(fileReader)
                    while (readBits != -1) {
                        fileOut.write(fileReader, 0, readBits)
                        bytesDownloaded += readBits
                        readBits = stream.read(fileReader)
                    }
                    fileOut.flush()
                }
            } catch (exception: Exception) {
                // Any failure while writing deletes the partial temp file and reports how many
                // bytes had arrived out of the expected total.
                val downloadStats = DownloadStats(bytesDownloaded, totalBytesCount)
                FileUtil.delete(File(destPath, tempFileName))
                return@withContext Result.failure(exception =  DownloadException(exception, downloadStats))
            } finally {
                // Runs on both success and failure; the file stream is closed separately by use.
                inputStream?.close()
            }
            // Only reached after the copy has finished, so the final name appears only for a
            // complete download.
            FileUtil.rename(FileUtil.join(destPath, tempFileName), FileUtil.join(destPath, filename))
            Result.success(Unit)
        }
    }

    /**
     * Returns the Content-Length header as a number, or -1 if the request fails, the header is
     * missing or it does not parse.
     */
    suspend fun getTotalBytes(url: String, timeoutInMillis: Long): Long {

        val apiService1 = if(timeoutInMillis != -1L) getLanguageApiServiceWithTimeout(timeoutInMillis) else apiService

        val response = try {
            apiService1.getTotalBytes(url)
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            null
        }

        val length = response?.headers()?.get("Content-Length")

        return length?.toLongOrNull() ?: -1

    }

}
