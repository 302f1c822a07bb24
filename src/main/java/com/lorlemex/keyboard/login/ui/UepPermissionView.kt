/*
 * Inflates a permission prompt layout into this RelativeLayout. Each update() call sets the
 * prompt's text and colours for the device and the current theme. It also routes the two buttons
 * to KeyboardSwitcher's accept and deny handlers. The binding is created once in the constructor,
 * so update() can be called again whenever the theme changes. The message and apply label depend
 * on Utils.isXiaomiDevice().
 */
package com.lorlemex.keyboard.login.ui

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.widget.RelativeLayout

import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.lorlemex.keyboard.R
import com.lorlemex.keyboard.singletons.ThemeIconManager
import com.quadarix.bobblesdk.core.utils.layoutInflater

import app.ui.binding2.UepPermissionBinding

import app.util3.Utils

class UepPermissionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Set during construction and nullable only so that update() skips its work through the safe
     * call.
     */
    private var binding: UepPermissionBinding? = null

    init {
        init(context, attrs, defStyleAttr)
    }

    fun update() {
        binding?.apply {
            // Picks the message and the apply-button label from Utils.isXiaomiDevice(), while the
            // exit button's text stays as the layout sets it.
            if (Utils.isXiaomiDevice()) {
                binding?.privacyPolicyContent?.setText(R.string.uep_xiaomi_content)
                binding?.privacyPolicyApply?.setText(R.string.go_to_settings)
            } else {
                binding?.privacyPolicyContent?.setText(R.string.uep_non_xiami_content)
                binding?.privacyPolicyApply?.setText(R.string.agree)
            }

            val currentTheme = ThemeIconManager.getInstance().theme
            // getDrawable returns a fresh drawable per call, so a tint from an earlier dark-theme
            // update is dropped. Each button gets its own instance, so each is filtered
            // separately.
            val roundedBg = context.getDrawable(R.drawable.white_button_background_privacy_policy)
            privacyPolicyApply.background = roundedBg
            privacyPolicyExit.background = context.getDrawable(R.drawable.white_button_background_privacy_policy)

            // The light branch sets plain colours and no tint, and the dark branch also tints both
            // fresh backgrounds with the theme's key background colour.
            if (currentTheme.isLightTheme) {
                root.setBackgroundColor(Color.WHITE)
                termsAndConditionsLabel.setTextColor(Color.BLACK)
                privacyPolicyContent.setTextColor(context.getColor(R.color.dialog_content_text_color_light))
                privacyPolicyExit.setTextColor(context.getColor(R.color.black_transparent_66))
            } else {
                termsAndConditionsLabel.setTextColor(Color.WHITE)
                privacyPolicyContent.setTextColor(context.getColor(R.color.dialog_content_text_color_dark))
                privacyPolicyExit.setTextColor(context.getColor(R.color.white_transparent_66))
                root.setBackgroundColor(context.getColor(R.color.dark_card_color))

                privacyPolicyApply.background?.apply {
                    // SRC_IN keeps the drawable's alpha shape but replaces its colour with the key
                    // colour, and Color.parseColor throws if keyBackgroundColor is not a valid
                    // colour string.
                    setColorFilter(
                        Color.parseColor(currentTheme.keyBackgroundColor),
                        PorterDuff.Mode.SRC_IN
                    )
                }

                privacyPolicyExit.background?.apply {
                    setColorFilter(
                        Color.parseColor(currentTheme.keyBackgroundColor),
                        PorterDuff.Mode.SRC_IN
                    )
                }
            }

            // Listeners are reassigned on every update(), so each call replaces the earlier ones
            // rather than adding more.
            privacyPolicyApply.setOnClickListener {
                KeyboardSwitcher.getInstance().onAcceptUep()
            }

            privacyPolicyExit.setOnClickListener {
                KeyboardSwitcher.getInstance().onDenyUep()
            }
        }
    }

    /**
     * Attaches the inflated layout to this view as its child, and attrs and defStyle are not read.
     */
    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int) {
        binding = UepPermissionBinding.inflate(layoutInflater, this, true)
    }
}
