/*
 * Reads and writes bigmoji watermark settings in a private SharedPreferences file obtained from
 * BobbleCoreSDK. Getters read prefs directly with fixed fallbacks, while setters only stage
 * changes on one editor created when the object is initialised. Staged values are neither saved
 * nor returned by the getters until applyEdits is called, so callers must make their set calls and
 * then apply. The animated watermark details are stored as a JSON string converted with the core
 * Moshi instance.
 */
package com.quadarix.bobblesdk.bigmoji.preference

import android.content.Context
import android.content.SharedPreferences
import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkDetails
import com.quadarix.bobblesdk.core.BobbleCoreSDK

object BigmojiWatermarkPrefs {

    private var prefs: SharedPreferences = BobbleCoreSDK.getDefaultSharedPreferences("bobble_bigmoji", Context.MODE_PRIVATE)
    /**
     * A single editor is reused by every setter, so edits staged by different callers are all
     * applied together by applyEdits.
     */
    private var editor: SharedPreferences.Editor? = prefs.edit()
    val defaultWatermark: String?
        get() = prefs.getString("default_watermark", null)

    fun setDefaultWatermark(data: String?) {
        editor?.putString("default_watermark", data)
    }
    val defaultWatermarks: String?
        get() = prefs.getString("bigmoji_default_watermarks", null)

    fun setDefaultWatermarks(data: String?) {
        editor?.putString("bigmoji_default_watermarks", data)
    }
    val isDefaultWatermarksEnabled: Boolean
        get() = prefs.getBoolean("bigmoji_default_watermarks_enable", true)

    fun setDefaultWatermarksEnabled(status: Boolean) {
        editor?.putBoolean("bigmoji_default_watermarks_enable", status)
    }

    val watermarkPosition: String?
        get() = prefs.getString("bigmoji_watermark_position", null)

    fun setMaxShareSize(size: Long) {
        editor?.putLong("bigmoji_max_share_size", size)
    }
    /**
     * The width, x and y getters fall back to the fractions 0.21, 0.04 and 0.85 when nothing is
     * stored.
     */
    val watermarkWidthPosition: Float
        get() = prefs.getFloat("bigmoji_watermark_width_position", 0.21f)

    fun setWatermarkWidthPosition(width: Float) {
        editor?.putFloat("bigmoji_watermark_width_position", width)
    }

    val watermarkXPosition: Float
        get() = prefs.getFloat("bigmoji_watermark_x_position", 0.04f)

    val watermarkYPosition: Float
        get() = prefs.getFloat("bigmoji_watermark_y_position", 0.85f)

    val animatedWatermarkDetails: WatermarkDetails.AnimatedWaterMarkDetails?
        get() {
            // A missing key gives null without any parsing, and malformed JSON or any other
            // adapter exception is caught and also gives null.
            return prefs.getString("bigmoji_animated_default_watermarks", null)?.let {
                try {
                    BobbleCoreSDK.moshi.adapter(WatermarkDetails.AnimatedWaterMarkDetails::class.java).fromJson(it)
                } catch (e: Exception) {
                    null
                }
            }
        }

    fun setAnimatedWatermarkDetails(value: WatermarkDetails.AnimatedWaterMarkDetails?) {
        // Putting a null string on a SharedPreferences editor removes the key, which is how
        // clearAnimatedWatermarkDetails clears the stored details.
        if (value == null) editor?.putString(
            "bigmoji_animated_default_watermarks",
            null
        ) else editor?.putString(
            "bigmoji_animated_default_watermarks",
            BobbleCoreSDK.moshi.adapter(WatermarkDetails.AnimatedWaterMarkDetails::class.java).toJson(value)
        )
    }
    fun clearAnimatedWatermarkDetails() {
        setAnimatedWatermarkDetails(null)
    }
    fun applyEdits(){
        editor?.apply()
    }

}
