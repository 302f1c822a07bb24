/*
 * Shows categorised content as a tab bar kept in step with a vertically scrolling list, themed
 * from styled attributes and from a Config. Styled attributes are read once into DisplayConfig
 * during construction. load(Config) then sets up the rendering context and grid parameters, and
 * once the lifecycle owner is created it wires the recycler view, tabs, search box, head chooser
 * and flow collectors. Category lists from the view model go through an AsyncListDiffer, whose
 * update callback adds, removes and retitles tabs; tab selections go back to the view model tagged
 * as first, tapped or scrolled. CallbackSync objects hold scrolls and state restores until the
 * tabs or the item list are populated and no recycler update is running. destroy, run on detach
 * unless disabled, calls the destroy listeners, disposes a self-created rendering context and
 * saves the list's scroll state in the view model.
 */
package com.quadarix.bobblesdk.cre_ui.sdk

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.updateLayoutParams
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.whenCreated
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.material.tabs.TabLayout
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.model.CoreCategoryId
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.content_core.singletons.LayoutManagerType
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.DependencyResolver
import com.quadarix.bobblesdk.core.interfaces.head.ChooseHeadView
import com.quadarix.bobblesdk.core.interfaces.head.HeadFloatingIcon
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.utils.ContextUtils
import com.quadarix.bobblesdk.core.utils.OnDestroyListener
import com.quadarix.bobblesdk.core.utils.dp
import com.quadarix.bobblesdk.core.utils.parentActivity
import com.quadarix.bobblesdk.core.utils.isLandscape
import com.quadarix.bobblesdk.core.utils.layoutInflater
import com.quadarix.bobblesdk.core.utils.lifecycleOwner
import com.quadarix.bobblesdk.core.utils.renderUrl
import com.quadarix.bobblesdk.core.utils.viewModels
import com.lorlemex.keyboard.R.color as CreColors
import com.lorlemex.keyboard.R.dimen as CreDimens
import com.lorlemex.keyboard.R.drawable as CreDrawables
import com.lorlemex.keyboard.R.string as CreStrings
import com.lorlemex.keyboard.R.styleable as CreStyleable
import com.quadarix.bobblesdk.cre_ui.databinding.ContentRecommendationBinding
import com.quadarix.bobblesdk.cre_ui.databinding.TabItemBinding
import com.quadarix.bobblesdk.cre_ui.interfaces.CreContentShareListener
import com.quadarix.bobblesdk.cre_ui.interfaces.ItemInjector
import com.quadarix.bobblesdk.cre_ui.interfaces.UseCaseFactory
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetContentComparisonUseCase
import com.quadarix.bobblesdk.cre_ui.model.category.CreCategory
import com.quadarix.bobblesdk.cre_ui.model.category.QueryCategory
import com.quadarix.bobblesdk.cre_ui.model.category.RecentCategory
import com.quadarix.bobblesdk.cre_ui.model.category.RemoteCategory
import com.quadarix.bobblesdk.cre_ui.presentation.model.Resource
import com.quadarix.bobblesdk.cre_ui.presentation.model.UiProperty
import com.quadarix.bobblesdk.cre_ui.presentation.ui.adapter.CreCategoryAdapter
import com.quadarix.bobblesdk.cre_ui.presentation.ui.diffutil.CreCategoryDiffCallback
import com.quadarix.bobblesdk.cre_ui.presentation.ui.dialog.ContentShareDialog
import com.quadarix.bobblesdk.cre_ui.presentation.view_model.ContentRecommendationViewModel
import com.quadarix.bobblesdk.cre_ui.presentation.views.ContentSearchBarView
import com.quadarix.bobblesdk.cre_ui.singletons.ViewFlow
import com.quadarix.bobblesdk.cre_ui.utils.GridLayoutCalculator
import com.quadarix.bobblesdk.cre_ui.utils.SwipeCollapseHandler
import com.quadarix.bobblesdk.vertical_scrolling.data.ListItem
import com.quadarix.bobblesdk.vertical_scrolling.sdk.VerticalScrollDiffCallback
import com.quadarix.bobblesdk.vertical_scrolling.tabsync.TabSyncMediator
import kotlinx.coroutines.launch
import androidx.core.view.ViewCompat
import com.quadarix.bobblesdk.core.utils.locale

/**
 * A view that shows recommended content grouped into categories.
 *
 * A tab bar lists the categories and is kept in sync with a vertically scrolling list of their items.
 * The view can optionally show a search box and a head chooser panel, and is themed through styled attributes
 * and [Config].
 */
class ContentRecommendationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs), OnDestroyListener {
    /**
     * True until the first tab selection reaches tabLayoutListener; that selection is reported as
     * ViewFlow.DEFAULT and clears the flag.
     */
    private var isFirstTime = true
    private val viewModel: ContentRecommendationViewModel by viewModels()
    private val lifecycleOwner by lifecycleOwner()
    /**
     * Inflated with this view as parent in the first property initializer, so every later
     * initializer and the init block can already reach the child views.
     */
    internal val binding: ContentRecommendationBinding =
        ContentRecommendationBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Null until setupRecyclerView runs inside load; updateAdapter and updateSearchAdapter do
     * nothing before then.
     */
    internal var adapter: CreCategoryAdapter? = null
    /**
     * Chain built by addOnDestroyListener and invoked once per destroy call.
     */
    private var onDestroyListener: (() -> Unit)? = null
    /**
     * Either supplied through setRenderingContext or created on demand by getRenderingContext;
     * other code reads it through the renderingContext property.
     */
    private var _renderingContext: ContentRenderingContext? = null
    /**
     * Set by the tab sync mediator's click listener and consumed by the next reported tab
     * selection, which is then tagged ViewFlow.TAP.
     */
    private var isTabClicked = false
    /**
     * Assigned in load from GridLayoutCalculator; applyThemeParams, setupRecyclerView and the
     * poolSize step read it, so none of them may run before load.
     */
    private lateinit var uiProperty: UiProperty
    /**
     * Couples the tab bar with the search box; updateCategories attaches it only when search is
     * enabled and detaches it otherwise.
     */
    private val slideToCollapseCoordinator =
        SwipeCollapseHandler(binding.tabLayout, binding.searchBox)
    /**
     * Starts with no headers; setupTabSyncMediator passes it category ids and the selected index
     * whenever a non-empty category list arrives.
     */
    internal val tabLayoutMediator =
        TabSyncMediator(binding.recyclerView, binding.tabLayout, emptyList(), false)

    internal var searchBarView: ContentSearchBarView? = null

    /**
     * When null, content clicks tell the view model through the last argument of onContentClicked
     * that no listener is set.
     */
    private var contentShareListener: CreContentShareListener? = null

    /**
     * Invoked when the head chooser starts head creation, after the panel has been removed.
     */
    private var headCreateListener: (() -> Unit)? = null

    internal var searchViewAddListener: ((ContentSearchBarView) -> Unit)? = null

    /**
     * Read by both layout managers' canScrollVertically; true while the list is in dummy mode.
     */
    private var isRecyclerViewScrollDisabled = false

    /**
     * True only when getRenderingContext created the context itself; only such a context is
     * started in load and disposed in destroy.
     */
    private var isRenderingContextOwned = false

    /**
     * When false, onDetachedFromWindow skips destroy.
     */
    private var canDestroy = true

    /**
     * Theme colours applied to the head chooser panel.
     */
    private var headPanelThemeParams = ChooseHeadView.ThemeParams()

    /**
     * Tracks tab and item-list readiness for the main flow; list scrolling after tab changes, the
     * head-mode switch and state restoring wait on it.
     */
    internal val callbackSync = CallbackSync()

    /**
     * Separate sync that is reset each time an OTF tab's cross button is tapped, so its queues and
     * flags restart without touching callbackSync.
     */
    internal val otfCloseCallbackSync = CallbackSync()

    internal val callbackSyncList = listOf(callbackSync, otfCloseCallbackSync)

