/*
 * Provides a themed search bar with a back button and, when trend suggestions are enabled, a chip
 * list of SearchTrend suggestions. A keyboard search and a chip tap both go through
 * onSearchTrendClick, which hands the keyword to onItemCommitListener and then logs the event with
 * screenName and isFromKeyboard. Setting theme recolours the views at once, and setSearchItems
 * also reads it to style the suggestion adapter, so the theme should be assigned before items are
 * supplied.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.views

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import com.beloo.widget.chipslayoutmanager_custom.ChipsLayoutManager
import com.quadarix.bobblesdk.core.utils.layoutInflater
import com.quadarix.bobblesdk.core.utils.locale
import com.quadarix.bobblesdk.cre_ui.databinding.CreUiBinding
import com.quadarix.bobblesdk.cre_ui.model.SearchTrend
import com.quadarix.bobblesdk.cre_ui.presentation.ui.adapter.SearchTrendAdapter
import com.quadarix.bobblesdk.cre_ui.singletons.ContentEventLogger2

class ContentSearchBarView : ConstraintLayout {
	var isFromKeyboard = false
    val enableSearchTrend: Boolean
    private val binding: CreUiBinding
    var onItemCommitListener: ((String) -> Unit)? = null
    var onBackClickListener: (() -> Unit)? = null
    var screenName: String = "unknown"
    constructor(context: Context) : this(context, null) {}
    /**
     * Inflation from XML goes through this constructor, so suggestions are enabled by default.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, true) {}
    constructor(context: Context, attrs: AttributeSet?, enableSearchTrend: Boolean) : super(context, attrs) {
        this.enableSearchTrend = enableSearchTrend
        binding = CreUiBinding.inflate(layoutInflater, this)
        // Only IME_ACTION_SEARCH is consumed: the typed text is wrapped in a SearchTrend tagged
        // "user" and committed exactly like a tapped suggestion. Any other action returns false,
        // so the editor's default handling still runs.
        binding.searchEditText.setOnEditorActionListener { view, action, _ ->
            when (action) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    onSearchTrendClick(SearchTrend(view.text.toString(),"user"))
                    true
                }
                else -> false
            }
        }
        binding.imageView.setOnClickListener {
            onBackClickListener?.invoke()
        }
    }

    /**
     * Commits the keyword first, then logs; with no listener set, the click is still logged.
     */
    private fun onSearchTrendClick(it: SearchTrend) {
        onItemCommitListener?.invoke(it.keyword)
        ContentEventLogger2.logSearchSuggestionClicked(it, locale, screenName, isFromKeyboard)
    }

    /**
     * Skipped when suggestions are disabled; each view is recoloured only if its background is a
     * GradientDrawable.
     */
    private fun updatePlaceholderColors(color: Int) {
        if (enableSearchTrend) {
            binding.topDivider.updateDrawableColor(color)
            binding.bottomDivider.updateDrawableColor(color)
            binding.emptyView.updateDrawableColor(color)
            binding.progressView.updateDrawableColor(color)
            binding.errorView.updateDrawableColor(color)
            binding.retryView.updateDrawableColor(color)
        }
    }
    /**
     * The setter applies every colour before storing the value. A null theme falls back to black
     * text, a white search box and items, and a #ECEFF2 background. The hint changes only when the
     * theme gives a string resource; otherwise the previous hint stays.
     */
    var theme: Theme? = null
        set(value) {
            value?.getSearchHintText()?.let { searchText ->
                binding.searchEditText.hint = context.getString(searchText)
            }
            val textColor = value?.getTextColor() ?: Color.BLACK
            binding.searchEditText.setTextColor(textColor)
            // Alpha 97 of 255 gives a faded variant of the text colour, used for the hint and the
            // back icon; for example, opaque black 0xFF000000 becomes 0x61000000.
            val secondaryColor = ColorUtils.setAlphaComponent(textColor, 97)
            // low priority
            binding.searchEditText.setHintTextColor(secondaryColor)
            // MULTIPLY tinting blends the faded colour with the icon's own pixels rather than
            // replacing them.
            binding.imageView.drawable?.setTintMode(PorterDuff.Mode.MULTIPLY)
            binding.imageView.drawable?.setTint(secondaryColor)
            binding.footerView.updateDrawableColor(value?.getSearchBoxBackgroundColor() ?: Color.WHITE)
            this.setBackgroundColor(value?.getBackgroundColor() ?: Color.parseColor("#ECEFF2"))
            updatePlaceholderColors( value?.getItemBackgroundColor() ?: Color.WHITE)
            field = value
        }

    /**
     * Every value is nullable; a null entry makes the theme setter use its default for that slot.
     */
    class Theme(
        private val searchHintText: Int?,
        private val backgroundColor: Int?,
        private val textColor: Int?,
        private val itemBackgroundColor: Int?,
        private val searchBoxBackgroundColor:Int?
    ) {
        fun getSearchHintText(): Int? {
            return this.searchHintText
        }

        fun getTextColor(): Int? {
            return this.textColor
        }

        fun getBackgroundColor(): Int? {
            return this.backgroundColor
        }

        fun getItemBackgroundColor(): Int? {
            return this.itemBackgroundColor
        }

        fun getSearchBoxBackgroundColor(): Int? {
            return this.searchBoxBackgroundColor
        }

    }

    fun getEditText(): EditText{
         return binding.searchEditText
    }
    /**
     * Logs the items as shown before enableSearchTrend is checked, so the event fires even when no
     * chips appear. Each call builds a fresh adapter, which captures the current theme, and a
     * non-scrolling horizontal chip layout manager.
     */
    fun setSearchItems(items: List<SearchTrend>) {
        ContentEventLogger2.logSearchSuggestionsShown(null, locale, screenName, isFromKeyboard, items)
        if (enableSearchTrend) {
            binding.contentGroup.visibility = View.GONE
            binding.recyclerView.adapter = SearchTrendAdapter(items, theme) { searchTrend: SearchTrend, _: Int ->
                onSearchTrendClick(searchTrend)
            }
            binding.recyclerView.layoutManager =
                ChipsLayoutManager.newBuilder(context)
                    .setOrientation(ChipsLayoutManager.HORIZONTAL)
                    .setScrollingEnabled(false)
                    .build()
        } else {
            // With suggestions disabled, the list is hidden along with contentGroup.
            binding.contentGroup.visibility = View.GONE
            binding.recyclerView.visibility  = View.GONE
        }
    }

    /**
     * Backgrounds that are null or not a GradientDrawable are left unchanged.
     */
    private fun View.updateDrawableColor(color: Int) {
        val drawable = background
        if (drawable is GradientDrawable) {
            drawable.setColor(color)
        }
    }

}
