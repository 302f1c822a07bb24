/*
 * Hosts an in-app browser screen that the keyboard opens over another app. It reads a start URL
 * and tracking extras from the launching intent, loads the page into a WebView, and lets the user
 * type a URL or search text, refresh, share the page, or capture it for a preview. Each user
 * action and page load is reported through ContentEventLogger3, under a session id that is renewed
 * at every page start and a screen label taken from the comes_from extra. Sharing asks for a short
 * URL and falls back to the full URL with UTM parameters, and only the first path to run goes
 * through. On destroy it logs how the screen was closed, then 500 ms later broadcasts an
 * open-keyboard action to the app with the field id and, after a share, the text to insert.
 */
package com.lorlemex.keyboard.custom.webSearch

import analytics.ContentEventLogger3
import app.analytics3.ErrorEventLogger
import app.prefs.AiUiPrefs
import app.prefs.AppPrefs
import app.prefs.EventPrefs
import app.prefs.KillSwitchPrefs
import app.prefs.PromptPrefs
import app.prefs.WebViewSearchPrefs
import app.util3.AnalyticsKeys
import app.util3.AppConstants
import app.util3.AppUtils
import app.util3.FileUtils
import app.util3.InputContentHelper
import app.util3.NetworkUtils
import app.util3.StorageUtils
import app.util3.Utils
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.DateFormat
import android.util.Patterns
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager
import android.webkit.RenderProcessGoneDetail
import android.webkit.URLUtil
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.R
import com.lorlemex.keyboard.R.id as ViewIds
import com.lorlemex.keyboard.activities.BaseActivity
import com.lorlemex.keyboard.custom.webSearch.helper.SearchViewHelper
import com.lorlemex.keyboard.services.BobbleKeyboardService
import com.lorlemex.keyboard.singletons.ThemeIconManager
import com.quadarix.bobblesdk.core.views.BobbleWebView
import com.quadarix.bobblesdk.core.webViewPreCache.processShouldInterceptRequestCallback
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.io.FileOutputStream
import java.util.Date

