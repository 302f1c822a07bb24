/*
 * Pairs the okhttp request that was sent with its wrapped Retrofit result.
 */
package com.quadarix.bobblesdk.core.api

import okhttp3.Request
import retrofit2.Response

class OkHttpResponse<T>(val request: Request, val result: BobbleResult<Response<T>>)