    /**
     * Built on first use from config's use cases and the optional item injector's comparison, so
     * it must not be read before load has set config; setupRecyclerView hands it to the adapter.
     */
    private val diffUtil by lazy {
        val comparisonUseCase: GetContentComparisonUseCase = config.useCaseFactory.comparisonUseCase
        VerticalScrollDiffCallback<CreCategory>(
            comparisonUseCase.getItemComparison(),
            comparisonUseCase.getHeaderComparison(),
            config.itemInjector?.getComparison(),
            errorComparison = comparisonUseCase.getErrorComparison()
        )
    }

    /**
     * Filled in the init block from styled attributes; applyThemeParams may later change its var
     * fields.
     */
    internal lateinit var displayConfig: DisplayConfig
    /**
     * Chooses between a tinted rounded top bar with no divider and a flat coloured top bar with a
     * coloured divider; applyThemeParams also reads it when colouring the tab layout.
     */
    private var topBarRoundCurved = false

    /**
     * Lazy because displayConfig is assigned only in the init block; createTab applies it to every
     * tab title. The selected state is listed first because a ColorStateList uses the first
     * matching state, so a selected title gets tabTitleSelectedColor and anything else falls
     * through to the unselected entry.
     */
    val colorStateList: ColorStateList by lazy {
        val states = arrayOf(
            intArrayOf(android.R.attr.state_selected),
            intArrayOf(-android.R.attr.state_selected)
        )

        val colors = intArrayOf(
            displayConfig.tabTitleSelectedColor,
            displayConfig.tabTitleUnselectedColor
        )

        ColorStateList(states, colors)
    }

    /**
     * Reads every styled attribute once, falling back to library resources. Every read, including
     * the one in processHeadPanelTheme, must come before typedArray.recycle() further down.
     */
    init {
        val typedArray =
            context.obtainStyledAttributes(attrs, CreStyleable.ContentRecommendationView)
        val placeholderColor = typedArray.getColor(
            CreStyleable.ContentRecommendationView_placeholderColor,
            ContextCompat.getColor(context, CreColors.placeholder_color)
        )
        val topBarPlaceholderColor = typedArray.getColor(
            CreStyleable.ContentRecommendationView_topBarPlaceholderColor,
            ContextCompat.getColor(context, CreColors.placeholder_color)
        )
        // The top bar skeleton is coloured now, while the list placeholder colour waits in
        // displayConfig, where Config.placeholderColor may still replace it.
        binding.categorySkeletonView.setPlaceholderColor(topBarPlaceholderColor)
        val primaryColor = typedArray.getColor(
            CreStyleable.ContentRecommendationView_primaryColor,
            ContextCompat.getColor(context, CreColors.primary_color)
        )
        // The head panel theme is read only when the chooser is enabled; otherwise
        // headPanelThemeParams keeps its defaults.
        val enableHeadChooserView =
            typedArray.getBoolean(CreStyleable.ContentRecommendationView_enableHeadChooserView, false)
        if (enableHeadChooserView) {
            processHeadPanelTheme(typedArray)
        }
        val topBarBackgroundColor = typedArray.getColor(
            CreStyleable.ContentRecommendationView_topBarBackgroundColor,
            ContextCompat.getColor(context, CreColors.top_bar_background_color)
        )
        val searchBoxBackgroundColor = typedArray.getColor(
            CreStyleable.ContentRecommendationView_searchBoxBackgroundColor,
            ContextCompat.getColor(context, CreColors.search_box_background_color)
        )
        val searchHintColor = typedArray.getColor(
            CreStyleable.ContentRecommendationView_searchTextColor,
            ContextCompat.getColor(context, CreColors.search_hint_color)
        )
        val searchTextColor = typedArray.getColor(
            CreStyleable.ContentRecommendationView_searchTextColor,
            ContextCompat.getColor(context, CreColors.search_text_color)
        )
        (binding.searchBox.background as? GradientDrawable)?.setColor(searchBoxBackgroundColor)
        // Hint text and the compound drawables share the hint colour, so the box's icons match its
        // placeholder text.
        binding.searchBox.setHintTextColor(searchHintColor)
        binding.searchBox.setTextColor(searchTextColor)
        TextViewCompat.setCompoundDrawableTintList(
            binding.searchBox,
            ColorStateList.valueOf(searchHintColor)
        )
        val tabTitleSelectedColor = typedArray.getColor(
            CreStyleable.ContentRecommendationView_tabTitleSelectedColor,
            ContextCompat.getColor(context, CreColors.tab_title_selected_color)
        )
        val tabTitleUnselectedColor = typedArray.getColor(
            CreStyleable.ContentRecommendationView_tabTitleUnselectedColor,
            ContextCompat.getColor(context, CreColors.tab_title_unselected_color)
        )
        val errorTextColor = typedArray.getColor(
            CreStyleable.ContentRecommendationView_errorTextColor,
            ContextCompat.getColor(context, CreColors.error_text_color)
        )
        val errorResource =
            typedArray.getResourceId(CreStyleable.ContentRecommendationView_errorResource, 0)
        val noRecentPlaceholder =
            typedArray.getResourceId(CreStyleable.ContentRecommendationView_noRecentPlaceholder, 0)
        val noStickersFoundResource =
            typedArray.getResourceId(CreStyleable.ContentRecommendationView_noStickersFoundResource, 0)
        // Defaults to 3 columns; Config.columnCount overrides it in load.
        val columnCount = typedArray.getInt(CreStyleable.ContentRecommendationView_columnCount, 3)
        val viewMoreButtonColor = typedArray.getColor(
            CreStyleable.ContentRecommendationView_viewMoreButtonColor,
            ContextCompat.getColor(context, CreColors.view_more_button_color)
        )
        // Without its own attribute, the stroke takes the primary colour.
        val viewMoreStrokeColor =
            typedArray.getColor(CreStyleable.ContentRecommendationView_viewMoreStrokeColor, primaryColor)
        val headerColor = typedArray.getColor(
            CreStyleable.ContentRecommendationView_headerColor,
            ContextCompat.getColor(context, CreColors.header_color)
        )
        val dividerColor = typedArray.getColor(
            CreStyleable.ContentRecommendationView_dividerColor,
            ContextCompat.getColor(context, CreColors.divider_color)
        )
        // In landscape the attribute is ignored and the width is always -1f, the same value an
        // absent attribute gives.
        val viewMoreButtonWidth = if (!context.isLandscape())
            typedArray.getDimension(CreStyleable.ContentRecommendationView_viewMoreButtonWidth, -1f)
        else -1f
        val errorText = typedArray.getResourceId(
            CreStyleable.ContentRecommendationView_errorText,
            CreStrings.error_text
        )
        val otfBackgroundHeight =
            typedArray.getDimension(CreStyleable.ContentRecommendationView_otfBackgroundHeight, -1f)
        val otfBackgroundResource =
            typedArray.getResourceId(CreStyleable.ContentRecommendationView_otfBackgroundResource, 0)
        // Read as a plain int and later assigned unchanged to the cross button's layout width in
        // createTab, even when it is 0.
        val otfCrossButtonWidth =
            typedArray.getInt(CreStyleable.ContentRecommendationView_otfCrossButtonWidth, 0)
        val otfIconVisibility =
            typedArray.getBoolean(CreStyleable.ContentRecommendationView_otfIconVisibility, true)
        val otfTextColor = typedArray.getColor(CreStyleable.ContentRecommendationView_otfTextColor, 0)
        val otfCrossButtonResource =
            typedArray.getResourceId(CreStyleable.ContentRecommendationView_otfCrossButtonResource, 0)
        val hideRecentTitle =
            typedArray.getBoolean(CreStyleable.ContentRecommendationView_hideRecentTitle, false)
        val enableSearch =
            typedArray.getBoolean(CreStyleable.ContentRecommendationView_enableSearch, false)
        val enableSearchTrend =
            typedArray.getBoolean(CreStyleable.ContentRecommendationView_enableSearchTrend, true)
        val crvNoRecentText = typedArray.getResourceId(
            CreStyleable.ContentRecommendationView_noRecentText,
            CreStrings.no_recent_text
        )
        val crvNoContentFoundText = typedArray.getResourceId(
            CreStyleable.ContentRecommendationView_noContentFoundText,
            CreStrings.no_content_found_text
        )
        // Dimensions are read in pixels and truncated by toInt before they become tab title
        // margins.
        val tabTitleMarginStart = typedArray.getDimension(
            CreStyleable.ContentRecommendationView_tabTitleMarginStart,
            context.resources.getDimension(CreDimens.tab_title_margin_start)
        ).toInt()
        val tabTittleMarginGoneEnd = typedArray.getDimension(
            CreStyleable.ContentRecommendationView_tabTitleMarginGoneEnd,
            context.resources.getDimension(CreDimens.tab_title_margin_gone_end)
        ).toInt()
        // The arguments are positional, so their order must match the DisplayConfig constructor
        // exactly; many are plain Ints that the compiler cannot tell apart.
        displayConfig = DisplayConfig(
            primaryColor,
            tabTitleSelectedColor,
            tabTitleUnselectedColor,
            tabTitleMarginStart,
            tabTittleMarginGoneEnd,
            dividerColor,
            headerColor,
            errorTextColor,
            placeholderColor,
            viewMoreButtonColor,
            viewMoreStrokeColor,
            errorResource,
            noRecentPlaceholder,
            noStickersFoundResource,
            columnCount,
            viewMoreButtonWidth,
            errorText,
            otfBackgroundHeight,
            otfBackgroundResource,
            otfCrossButtonWidth,
            otfIconVisibility,
            otfTextColor,
            otfCrossButtonResource,
            enableHeadChooserView,
            topBarBackgroundColor,
            hideRecentTitle,
            enableSearch,
            enableSearchTrend,
            crvNoContentFoundText,
            crvNoRecentText
        )
        setBackgroundColor(typedArray.getColor(CreStyleable.ContentRecommendationView_backgroundColor, 0))
        topBarRoundCurved =
            typedArray.getBoolean(CreStyleable.ContentRecommendationView_topBarRoundCurved, true)
        val topBarElevation = typedArray.getDimension(
            CreStyleable.ContentRecommendationView_topBarElevation,
            context.resources.getDimension(CreDimens.top_bar_elevation)
        )
        // -1f means the attribute is absent; the tab bar then keeps its layout height.
        val tabLayoutHeight =
            typedArray.getDimension(CreStyleable.ContentRecommendationView_tabLayoutHeight, -1f)
        // All attribute reads happen above this line; the array must not be used after it.
        typedArray.recycle()
        if (tabLayoutHeight != -1f) {
            binding.tabLayout.layoutParams.height = tabLayoutHeight.toInt()
        }
        binding.tabLayout.setSelectedTabIndicatorColor(displayConfig.primaryColor)
        // With the default true, the divider is hidden and the rounded drawable is tinted with the
        // top bar colour; with false, the top bar gets that colour flat and the divider is painted
        // in dividerColor.
        if (topBarRoundCurved) {
            binding.divider.visibility = View.GONE
            binding.topBar.setBackgroundResource(CreDrawables.top_bar_rounded_background)
            DrawableCompat.setTint(binding.topBar.background, topBarBackgroundColor)
        } else {
            binding.topBar.setBackgroundColor(topBarBackgroundColor)
            binding.divider.setBackgroundColor(displayConfig.dividerColor)
        }
        // The top bar, tab layout and head chooser controls all get the same elevation; the search
        // box gets its own adjustment inside.
        addElevationToTopBarElements(topBarElevation)
    }

