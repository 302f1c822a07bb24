/*
 * A horizontal, centred row that builds one card-style button for each ButtonConfig. Each button
 * is labelled and coloured from its config, and a click hands that config back to the caller.
 * Every constructor sets the same orientation and gravity. addButton replaces any existing
 * children, sets weightSum to the button count, and returns the new views in list order.
 * ButtonConfig is read by the generated Moshi adapter, with the colours parsed through HexColor.
 */
package com.lorlemex.keyboard.storyOfTheDay.ads.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.ui.binding2.RoundedButtonCtaBinding
import com.lorlemex.keyboard.R
import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.moshi.HexColor

class ElviZoBottomCtaView : LinearLayout {

    constructor(context: Context) : super(context) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    fun addButton(
        buttonList: List<ButtonConfig>,
        callback: (config: ButtonConfig) -> Unit
    ): List<View> {
        // An empty list returns early and leaves any buttons already shown in place.
        if (buttonList.isEmpty()) return emptyList()

        removeAllViews()
        if (buttonList.isNotEmpty()) {
            weightSum = buttonList.size.toFloat()
        }

        val isSingleLayout = buttonList.size == 1
        // The 12sdp margin is split evenly across the buttons and truncated to whole pixels. For
        // example, if it resolves to 24px, three buttons get 8px side margins and 2px (8 / 4) top
        // and bottom margins.
        val padding = (context.resources.getDimension(R.dimen._12sdp) / buttonList.size).toInt()
        val list = mutableListOf<View>()
        buttonList.forEach { config ->
            val binding = RoundedButtonCtaBinding.inflate(LayoutInflater.from(context), this, false)
            binding.root.setCardBackgroundColor(config.backgroundColor)
            binding.elviZoCtaButton.text = config.text
            binding.elviZoCtaButton.setTextColor(config.textColor)
            // The callback receives the whole config, so the caller can act on its deeplink.
            binding.root.setOnClickListener {
                callback.invoke(config)
            }


            // A single button wraps its content at half weight; several buttons share the row equally
            val layoutParams = LayoutParams(if (isSingleLayout) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                weight = if (isSingleLayout) 0.5f else 1f
                setMargins(padding, padding / 4, padding, padding / 4)
                gravity = Gravity.CENTER
            }

            addView(binding.root, layoutParams)
            list.add(binding.root)
        }
        return list
    }

    /**
     * When the JSON omits a colour, the text defaults to black and the background to white.
     * deeplink may be null and has no default.
     */
    @JsonClass(generateAdapter = true)
    data class ButtonConfig(
        val text: String,
        val deeplink: String?,
        @HexColor val textColor: Int = Color.BLACK,
        @HexColor val backgroundColor: Int = Color.WHITE
    )

}
