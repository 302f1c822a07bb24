/*
 * Shows an error screen whose retry and cancel buttons report to an ErrorActionListener, with the
 * message colour following the theme. The binding is inflated and attached to this layout during
 * construction, so both methods can be called at any time after that.
 */
package com.quadarix.bobblesdk.headcreation.screens.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.quadarix.bobblesdk.headcreation.R.color as ColorIds
import com.quadarix.bobblesdk.headcreation.databinding.ScreenErrorBinding
import com.quadarix.bobblesdk.headcreation.utils.DebouncedClickListener

internal class ScreenErrorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    var binding: ScreenErrorBinding

    fun setErrorActionListener(errorActionListener: ErrorActionListener) {
        // One debounced listener serves both buttons and picks the callback by comparing the
        // clicked view with the bound buttons. A click from any other view does nothing.
        val errorBtnClickListener = object : DebouncedClickListener() {
            override fun onSingleClick(view: View) {
                when (view) {
                    binding.retryButton -> {
                        errorActionListener.onTryNowClicked()
                    }

                    binding.cancelButton -> {
                        errorActionListener.onLaterClicked()
                    }
                }
            }
        }

        binding.retryButton.setOnClickListener(errorBtnClickListener)
        binding.cancelButton.setOnClickListener(errorBtnClickListener)
    }

    /**
     * Dark theme uses text_primary and light theme uses text_secondary; only the message text
     * changes.
     */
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
        binding = ScreenErrorBinding.inflate(LayoutInflater.from(context),
            this)
    }
}