    /**
     * Turns tab selections into view model category selections. It reports only while attached,
     * and populateTabView and the list update callbacks detach it around programmatic tab changes.
     */
    private val tabLayoutListener = object : DetachableTabLayoutListener() {
        override fun onTabChanged(tab: TabLayout.Tab) {
            // The first reported selection is DEFAULT even if it came from a tap. After that, a
            // pending tap flag gives TAP and clears the flag, and any other selection is SCROLL.
            val viewFlow = if (isFirstTime) {
                isFirstTime = false
                ViewFlow.DEFAULT
            } else if (isTabClicked) {
                isTabClicked = false
                ViewFlow.TAP
            } else {
                ViewFlow.SCROLL
            }
            viewModel.onCategorySelected(tab.position, viewFlow)
        }
    }

    /**
     * Receives item events from CreCategoryAdapter and forwards them to the view model.
     */
    private val adapterInteractionCallback = object : CreCategoryAdapter.InteractionListener {
        override fun onContentClickListener(
            content: BobbleContent,
            metadata: ContentMetadata?,
            view: View,
            isHighlighted: Boolean,
        ) {
            // Haptic feedback happens only inside the keyboard. This reads config, so clicks can
            // only be handled after load.
            if (config.isKeyboardView) {
                BobbleCoreSDK.appController.performVibration(view)
            }
            // The last argument tells the view model whether no share listener is set.
            viewModel.onContentClicked(content, metadata, isHighlighted, contentShareListener == null)
        }

        override fun onViewMoreClicked(item: ListItem.ViewMoreItem) {
            viewModel.onViewMoreClicked(item)
        }

        override fun onViewMoreViewed(item: ListItem.ViewMoreItem) {
            viewModel.onViewMoreViewed(item)
        }
    }

    /**
     * Mirrors each AsyncListDiffer change onto the tab bar, so tab i belongs to category i of
     * currentList.
     */
    private val categoryListUpdateCallback = object : ListUpdateCallback {
        private fun updateRecyclerViewWrtTabPosition() {
            // The selected index is capped at the last category, so a selected index of 5 with 3
            // categories gives 2. The index is computed now, but the scroll waits until
            // callbackSync reports the item list ready.
            val index = viewModel.selectedCategoryIndex
                .coerceAtMost(asyncListDiffer.currentList.size - 1)
            callbackSync.doOnRecyclerViewLayout {
                focusRecyclerViewToIndex(index)
            }
        }

        override fun onChanged(position: Int, count: Int, payload: Any?) {
            // Only QueryCategory tabs are retitled, because their title comes from the query text;
            // other categories keep the tab createTab built.
            val category = asyncListDiffer.currentList[position]
            if (category is QueryCategory) {
                // A tab with no custom view is left unchanged.
                val tabView = binding.tabLayout.getTabAt(position)?.customView ?: return
                val tabItemBinding = TabItemBinding.bind(tabView)
                tabItemBinding.title.text =
                    category.query.replaceFirstChar { char -> char.uppercaseChar() }
                        .ellipsize(15)
            }
        }

        // Tabs are built from the already committed currentList and inserted at their list
        // positions. The listener is detached meanwhile, so these additions, including the
        // automatic selection of the first tab added to an empty bar, are not reported as
        // selections.
        override fun onInserted(position: Int, count: Int) {
            tabLayoutListener.detach()
            for (i in position until position + count) {
                binding.tabLayout.addTab(
                    createTab(binding.tabLayout, asyncListDiffer.currentList[i]),
                    i
                )
            }
            updateRecyclerViewWrtTabPosition()
            tabLayoutListener.attach()
        }

        // A move becomes a removal plus an insertion. Each inner call detaches and re-attaches on
        // its own, and the final attach leaves the listener attached.
        override fun onMoved(fromPosition: Int, toPosition: Int) {
            tabLayoutListener.detach()
            onRemoved(fromPosition, 1)
            onInserted(toPosition, 1)
            tabLayoutListener.attach()
        }

        override fun onRemoved(position: Int, count: Int) {
            tabLayoutListener.detach()
            // Removing at the same position count times deletes one contiguous block: position 2
            // with count 3 removes the tabs that were at 2, 3 and 4.
            repeat(count) {
                binding.tabLayout.removeTabAt(position)
            }
            updateRecyclerViewWrtTabPosition()
            tabLayoutListener.attach()
        }
    }

