package com.quadarix.bobblesdk.content_activity.domain.network

import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Api for uploading content activity logs to the server
 * */
internal interface ContentActivityApi {

    /**
     * uploads logs data to the server
     * */
    @POST("logs/contentActivity")
    suspend fun uploadData(@Body request: RequestBody): Response<String>

}
