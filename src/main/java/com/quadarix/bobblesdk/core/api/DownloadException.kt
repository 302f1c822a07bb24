/*
 * Wraps a download failure with optional byte counts and renders its message as a small JSON-style
 * string. The secondary constructors turn a plain message or an unsuccessful Retrofit response
 * into the wrapped error.
 */
package com.quadarix.bobblesdk.core.api

import retrofit2.HttpException
import retrofit2.Response

class DownloadException(val error: Throwable, val downloadStats: DownloadStats? = null) : Exception(error) {


    constructor(errorMsg: String) : this(Exception(errorMsg))

    constructor(response: Response<*>): this(HttpException(response))

    override val cause: Throwable
        get() = error

    override val message: String
        get() {
            val builder = StringBuilder()
            builder.append("{")
            // super.message is the text Exception(error) took from the wrapped error; missing
            // stats print as -1, giving for example "bytesDownloaded": -1.
            builder.append("\"errorMsg\":\"${super.message}\", ")
            builder.append("\"bytesDownloaded\": ${downloadStats?.bytesDownloaded ?: -1}, ")
            builder.append("\"totalBytesCount\": ${downloadStats?.totalBytesCount ?: -1}")
            builder.append("}")
            return builder.toString()
        }
}

/**
 * How far a download got before it failed; -1 for an unknown total.
 */
data class DownloadStats(val bytesDownloaded: Long, val totalBytesCount: Long)
