/*
 * Shows an emoji keyboard panel: a grid of emojis, a strip of category tabs, a search box and a
 * popup for choosing emoji variants. load() must run first. It sets the emoji type, builds the
 * adapter and grid layout manager, and starts collecting the view model's flows while the
 * lifecycle owner is at least STARTED. It then calls the view model's onCreate and wires up the
 * search bar. List and category emissions feed the adapter and the tab strip, and a
 * TabSyncMediator keeps tab selection and scroll position in step. The adapter's clicks pass
 * through an internal wrapper that asks the view model whether to forward them or open the variant
 * popup. destroy() undoes the setup.
 */
package com.android.inputmethod.keyboard.emoji.module

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding2.EmojiCategoryIconBinding
import app.ui.binding2.EmojiGridBinding
import app.util3.StringUtils2
import app.util3.ViewUtils
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.android.inputmethod.keyboard.emoji.Emoji
import com.lorlemex.keyboard.R
import com.lorlemex.keyboard.model.Theme
import com.lorlemex.keyboard.singletons.ThemeIconManager
import com.quadarix.bobblesdk.core.utils.OnDestroyListener
import com.quadarix.bobblesdk.core.utils.layoutInflater
import com.quadarix.bobblesdk.core.utils.lifecycleOwner
import com.quadarix.bobblesdk.core.utils.viewModels
import com.quadarix.bobblesdk.cre_ui.databinding.TabItemBinding
import com.quadarix.bobblesdk.cre_ui.utils.SwipeCollapseHandler
import com.quadarix.bobblesdk.vertical_scrolling.tabsync.TabSyncMediator
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlin.math.ceil

