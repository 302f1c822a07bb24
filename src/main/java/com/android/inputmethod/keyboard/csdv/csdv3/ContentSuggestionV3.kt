/*
 * A keyboard drawer view that shows content suggestions for the text being typed. It inflates its
 * layout, takes colors from the current keyboard theme, and lazily builds tab and error-screen
 * styling from the core SDK theme wrapper. That styling goes to the embedded suggestion view in
 * loadView. The drawer opens and closes by running one MotionLayout transition forward or
 * backward, and only a completed close notifies the action listener. Typed text reaches the
 * suggestion view through onTextInput, which normalizes and truncates it first.
 */
package com.android.inputmethod.keyboard.csdv.csdv3

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorInt
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.content.ContextCompat
import app.ui.binding2.ContentSuggestionV3Binding
import com.android.inputmethod.keyboard.csdv.ContentSuggestionDrawerCompat
import com.android.inputmethod.keyboard.csdv.changeAlpha
import com.android.inputmethod.keyboard.csdv.config.CSDConfig
import com.android.inputmethod.keyboard.csdv.contentsuggestionv2.ContentSuggestionListener
import com.lorlemex.keyboard.R
import com.lorlemex.keyboard.singletons.ThemeIconManager
import com.quadarix.bobblesdk.content_suggestions.configs.CategoryTabUIConfig
import com.quadarix.bobblesdk.content_suggestions.configs.EmptyErrorScreenConfigs
import com.quadarix.bobblesdk.content_suggestions.configs.CSDV3UiConfigs
import com.quadarix.bobblesdk.content_suggestions.presentation.view.ContentSuggestionView
import com.quadarix.bobblesdk.contentsuggestion.presentation.ContentSuggestionView3
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.model.BobbleHead
import app.fonts.FontPrefs
import app.fonts.FontStyler
import app.prefs.ContentPrefs

