/*
 * Shows a content recommendation view as a full-screen activity, set up with sticker settings and
 * the current keyboard theme colours, and links head-creation and deep-link callbacks into it.
 * onCreate inflates the binding, wires the back button, then starts loadCreView on a main-thread
 * coroutine scope. That coroutine builds the item injector, use-case factory and view config,
 * loads the view, and registers a listener that places a search bar in searchBarContainer whenever
 * the view supplies one. dismissSearchBar removes that bar and is called from the back press,
 * container taps, commits, the bar's back click and onDestroy. onDestroy releases the view and
 * scope, clears the content cache and, for source 0, broadcasts the open-keyboard action with the
 * original field id.
 */
package com.lorlemex.keyboard.content.cre

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.lifecycle.lifecycleScope
import app.cre.config.CreContentConfig
import app.cre.config.toUiSettings
import app.deeplink.handleDeepLink
import app.fonts.FontPrefs
import app.fonts.FontStyler
import app.banner2.MintAddOnInjector
import app.ui.binding2.ContentRecommendationViewBinding
import app.util3.AnalyticsKeys
import app.util3.AppUtils
import app.util3.AppConstants
import app.util3.DialogHelper
import acid.TextHolder
import com.android.inputmethod.indic.settings.Settings
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.R
import com.lorlemex.keyboard.cre.CreUiSettings
import com.lorlemex.keyboard.model.Theme
import com.lorlemex.keyboard.services.BobbleKeyboardService
import com.lorlemex.keyboard.singletons.ThemeIconManager
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSourceType
import com.quadarix.bobblesdk.core.interfaces.head.ChooseHeadView
import com.quadarix.bobblesdk.core.interfaces.head.HeadFloatingIcon
import com.quadarix.bobblesdk.cre_data_general.domain.helper.ContentUseCaseFactory
import com.quadarix.bobblesdk.cre_ui.sdk.ContentRecommendationView
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class ContentRecommendationViewActivity : AppCompatActivity() {
    private lateinit var binding: ContentRecommendationViewBinding

    /**
     * Set to true only after loadCreView finishes every setup step without an exception, and reset
     * in onDestroy.
     */
    private var isCreLoaded: Boolean = false
    /**
     * SupervisorJob keeps one failing child, such as a deep-link job, from cancelling the others.
     * Main.immediate lets a launch made on the main thread start its body at once.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private lateinit var backButton: AppCompatImageButton

    /**
     * An open search bar is cleared and consumes the back press; otherwise the default back
     * handling runs.
     */
    override fun onBackPressed() {
        if (dismissSearchBar()) return
        super.onBackPressed()
    }
    /**
     * Read once when the activity is constructed; its colour strings are parsed later in
     * loadCreView.
     */
    private val theme: Theme = ThemeIconManager.getInstance().theme
    private val broadcastIntent: Intent = Intent()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ContentRecommendationViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupBackButton()
        // Errors inside the coroutine body are caught in loadCreView itself, so this only guards
        // the launch call.
        try {
            loadCreView()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        binding.contentRecommendationView.destroy()
        isCreLoaded = false
        // Cancelling the scope stops deep-link jobs that are still running after the view is
        // destroyed.
        scope.cancel()
        try {
            dismissSearchBar()
            ContentCoreSDK.cleanCache()
            val source: Int
            val fieldId: Int
            // Missing extras default to -1, so a launch without a source never sends the
            // broadcast.
            if (intent != null) {
                source = intent.getIntExtra("source", -1)
                fieldId = intent.getIntExtra("field_id", -1)
            } else return
            // setPackage limits delivery of the open-keyboard broadcast to this app's own package.
            if (source == 0) {
                broadcastIntent.action = AppConstants.openKeyboardAction
                broadcastIntent.putExtra("field_id", fieldId)
                broadcastIntent.setPackage(BobbleApp.getInstance().applicationContext.packageName)
                sendBroadcast(broadcastIntent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun dismissSearchBar(): Boolean {
        // A non-empty container is treated as an open search bar. Returning true only when
        // something was removed lets onBackPressed consume just that press.
        if (binding.searchBarContainer.childCount>0) {
            binding.searchBarContainer.removeAllViews()
            binding.searchBarContainer.visibility = View.GONE
            AppUtils.hideKeyboard(this, binding.root)
            return true
        }
        return false
    }

    private fun startHeadCreation() {
            // Extra flag passed through the builder's additional bundle to the head-creation
            // screen.
            val args = Bundle().apply {
                putBoolean("from_head_creation",true)
            }
            BobbleHeadSDK.headCreator
                .newBuilder(this)
                .setKeyboardDeepLink(1)
                .withAdditionalBundle(args)
                .setKeyboardView(false)
                .startActivity()
    }

    private fun showChooseHeadPanel() {
        DialogHelper.showChooseHeadDialog(
            this,
            AnalyticsKeys.appStickerScreenKey,
            -1,
            object : ChooseHeadView.ChooseHeadViewListener {
                override fun closeChooseHeadUi() {
                    // Shows the floating head icon again when the choose-head dialog closes.
                    binding.headIcon.visibility = View.VISIBLE
                }

                override fun openCameraView() {
                    startHeadCreation()
                }
            })
    }

    /** Sets up the Back button behavior. */
    private fun setupBackButton() {
        backButton = binding.backButton
        backButton.setOnClickListener { view: View? -> finishOnBack(view) }
    }

    private fun finishOnBack(view: View?) {
        this.finish()
    }


    /**
     * The string argument is ignored; every call starts the same head-creation flow.
     */
    private val cameraListener: (String) -> Unit = { startHeadCreation() }

    /**
     * Runs on scope, so onDestroy cancels it. The current package name falls back to "unknown"
     * when it is null.
     */
    private val deepLinkListener: (String) -> Job = { deeplink ->
        scope.launch {
            handleDeepLink(
                BobbleApp.getInstance().appContext,
                deeplink,
                DeepLinkHandleSource(
                    DeepLinkHandleSourceType.KEYBOARD
                ),
                "",
                BobbleKeyboardService.currentPackageName ?: "unknown",
                "",
                TextHolder.getInstance().text
            )
        }
    }

    private fun loadCreView() = scope.launch {
        try {
            // The head banner is hidden only when the keyboard settings report landscape
            // orientation.
            val injectorConfig = MintAddOnInjector.Config(
                headCreateListener = cameraListener,
                showHeadBanner = Settings.getInstance().current.mDisplayOrientation != Configuration.ORIENTATION_LANDSCAPE,
                deepLinkHandler = deepLinkListener
            )
            // The injector is bound to the activity's lifecycleScope rather than to scope.
            val itemInjector = MintAddOnInjector(lifecycleScope, injectorConfig)
            val stickerSettings = CreContentConfig.stickerSettings.getOnce()

            val defaultSettings = CreUiSettings(
                otfModeSettings = CreUiSettings.CreOtfModeSettings(
                    setOf(
                        "popTextStyle",
                        "emojiSticker",
                        "animatedSticker",
                        "sticker"
                    )
                ),
                categoryModeSettings = CreUiSettings.CreCategoryModeSettings(
                    setOf("sticker", "animatedSticker")
                ),
            )
            // Stored sticker settings win when getOnce returns non-null. Otherwise the defaults
            // allow four content types in OTF mode and two in category mode.
            val settings = stickerSettings ?: defaultSettings

            val contentUseCaseFactory = ContentUseCaseFactory(
                settings.toUiSettings(
                    placementLocation = "otfSearch-stickers",
                    seededJson = R.raw.seeded_stickers_category_in
                )
            )
            binding.contentRecommendationView
                .setCanDestroy(false)
            val contentViewConfig = ContentRecommendationView.Config(contentUseCaseFactory)
            contentViewConfig.itemInjector = itemInjector
            contentViewConfig.screenName = AnalyticsKeys.appStickerScreenKey

            // Uses the held text, with the current font's styling removed, as the initial search
            // text.
            val searchOtf = FontStyler.getInstance()
                .unstyle(TextHolder.getInstance().text, FontPrefs.getInstance().currentFontId)
            contentViewConfig.otf = searchOtf
            contentViewConfig.isKeyboardView = false
            // Color.parseColor throws on an unparsable theme string, which sends control to the
            // catch below and skips the rest of the setup.
            contentViewConfig.searchBackgroundColor = Color.parseColor(theme.keyboardBackgroundColor)
            contentViewConfig.searchTextColor = Color.parseColor(theme.keyTextColor)
            contentViewConfig.searchBoxBackgroundColor = Color.parseColor(theme.keyBackgroundColor)
            contentViewConfig.searchItemBackgroundColor = Color.parseColor(theme.keyBackgroundColor)
            binding.headIcon.setOnHeadPanelOpenListener(object :
                HeadFloatingIcon.HeadFloatingIconListener {
                override fun onOpenChooseHeadPanel() {
                    showChooseHeadPanel()
                }

                override fun onLaunchHeadCreationFlow() {
                    startHeadCreation()
                }
            })


            // The view is loaded before the search-bar listener is registered.
            binding.contentRecommendationView.load(contentViewConfig)
            // The view hands over its search bar through this listener; the activity then owns
            // where it is placed and when it is removed.
            binding.contentRecommendationView.setSearchViewAddListener { contentSearchBarView ->
                val searchBarContainer = binding.searchBarContainer
                searchBarContainer.addView(contentSearchBarView)
                searchBarContainer.visibility = View.VISIBLE
                // A tap on the container area outside the bar closes the search.
                searchBarContainer.setOnClickListener {
                    dismissSearchBar()
                }
                // Pins the bar to the bottom at full width and lets its height wrap its content.
                val searchBarParams = contentSearchBarView.layoutParams as FrameLayout.LayoutParams
                searchBarParams.gravity = Gravity.BOTTOM
                searchBarParams.height = FrameLayout.LayoutParams.WRAP_CONTENT
                searchBarParams.width = FrameLayout.LayoutParams.MATCH_PARENT
                contentSearchBarView.layoutParams = searchBarParams
                contentSearchBarView.getEditText().requestFocus()
                // Whitespace-only input such as "  " runs no search, but the bar is still
                // dismissed.
                contentSearchBarView.onItemCommitListener = {
                    if (it.trim().length > 0) {
                        binding.contentRecommendationView.performSearch(it)
                    }
                    dismissSearchBar()
                }
                contentSearchBarView.onBackClickListener = {
                    dismissSearchBar()
                }
                // Shown after the edit text has taken focus, so typing goes into the search field.
                AppUtils.showSoftInput(this@ContentRecommendationViewActivity)
            }
            isCreLoaded = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
