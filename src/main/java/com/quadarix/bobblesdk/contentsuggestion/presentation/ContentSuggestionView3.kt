/*
 * A vertical layout that puts a tab bar above a ContentSuggestionView. It lets the drawer view
 * model choose which suggestions are shown. populateContentSuggestionView must be called once the
 * view exists. It forwards tab picks to the view model, starts two collectors on the view's own
 * scope and then calls onCreate. One collector rebuilds the tabs from each successful category
 * state. The other applies each selected category to the shared config, saves its id and refreshes
 * the suggestions. The view model comes from the nearest ViewModelStoreOwner that
 * ParentViewModelProvider finds.
 */
package com.quadarix.bobblesdk.contentsuggestion.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.quadarix.bobblesdk.content_suggestions.presentation.adapter.CsdViewHolder
import com.quadarix.bobblesdk.content_suggestions.presentation.view.ContentSuggestionView
import com.quadarix.bobblesdk.contentsuggestion.custom.DrawerTabListener
import com.quadarix.bobblesdk.contentsuggestion.databinding.CsdTabLayoutBinding
import com.quadarix.bobblesdk.contentsuggestion.datastore.DrawerDataStore
import com.quadarix.bobblesdk.contentsuggestion.model.CategoryState
import com.quadarix.bobblesdk.contentsuggestion.model.DrawerCategoryDTO
import com.quadarix.bobblesdk.contentsuggestion.viewmodel.ContentSuggestionViewModel
import com.quadarix.bobblesdk.core.utils.parentActivity
import com.quadarix.bobblesdk.core.utils.getParentViewModelStoreOwner
import kotlin.jvm.internal.Lambda
import com.google.android.material.tabs.TabLayout
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Suggestion drawer with category tabs: a bar with a back button and one tab per drawer category,
 * above the content suggestions of the selected category. The categories come from the drawer
 * view model; the tab picked last is remembered in DrawerDataStore.
 */
