/*
 * Shows a processing screen whose message colour follows the theme and whose progress bar is
 * hidden if, after layout, it proves narrower than most of the screen. A global layout listener
 * registered at construction waits for the bar to be measured, checks its width once and then
 * unregisters itself.
 */
package com.quadarix.bobblesdk.headcreation.screens.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.headcreation.R.color as ColorIds
import com.quadarix.bobblesdk.headcreation.databinding.ScreenProcessingBinding
import kotlin.math.ceil

internal class ScreenProcessingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    var binding: ScreenProcessingBinding

    fun setTheme(isDarkTheme: Boolean) {
        if (isDarkTheme) {
            binding.messageText.setTextColor(
                ContextCompat.getColor(
                    context,
                    ColorIds.text_primary
                )
            )
        } else {
            binding.messageText.setTextColor(
                ContextCompat.getColor(
                    context,
                    ColorIds.text_secondary
                )
            )
        }
    }

    init {
        binding = ScreenProcessingBinding.inflate(LayoutInflater.from(context),
            this)
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                try {
                    val progressBarWidth = binding.progressBar.width
                    // A width of 0 means the bar has not been laid out yet, so the listener stays
                    // registered and tries again on the next layout pass.
                    if (progressBarWidth != 0) {
                        viewTreeObserver.removeOnGlobalLayoutListener(this)

                        // Hide the progress bar when it takes less than 60% of the screen width
                        val screenSize = resources.displayMetrics.widthPixels
                        // Example: a 500px bar on a 1080px-wide screen gives ceil(46.3) = 47
                        // percent and is hidden; a 700px bar gives 65 percent and stays visible.
                        val progressPercent = ceil(progressBarWidth * 100f / screenSize.toFloat())
                        if (progressPercent < 60f) {
                            binding.progressBar.visibility = View.GONE
                        }
                    }

                } catch (ex: java.lang.Exception) {
                    // Exceptions are caught here so they do not escape the layout callback.
                    BLog.printStackTrace(ex)
                }
            }
        })
    }
}