@SuppressLint("ViewConstructor")
class ContentSuggestionV3 @JvmOverloads constructor(
    val config: CSDConfig,
    context: Context,
    attributeSet: AttributeSet? = null,
    from: String
) : ContentSuggestionDrawerCompat(config, context, attributeSet, from) {

    /**
     * Inflated with attachToParent true, so the layout's children become children of this view. As
     * a property initializer it runs before the init block, which already uses it.
     */
    private val _binding: ContentSuggestionV3Binding =
        ContentSuggestionV3Binding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The theme is read once at construction, so later theme changes do not reach this instance's
     * colors.
     */
    private val theme = ThemeIconManager.getInstance().theme
    /**
     * Holds the text last sent to the suggestion view. onTextInput compares against it to skip
     * resending the same truncated text.
     */
    var mLastInputText: String? = null
    var canUpdateText: Boolean = false
    /**
     * This stays null when the SDK has no current theme wrapper. Tabs use the accent color when
     * selected and the hint color at 60% alpha otherwise. The blur gradient runs from the key
     * background at alpha 0 to the same color at alpha 0.5.
     */
    private val csdV3UiConfigs by lazy {
        BobbleCoreSDK.crossAppInterface.getCurrentThemeWrapper()?.let {
            CSDV3UiConfigs(
                CategoryTabUIConfig(
                    backgroundColorStateList = createStateColorList(it.keyBackgroundColor, it.keyBackgroundColor),
                    textColorStateList = createStateColorList(
                        it.accentColor,
                        changeAlpha(it.hintTextColor, 0.6f)
                    ),
                    blurGradientColorArray = intArrayOf(
                        changeAlpha(it.keyBackgroundColor, 0.0f),
                        changeAlpha(it.keyBackgroundColor, 0.5f)
                    ),
                    strokeColor = createStateColorList(it.accentColor, 0)
                ),
                EmptyErrorScreenConfigs(
                    errorDrawableResId = R.drawable.no_internet_image,
                    errorText = context.resources.getString(R.string.error_found),
                    ctaText = context.resources.getString(R.string.retry)
                )
            )


        }
    }
    init {
        // If parseColor gets a malformed theme color string it throws. The catch lets construction
        // go on without these two background colors.
        try {


            _binding.csdContainer.setBackgroundColor(Color.parseColor(theme.keyboardBackgroundColor))
            _binding.hideCsd.setBackgroundColor(Color.parseColor(theme.keyBackgroundColor))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Light themes get the close_vector icon and all others get close_vector_icon.
        _binding.hideCsd.setImageResource(
            if (theme.isLightTheme) {
                R.drawable.close_vector
            } else {
                R.drawable.close_vector_icon
            }
        )
        _binding.hideCsd.background = ContextCompat.getDrawable(
            context,
            R.drawable.hide_background_content_suggestion_drawer
        )
        // The listener is installed here, before any open or close runs, so the first hide
        // transition already reaches onTransitionCompleted.
        setTransitionListener(getTransitionListener())
        this.canUpdateText = true
    }

    private fun createStateColorList(
        @ColorInt selectedColor: Int,
        @ColorInt unselectedColor: Int
    ): ColorStateList {
        // ColorStateList uses the first entry whose states match. A selected view therefore gets
        // selectedColor, and every view that is not selected matches the negated entry and gets
        // unselectedColor.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_selected),
            intArrayOf(-android.R.attr.state_selected)
        )
        val colors = intArrayOf(selectedColor, unselectedColor)
        return ColorStateList(states, colors)
    }

    override fun hideSuggestions(from: String) {
        // Each origin is mapped to a close-event label. For example "sd_indicator" becomes
        // "close_icon", "field_tap" becomes "text_box", and any unlisted origin becomes "auto".
        // The label is reported with the category being shown.
        _binding.csdView.csdView.setActionPerformedFrom(from)
        _binding.csdView.csdView.onCloseEvent(
            when (from) {
                "sd_indicator" -> "close_icon"
                "back" -> "back"
                "field_tap" -> "text_box"
                else -> "auto"
            },
            _binding.csdView.currentCategoryId
        )
        // The listener hears about the close start first, then hide_transition runs to its end
        // over 200 ms. When it finishes, the listener from getTransitionListener fires the
        // close-end callback.
        config.actionListener?.onCloseTransitionStart()
        _binding.motionLayout.setTransition(R.id.hide_transition)
        _binding.motionLayout.setTransitionDuration(200)
        _binding.motionLayout.transitionToEnd()
    }


    override fun loadView(csdConfig: CSDConfig) {
        val displayConfig =
            ContentSuggestionView.DisplayConfig().apply {
                verticalSpacing = R.drawable.no_internet_image
                spanCount = context.getColor(R.color.crv_primary_color)
                horizontalSpacing = context.getColor(R.color.white)
            }

        // The suggestion view gets the lazily built csdV3UiConfigs, which may be null, along with
        // this drawer's origin, search source and category pair.
        _binding.csdView.run {
            populateContentSuggestionView(
                contentSuggestionConfig =
                    csdConfig.toContentSuggestionConfig().apply {
                        csdV3UiConfigs = this@ContentSuggestionV3.csdV3UiConfigs
                        displayConfig2 = displayConfig
                        from = this@ContentSuggestionV3.from
                    },
                searchSource = csdConfig.searchSource,
                categoryNameIdPair = csdConfig.categoryIdNamePair
            )
        }

        // Both the close icon and the tab bar's back button go through hideSuggestions. Their
        // origin strings decide the close-event label.
        _binding.hideCsd.setOnClickListener { hideSuggestions("sd_indicator") }
        _binding.csdView.tabLayoutBinding.backButton.setOnClickListener { hideSuggestions("back") }
        _binding.csdView.csdView.setContentShareListener(this)
    }


    override fun onTextInput(text: String, isInitial: Boolean, isFinal: Boolean) {
        try {
            // Once content has been shared, further typing is ignored.
            if (isContentShared()) return
            val fontId = FontPrefs.getInstance().selectedFontId

            // Trim characters up to and including ' ' from both ends
            var startIndex = 0
            var endIndex = text.length - 1
            var startFound = false
            // Strips characters at or below ' ' from both ends. For "  hi \n", startIndex becomes
            // 2 and endIndex becomes 3, giving "hi". For all-whitespace text, startIndex moves
            // past endIndex and the substring is empty. For empty text the loop never runs.
            while (startIndex <= endIndex) {
                val isWhitespace = if (!startFound) text[startIndex] <= ' ' else text[endIndex] <= ' '
                if (!startFound) {
                    if (!isWhitespace) {
                        startFound = true
                    } else {
                        startIndex++
                    }
                } else {
                    if (!isWhitespace) {
                        break
                    } else {
                        endIndex--
                    }
                }
            }

            // Newlines and runs of whitespace collapse to single spaces, so "a \n  b" becomes "a
            // b".
            val trimmedText = text.subSequence(startIndex, endIndex + 1).toString().replace("\n", " ").replace("\\s+".toRegex(), " ")

            // Removes the styling of the selected font so the text is matched in plain characters.
            val unStyledText = FontStyler.getInstance().unstyle(trimmedText, fontId)

            // Text longer than maxPoptextCharacterCount is cut to that many characters plus "...".
            // With a limit of 5, "hello world" becomes "hello...". Typing more leaves the same
            // value, so the early return skips the duplicate update.
            if (unStyledText.length <= ContentPrefs.getInstance().maxPoptextCharacterCount) {
                mLastInputText = unStyledText
            } else {
                val s = unStyledText.subSequence(0, ContentPrefs.getInstance().maxPoptextCharacterCount).toString()
                if (mLastInputText == "$s...") {
                    return
                }
                mLastInputText = "$s..."
            }
            _binding.csdView.csdView.onTextUpdate(mLastInputText, isInitial)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Opening runs hide_transition backward to its start. The completion listener only reacts to
     * the end state, so opening never fires the close-end callback.
     */
    override fun openWithAnimation() {
        _binding.motionLayout.setTransition(R.id.hide_transition)
        _binding.motionLayout.transitionToStart()
    }

    override fun setTransitionListener(transitionListener: MotionLayout.TransitionListener) {
        _binding.motionLayout.setTransitionListener(transitionListener)
    }

    /**
     * These accessors expose the inner suggestion view and tab bar root to the shared drawer base
     * type.
     */
    override fun getContentSuggestionView(): ContentSuggestionView {
        return _binding.csdView.csdView
    }

    override fun getTabLayout(): View {
        return _binding.csdView.tabLayoutBinding.root
    }

    override fun getTransitionListener(): MotionLayout.TransitionListener {
        return object : MotionLayout.TransitionListener {
            override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {}

            override fun onTransitionChange(motionLayout: MotionLayout?, startId: Int, endId: Int, progress: Float) {}

            /**
             * Fires after any completed transition, opening included. The close-end callback runs only
             * when the hide transition reaches its end, and waits 100 ms.
             */
            override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
                if (motionLayout == null || currentId != motionLayout.endState) return
                postDelayed({
                    config.actionListener?.onSuggestionDrawerCloseTransitionEnd()
                }, 100)
            }
            override fun onTransitionTrigger(motionLayout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float) {}
        }
    }

    override fun setPrimaryHead(head: BobbleHead?) {
        // A null head causes no call, so the suggestion view is left as it was.
        head?.let {
            _binding.csdView.csdView.setPrimaryHead(it)
        }
    }

    override fun setSecondaryHead(head: BobbleHead?) {
        // Same as the primary head: a null value causes no call.
        head?.let {
            _binding.csdView.csdView.setSecondaryHead(it)
        }
    }
}
