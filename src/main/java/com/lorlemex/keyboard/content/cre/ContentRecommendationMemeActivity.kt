/*
 * Hosts a meme browsing screen. onCreate inflates the layout, reads an optional landing category
 * from the intent, wires the back button and then starts setupMemeChat. setupMemeChat builds a
 * ContentRecommendationView config from theme colors, keyboard state and meme settings, then loads
 * it. When the view offers a search bar, it is moved into a separate bottom container, and
 * closeSearchIfOpen empties that container again. Head creation and deep-link requests from
 * injected items arrive through two callbacks, and the deep-link one runs on a private main-thread
 * scope that onDestroy cancels.
 */
package com.lorlemex.keyboard.content.cre

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.banner2.MintAddOnInjector
import app.deeplink.handleDeepLink
import app.fonts.FontPrefs
import app.fonts.FontStyler
import app.meme.usecase.MemeUseCaseFactory
import app.ui.binding2.ContentRecommendationMemeBinding
import app.util3.AppUtils
import acid.TextHolder
import analytics.ContentEventLogger2
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.R
import com.lorlemex.keyboard.model.Theme
import com.lorlemex.keyboard.services.BobbleKeyboardService
import com.lorlemex.keyboard.singletons.ThemeIconManager
import com.quadarix.bobblesdk.content_core.interfaces.BobbleMemeModule
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdString
import com.quadarix.bobblesdk.content_core.singletons.LayoutManagerType
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSourceType
import com.quadarix.bobblesdk.core.utils.isLandscape
import com.quadarix.bobblesdk.cre_ui.presentation.views.ContentSearchBarView
import com.quadarix.bobblesdk.cre_ui.sdk.ContentRecommendationView
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import memecategories.BobbleMemeUISettings

class ContentRecommendationMemeActivity : AppCompatActivity() {

    private lateinit var binding: ContentRecommendationMemeBinding

    /**
     * Read once when the activity is constructed; it is null when the meme module is not
     * registered, and then the GRID layout and 2 columns are used.
     */
    private var memeSettings: BobbleMemeModule.BobbleMemeSettings? = BobbleCoreSDK.getModule(
        BobbleMemeModule::class.java
    )?.getBobbleMemeSettings()

    /**
     * Captured at construction; its color strings go through Color.parseColor later, which throws
     * on an unparseable value, and the try block in setupMemeChat then catches it and nothing is
     * loaded.
     */
    private val theme: Theme = ThemeIconManager.getInstance().theme

    /**
     * The string argument is ignored; every head-create request opens head creation the same way.
     */
    private val headCreationCallback: (String?) -> Unit = {
        openHeadCreation(-1)
    }

    /**
     * The SupervisorJob keeps one failing deep-link launch from cancelling the others, and
     * Main.immediate starts the work without a redispatch when already on the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())

    /**
     * Each call launches its own coroutine and returns its Job; if the keyboard service has no
     * current package name, "unknown" is passed instead.
     */
    private val deepLinkListener: (deeplink: String) -> Job = { deeplink ->
        scope.launch {
            handleDeepLink(
                context = BobbleApp.getInstance().appContext,
                deepLinkUrl = deeplink,
                deepLinkHandleSource = DeepLinkHandleSource(DeepLinkHandleSourceType.KEYBOARD),
                packageName = BobbleKeyboardService.currentPackageName ?: "unknown",
                otfText = TextHolder.getInstance().getText(),
            )
        }
    }