    /**
     * Diffs category lists with CreCategoryDiffCallback and reports the changes to
     * categoryListUpdateCallback. That callback refers to this differ only inside its methods, so
     * it can be declared first.
     */
    private val asyncListDiffer: AsyncListDiffer<CreCategory> = AsyncListDiffer(
        categoryListUpdateCallback,
        AsyncDifferConfig.Builder(CreCategoryDiffCallback()).build()
    )

    /**
     * In light mode the search box is raised by an extra 0.5f.dp; in dark mode, and for every
     * other element, the plain elevation is used.
     */
    private fun addElevationToTopBarElements(elevation: Float) {
        binding.searchBox.elevation =
            if (ContextUtils.isDarkMode(context)) elevation else 0.5f.dp + elevation
        binding.topBar.elevation = elevation
        binding.tabLayout.elevation = elevation
        binding.headChooserDivider.elevation = elevation
        binding.headChooserIcon.elevation = elevation
        binding.headChooserIconCancel.elevation = elevation
    }

    /**
     * Swaps the open icon for the cancel icon, then hosts a new ChooseHeadView in
     * headChooserFrame.
     */
    private fun addHeadChoosePanel() {
        binding.headChooserIcon.visibility = View.INVISIBLE
        binding.headChooserIconCancel.visibility = View.VISIBLE
        // When the resolver returns no panel, the method stops here with the icons already
        // swapped.
        val chooseHeadView =
            DependencyResolver.newChooseHeadView(context, headPanelThemeParams) ?: return
        // Both exits from the panel close it, and the camera exit also starts head creation
        // through headCreateListener.
        chooseHeadView.setChooseHeadInterface(object : ChooseHeadView.ChooseHeadViewListener {
            override fun closeChooseHeadUi() {
                removeHeadChoosePanel()
            }

            override fun openCameraView() {
                removeHeadChoosePanel()
                headCreateListener?.invoke()
            }
        })

        // Clearing the frame first keeps at most one panel in it, even if the icon is tapped
        // again.
        binding.headChooserFrame.removeAllViews()
        chooseHeadView.id = View.generateViewId()
        binding.headChooserFrame.visibility = View.VISIBLE
        binding.headChooserFrame.addView(chooseHeadView)
        // The layout params are read after addView, which gives the child default params from the
        // frame; they are then widened to fill the frame.
        val params = chooseHeadView.layoutParams
        params.width = LayoutParams.MATCH_PARENT
        params.height = LayoutParams.MATCH_PARENT
        chooseHeadView.layoutParams = params
    }

    /**
     * Returns the supplied context, or creates one and marks it owned so that load starts it and
     * destroy disposes it. Calling setRenderingContext beforehand prevents this creation.
     */
    fun getRenderingContext(): ContentRenderingContext {
        return _renderingContext ?: ContentCoreSDK.newContentRenderingInstance().also {
            isRenderingContextOwned = true
            _renderingContext = it
        }
    }

