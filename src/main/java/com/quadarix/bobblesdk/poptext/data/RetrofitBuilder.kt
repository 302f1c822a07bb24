package com.quadarix.bobblesdk.poptext.data

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.poptext.sdk.PopTextSdk
import hr.c_2
import hr.z_2
import p5.a_2
import p5.b_2
import retrofit2.Retrofit
import ws.g_2
import java.io.File

internal object RetrofitBuilder {
    /**
     * Retrofit requires a base URL ending in "/", so relative paths resolve under it.
     */
    private val BASE_URL: String = BobbleCoreSDK.crossAppInterface.baseUrl() + "/"
    private val apiCachePath: String = FileUtil.join(PopTextSdk.cacheDir, "network")

    private val client: z_2 =
        BobbleCoreSDK.okHttpClient.C().d(
            c_2(
                File(apiCachePath),
                API_CACHE_MAX_SIZE
            )
        ).a(
            b_2.a_2(PopTextSdk.applicationContext)
                .c(a_2(PopTextSdk.applicationContext)).d(250000L).e(
                    emptySet()
                ).a(false).b()).c()
    /**
     * Initialized once after client, so the retrofit getter, which builds a new instance on each
     * access, runs only here.
     */
    val apiService: WebService = retrofit.create<WebService>(WebService::class.java)
    private val retrofit: Retrofit
        get() = Retrofit.Builder().baseUrl(BASE_URL).client(
            client.C()
                .a(BasicQueryInterceptor()).c()
        ).addConverterFactory(xs.a_2.a(BobbleCoreSDK.gson)).addCallAdapterFactory(g_2.a()).build()

    /**
     * Network cache cap of 1024 × 1024 = 1,048,576 bytes (1 MiB).
     */
    private const val API_CACHE_MAX_SIZE = 1024 * 1024L

}