class EmojiView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs),
    OnDestroyListener {

    /**
     * Stays null until setupRecyclerView runs inside load(), which is why every later use goes
     * through a safe call.
     */
    private var adapter: EmojiAdapter? = null
    private val emojiViewModel by viewModels<EmojiViewModel>()
    private val lifecycleOwner: LifecycleOwner by lifecycleOwner()
    val binding: EmojiGridBinding = EmojiGridBinding.inflate(
        LayoutInflater.from(context),
        this
    )
    private var onDestroyListener: (() -> Unit)? = null
    /**
     * spanCount and itemPadding are worked out from this width and the screen width. For example,
     * a 1000 px screen with 120 px items gives spanCount 8. Each column is then 125 px, which
     * leaves 5 px spare, so itemPadding is 5 / 2 = 2 after integer division.
     */
    private val itemWidth = context.resources.getDimension(R.dimen.action_button_width).toInt()
    private val spanCount: Int = context.resources.displayMetrics.widthPixels / itemWidth
    /**
     * Half of each column's spare width, ceiled before halving. It is passed to the variant popup
     * so the popup can line up with the emoji cell.
     */
    private val itemPadding = ceil(
        (context.resources.displayMetrics.widthPixels * 1F / spanCount) - itemWidth
    ).toInt() / 2
    @Emoji.EmojiType
    private var emojiType: Int = 0
    private var backspaceIconTouchListenerValue: View.OnTouchListener? = null
    var emojiListener: EmojiListener? = null
    private var categoryIndices: List<Int>? = null
    private var layoutManager: RecyclerView.LayoutManager? = null
    private var emojiSearchBarView: EmojiSearchBarView? = null
    /**
     * Created only when first needed. When a variant is picked, the choice is stored in the view
     * model first. The same click check as a grid tap then runs with previousIndex -1, and the
     * outer listener is told only if that check returns true.
     */
    private val variantPopup: EmojiVariantPopup by lazy {
        EmojiVariantPopup { selectedVariant, index, emoji, view ->
            emojiViewModel.onEmojiVariantSelected(selectedVariant, emoji, index)
            if (emojiViewModel.onEmojiClick(emoji, -1, fromPopup = false)) {
                emojiListener?.onEmojiClick(emoji, view, index)
            }
        }
    }

    private val slideToCollapseCoordinator = SwipeCollapseHandler(binding.slidingTab, binding.searchBox)

    /**
     * Sits between the adapter and the public listener. A click that the view model rejects is
     * handled as a double click instead. A double click opens the popup and notifies the listener
     * only when the view model approves it. A hold is passed straight through.
     */
    private val emojiListenerWrapper = object : EmojiListenerInternal {
        override fun onEmojiClick(emoji: Emoji, view: View, previousIndex: Int, index: Int) {
            if (emojiViewModel.onEmojiClick(emoji, previousIndex, fromPopup = false)) {
                emojiListener?.onEmojiClick(emoji, view, index)
            } else {
                onEmojiDoubleClick(emoji, view, index)
            }
        }

        override fun onEmojiDoubleClick(emoji: Emoji, view: View, index: Int) {
            if (emojiViewModel.onEmojiDoubleClick(emoji)) {
                showEmojiVariantPopup(emoji, view, index)
                emojiListener?.onEmojiDoubleClick(emoji, view)
            }
        }

        override fun onEmojiHold(emoji: Emoji, view: View, index: Int) {
            emojiListener?.onEmojiHold(emoji, view, index)
        }
    }

    /**
     * Read once when the view is built. The init block styles from this value only at
     * construction, while load() reads it again for each new search bar.
     */
    internal var currentTheme: Theme = ThemeIconManager.getInstance().theme

    /**
     * Picks light or dark resources for the backspace icon, the dividers and the search box from
     * isLightTheme. The top bar colour is parsed from the theme's own colour string.
     */
    init {
        binding.backspace.setImageResource(if (currentTheme.isLightTheme) R.drawable.ic_emoji_backspace_dark else R.drawable.ic_emoji_backspace_light)
        binding.topBarBackground.setBackgroundColor(Color.parseColor(currentTheme.topBarBackgroundColor))
        binding.divider.setBackgroundColor(
            if (currentTheme.isLightTheme) context.getColor(R.color.content_item_divider_light) else context.getColor(R.color.content_item_divider_dark)
        )
        binding.horizontalDivider.setBackgroundColor(
            if (currentTheme.isLightTheme) context.getColor(R.color.content_item_divider_light) else context.getColor(R.color.content_item_divider_dark)
        )
        val hintColor = if (currentTheme.isLightTheme) R.color.emoji_search_box_hint_color_light else R.color.emoji_search_box_hint_color_dark
        (binding.searchBox.background as? GradientDrawable)?.setColor(
            context.getColor(if (currentTheme.isLightTheme) R.color.emoji_search_box_background_color_light else R.color.emoji_search_box_background_color_dark)
        )
        binding.searchBox.setHintTextColor(context.getColor(hintColor))
        TextViewCompat.setCompoundDrawableTintList(
            binding.searchBox,
            ColorStateList.valueOf(context.getColor(hintColor))
        )

    }

    private var tabbedListMediator: TabSyncMediator? = null

    /**
     * The same index is used both as the tab position and as the index into categoryIndices.
     * Nothing happens unless the index is below the list size. A valid index selects the tab and
     * scrolls so that adapter position categoryIndices[index] sits at the top. Exceptions are
     * printed and ignored.
     */
    private fun setCurrentTab(index: Int, categoryIndices: List<Int>) {
        try {
            if (StringUtils2.isNotEmpty(categoryIndices) && categoryIndices.size > index) {
                binding.slidingTab.getTabAt(index)?.select()
                val layoutManager = binding.recyclerView.layoutManager as LinearLayoutManager?
                layoutManager?.scrollToPositionWithOffset(categoryIndices[index], 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Rebuilds every tab from scratch. A recents tab is always added first, so each item in
     * categoryList ends up one tab position after its own list index. Emoji categories show their
     * emoji as text. Query categories show a pill with a close button that removes the searched
     * category through the view model.
     */
    private fun setTabLayout(categoryList: List<EmojiCategoryItem>) {
        val emojiTabLayout = binding.slidingTab
        emojiTabLayout.removeAllTabs()
        val tabRecents = emojiTabLayout.newTab()
        tabRecents.setIcon(if (currentTheme.isLightTheme) R.drawable.emoji_category_recents_light else R.drawable.emoji_category_recents_dark)
        emojiTabLayout.addTab(tabRecents)
        for (category in categoryList) {
            val tab = emojiTabLayout.newTab()
            when (category) {
                is EmojiCategoryItem.EmojiCategory -> {
                    val binding = EmojiCategoryIconBinding.inflate(emojiTabLayout.layoutInflater, emojiTabLayout, false)
                    binding.categoryIcon.text = category.emoji
                    tab.customView = binding.root
                }

                is EmojiCategoryItem.QueryCategory -> {
                    val tabItemBinding = TabItemBinding.inflate(emojiTabLayout.layoutInflater, tab.parent, false)
                    tabItemBinding.root.layoutParams.height = ViewUtils.dpToPxRounded(32f, emojiTabLayout.context)
                    tabItemBinding.root.background = ContextCompat.getDrawable(emojiTabLayout.context, R.drawable.cre_otf_background)
                    tabItemBinding.title.setTextColor(emojiTabLayout.resources.getColor(R.color.white))
                    tabItemBinding.closeButton.setImageResource(R.drawable.cre_close_button)
                    tabItemBinding.closeButton.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    tabItemBinding.icon.visibility = GONE
                    val iconLayoutParams = tabItemBinding.icon.layoutParams as LayoutParams
                    iconLayoutParams.marginStart =
                        emojiTabLayout.context.resources.getDimension(R.dimen.cre_category_title_margin_start).toInt()
                    iconLayoutParams.goneEndMargin =
                        emojiTabLayout.context.resources.getDimension(R.dimen.cre_category_title_margin_gone_end).toInt()
                    tabItemBinding.icon.layoutParams = iconLayoutParams
                    // The first letter is capitalised and the text is cut to 15 characters. For
                    // example, "smiling faces happy" becomes "Smiling faces h…".
                    tabItemBinding.title.text = category.query.replaceFirstChar { it.uppercaseChar() }.ellipsize(15)
                    tabItemBinding.closeButton.visibility = View.VISIBLE
                    tabItemBinding.closeButton.setOnClickListener { emojiViewModel.removeSearchedCategory() }
                    tab.customView = tabItemBinding.root
                }
            }
            emojiTabLayout.addTab(tab)
        }
    }

    /**
     * The adapter gets the emoji type, the category name array and spanCount. Each row's span
     * comes from the adapter, and falls back to 1 while the adapter is null.
     */
    private fun setupRecyclerView() {
        adapter = EmojiAdapter(emojiType, context.resources.getStringArray(R.array.emoji_category_naming), spanCount).apply {
            emojiListener = emojiListenerWrapper
        }
        binding.recyclerView.adapter = adapter
        val gridLayoutManager = GridLayoutManager(context, spanCount)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return adapter?.getSpanSize(position) ?: 1
            }
        }
        layoutManager = gridLayoutManager
        binding.recyclerView.layoutManager = gridLayoutManager
    }

    /**
     * Only strings shorter than maxCharacters come back unchanged. A string of exactly
     * maxCharacters still gets "…" added. If substring throws, an empty string is returned.
     */
    fun String.ellipsize(maxCharacters: Int): String {
        try {
            return if (length < maxCharacters) this else this.substring(0, maxCharacters) + "…"
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * Attaches the swipe handler to the tab strip and search box. The hint is saved when the
     * listener object is created. On collapse the hint is cleared and the typed text is saved,
     * then removed. On expand the text and hint are both restored.
     */
    private fun setupSearchBar() {
        slideToCollapseCoordinator.attach()
        slideToCollapseCoordinator.setListener(object : SwipeCollapseHandler.CollapseListener {
            val hint = binding.searchBox.hint
            var lastObservedText: String? = null

            override fun onCollapsed() {
                binding.searchBox.hint = null
                lastObservedText = binding.searchBox.text?.toString()
                binding.searchBox.setText(null)
            }

            override fun onExpanded() {
                binding.searchBox.setText(lastObservedText)
                binding.searchBox.hint = hint
            }

        })
        // A tap notifies the listener and the view model. It also hands the newest search bar view
        // to KeyboardSwitcher, if one exists.
        binding.searchBox.setOnClickListener {
            emojiListener?.onSearchClicked()
            emojiViewModel.onInitiateSearch()
            emojiSearchBarView?.let { KeyboardSwitcher.getInstance().onSearchClicked(it) }
        }
    }

    private fun showEmojiVariantPopup(emoji: Emoji, view: View, index: Int) {
        try {
            // Any exception while showing the popup is printed rather than passed on.
            variantPopup.show(view, emoji, index, itemPadding, emojiType)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * repeatOnLifecycle cancels the four collectors when the owner drops below STARTED and
     * restarts them when it comes back. collectLatest drops unfinished work for an older value
     * when a newer one arrives. The view model's onCreate runs after the collectors are launched,
     * and the search bar is wired last.
     */
    fun load(@Emoji.EmojiType emojiType: Int) {
        with(emojiViewModel) {
            try {
                this@EmojiView.emojiType = emojiType
                setupRecyclerView()
                lifecycleOwner.lifecycleScope.launch {
                    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                        launch { itemListFlow.collectLatest { updateList(it) } }
                        launch { categoriesFlow.collectLatest { updateCategories(it) } }
                        launch { itemChangedFlow.collectLatest { adapter?.notifyItemChanged(it) } }
                        launch {
                            // Each emission builds a new search bar view that shares this grid's
                            // adapter. It is styled and stored in emojiSearchBarView, replacing
                            // the previous one.
                            recentEmojiFlow.collectLatest { emojis ->
                                val searchBarView = EmojiSearchBarView(context, null, adapter)
                                // Drop the stored search bar once it leaves the window
                                searchBarView.addOnAttachStateChangeListener(
                                    object : View.OnAttachStateChangeListener {
                                        override fun onViewAttachedToWindow(view: View) {}

                                        // The field is cleared only if it still holds this
                                        // instance, so a newer bar created meanwhile is kept.
                                        override fun onViewDetachedFromWindow(view: View) {
                                            searchBarView.removeOnAttachStateChangeListener(this)
                                            if (emojiSearchBarView === searchBarView) emojiSearchBarView = null
                                        }
                                    }
                                )
                                // Image themes use fixed light or dark colour resources. Other
                                // themes parse the theme's own background, key text and key
                                // background colour strings. The last two colours are chosen in
                                // the same way.
                                searchBarView.setTheme(
                                    EmojiSearchBarView.Theme(
                                        null,
                                        if (currentTheme.themeType == "image" && currentTheme.isLightTheme) {
                                            context.getColor(R.color.search_background_light)
                                        } else if (currentTheme.themeType == "image" && !currentTheme.isLightTheme) {
                                            context.getColor(R.color.search_background_dark)
                                        } else {
                                            Color.parseColor(currentTheme.keyboardBackgroundColor)
                                        },
                                        Color.parseColor(currentTheme.keyTextColor),
                                        if (currentTheme.themeType == "image" && currentTheme.isLightTheme) {
                                            context.getColor(R.color.search_suggestion_background_light)
                                        } else if (currentTheme.themeType == "image" && !currentTheme.isLightTheme) {
                                            context.getColor(R.color.search_suggestion_background_dark)
                                        } else {
                                            Color.parseColor(currentTheme.keyBackgroundColor)
                                        },
                                        if (currentTheme.themeType == "image" && currentTheme.isLightTheme) {
                                            context.getColor(R.color.search_suggestion_background_light)
                                        } else if (currentTheme.themeType == "image" && !currentTheme.isLightTheme) {
                                            context.getColor(R.color.search_suggestion_background_dark)
                                        } else {
                                            Color.parseColor(currentTheme.keyBackgroundColor)
                                        }
                                    )
                                )
                                emojiSearchBarView = searchBarView
                                // The listener is copied when the bar is created. If emojiListener
                                // changes later, a bar that already exists keeps the old one.
                                emojiSearchBarView?.emojiListener = emojiListener
                                emojiSearchBarView?.setSearchedEmojis(emojis)
                            }
                        }
                    }
                }
                onCreate(emojiType)
                setupSearchBar()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The popup is closed whenever this view leaves the window.
        variantPopup.dismiss()
    }

    /**
     * Each call wraps the callback chain built so far. Adding A and then B makes the stored
     * callback run A and then B.
     */
    override fun addOnDestroyListener(listener: () -> Unit) {
        // Earlier destroy listeners are kept and run first.
        val earlier = onDestroyListener
        onDestroyListener = { earlier?.invoke(); listener() }
    }

    /**
     * The swipe handler is detached and the public listener cleared before the destroy callbacks
     * run.
     */
    fun destroy() {
        slideToCollapseCoordinator.detach()
        emojiListener = null
        onDestroyListener?.invoke()
    }

    fun performSearch(searchString: String) {
        emojiViewModel.performSearch(searchString)
    }

    /**
     * The tab position is restored only after the adapter has applied the new list, and only once
     * categoryIndices are known.
     */
    private fun updateList(listItem: EmojiUiState.ItemList) {
        adapter?.submitList(listItem.listItem) {
            categoryIndices?.let { setCurrentTab(emojiViewModel.currentTabIndex, it) }
        }
    }

    /**
     * The old mediator is detached before the tabs are rebuilt. The new one is attached only after
     * the tabs exist and the current tab has been restored.
     */
    private fun updateCategories(categories: EmojiUiState.Categories) {
        tabbedListMediator?.detach()
        categoryIndices = categories.categoryIndices
        setTabLayout(categories.listCategory)
        categoryIndices?.let { setCurrentTab(emojiViewModel.currentTabIndex, it) }
        tabbedListMediator = TabSyncMediator(binding.recyclerView, binding.slidingTab, categories.categoryIndices).apply { attach() }
    }

    /**
     * Setting this also puts the touch listener straight onto the backspace view, and null removes
     * it.
     */
    var backspaceIconTouchListener: View.OnTouchListener?
        get() = backspaceIconTouchListenerValue
        @SuppressLint("ClickableViewAccessibility")
        set(onTouchListener) {
            backspaceIconTouchListenerValue = onTouchListener
            binding.backspace.setOnTouchListener(onTouchListener)
        }


    /**
     * Every method has an empty default body, so callers override only the events they need.
     */
    interface EmojiListener {
        fun onEmojiClick(emoji: Emoji, view: View, index: Int) {}

        fun onEmojiHold(emoji: Emoji, view: View, index: Int) {}

        fun onEmojiDoubleClick(emoji: Emoji, view: View) {}

        fun onEmojiRelease(emoji: Emoji, view: View) {}

        fun onSearchClicked() {}
    }

    /**
     * Used between the adapter and this view. It adds previousIndex to clicks and the item index
     * to double clicks, which the public interface does not carry.
     */
    internal interface EmojiListenerInternal {
        fun onEmojiClick(emoji: Emoji, view: View, previousIndex: Int, index: Int) {}

        fun onEmojiHold(emoji: Emoji, view: View, index: Int) {}

        fun onEmojiDoubleClick(emoji: Emoji, view: View, index: Int) {}
    }
}
