/*
 * Shows a tappable emoji bubble inside a host FrameLayout, placed and sized from IconDetails.
 * loadView remembers the host in mainFrame, then removeAndAddBubble drops every tagged bubble and
 * attaches this one. removeExistingView strips every tagged child and asks the keyboard service to
 * remove the smart emoji. The bubble is removed again right after being attached when the display
 * is not in portrait, and whenever the configuration changes. The host must be a FrameLayout.
 */
package com.android.inputmethod.keyboard.smartemoji

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.ui.binding2.SmartBigmojiBinding
import com.android.inputmethod.indic.settings.Settings
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.lorlemex.keyboard.services.BobbleKeyboardService
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import com.quadarix.bobblesdk.core.utils.pixelsToDp
import kotlinx.coroutines.launch

/**
 * removeExistingView finds bubbles in the host by this tag, so each bubble is tagged before it is
 * attached.
 */
private const val SMART_EMOJI_VIEW_LAYOUT_TAG = "smart_emoji_view"

class SmartEmojiBubble @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    FrameLayout(context, attributeSet) {

    private val binding: SmartBigmojiBinding =
        SmartBigmojiBinding.inflate(LayoutInflater.from(context), this, false)
    /**
     * Holds the host last given to loadView or removeExistingView, so a configuration change can
     * clear it.
     */
    private var mainFrame : View? = null

    private var onViewTap: (() -> Unit)? = null

    val contentView: BobbleContentView = binding.content

    init {
        binding.root.setOnClickListener {
            onViewTap?.invoke()
        }
    }

    /**
     * Because this view is tagged first, the removal also detaches this bubble if it was already
     * attached, so it is attached only once.
     */
    private fun removeAndAddBubble(view: View?, topMargin: Int, it: IconDetails?, density: Float) {
        this.tag = SMART_EMOJI_VIEW_LAYOUT_TAG
        removeExistingView(view)
        (view as FrameLayout).addView(this)

        // The cast relies on FrameLayout.addView having given default FrameLayout params. Missing
        // values fall back to a margin of 3 and a size of 50 before pixelsToDp with density. A
        // position such as "start_top" uses start gravity, and any other position uses end
        // gravity.
        this.layoutParams = (this.layoutParams as FrameLayout.LayoutParams).apply {
            this.topMargin = topMargin
            it?.let {
                if (it.position?.startsWith("start") == true) {
                    this.setMarginStart((it.horizontalMargin ?: 3).pixelsToDp(density))
                    this.gravity = Gravity.START
                } else {
                    this.setMarginEnd((it.horizontalMargin ?: 3).pixelsToDp(density))
                    this.gravity = Gravity.END
                }
                this.height = (it.height ?: 50).pixelsToDp(density)
                this.width = (it.width ?: 50).pixelsToDp(density)
                // Corner radius and card colour are applied only when contentVisibility is true.
                if (it.contentVisibility == true) {
                    binding.root.radius = it.radius?.pixelsToDp(density)?.toFloat() ?: 0f
                    binding.root.setCardBackgroundColor(it.backgroundColor ?: 0)
                }

            }
        }


        contentView.layoutParams = contentView.layoutParams.apply {
            width = LayoutParams.MATCH_PARENT
            height = LayoutParams.MATCH_PARENT
        }

        contentView.placeholder = ColorDrawable(Color.TRANSPARENT)
        // The check runs after the current frame, so outside portrait the bubble appears only
        // briefly.
        this.post {
            if(Settings.getInstance().current.mDisplayOrientation!=Configuration.ORIENTATION_PORTRAIT){
                removeExistingView(view)
            }
        }
    }

    fun loadView(
        view: View?,
        topMargin: Int,
        it: IconDetails?,
        density: Float,
        onTap: (() -> Unit)? = null,
    ) {
        if (view != null) {
            mainFrame = view
            removeAndAddBubble(view, topMargin, it, density)
            // The binding was inflated without a parent, so its root is added here once.
            if (binding.root.parent == null) this.addView(binding.root)
        }
        // The tap callback is replaced even when view is null.
        onViewTap = onTap
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        removeExistingView(mainFrame)
        super.onConfigurationChanged(newConfig)
    }

    fun removeExistingView(view: View?) {
        if(view==null){
            return
        }
        mainFrame = view
        var smartEmojiView:View? = null
        // findViewWithTag returns one match at a time, so the loop repeats until none is left.
        // Each removal launches removeSmartEmoji on the service's primary dispatcher.
        do {
            smartEmojiView = (view as FrameLayout)
                .findViewWithTag<View>(SMART_EMOJI_VIEW_LAYOUT_TAG)

            if(smartEmojiView != null) {
                view.removeView(smartEmojiView)
                KeyboardSwitcher.getInstance().bobbleKeyboard?.let { bobbleKeyboardService ->
                    bobbleKeyboardService.primaryDispatcher.launch { bobbleKeyboardService.removeSmartEmoji() }
                }
            }
        }while (smartEmojiView!=null)
    }
}
