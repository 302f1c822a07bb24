package com.quadarix.bobblesdk.poptext.data

import com.quadarix.bobblesdk.poptext.model.PopTextModel
import retrofit2.Response
import zs.f_2

/**
 * Returns the raw Response so the caller can turn it into a Result.
 */
interface WebService {
    @f_2("keyboardPopTextStyles")
    suspend fun getPopTextStyle(): Response<PopTextModel>
}