class ContentSuggestionView3 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * Inflated in init and attached to this layout; its tabLayout holds one tab per category.
     */
    val tabLayoutBinding: CsdTabLayoutBinding
    /**
     * Added after the tab bar with height 0 and weight 1, so it fills whatever height the tabs
     * leave.
     */
    val csdView: ContentSuggestionView
    /**
     * Stays null until the first selected category is applied, then tracks the category shown.
     */
    var currentCategoryId: Int? = null
        private set

    /**
     * Resolved on first use, which comes no earlier than populateContentSuggestionView, so the
     * owner and the view's tag are read at that moment.
     */
    private val drawerViewModel: ContentSuggestionViewModel by lazy(ParentViewModelProvider(this, null))
    /**
     * With Main.immediate, a launch from the main thread runs at once up to its first suspension
     * instead of being posted.
     */
    private val viewScope = CoroutineScope(Dispatchers.Main.immediate)
    /**
     * Never reset, so initialiseAndSetData runs once for the life of this view, even across
     * detach.
     */
    private var initialisedContentSuggestionView = false
    /**
     * Passed with every updateContentSuggestions call; "user" holds only until populate overwrites
     * it.
     */
    private var searchStringSource = "user"

    init {
        orientation = VERTICAL
        tabLayoutBinding = CsdTabLayoutBinding.inflate(LayoutInflater.from(context), this, true)
        csdView = ContentSuggestionView(context, null)
        addView(csdView, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
    }

    /**
     * Loads the categories, preferring categoryNameIdPair's id, and shows the contents of the
     * selected one; searchSource is reported with each search.
     */
    fun populateContentSuggestionView(
        contentSuggestionConfig: ContentSuggestionView.ContentSuggestionConfig,
        searchSource: String,
        categoryNameIdPair: Pair<Int, String>?
    ) {
        searchStringSource = searchSource
        // Fires both for user taps and for the select() made after tabs are rebuilt, and the view
        // model turns the position into a selectedCategoryFlow emission.
        tabLayoutBinding.tabLayout.addOnTabSelectedListener(object : DrawerTabListener {
            override fun onTabChanged(tab: TabLayout.Tab) {
                drawerViewModel.updateSelectedCategory(tab.position)
            }
        })
        // Both collectors are launched before onCreate, so on the main thread they are already
        // collecting when loading starts.
        viewScope.launch { collectDrawerStateCoroutine(contentSuggestionConfig, categoryNameIdPair) }
        viewScope.launch { collectDrawerCategoriesCoroutine(contentSuggestionConfig, categoryNameIdPair?.second) }
        // Only the id is passed here, and the name in the pair serves as a display fallback.
        drawerViewModel.onCreate(categoryNameIdPair?.first)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels only the collectors, and the scope itself stays active.
        viewScope.coroutineContext.cancelChildren()
    }

    /**
     * One tab a category, then the preferred or last picked category is selected.
     */
    private fun collectDrawerStateLambda(
        pair: Pair<Int, String>?,
        config: ContentSuggestionView.ContentSuggestionConfig,
    ): suspend (CategoryState) -> Unit = { state ->
        if (state is CategoryState.Success) {
            val tabLayout = tabLayoutBinding.tabLayout
            // Tabs are added with setSelected false, so building them fires no selection, and the
            // one select() below picks the tab.
            tabLayout.removeAllTabs()
            state.categoryList.forEach { tabLayout.addTab(tabLayout.newTab().setText(categoryName(it)), false) }
            // Takes the caller's id first, else the id in config, which updateForCategory sets to
            // the category last shown. For example, with pair null and config holding (7, "x"),
            // the tab for id 7 is chosen.
            val position = drawerViewModel.getCategoryPosition(pair?.first ?: config.categoryIdNamePair?.first, state)
            tabLayout.getTabAt(position)?.select()
            // Also pushed directly, so the view model gets the position even when getTabAt finds
            // no tab.
            drawerViewModel.updateSelectedCategory(position)
        }
    }

    private suspend fun updateForCategory(
        category: DrawerCategoryDTO,
        config: ContentSuggestionView.ContentSuggestionConfig,
        pairLabel: String?,
    ) {
        currentCategoryId = category.id
        // The name falls back to pairLabel and then to "". For example, a category with an empty
        // name map and pairLabel "Hearts" gets "Hearts".
        config.categoryIdNamePair = Pair(category.id, categoryName(category).ifEmpty { pairLabel ?: "" })
        config.enableContentPredictionForCategory = category.enableContentPrediction
        config.csdPlaceholderAspectRatio = category.suggestionDrawerContentPlaceholderAspectRatio
        // toMutableList makes a new list, so later edits to the config do not touch the category's
        // list.
        config.supportedContentTypes = category.contentTypes.toMutableList()
        // Runs after the config is updated, so the id it saves is this category's.
        saveIntDataCoroutine(config)
        csdView.updateContentSuggestions(config, config.inputText, searchStringSource)
    }

    private fun categoryName(category: DrawerCategoryDTO): String =
        category.name[Locale.getDefault().language] ?: category.name["en"] ?: category.name.values.firstOrNull() ?: ""

    private suspend fun collectDrawerStateCoroutine(
        config: ContentSuggestionView.ContentSuggestionConfig,
        pair: Pair<Int, String>?,
    ) {
        drawerViewModel.categoryState.collectLatest(collectDrawerStateLambda(pair, config))
    }

    private suspend fun collectDrawerCategoriesCoroutine(
        config: ContentSuggestionView.ContentSuggestionConfig,
        pairLabel: String?,
    ) {
        // collectLatest cancels the work for an older category when a newer one arrives, so only
        // the latest pick is sure to finish.
        drawerViewModel.selectedCategoryFlow
            .collectLatest {
                // The suggestion view is set up only once, on the first category received
                if (!initialisedContentSuggestionView) {
                    initialisedContentSuggestionView = true
                    // Set before initialiseAndSetData so the config handed over already carries
                    // the CSDV3 type.
                    config.csdViewHolderType = CsdViewHolder.CsdViewHolderType.CSDV3
                    csdView.initialiseAndSetData(config)
                }
                updateForCategory(it, config, pairLabel)
            }
    }

    private suspend fun saveIntDataCoroutine(
        config: ContentSuggestionView.ContentSuggestionConfig,
    ) {
        // On the path from updateForCategory the pair was just set, so the id is always present
        // here.
        config.categoryIdNamePair?.first?.let {
            DrawerDataStore.lastSelectedTab.put(it)
        }
    }

    /**
     * Used as the lazy initializer. It looks for an owner in the view's parent owner, then the
     * parent activity, and finally a fresh store of its own.
     */
    class ParentViewModelProvider(private val view: View, private val key: String?) :
            Lambda<ContentSuggestionViewModel>(0), Function0<ContentSuggestionViewModel> {
        /**
         * Wraps a bare store so ViewModelProvider can accept it as an owner.
         */
        class ViewModelStoreOwnerHolder(override val viewModelStore: ViewModelStore) :
                ViewModelStoreOwner

        class ViewModelClearOnDetach(val store: ViewModelStore) :
                View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                /* no-ops */
            }

            override fun onViewDetachedFromWindow(v: View) {
                // Clearing the store clears every view model kept in it.
                this.store.clear()
            }

        }

        override fun invoke(): ContentSuggestionViewModel {
            val parentActivity = view.context.parentActivity
            // Falls back to a detached store that is cleared once the view leaves the window
            val viewModelStoreOwner = view.getParentViewModelStoreOwner() ?: parentActivity
            ?: ViewModelStore().also {
                view.addOnAttachStateChangeListener(ViewModelClearOnDetach(it))
            }.let {
                ViewModelStoreOwnerHolder(it)
            }
            val provider = ViewModelProvider(viewModelStoreOwner)
            // The key is the explicit one, else the view's tag as text, else the default class
            // key. Since the key is null here, two views with tag "drawer" under one owner share a
            // view model.
            val key = key ?: view.tag?.toString() ?: return provider.get(
                    ContentSuggestionViewModel::class.java
            )

            return provider.get(key, ContentSuggestionViewModel::class.java) ?: provider.get(
                    ContentSuggestionViewModel::class.java
            )
        }

    }
}
