/*
 * Hosts a keyboard panel that swaps sticker, movie-GIF and meme content screens in one frame, with
 * a floating head-creation icon and a panel for choosing heads on top. The constructor inflates
 * the layout, wires the floating icon and launches one loader chosen by the landing string. Each
 * loader runs in viewScope on the main thread. It awaits the shared rendering-context start and a
 * lazily built settings object, destroys the previous content view, and builds a new one styled
 * from the current theme and keyboard language. currentContentType carries the previous screen
 * name into each landing event before it is overwritten. The owner must call destroy() to dispose
 * the rendering context, cancel all coroutines and clear the content cache.
 */
package com.lorlemex.keyboard.content.cre

import android.util.AttributeSet
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.R
import com.lorlemex.keyboard.cre.CreUiSettings
import com.lorlemex.keyboard.model.Theme
import com.lorlemex.keyboard.services.BobbleKeyboardService
import com.lorlemex.keyboard.singletons.KeyboardEventLogger
import com.lorlemex.keyboard.singletons.ThemeIconManager
import com.quadarix.bobblesdk.content_core.interfaces.BobbleMemeModule
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdString
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.content_core.singletons.LayoutManagerType
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSourceType
import com.quadarix.bobblesdk.core.interfaces.head.ChooseHeadView
import com.quadarix.bobblesdk.core.interfaces.head.HeadFloatingIcon
import com.quadarix.bobblesdk.core.utils.ContextUtils
import com.quadarix.bobblesdk.core.utils.isLandscape
import com.quadarix.bobblesdk.cre_data_general.domain.helper.ContentUseCaseFactory
import com.quadarix.bobblesdk.cre_ui.interfaces.CreContentShareListener
import com.quadarix.bobblesdk.cre_ui.model.UiSettings
import com.quadarix.bobblesdk.cre_ui.sdk.ContentRecommendationView
import com.quadarix.bobblesdk.headcreation.custom.ChooseHeadViewImpl
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import com.quadarix.bobblesdk.headcreation.sdk.views.HeadFloatingIconImpl
import app.language.ActiveLayouts
import app.meme.usecase.MemeUseCaseFactory
import app.cre.config.CreContentConfig
import app.cre.config.toUiSettings
import app.deeplink.handleDeepLink
import app.banner2.MintAddOnInjector
import app.util3.StringUtils2
import app.util3.ImageShareUtil
import app.util3.AnalyticsKeys
import app.fonts.FontPrefs
import app.fonts.FontStyler
import app.prefs.StickerPrefs
import analytics.ContentEventLogger2
import analytics.TypingStats
import acid.TextHolder
import memecategories.BobbleMemeUISettings
import app.banner.SearchClickListener
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The class has only this code constructor, with no AttributeSet variant, so it can only be
 * created from code with a listener, a landing string and a bundle.
 */
@SuppressLint("ViewConstructor")
class ContentRecommendationViewContainer
/**
 * defaultLanding is read only in init. deepLinkBundle may be null, and then no deep-link category,
 * search-string override or head-creation flag applies.
 */