    /**
     * Loads the content recommendation view with the given configuration.
     *
     * This function applies the [config] to the rendering context, computes the grid properties,
     * applies the theme parameters and starts the content loading once the lifecycle owner is created.
     *
     * @param config The configuration object containing settings for the content recommendation view.
     */
    fun load(config: Config) {
        // config is lateinit, and diffUtil, setupRecyclerView, the click callbacks and the share
        // dialog all read it, so load must come before any of them.
        this.config = config
        // These calls create the owned rendering context if none was set. A context passed to
        // setRenderingContext after load does not receive these three settings.
        getRenderingContext().screenName = config.screenName
        getRenderingContext().packageName = config.containerApp
        getRenderingContext().isKeyboardView = config.isKeyboardView
        // Config.columnCount takes precedence over the columnCount attribute, whose default is 3.
        val columnCount =
            config.columnCount?.toInt() ?: displayConfig.columnCount

        // uiProperty must be assigned before applyThemeParams, which writes into it.
        uiProperty = GridLayoutCalculator.createGridParams(
            expectedSpanSize = columnCount,
            context = context,
            enableBannerPlaceholder = config.enableBannerPlaceholder,
            layoutManagerType = config.layoutManagerType,
        )

        applyThemeParams(config)

        // Setup waits until the owner's lifecycle reaches CREATED and runs once in this order: the
        // recycler view first, so the adapter exists for the final line, then tab listener, sync
        // mediator, search bar, head panel and flow collectors, and then the view model's
        // onCreate.
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.whenCreated {
                if (isRenderingContextOwned) renderingContext.start()
                // The pool size is twice the span count, so a spanSize of 3 gives 6.
                renderingContext.poolSize = uiProperty.spanSize * 2
                setupRecyclerView()
                setupTabLayout()
                setupTabSyncMediator()
                setupSearchBar()
                setupHeadChooserPanel()
                setupListeners()
                viewModel.onCreate(config, locale)
                // The presenter reads the use cases that onCreate hands the view model.
                adapter?.callbacks = viewModel.verticalPresenter
            }
        }
    }

    /**
     * Overrides the attribute theming with Config values; each override applies only when its
     * Config field is non-null.
     */
    private fun applyThemeParams(config: Config) {
        config.topBarBackgroundColor?.toInt()?.also {
            // In rounded mode the tab layout's own background drawable is tinted; otherwise the
            // tab layout gets a flat colour.
            if (topBarRoundCurved)
                DrawableCompat.setTint(
                    binding.tabLayout.background,
                    it
                )
            else binding.tabLayout.setBackgroundColor(it)
        }

        // Changing displayConfig here takes effect because the adapter receives displayConfig
        // later, in setupRecyclerView.
        config.placeholderColor?.toInt()?.also {
            displayConfig.placeholderColor = it
        }

        config.topBarPlaceholderColor?.toInt()?.also {
            binding.categorySkeletonView.setPlaceholderColor(it)
        }

        // Landscape always turns the banner placeholder off: true in Config while in landscape
        // gives false.
        uiProperty.enableBannerPlaceholder =
            config.enableBannerPlaceholder && context.isLandscape().not()
    }

    /**
     * Builds one tab with a custom view. Shared title colours and margins are applied first, then
     * the category-specific icon, title and OTF styling.
     */
    private fun createTab(tabLayout: TabLayout, category: CreCategory): TabLayout.Tab {
        return tabLayout.newTab().also {
            // attachToParent is false because TabLayout places the custom view itself once it is
            // set on the tab.
            val tabItemBinding =
                TabItemBinding.inflate(layoutInflater, binding.tabLayout, false)
            it.customView = tabItemBinding.root
            tabItemBinding.title.setTextColor(colorStateList)
            tabItemBinding.title.updateLayoutParams<ConstraintLayout.LayoutParams> {
                marginStart = displayConfig.tabTitleMarginStart
                goneEndMargin = displayConfig.tabTittleMarginGoneEnd
            }

            // Category types not matched here keep only the shared title setup.
            when (category) {
                is RemoteCategory -> {
                    // A null icon URL hides the icon, and a null name hides the title.
                    category.icon?.let {
                        tabItemBinding.icon.renderUrl(it)
                        tabItemBinding.icon.visibility = View.VISIBLE
                    } ?: run {
                        tabItemBinding.icon.visibility = View.GONE
                    }

                    category.name?.let {
                        tabItemBinding.title.text = it
                        tabItemBinding.title.visibility = View.VISIBLE
                    } ?: run {
                        tabItemBinding.title.visibility = View.GONE
                    }
                }

                is RecentCategory -> {
                    // The recent tab always shows the recent icon; only its title can be hidden.
                    if (displayConfig.hideRecentTitle) {
                        tabItemBinding.title.visibility = View.GONE
                    } else {
                        tabItemBinding.title.setText(CreStrings.recent)
                    }

                    tabItemBinding.icon.setImageResource(CreDrawables.ic_recent)
                }

                is QueryCategory -> {
                    // The query's first character is upper-cased before ellipsizing, so "birthday
                    // wishes!" becomes "Birthday wishes…".
                    tabItemBinding.title.text =
                        category.query.replaceFirstChar { char -> char.uppercaseChar() }
                            .ellipsize(15)

                    // Each OTF style value is applied only when it differs from its unset marker,
                    // which is -1f for the height and 0 for the background, text colour and cross
                    // resource.
                    displayConfig.otfBackgroundHeight.takeIf { height -> height != -1f }
                        ?.also { height ->
                            tabItemBinding.root.layoutParams.height =
                                height.toInt()
                        }

                    tabItemBinding.root.background = if (displayConfig.otfBackgroundResource != 0)
                        ContextCompat.getDrawable(
                            context,
                            displayConfig.otfBackgroundResource
                        ) else null

                    // A set OTF text colour replaces colorStateList, so this title no longer
                    // changes colour when selected.
                    displayConfig.otfTextColor.takeIf { color -> color != 0 }?.also { color ->
                        tabItemBinding.title.setTextColor(color)
                    }

                    displayConfig.otfCrossButtonResource.takeIf { resourceId -> resourceId != 0 }
                        ?.also { resourceId ->
                            tabItemBinding.cross.setImageResource(resourceId)
                        }

                    // Unlike the other OTF values, the width is applied without an unset check.
                    tabItemBinding.cross.layoutParams.width =
                        displayConfig.otfCrossButtonWidth

                    tabItemBinding.icon.setImageResource(CreDrawables.ic_otf)
                    tabItemBinding.icon.visibility =
                        if (displayConfig.otfIconVisibility) View.VISIBLE else View.GONE

                    tabItemBinding.cross.visibility = View.VISIBLE

                    // Tapping the cross resets otfCloseCallbackSync before asking the view model
                    // to collapse this category.
                    tabItemBinding.cross.setOnClickListener {
                        otfCloseCallbackSync.reset()
                        viewModel.collapseCategory(category)
                    }
                }
            }
        }
    }

    /**
     * Strings shorter than maxLength pass through unchanged; otherwise the first maxLength
     * characters are kept and "…" is appended. With 15, a 14-character string is unchanged and a
     * 15-character one gains the ellipsis.
     */
    private fun String.ellipsize(maxLength: Int): String {
        if (length < maxLength) {
            return this
        }

        return substring(0, maxLength) + "…"
    }

    /**
     * Smooth-scrolls the recycler view to the item at the given index.
     *
     * Does nothing if the layout manager is not a [LinearLayoutManager].
     *
     * @param categoryIndex The index to scroll to.
     */
    internal fun focusRecyclerViewToIndex(categoryIndex: Int) {
        // GridLayoutManager extends LinearLayoutManager, so grid mode scrolls here;
        // StaggeredGridLayoutManager does not, so in staggered mode this returns without
        // scrolling.
        val layoutManager = binding.recyclerView.layoutManager as? LinearLayoutManager ?: return
        val firstItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
        val lastItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
        if (categoryIndex >= firstItemPosition || categoryIndex <= lastItemPosition) {
            binding.recyclerView.smoothScrollToPosition(categoryIndex)
        }
    }

    /**
     * Needs an Activity behind context, and without one no dialog is shown. The dialog receives
     * the lifecycle scope and the loaded config.
     */
    internal fun openStickerPreviewDialogActivity(
        content: BobbleContent,
        contentMetadata: ContentMetadata?,
    ) {
        (context.parentActivity ?: return).also {
            ContentShareDialog(
                it,
                content,
                contentMetadata,
                lifecycleOwner.lifecycleScope,
                config,
            ).show()
        }
    }

    /**
     * Populates the tab view with the given list of categories.
     *
     * @param categoryList The list of categories to populate the tab view with.
     * @param onPopulated Callback to be called once the list has been committed.
     */
    private fun populateTabView(
        categoryList: List<CreCategory>,
        onPopulated: () -> Unit,
    ) {
        // The listener is detached only around the submitList call. The differ's first submission
        // dispatches its inserts during that call; later submissions are diffed off the main
        // thread and reach categoryListUpdateCallback afterwards, which detaches the listener by
        // itself.
        tabLayoutListener.detach()
        // onPopulated runs once the list is committed, after its tab updates have been dispatched.
        asyncListDiffer.submitList(categoryList) {
            onPopulated()
        }
        tabLayoutListener.attach()
    }

    /**
     * Each colour falls back to the value already in headPanelThemeParams, so an unset attribute
     * keeps the ThemeParams default.
     */
    private fun processHeadPanelTheme(typedArray: TypedArray) {
        headPanelThemeParams.primaryColor = typedArray.getColor(
            CreStyleable.ContentRecommendationView_headPanelPrimaryColor,
            headPanelThemeParams.primaryColor
        )
        headPanelThemeParams.backgroundColor = typedArray.getColor(
            CreStyleable.ContentRecommendationView_headPanelBackgroundColor,
            headPanelThemeParams.backgroundColor
        )
        headPanelThemeParams.topBarColor = typedArray.getColor(
            CreStyleable.ContentRecommendationView_headPanelTopBarColor,
            headPanelThemeParams.topBarColor
        )
        headPanelThemeParams.itemTextColor = typedArray.getColor(
            CreStyleable.ContentRecommendationView_headPanelItemTextColor,
            headPanelThemeParams.itemTextColor
        )
        headPanelThemeParams.titleTextColor = typedArray.getColor(
            CreStyleable.ContentRecommendationView_headPanelTitleTextColor,
            headPanelThemeParams.titleTextColor
        )
        headPanelThemeParams.itemBackgroundColor = typedArray.getColor(
            CreStyleable.ContentRecommendationView_headPanelItemBackgroundColor,
            headPanelThemeParams.itemBackgroundColor
        )
        headPanelThemeParams.borderColor = typedArray.getColor(
            CreStyleable.ContentRecommendationView_headPanelBorderColor,
            headPanelThemeParams.borderColor
        )
    }

    /**
     * Reverses addHeadChoosePanel: the panel is dropped and the open icon returns.
     */
    private fun removeHeadChoosePanel() {
        binding.headChooserFrame.removeAllViews()
        binding.headChooserFrame.visibility = View.GONE
        binding.headChooserIconCancel.visibility = View.GONE
        binding.headChooserIcon.visibility = View.VISIBLE
    }

    /**
     * Leaves dummy mode: item animations come back and canScrollVertically returns true again.
     */
    internal fun restoreRecyclerView() {
        binding.recyclerView.itemAnimator = DefaultItemAnimator()
        isRecyclerViewScrollDisabled = false
    }

    /**
     * Dummy mode turns off item animations and blocks vertical scrolling through the layout
     * managers' canScrollVertically.
     */
    private fun setRecyclerViewInDummyMode() {
        binding.recyclerView.itemAnimator = null
        isRecyclerViewScrollDisabled = true
    }

    /**
     * Adds a listener to be notified when the view is destroyed, after the earlier ones.
     *
     * @param listener The callback function to be invoked when the view is destroyed.
     */
    override fun addOnDestroyListener(listener: () -> Unit) {
        // Each call wraps the previous chain, so adding A and then B makes destroy run A and then
        // B.
        val earlier = onDestroyListener
        onDestroyListener = { earlier?.invoke(); listener() }
    }

    fun getContentShareListener(): CreContentShareListener? = contentShareListener

    /**
     * Sets a listener to handle content sharing events.
     *
     * @param listener The `CreContentShareListener` instance to handle content sharing events. Set to `null` to remove the listener.
     */
    fun setContentShareListener(listener: CreContentShareListener?) {
        this.contentShareListener = listener
    }

    /**
     * The head chooser controls appear only when the attribute enables them and the icon's
     * dependent view is available; the cancel icon always starts hidden.
     */
    internal fun setupHeadChooserPanel() {
        val showHeadChooserPanel =
            displayConfig.enableHeadChooserView && binding.headChooserIcon.isDependentViewAvailable
        binding.headChooserIcon.visibility =
            if (showHeadChooserPanel) View.VISIBLE else View.GONE
        binding.headChooserDivider.visibility =
            if (showHeadChooserPanel) View.VISIBLE else View.GONE
        binding.headChooserIconCancel.visibility = View.GONE
        if (showHeadChooserPanel.not()) {
            return
        }
        binding.headChooserDivider.setBackgroundColor(displayConfig.dividerColor)
        val headIconUi =
            binding.headChooserIcon.getDependentView(HeadFloatingIcon::class.java) ?: return
        // The icon opens the panel or starts head creation, and the cancel icon closes the panel.
        headIconUi.setPrimaryColor(displayConfig.primaryColor)
        binding.headChooserIconCancel.setOnClickListener {
            removeHeadChoosePanel()
        }
        headIconUi.setOnHeadPanelOpenListener(object :
            HeadFloatingIcon.HeadFloatingIconListener {
            override fun onOpenChooseHeadPanel() {
                addHeadChoosePanel()
            }

            override fun onLaunchHeadCreationFlow() {
                removeHeadChoosePanel()
                headCreateListener?.invoke()
            }
        })
    }

    /**
     * Collects while the owner is at least STARTED: repeatOnLifecycle cancels these collectors
     * when the owner stops and launches them again on the next start.
     */
    internal fun setupListeners() = lifecycleOwner.lifecycleScope.launch {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            launch {
                viewModel.categoryStateFlow.collect { categories ->
                    updateCategories(categories)
                }
            }

            // The other flows, the search trigger among them, go through the setupListeners extension.
            setupListeners(this@ContentRecommendationView, viewModel)
        }
    }

    /**
     * Builds the adapter, recycled view pool and layout manager from uiProperty, so load must have
     * set config and uiProperty first.
     */
    internal fun setupRecyclerView() {
        binding.recyclerView.setHasFixedSize(true)
        val adapter = CreCategoryAdapter(
            getRenderingContext(),
            displayConfig,
            uiProperty,
            config.itemInjector?.getAdapter(),
            diffUtil,
            adapterInteractionCallback
        )

        // Each view type gets its own cap: type 1 holds up to spanSize views, and types 0, 2 and
        // 4 hold one view each.
        val recycledViewPool = RecyclerView.RecycledViewPool()
        recycledViewPool.setMaxRecycledViews(1, uiProperty.spanSize)
        recycledViewPool.setMaxRecycledViews(0, 1)
        recycledViewPool.setMaxRecycledViews(4, 1)
        recycledViewPool.setMaxRecycledViews(2, 1)

        binding.recyclerView.setRecycledViewPool(recycledViewPool)
        // The item cache holds spanSize views, the same as the type-1 pool.
        binding.recyclerView.setItemViewCacheSize(uiProperty.spanSize)

        binding.recyclerView.adapter = adapter
        // Both layout managers are anonymous subclasses so that dummy mode can block vertical
        // scrolling.
        val layoutManager = when (uiProperty.layoutManagerType) {
            LayoutManagerType.GRID -> {
                // The grid's span count comes from the adapter, and the adapter also gives each
                // position's width in spans, so an item can cover several columns or a whole row.
                object : GridLayoutManager(context, adapter.getSpanCount()) {
                    override fun canScrollVertically(): Boolean {
                        return isRecyclerViewScrollDisabled.not()
                    }
                }.apply {
                    spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            return adapter.getSpanSizeForPosition(position)
                        }
                    }
                }
            }

            // The staggered layout uses uiProperty.spanSize directly as its column count.
            LayoutManagerType.STAGGERED -> {
                object : StaggeredGridLayoutManager(
                    /* spanCount = */
                    uiProperty.spanSize,
                    /* orientation = */
                    StaggeredGridLayoutManager.VERTICAL,
                ) {
                    override fun canScrollVertically(): Boolean {
                        return isRecyclerViewScrollDisabled.not()
                    }
                }
            }
        }
        binding.recyclerView.layoutManager = layoutManager
        // A saved state held by the view model is applied right away, and setupTabSync applies it
        // again after layout.
        viewModel.savedState?.let { layoutManager.onRestoreInstanceState(it) }
        // Assigned last, so updateAdapter and updateSearchAdapter only reach a fully set-up
        // adapter.
        this.adapter = adapter
    }

    /**
     * Collapsing the top bar stashes the search text and hides the hint, and expanding puts both
     * back. Tapping the box starts a search through the view model.
     */
    internal fun setupSearchBar() {
        slideToCollapseCoordinator.setListener(object : SwipeCollapseHandler.CollapseListener {
            private var lastObservedText: String? = null
            // The hint is captured when setupSearchBar runs, so each expand restores that value,
            // overwriting any hint set later.
            private val hint: CharSequence? = binding.searchBox.hint

            override fun onCollapsed() {
                binding.searchBox.hint = null
                lastObservedText = binding.searchBox.text?.toString()
                binding.searchBox.text = null
            }

            override fun onExpanded() {
                binding.searchBox.setText(lastObservedText)
                binding.searchBox.hint = hint
            }

        })
        binding.searchBox.setOnClickListener {
            viewModel.onInitiateSearch()
        }
    }

    /**
     * The listener is still detached at this point; it first reports selections after
     * populateTabView or the tab callbacks attach it.
     */
    internal fun setupTabLayout() {
        binding.tabLayout.addOnTabSelectedListener(tabLayoutListener)
    }

    /**
     * This collector runs in lifecycleScope without repeatOnLifecycle, so unlike setupListeners it
     * keeps collecting while the owner is stopped. Empty lists and states other than Success leave
     * the mediator's headers unchanged.
     */
    internal fun setupTabSyncMediator() {
        lifecycleOwner.lifecycleScope.launch {
            viewModel.categoryStateFlow.collect { categories ->
                if (categories is Resource.Success) {
                    categories.data.takeIf { it.isNotEmpty() }?.also {
                        tabLayoutMediator.updateHeaders(
                            viewModel.categoryIds.value,
                            viewModel.selectedCategoryIndex
                        )
                    }
                }
            }
        }

        // Marks the next reported selection as a tap.
        tabLayoutMediator.setOnTabClickListener { _, _ ->
            isTabClicked = true
        }
    }

    /**
     * Used for an error state: the search box is hidden, the skeleton is shown and the list goes
     * into dummy mode.
     */
    private fun showLoading() {
        binding.searchBox.visibility = View.GONE
        binding.categorySkeletonView.visibility = VISIBLE
        setRecyclerViewInDummyMode()
    }

    internal fun updateAdapter(metadata: ContentMetadata?) {
        adapter?.firstMetadata = metadata
    }

    /**
     * Runs for every category state. Search visibility and the collapse handler follow
     * enableSearch, and the skeleton is hidden. A Success fills the tabs and then marks
     * callbackSync's tabs populated, while an Error shows the skeleton again and hides the search
     * box through showLoading. Any other state stops after the common part.
     */
    internal fun updateCategories(categories: Resource<List<CreCategory>>) {
        binding.searchBox.visibility =
            if (displayConfig.enableSearch) View.VISIBLE else View.GONE
        if (displayConfig.enableSearch) {
            slideToCollapseCoordinator.attach()
        } else {
            slideToCollapseCoordinator.detach()
        }
        binding.categorySkeletonView.visibility = View.GONE
        when (categories) {
            is Resource.Success -> {
                populateTabView(categories.data) {
                    callbackSync.onTabViewPopulated()
                }
            }

            is Resource.Error -> {
                showLoading()
            }

            else -> {}
        }
    }

    internal fun updateSearchAdapter(metadata: ContentMetadata?) {
        adapter?.secondMetadata = metadata
    }

    /**
     * Stored on the view model so that a later setupRecyclerView and setupTabSync can restore the
     * scroll position.
     */
    private fun saveRecyclerViewStateInViewModel() {
        viewModel.savedState = binding.recyclerView.layoutManager?.onSaveInstanceState()
    }

    /**
     * Notifies the destroy listener, disposes the rendering context if this view created it,
     * and saves the recycler view state in the view model.
     */
    fun destroy() {
        // Destroy listeners run first, then an owned context is disposed, then the scroll state is
        // saved.
        onDestroyListener?.invoke()
        if (isRenderingContextOwned) {
            _renderingContext?.dispose()
        }
        saveRecyclerViewStateInViewModel()
    }

    override fun onDetachedFromWindow() {
        // With setCanDestroy(false), detaching leaves the listeners, context and state untouched,
        // and the host decides when destroy runs.
        if (canDestroy) {
            destroy()
        }
        super.onDetachedFromWindow()
    }

    /**
     * Triggers a search operation with the given search string.
     *
     * This function sends the provided search string to the underlying view model for processing
     * and retrieving relevant search results.
     *
     * @param searchString The text to use for the search query.
     */
    fun performSearch(searchString: String) {
        viewModel.performSearch(searchString)
    }

    /**
     * This view never starts or disposes a context supplied here, because the owned flag is
     * cleared.
     */
    fun setRenderingContext(value: ContentRenderingContext) {
        isRenderingContextOwned = false
        this._renderingContext = value
    }

    /**
     * Sets whether the view is destroyed when it is detached from the window.
     *
     * @param value True if the view should be destroyed, false otherwise. Defaults to true.
     */
    fun setCanDestroy(value: Boolean) {
        canDestroy = value
    }

    fun getSearchViewAddListener(): ((ContentSearchBarView) -> Unit)? = searchViewAddListener

    /**
     * Sets the listener that receives a [ContentSearchBarView].
     *
     * @param listener A function that will be invoked with the search bar view.
     */
    fun setSearchViewAddListener(listener: ((ContentSearchBarView) -> Unit)?) {
        this.searchViewAddListener = listener
    }

    fun getHeadCreateListener(): (() -> Unit)? = headCreateListener

    /**
     * Sets a callback function to be executed when the head creation flow starts.
     *
     * This function is invoked when the user starts the head creation flow from the head chooser.
     *
     * @param listener A lambda function that takes no arguments and returns nothing.
     */
    fun setHeadCreateListener(listener: (() -> Unit)?) {
        this.headCreateListener = listener
    }

    /**
     * Passes the OTF text on to the view model.
     *
     * @param otf The new OTF text to set.
     */
    fun setOtfText(otf: String?) {
        viewModel.updateOtf(otf)
    }

    /**
     * Switches the view to the head-enabled mode.
     *
     * The switch is done by the view model once the recycler view has been laid out.
     */
    fun switchToHeadEnabledContent() {
        // Deferred until callbackSync reports the item list ready, or run at once if it already
        // is.
        callbackSync.doOnRecyclerViewLayout {
            viewModel.switchToHeadEnabledContent()
        }
    }

    /**
     * Updates the primary and secondary BobbleHead metadata.
     *
     * This function updates the view model with the provided BobbleHead metadata.
     *
     * @param primaryBobbleHead The new primary BobbleHead.
     * @param secondaryBobbleHead The new secondary BobbleHead.
     */
    fun updateHeadContentMetaData(
        primaryBobbleHead: BobbleHead? = null,
        secondaryBobbleHead: BobbleHead? = null,
    ) {
        viewModel.updateHeadContentMetaData(primaryBobbleHead, secondaryBobbleHead)
    }

    /**
     * Returns whether the view is destroyed when it is detached from the window.
     */
    fun getCanDestroy() = canDestroy


    /**
     * Lateinit: reading it before load throws UninitializedPropertyAccessException.
     */
    internal lateinit var config: Config

    /**
     * Configuration class for customizing the content recommendation view.
     *
     * This class holds various options to customize the view's appearance and behavior.
     */
    class Config(val useCaseFactory: UseCaseFactory) {
        /**
         * The number of columns to display in the grid. If null, the default value will be used from the display configuration.
         */
        var columnCount: Int? = null
        var primaryHead: BobbleHead? = null
        var secondaryHead: BobbleHead? = null
        /**
         * Evaluated when the Config is created, from BobbleCoreSDK's application context; load
         * copies it into the rendering context's packageName.
         */
        var containerApp: String? = BobbleCoreSDK.applicationContext.packageName

        var supportedMimeTypes: List<String> = emptyList()

        /**
         * The OTF text. Defaults to an empty string.
         */
        var otf: String = ""

        /**
         * The name of the screen where the view is being used. Defaults to "unknown".
         */
        var screenName: String = "unknown"

        /**
         * Whether to enable the banner placeholder. It is never enabled in landscape orientation.
         * Defaults to true.
         */
        var enableBannerPlaceholder: Boolean = true

        var itemInjector: ItemInjector? = null

        /**
         * Whether a single tap hands the content to the bottom sheet instead of sharing it, when no
         * share listener is set. Defaults to false.
         */
        var enableBottomSheet: Boolean = false

        var deepLink: DeepLink? = null

        /**
         * Selects the layout manager in setupRecyclerView; focusRecyclerViewToIndex scrolls only
         * with GRID.
         */
        var layoutManagerType: LayoutManagerType = LayoutManagerType.GRID

        /**
         * Also turns on vibration for content clicks, and load copies it to the rendering context.
         */
        var isKeyboardView: Boolean = false

        /**
         * A non-null value overrides the attribute theming in applyThemeParams, as do
         * topBarPlaceholderColor and placeholderColor.
         */
        var topBarBackgroundColor: Int? = null

        var topBarPlaceholderColor: Int? = null

        var placeholderColor: Int? = null

        var searchBoxBackgroundColor: Int? = null

        var searchItemBackgroundColor: Int? = null

        var searchTextColor: Int? = null

        var searchBackgroundColor: Int? = null

        @StringRes
        var searchHintText: Int? = null
    }

    data class DeepLink(val contentCoreCategoryId: CoreCategoryId? = null)

    /**
     * Queues callbacks until the tab bar or the item list is first populated, and separately until
     * a running recycler update ends. Once a ready flag is set, new callbacks of that kind run
     * immediately.
     */
    class CallbackSync {
        private val tabViewPopulateQueue: MutableList<() -> Unit> = mutableListOf()
        private val firstItemListPopulateQueue: MutableList<() -> Unit> = mutableListOf()

        private val recyclerUpdatePendingQueue: MutableList<() -> Unit> = mutableListOf()

        private var isRecyclerViewUpdateInProgress: Boolean = false

        private var isTabViewReady: Boolean = false

        /**
         * The "once" flags make each queue flush only a single time per reset, even if population
         * is reported repeatedly.
         */
        private var isTabViewPopulatedOnce: Boolean = false

        private var isItemListReady: Boolean = false

        private var isItemListPopulatedOnce: Boolean = false

        /**
         * Runs the callback now if the tabs are ready; otherwise it waits in the queue for
         * onTabViewPopulated.
         */
        fun doOnTabLayout(callback: () -> Unit) {
            if (isTabViewReady) {
                callback()
            } else {
                tabViewPopulateQueue.add(callback)
            }
        }

        fun doOnRecyclerViewLayout(callback: () -> Unit) {
            if (isItemListReady) {
                callback()
            } else {
                firstItemListPopulateQueue.add(callback)
            }
        }

        /**
         * The ready flag is set before flushing, so a queued callback that schedules another tab
         * callback runs it directly instead of adding to the queue being iterated.
         */
        fun onTabViewPopulated() {
            isTabViewReady = true

            if (isTabViewPopulatedOnce.not()) {
                isTabViewPopulatedOnce = true

                tabViewPopulateQueue.forEach {
                    it()
                }
                tabViewPopulateQueue.clear()
            }
        }

        /**
         * Flushes the item-list queue in insertion order on the first call after construction or
         * reset; later calls only keep the ready flag set.
         */
        fun onItemListPopulated() {
            isItemListReady = true

            if (isItemListPopulatedOnce.not()) {
                isItemListPopulatedOnce = true

                firstItemListPopulateQueue.forEach {
                    it()
                }
                firstItemListPopulateQueue.clear()
            }
        }

        /**
         * Clears the queues, the once flags and the item-list ready flag, but not isTabViewReady.
         * After a reset, tab callbacks therefore still run at once, while item-list callbacks wait
         * for the next onItemListPopulated.
         */
        fun reset() {
            isTabViewPopulatedOnce = false
            isItemListPopulatedOnce = false
            isItemListReady = false
            tabViewPopulateQueue.clear()
            firstItemListPopulateQueue.clear()
            recyclerUpdatePendingQueue.clear()
        }

        /**
         * The callback is queued only while an update is marked as in progress; otherwise it runs
         * immediately.
         */
        fun doWhenRecyclerViewUpdated(callback: () -> Unit) {
            if (isRecyclerViewUpdateInProgress) {
                recyclerUpdatePendingQueue.add(callback)
            } else {
                callback()
            }
        }

        /**
         * Passing false flushes the pending queue before the flag is cleared; passing true only
         * raises the flag.
         */
        fun setRecyclerViewUpdateInProgress(isInProgress: Boolean) {
            if (isInProgress.not()) {
                recyclerUpdatePendingQueue.forEach { callback -> callback() }
                recyclerUpdatePendingQueue.clear()
            }

            isRecyclerViewUpdateInProgress = isInProgress
        }

        fun isRecyclerViewUpdateInProgress() = isRecyclerViewUpdateInProgress
    }

    /**
     * Theme and layout values resolved from styled attributes. Unset values are marked with -1f
     * for dimensions and 0 for resources, and createTab checks the OTF values against these
     * markers. The var fields can change after construction, as applyThemeParams does with
     * placeholderColor.
     */
    class DisplayConfig(
        val primaryColor: Int,
        var tabTitleSelectedColor: Int,
        var tabTitleUnselectedColor: Int,
        val tabTitleMarginStart: Int,
        val tabTittleMarginGoneEnd: Int,
        var dividerColor: Int,
        var headerColor: Int,
        var errorTextColor: Int,
        var placeholderColor: Int,
        var viewMoreButtonColor: Int,
        var viewMoreStrokeColor: Int,
        val errorResource: Int,
        val noRecentPlaceholder: Int,
        val noStickersFoundResource: Int,
        var columnCount: Int,
        val viewMoreButtonWidth: Float,
        val errorText: Int,
        val otfBackgroundHeight: Float,
        val otfBackgroundResource: Int,
        val otfCrossButtonWidth: Int,
        val otfIconVisibility: Boolean,
        val otfTextColor: Int,
        val otfCrossButtonResource: Int,
        val enableHeadChooserView: Boolean,
        val topBarBackgroundColor: Int,
        val hideRecentTitle: Boolean,
        val enableSearch: Boolean,
        val enableSearchTrend: Boolean,
        val crvNoContentFoundText: Int,
        val crvNoRecentText: Int,
    )

    /**
     * Tab selection listener that forwards selections to [onTabChanged] only while attached.
     * It starts detached.
     */
    abstract class DetachableTabLayoutListener : TabLayout.OnTabSelectedListener {
        private var isDetached = true

        /**
         * Reselecting the current tab goes to onTabReselected, which does nothing, so the view
         * model is not notified.
         */
        override fun onTabSelected(tab: TabLayout.Tab) {
            if (!isDetached) {
                onTabChanged(tab)
            }
        }

        fun attach() {
            isDetached = false
        }

        fun detach() {
            isDetached = true
        }

        abstract fun onTabChanged(tab: TabLayout.Tab)

        override fun onTabReselected(tab: TabLayout.Tab) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
        }
    }

    companion object {
        const val TAG = "CRView"
    }


    /**
     * Given the JVM name renderingContextValue so that its getter does not clash with
     * getRenderingContext(). Every read goes through getRenderingContext and may create the owned
     * context.
     */
    @get:JvmName("renderingContextValue") private val renderingContext: ContentRenderingContext get() = getRenderingContext()

    private fun updateRecyclerViewWrtTabPosition(updatedPosition: Int) {
        val isTabLaidOut = binding.tabLayout.let { tabLayout ->
            if (ViewCompat.isLaidOut(tabLayout) && !tabLayout.isLayoutRequested) {
                true
            } else {
                tabLayout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        v.removeOnLayoutChangeListener(this)
                        otfCloseCallbackSync.doOnRecyclerViewLayout {
                            otfCloseCallbackSync.doWhenRecyclerViewUpdated {
                                tabLayoutMediator.onTabSelected(updatedPosition)
                            }
                        }
                    }
                })
                false
            }
        }
        if (isTabLaidOut) {
            otfCloseCallbackSync.doOnRecyclerViewLayout {
                otfCloseCallbackSync.doWhenRecyclerViewUpdated {
                    tabLayoutMediator.onTabSelected(updatedPosition)
                }
            }
        }
    }

    private suspend fun loadContent(config: Config) {
        if (isRenderingContextOwned) renderingContext.start()
        renderingContext.poolSize = uiProperty.spanSize * 2
        viewModel.onCreate(config, locale)
        setupRecyclerView()
        setupTabLayout()
        setupHeadChooserPanel()
        setupTabSyncMediator()
        setupSearchBar()
        setupListeners()
    }

    // Callbacks of the setupListeners extension: the tab layout is ready, a new item list is committed.
    internal fun tabLayoutCallback(): () -> Unit = { setupTabSync() }

    internal fun submitCallback(isDummy: Boolean): () -> Unit = { resetCallbackSyncs(isDummy) }

    /**
     * Selects the saved category's tab now and once more after the tab bar is laid out. It then
     * waits for the item list before leaving dummy mode and restoring the scroll state.
     */
    private fun setupTabSync() {
        // An index with no tab makes getTabAt return null, and nothing is selected.
        viewModel.selectedCategoryIndex.let { tabIndex ->
            binding.tabLayout.getTabAt(tabIndex)?.select()
            binding.tabLayout.let { tabLayout ->
                if (ViewCompat.isLaidOut(tabLayout) && !tabLayout.isLayoutRequested) {
                    binding.tabLayout.getTabAt(tabIndex)?.select()
                } else {
                    // One-shot listener that removes itself on the first layout change.
                    tabLayout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            v: View,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int
                        ) {
                            v.removeOnLayoutChangeListener(this)
                            binding.tabLayout.getTabAt(tabIndex)?.select()
                        }
                    })
                }
            }
        }
        callbackSync.doOnRecyclerViewLayout {
            /**
             * On certain devices, recyclerview get updated with correct layout but reset to empty layout some time later
             * So, recyclerview state has to be restored after everything has been set and laid out properly
             */
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Runs on the first layout of the whole view after the item list is ready,
                    // which ends dummy mode.
                    v.removeOnLayoutChangeListener(this)
                    restoreRecyclerView()
                }
            })
            // Restoring waits until no recycler update is in progress; setRestoring receives true
            // only when there is no saved state.
            callbackSync.doWhenRecyclerViewUpdated {
                tabLayoutMediator.setRestoring(viewModel.savedState == null)
                viewModel.savedState?.let { savedState ->
                    binding.recyclerView.layoutManager?.onRestoreInstanceState(savedState)
                }
            }
        }
    }

    /**
     * Suspends for as long as headIndexFlow is collected, scrolling to each index it emits.
     */
    internal suspend fun focusOnHeadIndex(viewModel: ContentRecommendationViewModel) {
        viewModel.headIndexFlow.collect { focusRecyclerViewToIndex(it) }
    }

    /**
     * The flow is read from the parameter, but completion is reported to this view's own viewModel
     * property; contentShareListener may be null.
     */
    internal suspend fun shareContent(viewModel: ContentRecommendationViewModel) {
        viewModel.shareRequestFlow.collect {
            it.let { (content, contentMetadata) ->
                // Export first, then hand the result to the view model
                val exported = renderingContext.export(
                    content, contentMetadata
                )
                this.viewModel.onSharingComplete(
                    it,
                    contentShareListener,
                    exported
                )
            }
        }
    }
}