    /**
     * Any exception while building or starting the head creator is printed and swallowed, so a
     * failure leaves the user on this screen.
     */
    private fun openHeadCreation(recentSelectedItem: Int) {
        try {
            val bundle = Bundle()
            bundle.putBoolean("from_head_creation", true)

            val headCreator = BobbleHeadSDK
                .headCreator
                .newBuilder(this)
                .setKeyboardDeepLink(1)
                .withAdditionalBundle(bundle)
                .setKeyboardView(false)
            headCreator.startActivity()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setupCloseButton() {
        binding.backButton.setOnClickListener {
            finish()
        }
    }


    /**
     * Stays null when the intent has no such bundle, and then no landing category is passed to the
     * view.
     */
    private var deepLinkBundle: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ContentRecommendationMemeBinding.inflate(layoutInflater)

        setContentView(binding.root)
        // Must be set before setupMemeChat runs, because the body launched there reads category_id
        // from this bundle.
        deepLinkBundle = intent.getBundleExtra("landing_category_meme_deeplink")
        setupCloseButton()
        setupMemeChat()
    }

    override fun onDestroy() {
        // Destruction is done here explicitly because setupMemeChat turns off the view's own
        // destroy with setCanDestroy(false).
        binding.contentRecommendationView.destroy()
        scope.cancel()
        super.onDestroy()
    }

    /**
     * Returns true only when a search bar was showing and has now been removed and the keyboard
     * hidden; with an empty container it changes nothing and returns false.
     */
    fun closeSearchIfOpen(): Boolean {
        return if (binding.searchBarContainer.childCount > 0) {
            binding.searchBarContainer.removeAllViews()
            binding.searchBarContainer.visibility = View.GONE
            AppUtils.hideKeyboard(this, binding.root)
            true
        } else {
            false
        }
    }

    private fun setupMemeChat() = lifecycleScope.launch {
        try {
            val injectorConfig = MintAddOnInjector.Config(
                headCreateListener = headCreationCallback,
                showHeadBanner = !this@ContentRecommendationMemeActivity.isLandscape(),
                deepLinkHandler = deepLinkListener
            )
            val injector = MintAddOnInjector(lifecycleScope, injectorConfig)
            val factory = MemeUseCaseFactory(
                BobbleMemeUISettings(
                    R.raw.seeded_bobble_meme_category,
                    R.raw.seeded_bobble_meme_search_trends
                )
            )

            // For example, a bundle with category_id "x" yields a DeepLink to category "x", while
            // a missing key yields null.
            val deeplink = deepLinkBundle?.getString("category_id")?.let { deepLink ->
                ContentRecommendationView.DeepLink(
                    CoreCategoryIdString(deepLink),
                )
            }

            binding.contentRecommendationView.setCanDestroy(false)
            val config = ContentRecommendationView.Config(factory).apply {
                containerApp = BobbleKeyboardService.currentPackageName
                // The keyboard's current text is passed with the active font's styling removed.
                otf = FontStyler.getInstance().unstyle(
                    TextHolder.getInstance().getText(),
                    FontPrefs.getInstance().currentFontId
                )
                itemInjector = injector
                isKeyboardView = true
                enableBannerPlaceholder = false
                screenName = "kb_meme_screen"
                // A null result from the keyboard switcher becomes an empty list.
                supportedMimeTypes = KeyboardSwitcher.getInstance().supportedMimeTypes()?.toList() ?: emptyList()
                searchBackgroundColor = Color.parseColor(theme.keyboardBackgroundColor)
                searchTextColor = Color.parseColor(theme.keyTextColor)
                searchBoxBackgroundColor = Color.parseColor(theme.keyBackgroundColor)
                searchItemBackgroundColor = Color.parseColor(theme.keyBackgroundColor)
                // A null layout from the settings falls back to GRID.
                layoutManagerType = memeSettings?.layout ?: LayoutManagerType.GRID
                // Only 1 to 3 columns are accepted, anything else falls back to 2
                columnCount = memeSettings?.columnCount?.takeIf { it in 1..3 } ?: 2
                deepLink = deeplink
            }
            binding.contentRecommendationView.load(config)
            // The view hands over its search bar, which is placed in this activity's container
            // instead of inside the view; tapping the container outside the bar closes the search.
            binding.contentRecommendationView.setSearchViewAddListener { searchView: ContentSearchBarView ->
                binding.searchBarContainer.apply {
                    addView(searchView)
                    visibility = View.VISIBLE
                    setOnClickListener {
                        closeSearchIfOpen()
                    }
                    searchView.layoutParams = (searchView.layoutParams as FrameLayout.LayoutParams).apply {
                        gravity = Gravity.BOTTOM
                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                        width = ViewGroup.LayoutParams.MATCH_PARENT
                    }
                    searchView.getEditText().requestFocus()
                    // The committed text is trimmed only for the check, so "  " runs no search,
                    // but the search bar is closed in both cases.
                    searchView.onItemCommitListener = {
                        if (it.trim().isNotEmpty()) {
                            binding.contentRecommendationView.performSearch(it)
                        }
                        closeSearchIfOpen()
                    }
                    searchView.onBackClickListener = {
                        closeSearchIfOpen()
                    }
                }
                // Called after the edit text has requested focus, so the shown soft input types
                // into the search field.
                AppUtils.showSoftInput(this@ContentRecommendationMemeActivity)
            }
            // Logged only when every setup step above finished without an exception.
            ContentEventLogger2.logMemeIconLanded("meme_chat")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