constructor(
    private val mContext: Context,
    private val contentRecommendationViewOnClickListener: SearchClickListener,
    defaultLanding: String,
    private var deepLinkBundle: Bundle?
) : RelativeLayout(mContext, null), ChooseHeadView.ChooseHeadViewListener {

    // Holds the single current content view. Every loader clears it before adding a new one.
    private lateinit var container: FrameLayout
    // At most one content view is kept here. Each load destroys the previous one before replacing
    // it, and the field stays null until the first load builds a view.
    private var mintCreView: ContentRecommendationView? = null
    // Created on first access, from renderingContextStart or destroy(). Calling destroy() before
    // any load therefore creates an instance just to dispose it.
    private val renderingContext by lazy { ContentCoreSDK.newContentRenderingInstance() }
    // With Main.immediate, a launch made on the main thread runs at once up to its first
    // suspension. SupervisorJob keeps one failed loader or deep-link job from cancelling the
    // others.
    private val viewScope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())
    // LAZY: start() runs only on the first await. Later awaits return the same finished result, so
    // switching screens never restarts the rendering context, and a failed start is rethrown to
    // every later awaiter.
    private val renderingContextStart = viewScope.async(start = CoroutineStart.LAZY) {
        renderingContext.start()
    }
    // Read once at construction, so theme changes made afterwards are not seen by this container.
    private val theme: Theme = ThemeIconManager.getInstance().theme
    private lateinit var floatingHeadCreationIcon: HeadFloatingIconImpl
    private lateinit var headDialogContainer: FrameLayout
    // Starts as KEYBOARD, so the first landing event reports the keyboard as the previous screen.
    private var currentContentType : String = KEYBOARD

    // Ignores its string argument and always starts head creation.
    private val headCreateListener: (String) -> Unit = { createHead() }
    // Each deep link is handled in its own coroutine on viewScope, so destroy() cancels it. A null
    // package name is sent as "unknown".
    private val deepLinkListener: (String) -> Job = {
        viewScope.launch {
            handleDeepLink(
                context = BobbleApp.getInstance().appContext,
                deepLinkUrl = it,
                deepLinkHandleSource = DeepLinkHandleSource(DeepLinkHandleSourceType.KEYBOARD),
                packageName = BobbleKeyboardService.currentPackageName ?: "unknown",
                otfText = TextHolder.getInstance().text
            )
        }
    }

    // Built at most once per container, on first await. When the stored config gives null, the
    // defaults apply: OTF mode covers four content types, and category mode covers only stickers
    // and animated stickers.
    private val stickersUiSettingsAsync: Deferred<UiSettings> = viewScope.async(start = CoroutineStart.LAZY) {
        val settings = CreContentConfig.stickerSettings.getOnce() ?: CreUiSettings(
            CreUiSettings.CreOtfModeSettings(
                contentTypes = setOf("popTextStyle", "emojiSticker", "animatedSticker", "sticker"),
            ),
            CreUiSettings.CreCategoryModeSettings(
                contentTypes = setOf("sticker", "animatedSticker"),
            ),
        )
        settings.toUiSettings(placementLocation = "otfSearch-stickers", seededJson = R.raw.seeded_stickers_category_in)

    }
    // Built at most once, like the sticker settings. The default limits both OTF and category
    // modes to "movieGif" alone.
    private val movieGifUiSettingsAsync: Deferred<UiSettings> = viewScope.async(start = CoroutineStart.LAZY) {
        val settings = CreContentConfig.movieGifSettings.getOnce() ?: CreUiSettings(
            CreUiSettings.CreOtfModeSettings(
                contentTypes = setOf("movieGif"),
            ),
            CreUiSettings.CreCategoryModeSettings(
                contentTypes = setOf("movieGif"),
            ),
        )
        settings.toUiSettings(placementLocation = "otfSearch-movieGifs", seededJson = R.raw.seeded_movie_gif_category_in)
    }


    // Null when no meme module is registered. loadMemeChatView then falls back to the sticker
    // screen.
    private var memeChatSettings : BobbleMemeModule.BobbleMemeSettings? = BobbleCoreSDK.getModule(BobbleMemeModule::class.java)?.getBobbleMemeSettings()
    // A nested class holding no reference to this container. One instance is attached to every
    // content view created here.
    private val creContentShareListener = CreContentShareListenerImpl()

    // The extra bundle carries DEEPLINK_FROM_HEAD_CREATION = true. When a deepLinkBundle with that
    // flag reaches loadContentRecommendationView, the new view switches to head-enabled content.
    private fun createHead() {
        val bundle = Bundle().apply {
            putBoolean(DEEPLINK_FROM_HEAD_CREATION, true)
        }
        BobbleHeadSDK.headCreator
            .newBuilder(mContext)
            .setKeyboardDeepLink(1)
            .withAdditionalBundle(bundle)
            .setKeyboardView(true)
            .startActivity()
    }

    // Shared builder for the sticker and movie-GIF screens. The order matters: await the rendering
    // context, destroy the old view, clear the frame, build the styled context, then attach and
    // load. Any exception is printed and swallowed, so callers continue even when nothing was
    // loaded.
    private suspend fun loadContentRecommendationView(
        uiSettings: UiSettings,
        screenName: String,
        supportsHeadCreation: Boolean
    ) {
        try {
            renderingContextStart.await()
            mintCreView?.destroy()
            container.removeAllViews()

            // Uses the active layout's language code, so "hi" gives Locale("hi"). A null code
            // gives English.
            val language = ActiveLayouts.getInstance().currentLayout.languageCode?.let { Locale(it) } ?: Locale.ENGLISH
            // Only the UI-mode flag differs between the branches: false for light themes, true for
            // dark. The locale and style are the same in both.
            val creViewContext = if (theme.isLightTheme) {
                ContextUtils.Modifier(mContext)
                    .updateUiMode(false)
                    .updateLocale(language)
                    .updateTheme(R.style.MintCreViewContainer)
                    .modify()
            } else {
                ContextUtils.Modifier(mContext)
                    .updateUiMode(true)
                    .updateLocale(language)
                    .updateTheme(R.style.MintCreViewContainer)
                    .modify()
            }

            mintCreView = ContentRecommendationView(creViewContext).apply {
                tag = screenName
                setRenderingContext(renderingContext)
                container.addView(this)
                setContentShareListener(creContentShareListener)
            }

            // The head banner needs head support and portrait orientation. In landscape it is
            // hidden even when heads exist.
            val injectorConfig = MintAddOnInjector.Config(
                headCreateListener = headCreateListener,
                showHeadBanner = supportsHeadCreation && creViewContext.isLandscape().not(),
                deepLinkHandler = deepLinkListener
            )

            mintCreView?.load(ContentRecommendationView.Config(ContentUseCaseFactory(uiSettings)).apply {
                // A null package name becomes an empty string here, unlike the "unknown" used by
                // the deep-link handler.
                containerApp = (BobbleKeyboardService.currentPackageName ?: "")
                // The trimmed typed text is passed through FontStyler.unstyle with the selected
                // font id before it is used as the OTF query.
                otf = (
                    FontStyler.getInstance().unstyle(
                        TextHolder.getInstance().text?.trim(),
                        FontPrefs.getInstance().selectedFontId
                    )
                )
                isKeyboardView = (true)
                itemInjector = (MintAddOnInjector(viewScope, injectorConfig))
                this.screenName = (screenName)
                // These are the mime types the current editor reports. A null result becomes an
                // empty list.
                supportedMimeTypes = (
                    KeyboardSwitcher.getInstance().supportedMimeTypes()?.toList().orEmpty()
                )
                enableBannerPlaceholder = (supportsHeadCreation)

                // A DeepLink is built only when the key holds an Int; a missing key or a String
                // id gives none. The meme screen reads the same key
                // as a String.
                deepLink = ((deepLinkBundle?.get("category_id") as? Int)?.let {
                    ContentRecommendationView.DeepLink(CoreCategoryIdInt(it))
                })


                // Image themes use fixed light or dark color resources, and other themes parse the
                // theme's color strings. Color.parseColor throws on a malformed string; the outer
                // catch takes that exception, leaving the view added but not loaded.
                if (theme.themeType.equals("image") && theme.isLightTheme) {
                    searchBackgroundColor = (
                        context.getColor(R.color.search_background_light)
                    )
                } else if (theme.themeType.equals("image") && !theme.isLightTheme) {
                    searchBackgroundColor = (
                        context.getColor(R.color.search_background_dark)
                    )
                } else {
                    searchBackgroundColor = (Color.parseColor(theme.keyboardBackgroundColor))
                }
                // The text color always comes from keyTextColor, even for image themes.
                searchTextColor = (Color.parseColor(theme.keyTextColor))
                // The search box and the result items below use the same suggestion-background
                // resources for image themes.
                if (theme.themeType.equals("image") && theme.isLightTheme) {
                    searchBoxBackgroundColor = (
                        context.getColor(R.color.search_suggestion_background_light)
                    )
                } else if (theme.themeType.equals("image") && !theme.isLightTheme) {
                    searchBoxBackgroundColor = (
                        context.getColor(R.color.search_suggestion_background_dark)
                    )
                } else {
                    searchBoxBackgroundColor = (Color.parseColor(theme.keyBackgroundColor))
                }
                if (theme.themeType.equals("image") && theme.isLightTheme) {
                    searchItemBackgroundColor = (
                        context.getColor(R.color.search_suggestion_background_light)
                    )
                } else if (theme.themeType.equals("image") && !theme.isLightTheme) {
                    searchItemBackgroundColor = (
                        context.getColor(R.color.search_suggestion_background_dark)
                    )
                } else {
                    searchItemBackgroundColor = (Color.parseColor(theme.keyBackgroundColor))
                }
            })

            mintCreView?.setCanDestroy(false)

            // Search-view events are forwarded to the listener given to the constructor.
            mintCreView?.setSearchViewAddListener {
                contentRecommendationViewOnClickListener.onSearchClicked(it)
            }
            // A null bundle or a missing flag reads as false, so the view keeps its default
            // content.
            if(deepLinkBundle?.getBoolean(DEEPLINK_FROM_HEAD_CREATION, false) == true){
                mintCreView?.switchToHeadEnabledContent()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This is used to search content with query {@param query}
     */
    fun search(query: String?) {
        // Null, empty or blank queries are ignored, so "  " returns here. A non-blank query is
        // passed on untrimmed, and nothing happens if no view has been built yet.
        if (query == null || query.trim().isEmpty()) return
        mintCreView?.performSearch(query)
    }

    // Returns the launched Job. The floating head icon is hidden and supportsHeadCreation is
    // false, so this screen shows no head banner. The frame is cleared before the settings are
    // awaited, so old content disappears at once.
    private fun loadGifMoviesView() = viewScope.launch {
        try {
            floatingHeadCreationIcon.visibility = View.GONE
            container.removeAllViews()
            val settings = movieGifUiSettingsAsync.await()
            loadContentRecommendationView(settings, GIF_MOVIES, false)
            // Logged even when the load failed, because loadContentRecommendationView swallows its
            // own errors. The previous screen is recorded before currentContentType is updated;
            // reversing the two would log the new screen as the previous one. The timestamp is in
            // seconds.
            KeyboardEventLogger.getInstance().log("content_buggy", "content"
                ,"buggy_content_landed",
                JSONObject().apply {
                    put("screen_previous","$currentContentType")
                }.toString(),System.currentTimeMillis()/1000)
            currentContentType = GIF_MOVIES
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Falls back to stickers when the settings are null or enable is not true. It builds its view
    // directly, not through loadContentRecommendationView, because it needs the meme use-case
    // factory, a String category id, a search-string override, and layout and column settings.
    private fun loadMemeChatView() = viewScope.launch {
        if(memeChatSettings?.enable != true) {
            loadStickerView()
            return@launch
        }
        floatingHeadCreationIcon.visibility = View.GONE
        renderingContextStart.await()
        mintCreView?.destroy()
        container.removeAllViews()

        val language = ActiveLayouts.getInstance().currentLayout.languageCode?.let { Locale(it) } ?: Locale.ENGLISH
        val creViewContext = if (theme.isLightTheme) {
            ContextUtils.Modifier(mContext)
                .updateUiMode(false)
                .updateLocale(language)
                .updateTheme(R.style.MintCreViewContainer)
                .modify()
        } else {
            ContextUtils.Modifier(mContext)
                .updateUiMode(true)
                .updateLocale(language)
                .updateTheme(R.style.MintCreViewContainer)
                .modify()
        }
        mintCreView = ContentRecommendationView(creViewContext).apply {
            tag = "kb_meme_screen"
            setRenderingContext(renderingContext)
            container.addView(this)
            setContentShareListener(creContentShareListener)
        }
        val memeSettings = BobbleMemeUISettings(
            seededCategoryJson = R.raw.seeded_bobble_meme_category,
            seededSearchTrendJson = R.raw.seeded_bobble_meme_search_trends
        )
        val memeFactory = MemeUseCaseFactory(memeSettings)

        // Unlike the sticker path, the head banner here depends only on orientation, not on
        // whether any head exists.
        val injectorConfig = MintAddOnInjector.Config(
            headCreateListener = headCreateListener,
            showHeadBanner = creViewContext.isLandscape().not(),
            deepLinkHandler = deepLinkListener
        )
        // Reads category_id as a String, while the sticker and GIF path reads the same key as an
        // Int.
        val deepLinkCategoryId = deepLinkBundle?.getString("category_id")?.let {
            ContentRecommendationView.DeepLink(CoreCategoryIdString(it))
        }
        mintCreView?.load(ContentRecommendationView.Config(memeFactory).apply {
            containerApp = (BobbleKeyboardService.currentPackageName)
            // A search_string in the deep-link bundle takes the place of the typed text.
            val otf = deepLinkBundle?.getString("search_string") ?: FontStyler.getInstance().unstyle(
                TextHolder.getInstance().text?.trim(),
                FontPrefs.getInstance().selectedFontId
            )
            this.otf = (otf)
            itemInjector = (MintAddOnInjector(viewScope, injectorConfig))
            isKeyboardView = (true)
            enableBannerPlaceholder = (creViewContext.isLandscape().not())
            screenName = ("kb_meme_screen")
            supportedMimeTypes = (
                KeyboardSwitcher.getInstance().supportedMimeTypes()?.toList().orEmpty()
            )

            if (theme.themeType.equals("image") && theme.isLightTheme) {
                searchBackgroundColor = (
                    context.getColor(R.color.search_background_light)
                )
            } else if (theme.themeType.equals("image") && !theme.isLightTheme) {
                searchBackgroundColor = (
                    context.getColor(R.color.search_background_dark)
                )
            } else {
                searchBackgroundColor = (Color.parseColor(theme.keyboardBackgroundColor))
            }
            searchTextColor = (Color.parseColor(theme.keyTextColor))
            if (theme.themeType.equals("image") && theme.isLightTheme) {
                searchBoxBackgroundColor = (
                    context.getColor(R.color.search_suggestion_background_light)
                )
            } else if (theme.themeType.equals("image") && !theme.isLightTheme) {
                searchBoxBackgroundColor = (
                    context.getColor(R.color.search_suggestion_background_dark)
                )
            } else {
                searchBoxBackgroundColor = (Color.parseColor(theme.keyBackgroundColor))
            }
            if (theme.themeType.equals("image") && theme.isLightTheme) {
                searchItemBackgroundColor = (
                    context.getColor(R.color.search_suggestion_background_light)
                )
            } else if (theme.themeType.equals("image") && !theme.isLightTheme) {
                searchItemBackgroundColor = (
                    context.getColor(R.color.search_suggestion_background_dark)
                )
            } else {
                searchItemBackgroundColor = (Color.parseColor(theme.keyBackgroundColor))
            }
            // Falls back to GRID when the settings or their layout are null.
            layoutManagerType = (memeChatSettings?.layout ?: LayoutManagerType.GRID)
            // A configured count is kept only when it is in 1..3. For example, 4 or 0 becomes 2,
            // and a null count also becomes 2.
            columnCount = ((memeChatSettings?.columnCount ?: 2).takeIf { it in 1..3 } ?: 2)
            deepLink = (deepLinkCategoryId)
        })
        mintCreView?.setCanDestroy(false)

        mintCreView?.setSearchViewAddListener {
            contentRecommendationViewOnClickListener.onSearchClicked(it)
        }
        // Logs the previous screen, marks the meme screen as visited, and only then records this
        // screen as current.
        ContentEventLogger2.logMemeIconLanded(currentContentType)
        StickerPrefs.getInstance().setMemeChatVisited(true)
        currentContentType = "kb_meme_screen"
    }

    // Head support is enabled only when at least one head has been created. After loading, the
    // floating icon stays hidden in landscape. In portrait it appears after a 300 ms delay, and it
    // never appears if the scope is cancelled during that delay.
    private fun loadStickerView() = viewScope.launch {
        try {
            container.removeAllViews()
            val settings = stickersUiSettingsAsync.await()
            loadContentRecommendationView(
                settings,
                AnalyticsKeys.kbStickerScreenKey,
                BobbleHeadSDK.isAnyHeadCreated()
            )
            if(context.isLandscape()) {
                floatingHeadCreationIcon.visibility = View.GONE
            }else{
                delay(300L)
                floatingHeadCreationIcon.visibility = View.VISIBLE
            }
            // Uses the same order as the other screens: the event logs the old screen name before
            // currentContentType becomes STICKER.
            KeyboardEventLogger.getInstance().log("content_sicker", "content"
                ,"sticker_content_landed",
                JSONObject().apply {
                    put("screen_previous","$currentContentType")
                }.toString(),System.currentTimeMillis()/1000)
            currentContentType = STICKER
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // A nested class, so it needs no container instance and can be shared across views.
    class CreContentShareListenerImpl : CreContentShareListener {
        /**
         * Counts a typed word only when the text is non-empty and has no space, so "hello" counts
         * and "hello world" does not. The image is shared with its text (null becomes ""). The
         * typed text is cleared only when no share text was supplied. Returns the package name or
         * "", and returns null only after an exception.
         */
        override fun onStickerShare(uri: Uri, mimeType: String?, shareText: String?): String? {
            try {
                val typedText = TextHolder.getInstance().text
                if (StringUtils2.isNotEmpty(typedText) && !typedText.contains(" ")) {
                    TypingStats.countWord()
                }
                ImageShareUtil.shareImageAndText(uri, shareText ?: "")
                if (shareText.isNullOrEmpty()) {
                    KeyboardSwitcher.getInstance().clearTextOnShare()
                }
                return BobbleKeyboardService.currentPackageName ?: ""
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

    }

    // Acts as a toggle. If a view tagged CHOOSE_HEAD_VIEW_TAG is already shown, it is removed and
    // the method returns; otherwise a new styled chooser is added. The tag lookup is what prevents
    // duplicate choosers. The chooser's own listener removes only that view on close and starts
    // head creation for the camera.
    private fun openHeadChoosePanel() {
        try {
            val view = headDialogContainer.findViewWithTag<View>(
                CHOOSE_HEAD_VIEW_TAG)
            if (view != null) {
                headDialogContainer.removeView(view)
                return
            }
            val creViewContext = ContextUtils.Modifier(context).updateTheme(R.style.ChooseHeadViewKeyboardStyle).modify()
            val chooseHeadView = ChooseHeadViewImpl(creViewContext, null as AttributeSet?)
            chooseHeadView.tag = CHOOSE_HEAD_VIEW_TAG
            headDialogContainer.addView(chooseHeadView)
            chooseHeadView.updateEventParams(true,-1, AnalyticsKeys.kbStickerScreenKey)
            chooseHeadView.setChooseHeadInterface(object : ChooseHeadView.ChooseHeadViewListener{
                override fun closeChooseHeadUi() {
                   headDialogContainer.removeView(chooseHeadView)
                }
             override fun openCameraView() {
                    createHead()
                }
            })
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    // Removes every view in the head dialog container, hides the container and shows the floating
    // icon again.
    private fun removeHeadSelectView(shouldShowInEdit : Boolean) {

            try {
                if (headDialogContainer.childCount > 0) {
                    headDialogContainer.removeAllViews()
                }
                headDialogContainer.visibility = View.GONE
                floatingHeadCreationIcon.visibility = View.VISIBLE

            } catch (e: Exception) {
                e.printStackTrace()
            }

    }

    // Disposes the rendering context, destroys the current view, cancels viewScope (pending
    // loaders, delays and deep-link jobs), then clears the shared content cache.
    fun destroy() {
        renderingContext.dispose()
        mintCreView?.destroy()
        viewScope.cancel()
        ContentCoreSDK.cleanCache()
    }

    // This container's own chooser callback. It clears the head dialog container and shows the
    // floating icon.
    override fun closeChooseHeadUi() {
        removeHeadSelectView(true)
        floatingHeadCreationIcon.visibility =  View.VISIBLE
    }

    // Only closes the chooser UI. It does not start head creation, unlike the listener set in
    // openHeadChoosePanel.
    override fun openCameraView() {
        closeChooseHeadUi()
    }


    // Declared after every property, so the scope, deferreds and listeners already exist when a
    // loader is launched. The layout is inflated into this view and the icon starts hidden,
    // leaving each loader to decide its visibility. If inflation fails, the exception is printed
    // and the lateinit fields stay unset.
    init {
        try {
            val inflater =
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            inflater.inflate(R.layout.cre_view_container, this)

            container = findViewById(R.id.cre_view_frame)

            floatingHeadCreationIcon = findViewById(R.id.iv_head_icon)
            floatingHeadCreationIcon.visibility = View.GONE
            headDialogContainer = findViewById(R.id.head_dialog_container)

            // Any unrecognised landing value opens stickers. The head-panel listener is attached
            // for every landing, since the meme screen can fall back to stickers.
            floatingHeadCreationIcon.setOnHeadPanelOpenListener(object : HeadFloatingIcon.HeadFloatingIconListener{
                override fun onLaunchHeadCreationFlow() {
                    createHead()
                }

                override fun onOpenChooseHeadPanel() {
                    openHeadChoosePanel()
                }

            })
            // "movie_gifs" and "meme_chat" are the only landing strings with their own screens.
            when (defaultLanding) {
                "movie_gifs" -> loadGifMoviesView()
                "meme_chat" -> loadMemeChatView()
                else -> {
                    loadStickerView()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // KEYBOARD, STICKER and GIF_MOVIES are the screen names logged as the previous screen. The
    // meme screen uses the literal "kb_meme_screen" instead, and the sticker view's own screenName
    // comes from AnalyticsKeys, not from STICKER.
    companion object {
        const val KEYBOARD = "keyboard_view"
        const val STICKER = "content_sticker"
        const val CHOOSE_HEAD_VIEW_TAG = "choose_head_view"
        const val GIF_MOVIES = "movie_gif_screen"
        const val TAG = "ContentRecommendationViewContainer"
        const val REQUEST_CODE_FOR_HEAD_CREATION = 100
        const val DEEPLINK_FROM_HEAD_CREATION = "from_head_creation"
    }
}
