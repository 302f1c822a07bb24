/*
 * A keyboard drawer that inflates its binding into itself, colours its background and hide button
 * from the current theme, sizes the embedded ContentSuggestionView from a stored aspect ratio, and
 * feeds it normalized typed text. One MotionLayout transition between two constraint sets drives
 * both opening (to start) and hiding (to end). The listener installed at construction reports a
 * finished close to the config's action listener 100 ms later. Typed text is dropped once content
 * is shared or the base class's shouldProceedWithText rejects it.
 */
package com.android.inputmethod.keyboard.csdv.contentsuggestionv2

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.prefs.ContentPrefs
import app.ui.binding2.ContentSuggestionV2Binding
import com.android.inputmethod.keyboard.csdv.ContentSuggestionDrawerCompat
import com.android.inputmethod.keyboard.csdv.config.CSDConfig
import com.lorlemex.keyboard.R
import com.lorlemex.keyboard.singletons.ThemeIconManager
import com.quadarix.bobblesdk.content_suggestions.presentation.view.ContentSuggestionView
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.utils.toBasicFont

@SuppressLint("ViewConstructor")
class ContentSuggestionV2 @JvmOverloads constructor(
    val csdConfig: CSDConfig,
    context: Context,
    attributeSet: AttributeSet? = null,
    from: String
) : ContentSuggestionDrawerCompat(
    csdConfig,
    context,
    attributeSet,
    from
) {
    /**
     * Read once at construction, so a later theme change only shows in a new instance.
     */
    private val theme = ThemeIconManager.getInstance().theme
    /**
     * Attached to this view; declared before init, so it exists when init installs the listener.
     */
    private val _binding: ContentSuggestionV2Binding =
        ContentSuggestionV2Binding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Nullable; only read in loadView.
     */
    private val sdv2AspectRatio = ContentPrefs.getInstance().contentSuggestionAspectRatio
    private val screenWidth = resources.displayMetrics.widthPixels

    init {
        // This listener fires the close-end callback after a completed transition to the end
        // (hidden) state.
        setTransitionListener(getTransitionListener())
    }

    /**
     * The origin is set before onCloseEvent so it is already in place when the close is handled.
     */
    override fun hideSuggestions(from: String) {
        _binding.contentSuggestionView.setActionPerformedFrom(from)
        _binding.contentSuggestionView.onCloseEvent()
        _binding.motionLayout.setTransition(
            R.id.content_suggestion_start,
            R.id.content_suggestion_end
        )
        _binding.motionLayout.setTransitionDuration(200)
        // Completing at the end state triggers the delayed close callback in the listener.
        _binding.motionLayout.transitionToEnd()
    }

    override fun loadView(csdConfig: CSDConfig) = _binding.run {
        // parseColor throws on a malformed colour string; catching it lets the rest of loadView
        // still run.
        try {
            contentSuggestionViewParent.setBackgroundColor(Color.parseColor(theme.keyboardBackgroundColor))
            ivHideSuggestion.setBackgroundColor(Color.parseColor(theme.keyBackgroundColor))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Light themes get close_vector, dark themes close_vector_icon.
        val resIcon = if (theme.isLightTheme) {
            R.drawable.close_vector
        } else {
            R.drawable.close_vector_icon
        }

        val displayConfig = ContentSuggestionView.DisplayConfig().apply {
            verticalSpacing = R.drawable.no_internet_image
            spanCount = context.getColor(R.color.crv_primary_color)
            horizontalSpacing = context.getColor(R.color.white)
        }

        ivHideSuggestion.setImageResource(resIcon)
        ivHideSuggestion.background = ContextCompat.getDrawable(
            context, R.drawable.hide_background_content_suggestion_drawer
        )


        // Applying aspect ratio if available
        val finalSDV2AspectRatio = sdv2AspectRatio
            ?.takeIf { it in 1.5f..5f } // Considering maximum aspect ratio to be 15:3 (5) and min to be 3:2 (1.5)
        // Out-of-range or missing ratios leave the layout height unchanged; e.g. width 1080 and
        // ratio 3 give height 360, while ratio 6 is ignored.
        finalSDV2AspectRatio?.let { ratio ->
            contentSuggestionView.layoutParams =
                (contentSuggestionView.layoutParams as ConstraintLayout.LayoutParams).apply {
                    height = (screenWidth / ratio).toInt()
                }
        }
        contentSuggestionView.populateContentSuggestionView(
            csdConfig.run {
                toContentSuggestionConfig().apply {
                    displayConfig2 = displayConfig
                    // Qualified, because inside apply a bare from would mean the config's own
                    // property.
                    from = this@ContentSuggestionV2.from
                }
            },
            csdConfig.searchSource
        )

        ivHideSuggestion.setOnClickListener { hideSuggestions(SD_ICON_ACTION) }
        contentSuggestionView.setContentShareListener(this@ContentSuggestionV2)
    }

    override fun onTextInput(text: String, animate: Boolean, force: Boolean) {
        if (isContentShared) return
        // Spaces and control characters are trimmed, newlines become spaces, and runs of
        // whitespace collapse, so "  hi\n  there " becomes "hi there".
        val trimmed = text.trim { it <= ' ' }
        val trimLineWithoutExtraSpacesText =
            trimmed.replace("\n", " ").replace("\\s+".toRegex(), " ")
        val toBasicFont = trimLineWithoutExtraSpacesText.toBasicFont()

        if (shouldProceedWithText(toBasicFont)) {
            _binding.contentSuggestionView.onTextUpdate(toBasicFont, animate)
        }
    }

    /**
     * Opening reuses the hide transition but runs it back to the start state, also in 200 ms.
     */
    override fun openWithAnimation() {
        _binding.motionLayout.setTransition(
            R.id.content_suggestion_start,
            R.id.content_suggestion_end
        )
        _binding.motionLayout.setTransitionDuration(200)
        _binding.motionLayout.transitionToStart()
    }

    /**
     * Installs the listener on the inner MotionLayout, not on this view.
     */
    override fun setTransitionListener(transitionListener: MotionLayout.TransitionListener) {
        _binding.motionLayout.setTransitionListener(transitionListener)
    }

    override fun getContentSuggestionView() = _binding.contentSuggestionView

    override fun getTransitionListener(): MotionLayout.TransitionListener =
        object : MotionLayout.TransitionListener {
            override fun onTransitionStarted(motionLayout: MotionLayout, startId: Int, endId: Int) {}

            override fun onTransitionChange(
                motionLayout: MotionLayout,
                startId: Int,
                endId: Int,
                progress: Float
            ) {
            }

            override fun onTransitionCompleted(motionLayout: MotionLayout, currentId: Int) {
                // Completions at the start state (opening) are ignored.
                if (currentId != R.id.content_suggestion_end) return
                postDelayed({
                    // Nothing is called if no action listener is set.
                    csdConfig.actionListener?.onSuggestionDrawerCloseTransitionEnd()
                }, 100)
            }

            override fun onTransitionTrigger(
                motionLayout: MotionLayout,
                triggerId: Int,
                positive: Boolean,
                progress: Float
            ) {
            }
        }

    override fun setPrimaryHead(bobbleHead: BobbleHead?) {
        // A null head is ignored and the view keeps its current head.
        bobbleHead?.let {
            _binding.contentSuggestionView.setPrimaryHead(it)
        }
    }

    override fun setSecondaryHead(bobbleHead: BobbleHead?) {
        bobbleHead?.let {
            _binding.contentSuggestionView.setSecondaryHead(it)
        }
    }
}
