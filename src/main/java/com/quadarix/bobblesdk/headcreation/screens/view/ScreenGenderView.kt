/*
 * Shows a gender choice screen whose male and female options report the choice through a Boolean
 * callback, plus a theme switch for icons, backgrounds and text. The binding is inflated into this
 * layout at construction. setGenderClickListener and setTheme each work on it independently and
 * can be called in either order.
 */
package com.quadarix.bobblesdk.headcreation.screens.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.quadarix.bobblesdk.headcreation.R.color as ColorIds
import com.quadarix.bobblesdk.headcreation.R.drawable as DrawableIds
import com.quadarix.bobblesdk.headcreation.databinding.ScreenGenderBinding
import com.quadarix.bobblesdk.headcreation.utils.DebouncedClickListener

internal class ScreenGenderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    var binding: ScreenGenderBinding

    fun setGenderClickListener(genderClickListener: (isMale: Boolean) -> Unit) {
        // A single debounced listener is attached to both options. It passes true for the male
        // option and false for the female one, and ignores any other view.
        val genderCallback = object : DebouncedClickListener() {
            override fun onSingleClick(view: View) {
                when (view) {
                    binding.maleOption -> {
                        genderClickListener(true)
                    }

                    binding.femaleOption -> {
                        genderClickListener(false)
                    }
                }
            }
        }

        binding.maleOption.setOnClickListener(genderCallback)
        binding.femaleOption.setOnClickListener(genderCallback)
    }

    fun setTheme(isDarkTheme: Boolean) {
        // Both options always get the same look. Dark theme gives each the selected icon, the
        // selected background and text_selected titles. Light theme gives each the default icon
        // and background with text_secondary text, so neither choice stands out from the other.
        if (isDarkTheme) {
            binding.maleIcon.setImageResource(DrawableIds.male_icon_selected)
            binding.femaleIcon.setImageResource(DrawableIds.female_icon_selected)

            binding.maleOption.setBackgroundResource(DrawableIds.background_selected)
            binding.femaleOption.setBackgroundResource(DrawableIds.background_selected)

            binding.titleText.setTextColor(
                ContextCompat.getColor(
                    context,
                    ColorIds.text_selected
                )
            )
            binding.subtitleText.setTextColor(
                ContextCompat.getColor(
                    context,
                    ColorIds.text_selected
                )
            )
        } else {
            binding.maleIcon.setImageResource(DrawableIds.male_icon)
            binding.femaleIcon.setImageResource(DrawableIds.female_icon)

            binding.maleOption.setBackgroundResource(DrawableIds.background_default)
            binding.femaleOption.setBackgroundResource(DrawableIds.background_default)

            binding.titleText.setTextColor(
                ContextCompat.getColor(
                    context,
                    ColorIds.text_secondary
                )
            )
            binding.subtitleText.setTextColor(
                ContextCompat.getColor(
                    context,
                    ColorIds.text_secondary
                )
            )
        }
    }

    init {
        // Passing this as the parent attaches the inflated views to this layout.
        binding = ScreenGenderBinding.inflate(LayoutInflater.from(context),
            this)
    }
}
