package com.lorlemex.keyboard.networking

import android.content.Context

import androidx.annotation.Keep

import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.lorlemex.keyboard.BobbleApp

import com.bumptech.glide.module.AppGlideModule as GlideModuleBase

import java.io.InputStream

import com.bumptech.glide.load.model.GlideUrl as UrlModel

/**
 * Loads Glide URL requests through a client derived from the app's shared HTTP client.
 */
@Keep
class GlideAppModule : GlideModuleBase() {

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // Clears the interceptor on this builder before building, so Glide's client is built
        // without it.
        val okHttpClient = BobbleApp.getInstance().httpClient.newBuilder()
            .apply { interceptors().clear() }
            .build()


        // Routes UrlModel loads to InputStream through the client built above.
        registry.replace(
            UrlModel::class.java,
            InputStream::class.java,
            OkHttpUrlLoader.Factory(okHttpClient)
        )
    }
}
