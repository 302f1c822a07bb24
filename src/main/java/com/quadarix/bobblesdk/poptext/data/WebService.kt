/*
 * Declares the single suspending GET call that fetches pop text styles relative to the base URL.
 */
package com.quadarix.bobblesdk.poptext.data

import com.quadarix.bobblesdk.poptext.model.PopTextModel
import retrofit2.Response
import retrofit2.http.GET

interface WebService {
    @GET("keyboardPopTextStyles")
    suspend fun getPopTextStyle(): Response<PopTextModel>
}