class WebSearchView : BaseActivity() {
    /**
     * Start address from the COMPANION_WEB_URL extra; after that, the current address lives in the
     * search box rather than here.
     */
    private var mCurrentUrl: String = ""
    /**
     * Fraction of the screen requested by the intent, 0.8 when the extra is missing; onCreate
     * turns it into the height of the window container.
     */
    private var mWindowHeight: Float = 0f
    /**
     * Launch source from the comes_from extra; it picks mScreenAt, decides whether the prompt
     * overlay stays visible and shapes the shared text in onDestroy.
     */
    private var comesFrom: String? = null
    /**
     * An Intent reused as the broadcast that onDestroy sends, not an IntentFilter; its extras are
     * filled just before sendBroadcast.
     */
    private val mIntentFilter = Intent()
    /**
     * Contextual prompt banner id, -1 when absent; passed to analytics and to the screenshot
     * preview.
     */
    private var promptId: Int = -1
    private var mUtmCampaign: String = ""
    private var mUtmMedium: String = ""
    private var mProductShareMessage: String = ""
    /**
     * Holds the short-URL subscription so onDestroy can clear and dispose it, which drops a
     * response that arrives late.
     */
    private val mCompositeDisposable = CompositeDisposable()
    /**
     * Close reason that onDestroy reports; set by the outside tap, share, keyboard icon and back
     * paths, and left empty when the screen closes any other way.
     */
    var closeTypeForEvent = ""
    private var brandCampaignId: String? = null
    private var clickUrl: String? = null
    private var packageNameToShare: String? = null
    /**
     * Set when the share button is tapped; onDestroy adds share text to its broadcast only when
     * this and isGeneralField are both true.
     */
    private var isShareButtonClick = false
    /**
     * Per-page id of the form id_<millis>, replaced in every onPageStarted and emptied in
     * onDestroy, so events logged before the first page start carry an empty id.
     */
    private var mWebviewSessionId = ""
    /**
     * Analytics screen label chosen from comesFrom in onCreate; it stays empty for a source that
     * matches none of the branches.
     */
    private var mScreenAt = ""
    var fieldId = -1
    /**
     * True when the is_general_field extra is missing; together with an empty chat package it
     * makes a share close the screen instead of opening the chooser.
     */
    var isGeneralField = true
    /**
     * Time of the latest onPageStarted, 0 until the first one; onPageFinished logs a loader time
     * only after it has been set.
     */
    private var mPageStartedTimeStamp = 0L
    /**
     * Time of the tap that opened this screen; used by the first onPageStarted and then zeroed.
     */
    private var mPromptTapTimeStamp = 0L
    private var mUtmSource = ""
    /**
     * Labels assigned to mScreenAt for the icon, auto_default and contextual_prompt sources.
     */
    var WEB_VIEW_ICON = "web_view_icon"
    var WEB_VIEW_AUTO_DEFAULT = "web_view_auto_default"
    var WEB_VIEW_CONTEXTUAL_PROMPT = "web_view_contextual_prompt"
    /**
     * Chat app package captured as the screen opens; onDestroy compares it with the provider's
     * current package before it puts share text in the broadcast.
     */
    var chatAppPackageName = ""
    /**
     * Latest text built by openChooserOrChatApp, the share message followed by the URL; onDestroy
     * sends it for contextual_prompt and icon sources.
     */
    var urlWithShareMessage = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All setup runs inside this try. Any exception, including a missing COMPANION_WEB_URL
        // extra hitting the !! below, ends in the catch at the bottom: a toast, an error event and
        // closing the screen.
        try {
            setContentView(R.layout.activity_websearch_view)
            // Read before the provider instance's currentPackageName is emptied a few lines below.
            chatAppPackageName = ChromeTabServiceProvider.currentPackageName.orEmpty()
            // ADJUST_NOTHING keeps the window from resizing when the soft keyboard opens for the
            // search box.
            window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
            )
            ChromeTabServiceProvider.getInstance().currentPackageName = ""
            // Autofill is switched off for the whole view tree, on Android O and later where the
            // autofill framework exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.window.decorView.importantForAutofill =
                    View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
            }
            hideKeyboard(this)
            fieldId = intent.getIntExtra("field_id", -1)
            mCurrentUrl = intent.getStringExtra("COMPANION_WEB_URL")!!
            comesFrom = intent.getStringExtra("comes_from")
            clickUrl = intent.getStringExtra("contextual_prompt_web_view_url")
            promptId = intent.getIntExtra("contextual_prompt_banner_id", -1)
            brandCampaignId = intent.getStringExtra("contextual_prompt_brand_campaign_id")
            packageNameToShare = intent.getStringExtra("package_name_to_share")
            mWindowHeight =
                intent.getFloatExtra("window_height", 0.8f)
            isGeneralField = intent.getBooleanExtra("is_general_field", true)
            mPromptTapTimeStamp = intent.getLongExtra("prompt_tap_time_stamp", 0L)
            mUtmSource = intent.getStringExtra("utm_source").orEmpty()
            mUtmCampaign = intent.getStringExtra("utmCampaign").orEmpty()
            mUtmMedium = intent.getStringExtra("utmMedium").orEmpty()
            mProductShareMessage = intent.getStringExtra("productShareMessage").orEmpty()



            // These are exact matches, and a source matching none of them leaves mScreenAt empty;
            // webViewKey and webSearchKey both map to webViewKey.
            if (comesFrom == AnalyticsKeys.iconKey) {
                mScreenAt = WEB_VIEW_ICON
            } else if (comesFrom == "auto_default") {
                mScreenAt = WEB_VIEW_AUTO_DEFAULT
            } else if (comesFrom == "contextual_prompt") {
                mScreenAt = WEB_VIEW_CONTEXTUAL_PROMPT
            } else if (comesFrom == AnalyticsKeys.webPageTextualKey) {
                mScreenAt = AnalyticsKeys.webPageTextualKey
            } else if (comesFrom == AnalyticsKeys.webViewKey || comesFrom == AnalyticsKeys.webSearchKey) {
                mScreenAt = AnalyticsKeys.webViewKey
            }

            val editText = findViewById<EditText>(ViewIds.searchEditText)
            // Shows the resolved address, so plain search text appears as the URL built by
            // SearchViewHelper; onPageStarted later replaces it with each page's URL.
            editText.setText(getUrl(mCurrentUrl))
            // The opened event is logged only when comes_from is present.
            comesFrom?.let {
                ContentEventLogger3.logWebViewOpened(
                    mScreenAt, BobbleKeyboardService.currentScreenName, packageNameToShare, promptId,
                    brandCampaignId, clickUrl, it, "web_view"
                )
            }
            val webView = findViewById<BobbleWebView>(ViewIds.webView)

            val webViewSettings: WebSettings = webView.getSettings()
            // JavaScript and DOM storage (localStorage and sessionStorage) are turned on for every
            // page this WebView loads.
            webViewSettings.setJavaScriptEnabled(true)
            webViewSettings.setDomStorageEnabled(true)
            webViewSettings.setDefaultTextEncodingName("utf-8")
            // Process-wide flag that onDestroy resets.
            isRunningWebView = true
            // When offline at launch, nothing is loaded and the error view shows; its retry button
            // loads the search box text once the network is back.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                showErrorView()
            } else {
                hideErrorView()
                webView.loadUrl(getUrl(mCurrentUrl))
            }
            // The formula equals 1 - h. Worked: h = 0.8 gives (100 - 80) / 100 = 0.2, so on a 2000
            // px tall display the container gets 400 px. h = 1.0 skips the formula and leaves 0,
            // so the container gets no height.
            var WINDOW_HEIGHT = 0f
            if (mWindowHeight != 1.0f) {
                WINDOW_HEIGHT = (100f - (100f * mWindowHeight)) / 100
            }
            val displayMetrics = resources.displayMetrics
            // Refills displayMetrics from the default display before its height is used.
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            val parent = findViewById<FrameLayout>(ViewIds.windowContainer)
            val param = parent.layoutParams as ViewGroup.LayoutParams
            param.height = (displayMetrics.heightPixels * WINDOW_HEIGHT).toInt()
            parent.layoutParams = param
            // Dark mode recolors the header, search box, toolbar, progress bar and error views.
            // Light mode sets only the progress drawable, the error background and the share text
            // color, and the rest keeps the layout's look.
            if (Utils.isDarkMode(this)) {
                findViewById<ConstraintLayout>(ViewIds.rootLayout).setBackgroundColor(getColor(R.color.bg_content_search_panel_dark))
                findViewById<LinearLayout>(ViewIds.headerLayout).setBackgroundColor(getColor(R.color.bg_content_search_panel_dark))
                findViewById<ImageView>(ViewIds.clipboardIcon).setImageDrawable(getDrawable(R.drawable.ic_keyboard_clipboard_light))
                findViewById<EditText>(ViewIds.searchEditText).background = getDrawable(R.drawable.background_search_edit_text_dark)
                findViewById<EditText>(ViewIds.searchEditText).setTextColor(getColor(R.color.white))

                findViewById<ConstraintLayout>(ViewIds.toolbarLayout).setBackgroundColor(getColor(R.color.bg_content_search_panel_dark))
                findViewById<ImageView>(ViewIds.screenshotIcon).setImageDrawable(getDrawable(R.drawable.ic_screenshot_dark_mode))
                findViewById<TextView>(ViewIds.titleText).setTextColor(getColor(R.color.white))
                findViewById<TextView>(ViewIds.titleText).alpha = 0.8f


                //dark theme
                findViewById<ProgressBar>(ViewIds.progressBar).setIndeterminateDrawable(getDrawable(R.drawable.background_progress_light))
                findViewById<FrameLayout>(ViewIds.errorContainer).setBackgroundColor(getColor(R.color.web_view_dark_mode_color))
                findViewById<ImageView>(ViewIds.refreshIcon).setImageDrawable(getDrawable(R.drawable.ic_refresh_dark_mode))
                findViewById<Button>(ViewIds.shareButton).setTextColor(getColor(R.color.white))

            } else {
                findViewById<ProgressBar>(ViewIds.progressBar).setIndeterminateDrawable(getDrawable(R.drawable.background_progress_dark))
                findViewById<FrameLayout>(ViewIds.errorContainer).setBackgroundColor(getColor(R.color.head_suggestion_background_color))
                findViewById<Button>(ViewIds.shareButton).setTextColor(getColor(R.color.white))
            }

            // These are substring checks, unlike the exact matches above. For other sources, such
            // as auto_default, the overlay stays visible and tapping it takes a screenshot.
            if (comesFrom != null && (comesFrom!!.contains("contextual_prompt") || comesFrom!!.contains(AnalyticsKeys.iconKey)
                        || comesFrom!!.contains(AnalyticsKeys.webPageTextualKey) || comesFrom!!.contains(AnalyticsKeys.webViewKey))
            ) {
                findViewById<FrameLayout>(ViewIds.promptOverlay).visibility = View.GONE
            }
            findViewById<FrameLayout>(ViewIds.errorContainer).isClickable = false

            if (NetworkUtils.isNetworkAvailable(this)) {
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT)
            } else {
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK)
            }

            // Closing on an outside tap depends on a kill-switch pref; when it is off, no listener
            // is installed on the container.
            if (KillSwitchPrefs.getInstance().isWebviewDismissedOnClickOutside) {
                findViewById<FrameLayout>(ViewIds.windowContainer).setOnClickListener {
                    // Taps that Utils.throttle1200ms rejects are ignored, as in the other button
                    // handlers.
                    if (!Utils.throttle1200ms()) {
                        return@setOnClickListener
                    }
                    closeTypeForEvent = "clicked_outside"

                    ContentEventLogger3.logWebViewActionTaken(
                        BobbleKeyboardService.currentScreenName, mWebviewSessionId, brandCampaignId,
                        packageNameToShare, clickUrl, comesFrom, "clicked_outside",
                        mScreenAt
                    )
                    hideKeyboard(this)
                    // finishAndRemoveTask also drops the task from recents; onDestroy then logs
                    // clicked_outside as the close type.
                    finishAndRemoveTask()
                }
            }


            webView.webViewClient = object : WebViewClient() {

                override fun onPageFinished(view: WebView?, url: String?) {
                    // The loading overlay hides and the WebView shows at every finished page.
                    findViewById<FrameLayout>(ViewIds.loadingOverlay).visibility = View.GONE
                    findViewById<BobbleWebView>(ViewIds.webView).visibility = View.VISIBLE

                    // Worked: a page started at 10000 ms and finished at 10800 ms logs a
                    // loaderTime of 800.
                    if (mPageStartedTimeStamp != 0L) {
                        ContentEventLogger3.logWebLoaderTime(
                            screenName = BobbleKeyboardService.currentScreenName,
                            webviewSessionId = mWebviewSessionId,
                            packageName = packageNameToShare,
                            landedUrl = url,
                            comingFrom = comesFrom,
                            loaderTime = System.currentTimeMillis() - mPageStartedTimeStamp,
                            webviewStatus = "loader_finish",
                            screenAt = mScreenAt
                        )
                    }

                    // Logged for every finished page, under the session id set by the latest
                    // onPageStarted.
                    ContentEventLogger3.logWebViewActionTaken(
                        BobbleKeyboardService.currentScreenName, mWebviewSessionId, brandCampaignId,
                        packageNameToShare, clickUrl, comesFrom, "landed",
                        mScreenAt
                    )
                }

                override fun onPageStarted(view: WebView?, url: String?, favIcon: Bitmap?) {
                    super.onPageStarted(view, url, favIcon)
                    // Keeps the search box in step with navigation, so refresh, share and
                    // screenshot all use the page now loading.
                    findViewById<EditText>(ViewIds.searchEditText).setText(url)
                    // A new session starts at each page start, with millisecond resolution.
                    mWebviewSessionId = "id_${System.currentTimeMillis()}"
                    mPageStartedTimeStamp = System.currentTimeMillis()

                    // Worked: a tap at 1000 ms and a page start at 1350 ms give a loader_start
                    // time of 350; with no tap time the value is 0.
                    ContentEventLogger3.logWebLoaderTime(
                        screenName = BobbleKeyboardService.currentScreenName,
                        webviewSessionId = mWebviewSessionId,
                        packageName = packageNameToShare,
                        landedUrl = url,
                        comingFrom = comesFrom,
                        loaderTime = if (mPromptTapTimeStamp != 0L) mPageStartedTimeStamp - mPromptTapTimeStamp else 0L,
                        webviewStatus = "loader_start",
                        screenAt = mScreenAt
                    )
                    // Zeroing means later navigations in the same screen log 0 for loader_start.
                    mPromptTapTimeStamp = 0L
                }

                // Returning true tells WebView that the app handled the lost renderer, so the app
                // process is not killed. The dead WebView cannot be reused, which is why it is
                // detached, destroyed and the screen closed.
                override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
                    try
                    {
                        if(findViewById<BobbleWebView>(ViewIds.webView)!=null)
                        {
                            val renderWebView = findViewById<BobbleWebView>(ViewIds.webView)
                            // Remove from the tree
                            (renderWebView.parent as? ViewGroup)?.removeView(renderWebView)
                           // Destroy
                            renderWebView.destroy()
                            Utils.showToastIfAllowed(
                                applicationContext,
                                applicationContext.resources.getString(R.string.webview_error_message)
                            )
                            finishAndRemoveTask()

                        }
                    }
                    catch (ex:Exception)
                    {
                        // Failures here are only printed, and true is still returned.
                        ex.printStackTrace()
                    }

                    return true
                }

                override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
                    // Request handling goes to the SDK's pre-cache callback; its response is
                    // returned as it is, and null lets WebView fetch the resource normally.
                    return processShouldInterceptRequestCallback(request, this@WebSearchView)
                }

                // Older versions support
                @Suppress("DEPRECATION")
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    // WebViewClient's default request-based overload calls this String version, so
                    // it also applies on newer Android. A null URL stays in the WebView.
                    if (url == null) {
                        return false
                    }
                    // http and https links load in place. Any other scheme, such as tel:, goes to
                    // an ACTION_VIEW intent, and returning true keeps the WebView from loading it.
                    return if (url.startsWith("http://") || url.startsWith("https://"))
                        false
                    else {

                        try {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            intent.addCategory(Intent.CATEGORY_BROWSABLE)
                            // With the BROWSABLE category and no component or selector, the system
                            // resolves only activities that accept browsable links.
                            intent.component = null
                            intent.selector = null
                            view?.context?.startActivity(intent)
                        } catch (e: Exception) {
                        }
                        // A failed launch, for example when no app handles the scheme, is
                        // swallowed and the link is still kept out of the WebView.
                        true
                    }
                }

                override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                    super.doUpdateVisitedHistory(view, url, isReload)
                }
            }
            val device = Build.MODEL
            val androidVersion = Build.VERSION.SDK_INT
            // Builds a mobile Chrome-style user agent from the device model and the SDK level.
            val ua =
                "Mozilla/5.0 (Linux; Android $androidVersion; $device) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/87.0.4280.66 Mobile Safari/537.36"
            webView.settings.userAgentString = ua
            val cookieManager = CookieManager.getInstance()
            // setAcceptCookie applies process-wide, while third-party cookie acceptance is set for
            // this WebView only.
            cookieManager.setAcceptCookie(true)
            cookieManager.setAcceptThirdPartyCookies(webView, true)
            // Webview / Browser Cache
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT)
            // Disable new windows
            webView.getSettings().setSupportMultipleWindows(false)

            findViewById<EditText>(ViewIds.searchEditText).setOnKeyListener(object : View.OnKeyListener {
                override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                    // Only an ENTER key-down is consumed; other keys and key-ups return false, so
                    // the EditText handles them as usual.
                    if (event != null && event.action == KeyEvent.ACTION_DOWN) {
                        when (keyCode) {
                            KeyEvent.KEYCODE_ENTER -> {
                                if (!Utils.throttle1200ms()) {
                                    // A throttled Enter returns false and lets the EditText
                                    // process the key itself.
                                    return false
                                }
                                hideKeyboard(this@WebSearchView)
                                if (!NetworkUtils.isNetworkAvailable(this@WebSearchView)) {
                                    showErrorView()
                                } else {
                                    hideErrorView()
                                    findViewById<BobbleWebView>(ViewIds.webView).loadUrl(getUrl(findViewById<EditText>(ViewIds.searchEditText).text.toString()))
                                }
                                findViewById<EditText>(ViewIds.searchEditText).clearFocus()
                                return true
                            }
                        }
                    }
                    return false
                }
            })

            // Refresh resolves the search box text again instead of reloading the WebView, so an
            // address that was edited but not submitted is what gets loaded.
            findViewById<ImageView>(ViewIds.refreshIcon).setOnClickListener {
                if (!Utils.throttle1200ms()) {
                    return@setOnClickListener
                }
                ContentEventLogger3.logWebViewActionTaken(
                    BobbleKeyboardService.currentScreenName, mWebviewSessionId, brandCampaignId,
                    packageNameToShare, clickUrl, comesFrom, "refresh",
                    mScreenAt
                )
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    showErrorView()
                } else {
                    hideErrorView()
                    if (findViewById<BobbleWebView>(ViewIds.webView) != null) {
                        if (findViewById<EditText>(ViewIds.searchEditText) != null && findViewById<EditText>(ViewIds.searchEditText).text != null) {
                            findViewById<BobbleWebView>(ViewIds.webView).loadUrl(getUrl(findViewById<EditText>(ViewIds.searchEditText).text.toString()))
                        }
                    }
                }

            }


            findViewById<Button>(ViewIds.shareButton).setOnClickListener {
                if (!Utils.throttle1200ms()) {
                    return@setOnClickListener
                }
                isShareButtonClick = true
                closeTypeForEvent = "share_icon"
                // The share event carries the search box URL where the other action events pass
                // clickUrl.
                ContentEventLogger3.logWebViewActionTaken(
                    BobbleKeyboardService.currentScreenName, mWebviewSessionId, brandCampaignId,
                    packageNameToShare, findViewById<EditText>(ViewIds.searchEditText).text.toString(), comesFrom,
                    "share", mScreenAt
                )
                // Shared by the three paths below (short URL success, short URL error, timeout),
                // so only the first one to run opens the chooser.
                var isChooseIntentCalled = false
                // With short URLs off, only the timeout path runs, and it shares the full URL
                // after shortUrlGeneratorTimeOut.
                if (KillSwitchPrefs.getInstance().isShortUrlCreationEnabled == true) {
                    mCompositeDisposable.add(WebSearchUtils.getShortUrl(findViewById<EditText>(ViewIds.searchEditText).text.toString())
                        .subscribe(
                            { response ->
                                if (response != null && response.shortURL != null) {
                                    // A response without shortURL does nothing here, which leaves
                                    // the timeout to share the full URL.
                                    if (!isChooseIntentCalled) {
                                        isChooseIntentCalled = true
                                        // true marks the URL as already short, so no UTM
                                        // parameters are appended.
                                        openChooserOrChatApp(response.shortURL!!, true)
                                    }
                                }

                            },
                            { throwable ->
                                if (!isChooseIntentCalled) {
                                    isChooseIntentCalled = true
                                    // On error the typed URL is shared, with UTM parameters added.
                                    openChooserOrChatApp(findViewById<EditText>(ViewIds.searchEditText).text.toString(), false)
                                }


                            }
                        ))
                }
                // Fallback delay in ms from WebViewSearchPrefs. If a short URL arrives after it,
                // the flag is already set and the late result is dropped.
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        if (!isChooseIntentCalled) {
                            isChooseIntentCalled = true
                            openChooserOrChatApp(findViewById<EditText>(ViewIds.searchEditText).text.toString(), false)
                        }
                        handler.removeCallbacks(this)
                    }
                }, WebViewSearchPrefs.getInstance().shortUrlGeneratorTimeOut)

            }


            findViewById<FrameLayout>(ViewIds.promptOverlay).setOnClickListener {
                if (!Utils.throttle1200ms()) {
                    return@setOnClickListener
                }
                // On success the screenshot opens WebViewPreview and finishes this screen; the
                // click event is logged after that call returns.
                takeScreenshot()
                ContentEventLogger3.logClickedEditOnWebPage(
                    BobbleKeyboardService.currentScreenName, packageNameToShare, promptId, brandCampaignId, clickUrl,
                    comesFrom
                )
            }

            findViewById<ImageView>(ViewIds.clipboardIcon).setOnClickListener {
                closeTypeForEvent = "kb_icon"

                // Logged before the throttle check, so throttled taps still log kb_icon.
                ContentEventLogger3.logWebViewActionTaken(
                    BobbleKeyboardService.currentScreenName, mWebviewSessionId, brandCampaignId,
                    packageNameToShare, clickUrl, comesFrom, "kb_icon",
                    mScreenAt
                )
                if (!Utils.throttle1200ms()) {
                    return@setOnClickListener
                }
                hideKeyboard(this)
                // The screen closes 500 ms after the keyboard is hidden, and onDestroy then
                // reports kb_icon.
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed(object : Runnable {
                    override fun run() {

                        finishAndRemoveTask()
                        handler.removeCallbacks(this)
                    }
                }, 500)


            }
            // Records webView as the last used web view intent type; applyChanges stores it.
            AiUiPrefs.getInstance().lastUsedWebViewIntentType = "webView"
            AiUiPrefs.getInstance().applyChanges()
        } catch (e: Exception) {
            // Reached when WebView setup fails or a required extra is missing, so a half-built
            // screen never stays open.
            Utils.showToastIfAllowed(this, "WebView is not supported")
            ErrorEventLogger.logError(
                errorMessage = e.message ?: "WebView is not supported",
                screenAt = AnalyticsKeys.homeAdKey,
                packageName = BobbleKeyboardService.currentPackageName,
                errorCode = null,
                errorOccurredAt = AnalyticsKeys.webViewNudgesKey,
                errorType = AnalyticsKeys.clickKey
            )
            finishAndRemoveTask()
        }

    }

    /**
     * Builds urlWithShareMessage, which onDestroy may send later. A full URL gets utm source,
     * campaign and medium added by AppUtils.appendUtmParams after the share message, while a short
     * URL is appended as it is.
     */
    private fun openChooserOrChatApp(url: String, isShortUrlShared: Boolean) {
        urlWithShareMessage = if (!isShortUrlShared) {
            mProductShareMessage + AppUtils.appendUtmParams(url, mUtmSource, mUtmCampaign, mUtmMedium)
        } else mProductShareMessage + url

        // A general field with no chat package recorded gets no chooser; the screen closes, and
        // the keyboard gets only onDestroy's broadcast.
        if (isGeneralField && ChromeTabServiceProvider.getInstance().currentPackageName.isNullOrEmpty()) {
            finishAndRemoveTask()
        } else {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_TEXT, urlWithShareMessage)
            val title = resources.getString(R.string.choose_an_app_to_share)
            val chooser = Intent.createChooser(shareIntent, title)
            // The chooser starts only when some activity handles a text/plain ACTION_SEND;
            // otherwise nothing happens and the screen stays open.
            if (shareIntent.resolveActivity(packageManager) != null) {
                startActivity(chooser)
            }
        }
    }

    /**
     * Crops the WebView's area out of the root view's drawing cache, writes the image to the
     * stickers resource path and opens WebViewPreview with that path and the current page URL.
     */
    private fun takeScreenshot() {
        val now = Date()
        DateFormat.format("yyyy-MM-dd_hh:mm:ss", now)

        try {
            // This directory under the app's private directory is created, but the image itself
            // goes to the path from getStickerFilePath.
            val dirpath = AppPrefs.getInstance().appPrivateDirectory + File.separator + "mintkeyboard"
            val file = File(dirpath)
            file.mkdirs()
            val mPath = dirpath + File.separator + "web_screen_sort.png"
            // false keeps the file name as given.
            val pathofImage = getStickerFilePath("web_screen_sort.png", false)
            val rootView = window.decorView.rootView
            // The drawing cache has to be enabled before drawingCache is read, and it is disabled
            // again after the crop.
            rootView.isDrawingCacheEnabled = true
            val webViewWidth = findViewById<BobbleWebView>(ViewIds.webView).measuredWidth
            val webViewHeight = findViewById<BobbleWebView>(ViewIds.webView).measuredHeight
            val location = IntArray(2)
            findViewById<BobbleWebView>(ViewIds.webView).getLocationInWindow(location)
            val yPosition = location[1]
            WebViewSearchPrefs.getInstance().webViewHeightPercentage
            resources.displayMetrics
            // The crop starts at the WebView's x and its y in the window and spans its measured
            // size; if that rectangle leaves the cached bitmap, createBitmap throws and the catch
            // below handles it.
            val bitmap: Bitmap = Bitmap.createBitmap(
                rootView.drawingCache,
                findViewById<BobbleWebView>(ViewIds.webView).x.toInt(),
                yPosition,
                webViewWidth,
                webViewHeight

            )
            rootView.isDrawingCacheEnabled = false
            val imageFile = File(mPath)
            val outputStream = FileOutputStream(pathofImage)
            val quality = 100
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
            outputStream.flush()
            outputStream.close()
            val preview = Intent(this, WebViewPreview::class.java)
            preview.putExtra("COMPANION_WEB_URI", pathofImage)
            preview.putExtra("package_name_to_share", packageNameToShare)
            // The preview is told it came from search_popup and also gets the search box URL, the
            // banner id and the field id.
            preview.putExtra("comes_from", "search_popup")
            preview.putExtra("field_id", fieldId)
            preview.putExtra(
                "COMPANION_WEB_URL",
                findViewById<EditText>(ViewIds.searchEditText).text.toString()
            )
            preview.putExtra("contextual_prompt_banner_id", promptId)
            startActivity(preview)
            finish()
        } catch (e: Throwable) {
            // Any failure is only printed, and the screen stays open without a preview.
            e.printStackTrace()
        }
    }

    /**
     * Makes sure the resources/stickers directory exists under the app context and returns the
     * path for fileName; with isWhatsapp the extension becomes .webp, so a.png turns into a.webp.
     */
    fun getStickerFilePath(fileName: String, isWhatsapp: Boolean): String {
        StorageUtils.createResourceDir(
            InputContentHelper.appContext,
            "resources",
            "stickers"
        )
        var fileName = fileName
        if (isWhatsapp) fileName = FileUtils.removeExtension(fileName) + ".webp"
        return StorageUtils.buildFilePath(
            InputContentHelper.appContext, fileName,
            "resources",
            "stickers"
        )
    }

    fun getUrl(text: String): String {
        // Text that matches Patterns.WEB_URL is loaded as a URL, with https:// put in front when
        // it has no http or https scheme. Anything else goes to SearchViewHelper to be turned into a URL.
        if (Patterns.WEB_URL.matcher(text).matches()) {
            return if (URLUtil.isNetworkUrl(text)) text else "https://$text"
        }
        return SearchViewHelper().getUrl(text)
    }

    /**
     * The window token always comes from this activity's own window; the passed activity only
     * supplies the InputMethodManager.
     */
    fun hideKeyboard(activity: Activity) {
        val imm =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The root view of this window supplies the window token
        val view = this.window.decorView.rootView
        if (view != null) {
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Back steps through WebView history first and leaves the screen only when there is none.
     * Either way it logs back and sets closeTypeForEvent, and onDestroy reads that value later
     * because finishing happens after this method returns.
     */
    override fun onBackPressed() {
        if (findViewById<BobbleWebView>(ViewIds.webView).canGoBack())
            findViewById<BobbleWebView>(ViewIds.webView).goBack()
        else super.onBackPressed()
        closeTypeForEvent = "back"

        ContentEventLogger3.logWebViewActionTaken(
            BobbleKeyboardService.currentScreenName, mWebviewSessionId, brandCampaignId, packageNameToShare,
            clickUrl, comesFrom, "back", mScreenAt
        )
    }

    /**
     * Destroys the WebView, logs the close event with its reason, disposes the short-URL
     * subscription, resets shared flags and the campaign id, disconnects the custom tabs service
     * and schedules the keyboard broadcast.
     */
    override fun onDestroy() {
        super.onDestroy()

        try {
            // Failures while destroying are printed, so the close event below is still logged.
            findViewById<BobbleWebView>(ViewIds.webView)?.destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        isOnStop = false

        ContentEventLogger3.logWebViewClosed(
            mScreenAt, BobbleKeyboardService.currentScreenName, packageNameToShare, promptId, brandCampaignId,
            clickUrl, comesFrom, "web_view",
            closeTypeForEvent
        )
        try {
            mCompositeDisposable.clear()
            mCompositeDisposable.dispose()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The broadcast is sent 500 ms later on the main looper, after this activity has been
        // destroyed; the runnable reads the intent and the search box when it runs.
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed(object : Runnable {
            override fun run() {
                intent?.let {
                    // clearTextOnShare is called before every broadcast, whether a share happened
                    // or not.
                    KeyboardSwitcher.getInstance().clearTextOnShare()
                    val fieldId = it.getIntExtra("field_id", -1)
                    mIntentFilter.action = AppConstants.openKeyboardAction
                    mIntentFilter.putExtra("field_id", fieldId)
                    mIntentFilter.putExtra("source", "search_webView")
                    mIntentFilter.putExtra("search_webView_path", "")
                    // Share text is added only after a share tap on a general field whose chat
                    // package still matches the one captured at open. contextual_prompt and icon
                    // sources send urlWithShareMessage; others send the search box URL, followed
                    // by " - " and shareText when shareText is not blank.
                    if (isShareButtonClick && isGeneralField) {
                        if (chatAppPackageName == ChromeTabServiceProvider.getInstance().currentPackageName) {
                            var editTextResponse = findViewById<EditText>(ViewIds.searchEditText).text.toString()
                            if (comesFrom == "contextual_prompt" || comesFrom == AnalyticsKeys.iconKey) {
                                editTextResponse = urlWithShareMessage
                            } else {
                                if (WebViewSearchPrefs.getInstance().shareText.trim().isNotEmpty()) {
                                    editTextResponse += " - " + WebViewSearchPrefs.getInstance().shareText
                                }
                            }
                            mIntentFilter.putExtra("search_webView_path_text", editTextResponse)
                        }
                    }
                    mIntentFilter.putExtra("field_id", fieldId)
                    // Setting the package limits delivery to this app's own receivers.
                    mIntentFilter.`package` = BobbleApp.getInstance().applicationContext.packageName
                    sendBroadcast(mIntentFilter)
                }
                handler.removeCallbacks(this)
            }
        }, 500L)
        mWebviewSessionId = ""
        isRunningWebView = false
        EventPrefs.getInstance().lastBrandCampaignId = null
        // Forgets the last brand campaign id and allows a forced event upload; applyEdits stores
        // both.
        EventPrefs.getInstance().setCanForceUpload(true)
        EventPrefs.getInstance().applyEdits()
        ChromeTabServiceProvider.getInstance().disconnectToChromeTabsService()
    }

    /**
     * isOnStop stays true until onDestroy clears it; for contextual prompt sources, the top bar is
     * asked to show the animated nudge icon.
     */
    override fun onStop() {
        super.onStop()
        isOnStop = true
        if (comesFrom?.contains("contextual_prompt") == true) {
            PromptPrefs.getInstance().setShowAnimatedContextualNudgeIconOnTopBar(true)
        }

    }


    /**
     * Switches the error view to its web-view title block, shows the container and wires retry;
     * retry does nothing while still offline.
     */
    fun showErrorView() {
        findViewById<com.lorlemex.keyboard.custom.CustomKeyboardErrorView>(ViewIds.errorView).findViewById<TextView>(R.id.error_title).visibility =
            View.GONE
        val errorTitleForWebView =
            findViewById<com.lorlemex.keyboard.custom.CustomKeyboardErrorView>(ViewIds.errorView).findViewById<LinearLayout>(R.id.error_title_for_web_view)
        val errorTitle =
            findViewById<com.lorlemex.keyboard.custom.CustomKeyboardErrorView>(ViewIds.errorView).findViewById<TextView>(R.id.error_view_title)
        val errorSubTitle =
            findViewById<com.lorlemex.keyboard.custom.CustomKeyboardErrorView>(ViewIds.errorView).findViewById<TextView>(R.id.error_sub_title_for_web_view)
        errorTitleForWebView.visibility = View.VISIBLE
        findViewById<FrameLayout>(ViewIds.errorContainer).visibility = View.VISIBLE
        findViewById<com.lorlemex.keyboard.custom.CustomKeyboardErrorView>(ViewIds.errorView).findViewById<Button>(R.id.retry_btn)
            .setOnClickListener {
                if (NetworkUtils.isNetworkAvailable(this)) {

                    hideErrorView()
                    // Retry loads the current search box text, not the original start URL.
                    findViewById<BobbleWebView>(ViewIds.webView).loadUrl(getUrl(findViewById<EditText>(ViewIds.searchEditText).text.toString()))
                }
            }
        ThemeIconManager.getInstance().getTheme()
        // Only dark mode recolors the error text and background here; light mode keeps the colors
        // from onCreate and the layout.
        if (Utils.isDarkMode(this)) {
            errorTitle.setTextColor(getColor(R.color.web_view_error_view_dark_text_color))
            errorSubTitle.setTextColor(getColor(R.color.web_view_error_view_dark_sub_text_color))
            findViewById<FrameLayout>(ViewIds.errorContainer).setBackgroundColor(
                getColor(R.color.web_view_error_view_dark_color)
            )
        }
    }


    /**
     * Only the container is hidden, and the retry listener stays attached.
     */
    fun hideErrorView() {
        findViewById<FrameLayout>(ViewIds.errorContainer).visibility = View.GONE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

    }

    override fun onPause() {
        super.onPause()

    }

    companion object {
        @JvmField
        var isRunningWebView = false
        var isOnStop = false
    }
}
