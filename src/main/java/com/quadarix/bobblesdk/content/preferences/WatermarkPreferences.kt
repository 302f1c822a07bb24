package com.quadarix.bobblesdk.content.preferences

import android.content.Context
import android.content.SharedPreferences
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK

/**
 * The default sticker watermark that the user config sends: its url and where it is drawn.
 * Setters only stage a change; commit() writes the staged changes.
 */
internal class WatermarkPreferences private constructor(private val prefs: SharedPreferences) {
    private val editor: SharedPreferences.Editor = prefs.edit()

    val watermarkUrl: String? get() = prefs.getString("url", null)
    val x: Float get() = prefs.getFloat("x", 0f)
    val y: Float get() = prefs.getFloat("y", 0f)
    val width: Float get() = prefs.getFloat("width", 0f)

    fun setUrl(url: String?) {
        editor.putString("url", url)
    }

    fun setX(x: Float) {
        editor.putFloat("x", x)
    }

    fun setY(y: Float) {
        editor.putFloat("y", y)
    }

    fun setWidth(width: Float) {
        editor.putFloat("width", width)
    }

    fun commit() {
        editor.commit()
    }

    companion object {
        @Volatile
        private var instance: WatermarkPreferences? = null

        fun getInstance(): WatermarkPreferences = instance ?: synchronized(this) {
            instance ?: WatermarkPreferences(
                BobbleStaticContentSDK.applicationContext.getSharedPreferences("bobble_content_watermark_prefs", Context.MODE_PRIVATE)
            ).also { instance = it }
        }
    }
}
