package com.lorlemex.keyboard.networking

import android.content.Context

import androidx.annotation.Keep

import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.lorlemex.keyboard.BobbleApp

import com.bumptech.glide.module.AppGlideModule

import java.io.InputStream

import com.bumptech.glide.load.model.GlideUrl

/**
 * Loads Glide URL requests through a client derived from the app's shared HTTP client.
 */
@Keep
class GlideAppModule : AppGlideModule() {

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // Clears the interceptor on this builder before building, so Glide's client is built
        // without it.
        val okHttpClient = BobbleApp.getInstance().httpClient.newBuilder()
            .apply { interceptors().clear() }
            .build()


        // Routes GlideUrl loads to InputStream through the client built above.
        registry.replace(
            GlideUrl::class.java,
            InputStream::class.java,
            OkHttpUrlLoader.Factory(okHttpClient)
        )
    }
}
