/*
 * Opens a web address or search text in a Custom Tab session, logs the tab's open, loading, action
 * and close analytics, and hands share text back to the keyboard after the tab closes. onCreate
 * reads the launch extras, stores an IntentData snapshot in IntentDataStorage and calls
 * connectToChromeTabsService. That method launches the url through ChromeTabServiceProvider and
 * registers TabsCallBack handlers, which record load timing and finish this activity. onStart
 * subscribes to the app event stream, where a share request races a short-url call against a timer
 * and the first to finish shares once. onDestroy logs the close, releases subscriptions and the
 * service connection, and, when a share url was set, broadcasts the share text to the keyboard
 * after a delay.
 */
package com.lorlemex.keyboard.custom.webSearch

import analytics.ContentEventLogger3
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Patterns
import android.view.View
import android.webkit.URLUtil
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.lifecycle.Lifecycle
import app.prefs.EventPrefs
import app.prefs.KillSwitchPrefs
import app.prefs.PromptPrefs
import app.prefs.WebViewSearchPrefs
import app.prefs.AiUiPrefs
import app.util3.AnalyticsKeys
import app.util3.AppUtils
import app.util3.AppConstants
import app.util3.Utils
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.R
import com.lorlemex.keyboard.R.id as ViewIds
import com.lorlemex.keyboard.custom.ChromeTabCloserActivity
import com.lorlemex.keyboard.custom.webSearch.helper.SearchViewHelper
import com.lorlemex.keyboard.custom.webSearch.repo.ChromeTabInterface
import com.lorlemex.keyboard.custom.webSearch.repo.TabsCallBack
import com.lorlemex.keyboard.services.BobbleKeyboardService
import io.reactivex.disposables.CompositeDisposable
class ChromeTab : AppCompatActivity() {

    /**
     * isRunningChromeTab is set true at the end of onCreate and false in onDestroy; packageName is
     * copied from ChromeTabServiceProvider.currentPackageName on each create and is empty when
     * that is null.
     */
    companion object {
        @JvmField
        var isRunningChromeTab: Boolean = false
        var packageName = ""
    }

    /**
     * Stays -1 when the launch intent has no field_id extra; it is stored in IntentData.
     */
    var fieldId = -1
    private var mCurrentUrl = ""
    private var comesFrom: String? = null
    private var clickUrl: String? = null
    private var promptId = -1
    private var brandCampaignId: String? = null
    private var mUtmCampaign = ""
    private var mUtmSource = ""
    private var mUtmMedium = ""
    /**
     * When false, the share text and the share action event are left out of the broadcast sent
     * from onDestroy.
     */
    var isGeneralField = true
    /**
     * Set by the chromeTabShown callback; onRestart and onResume read it to decide whether to
     * finish.
     */
    private var mIsChromeTabShown: Boolean = false
    private var mProductShareMessage = ""
    /**
     * A value of 0 means no navigation has started, so the loader_finish event is skipped.
     */
    private var mPageStartedTimeStamp: Long = 0
    private var mWindowHeight = 0f
    private var isOnStop = false
    /**
     * Time of the prompt tap; for example, a tap at 1000 ms and a navigation start at 1350 ms log
     * 350. It is reset to 0 after the first start, so later navigations log 0.
     */
    private var mPromptTapTimeStamp: Long = 0
    private var packageNameToShare: String? = null
    var closeTypeForEvent = ""
    /**
     * A single Intent that is reused as the broadcast. It is handed to IntentData in onCreate and
     * filled in by the delayed runnable in onDestroy.
     */
    private val mIntentFilter = Intent()
    /**
     * Holds the event-stream subscription and the short-url requests; it is cleared and disposed
     * in onDestroy.
     */
    private val mCompositeDisposable = CompositeDisposable()
    private val SCREEN_NAME_CHROME_TAB_ICON = "chrome_tab_icon"
    private val SCREEN_NAME_CHROME_TAB_AUTO_DEFAULT = "chrome_tab_auto_default"
    private val SCREEN_NAME_CHROME_TAB_CONTEXTUAL_PROMPT = "chrome_tab_contextual_prompt"
    /**
     * Stays empty when comesFrom matches none of the branches in onCreate.
     */
    private var mScreenAt = ""
    /**
     * Set to "id_" plus the current millis at each navigation start and cleared in onDestroy;
     * action events carry whatever value it holds.
     */
    private var mChromeTabSessionId = ""
    var builder = CustomTabsIntent.Builder()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chrome_tab)
        // The progress drawable is the opposite of the theme, so the light drawable is used in
        // dark mode.
        if (Utils.isDarkMode(this)) {
            findViewById<ProgressBar>(ViewIds.progressBar)
                .setIndeterminateDrawable(getDrawable(R.drawable.background_progress_light))
        } else {
            findViewById<ProgressBar>(ViewIds.progressBar)
                .setIndeterminateDrawable(getDrawable(R.drawable.background_progress_dark))
        }
        // Without an intent, every field keeps its default and mScreenAt stays empty, yet the
        // logging and storage below still run.
        if (intent != null) {
            fieldId = intent.getIntExtra("field_id", -1)
            mCurrentUrl = intent.getStringExtra("COMPANION_WEB_URL").orEmpty()
            comesFrom = intent.getStringExtra("comes_from")
            clickUrl = intent.getStringExtra("contextual_prompt_web_view_url")
            promptId = intent.getIntExtra("contextual_prompt_banner_id", -1)
            brandCampaignId =
                intent.getStringExtra("contextual_prompt_brand_campaign_id")
            mUtmCampaign = intent.getStringExtra("utmCampaign").orEmpty()
            mUtmSource = intent.getStringExtra("utm_source").orEmpty()
            mUtmMedium = intent.getStringExtra("utmMedium").orEmpty()
            mProductShareMessage = intent.getStringExtra("productShareMessage").orEmpty()
            packageNameToShare = intent.getStringExtra("package_name_to_share")
            ChromeTab.packageName =
                ChromeTabServiceProvider.currentPackageName.orEmpty()
            mWindowHeight = intent.getFloatExtra("window_height", 0.8f)
            isGeneralField = intent.getBooleanExtra("is_general_field", true)
            mPromptTapTimeStamp = intent.getLongExtra("prompt_tap_time_stamp", 0)

            // Web search and chrome tab sources share the chromeTabKey screen name. An unmatched
            // or null comesFrom leaves mScreenAt empty.
            when {
                comesFrom == AnalyticsKeys.iconKey -> {
                    mScreenAt = SCREEN_NAME_CHROME_TAB_ICON
                }
                comesFrom == "auto_default" -> {
                    mScreenAt = SCREEN_NAME_CHROME_TAB_AUTO_DEFAULT
                }
                comesFrom == "contextual_prompt" -> {
                    mScreenAt = SCREEN_NAME_CHROME_TAB_CONTEXTUAL_PROMPT
                }
                comesFrom == AnalyticsKeys.chromeTabTextualKey -> {
                    mScreenAt = AnalyticsKeys.chromeTabTextualKey
                }
                comesFrom == AnalyticsKeys.chromeTabKey || comesFrom == AnalyticsKeys.webSearchKey -> {
                    mScreenAt = AnalyticsKeys.chromeTabKey
                }
            }
        }
        ContentEventLogger3.logWebViewOpened(
            mScreenAt,
            BobbleKeyboardService.currentScreenName,
            packageNameToShare,
            promptId,
            brandCampaignId,
            clickUrl,
            comesFrom,
            "chrome_tab"
        )
        // The snapshot is shared through IntentDataStorage. The share handlers and onDestroy later
        // read and change its shareUrl and isShortUrlAPICalled fields.
        IntentDataStorage.setIntentData(
            IntentData(
                fieldId,
                isGeneralField,
                mCurrentUrl,
                mIntentFilter,
                comesFrom,
                brandCampaignId,
                promptId,
                packageNameToShare
            )
        )
        // Launches the url and registers the tab callbacks; this also runs again whenever a
        // ChromeTabServiceConnected event arrives.
        connectToChromeTabsService()
        isRunningChromeTab = true
        // Records the chrometab type as the last used web view type, and applyChanges saves it.
        AiUiPrefs.getInstance().lastUsedWebViewIntentType = "chrometab"
        AiUiPrefs.getInstance().applyChanges()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the callback set in connectToChromeTabsService, so tab events are no longer
        // handled by this activity.
        TabsCallBack.chromeTabInterface = null


        // closeTypeForEvent is "back", "share_icon", or empty when neither of those happened.
        ContentEventLogger3.logWebViewClosed(
            mScreenAt,
            BobbleKeyboardService.currentScreenName,
            packageNameToShare,
            promptId,
            brandCampaignId,
            clickUrl,
            comesFrom,
            "chrome_tab",
            closeTypeForEvent
        )

        // Failures here are printed and swallowed, so the share handoff and the preference writes
        // below still run.
        try {
            if (mCompositeDisposable != null) {
                mCompositeDisposable.clear()
                mCompositeDisposable.dispose()
            }
            ChromeTabServiceProvider.getInstance().disconnectToChromeTabsService()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The delayed handoff happens only when a non-empty share url was set; otherwise only the
        // session id is reset.
        if (IntentDataStorage.getIntentData()?.shareUrl != null && IntentDataStorage.getIntentData()?.shareUrl?.isNotEmpty() == true) {
            val handler = Handler(Looper.getMainLooper())
            // Hands the shared url back to the keyboard once the tab is gone
            handler.postDelayed(object : Runnable {
                override fun run() {
                    // Reads the launching intent. Only a source extra of 0 builds and sends the
                    // broadcast; any other value, including a missing one (-1), sends nothing.
                    getIntent()?.let { intentParams ->

                        val source = intentParams.getIntExtra("source", -1)
                        val fieldIdTemp = intentParams.getIntExtra("field_id", -1)
                        if (source == 0) {
                            mIntentFilter.action = AppConstants.openKeyboardAction
                            mIntentFilter.putExtra("field_id", fieldIdTemp)
                            mIntentFilter.putExtra("source", "search_webView")
                            mIntentFilter.putExtra("search_webView_path", "")
                            var shareTextWithUrl =
                                "${IntentDataStorage.getIntentData()?.shareUrl} - ${WebViewSearchPrefs.getInstance().shareText}"

                            // UTM parameters are added only while isShortUrlAPICalled is false,
                            // which means no short url replaced the link.
                            if (isGeneralField) {
                                if (IntentDataStorage.getIntentData() != null &&
                                    IntentDataStorage.getIntentData()?.isShortUrlAPICalled == false
                                ) {
                                    shareTextWithUrl = AppUtils.appendUtmParams(
                                        shareTextWithUrl,
                                        mUtmSource,
                                        mUtmCampaign,
                                        mUtmMedium
                                    )
                                }
                                // The product share message is put in front of the text with no
                                // separator.
                                mIntentFilter.putExtra(
                                    "search_webView_path_text",
                                    mProductShareMessage + shareTextWithUrl
                                )
                                chromeTabActionEvents(shareTextWithUrl, "share")
                            }
                            mChromeTabSessionId = ""
                            // Setting the package limits delivery of the broadcast to receivers in
                            // this app.
                            mIntentFilter.`package` = BobbleApp.getInstance().packageName
                            sendBroadcast(mIntentFilter)
                        }
                    }
                    handler.removeCallbacks(this)
                }
            }, 500)
        }else{
            mChromeTabSessionId = ""
        }
        // This flag is cleared right away, before the 500 ms broadcast above fires.
        isRunningChromeTab = false
        // Clear BrandCampaignId after WebView Closed
        EventPrefs.getInstance().setLastBrandCampaignId(null)
        // applyEdits saves both EventPrefs changes.
        EventPrefs.getInstance().setCanForceUpload(true)
        EventPrefs.getInstance().applyEdits()
    }

    override fun onStart() {
        super.onStart()

        // Reacts to share and service-connection events posted on the app event stream
        val observable = BobbleApp.getInstance().getAppComponent().toObservable()
        // The subscription is added to mCompositeDisposable, which is disposed in onDestroy.
        if (observable != null) {
            val disposable = observable
                .subscribe { o ->
                    if (Utils.throttle300ms()) {
                        if ((o is String) && (o == "openIntentChooser")) {
                            // The response handler and the fallback timer share this local flag,
                            // so the chooser opens once, whichever of them finishes first.
                            var isShareHandled = false
                            closeTypeForEvent = "share_icon"
                            // When the kill switch turns short urls off, only the timer below
                            // runs, and it shares the long url.
                            if (KillSwitchPrefs.getInstance().isShortUrlCreationEnabled) {
                                // The error handler is empty, so a failed request falls through to
                                // the timer fallback.
                                mCompositeDisposable.add(
                                    WebSearchUtils.getShortUrl(IntentDataStorage.getIntentData()?.shareUrl ?: "")
                                        .subscribe({ response ->
                                            if (response != null) {
                                                // A null short url does nothing here and leaves the
                                                // share to the timer.
                                                response.shortURL?.takeIf { !isShareHandled }?.let {
                                                    isShareHandled = true
                                                    // Marking the short url as used makes openChooser
                                                    // skip the UTM parameters and stops the timer from
                                                    // sharing as well.
                                                    IntentDataStorage.getIntentData()?.isShortUrlAPICalled =
                                                        true
                                                    openChooser(it)
                                                }
                                            }
                                        }, { })
                                )
                            }


                            val handler = Handler(Looper.getMainLooper())
                            // Falls back to the long url when no short url arrived in time
                            handler.postDelayed(object : Runnable {
                                override fun run() {
                                    // The delay comes from
                                    // WebViewSearchPrefs.shortUrlGeneratorTimeOut. A short url
                                    // already marked as used also blocks this fallback.
                                    if (!isShareHandled && IntentDataStorage.getIntentData() != null && IntentDataStorage.getIntentData()?.isShortUrlAPICalled == false) {
                                        isShareHandled = true
                                        openChooser(IntentDataStorage.getIntentData()?.shareUrl ?: "")
                                    }
                                    handler.removeCallbacks(this)
                                }
                            }, WebViewSearchPrefs.getInstance().shortUrlGeneratorTimeOut)
                        }

                        // Follows the same race as the chooser case, but hands off through
                        // shareMessageToChatApp, which reads the url from IntentData.
                        if ((o is String) && (o == "share_product_url")) {
                            var isShareHandled = false
                            closeTypeForEvent = "share_icon"
                            if (KillSwitchPrefs.getInstance().isShortUrlCreationEnabled) {
                                mCompositeDisposable.add(
                                    WebSearchUtils.getShortUrl(IntentDataStorage.getIntentData()?.shareUrl ?: "")
                                        .subscribe({ response ->
                                            if (response != null) {
                                                response.shortURL?.takeIf { !isShareHandled }?.let {
                                                    isShareHandled = true
                                                    // Overwriting shareUrl means ChromeTabCloserActivity
                                                    // and the onDestroy handoff both receive the short
                                                    // url.
                                                    IntentDataStorage.getIntentData()?.shareUrl = it
                                                    IntentDataStorage.getIntentData()?.isShortUrlAPICalled =
                                                        true
                                                    shareMessageToChatApp()
                                                }
                                            }
                                        }, { })
                                )
                            }

                            val handler = Handler(Looper.getMainLooper())
                            // The fallback shares whatever shareUrl IntentData holds, which is the
                            // long url when no short url came back.
                            handler.postDelayed(object : Runnable {
                                override fun run() {
                                    if (!isShareHandled && IntentDataStorage.getIntentData() != null && IntentDataStorage.getIntentData()?.isShortUrlAPICalled == false) {
                                        isShareHandled = true
                                        shareMessageToChatApp()
                                    }
                                    handler.removeCallbacks(this)
                                }
                            }, WebViewSearchPrefs.getInstance().shortUrlGeneratorTimeOut)
                        }

                        // Launches the url again and replaces the registered callback.
                        if ((o is String) && (o == "ChromeTabServiceConnected")) {
                            connectToChromeTabsService()
                        }

                    }
                }
            if (disposable != null) {
                mCompositeDisposable.add(
                    disposable
                )
            }
        }

        if (isOnStop) {
            try {
                window.setDimAmount(0.8f)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun connectToChromeTabsService() {
        // The progress bar is hidden before launching, so it does not show while the tab loads.
        findViewById<ProgressBar>(ViewIds.progressBar).visibility =
            View.GONE
        // Only web search input is turned into a url, because it may be plain search text rather
        // than an address. getUrl encodes the query, so it gets the text as typed.
        if (comesFrom.equals(AnalyticsKeys.webSearchKey, ignoreCase = false)) {
            clickUrl = getUrl(mCurrentUrl)
        }
        // Nothing is launched for a null or empty url, but the callbacks below are still
        // registered.
        if (clickUrl != null && clickUrl!!.isNotEmpty()) {
            ChromeTabServiceProvider.getInstance().launchUrl(clickUrl.orEmpty(), this)
        }

        TabsCallBack.chromeTabInterface = (object : ChromeTabInterface {
            override fun chromeTabNavigationStarted() {
                // Each navigation start opens a new session id, so loader and action events after
                // it are grouped under that id.
                mChromeTabSessionId = "id_" + System.currentTimeMillis()
                mPageStartedTimeStamp = System.currentTimeMillis()

                // The loader_start duration runs from the prompt tap to this start, or is 0 when
                // no tap time was passed in.
                ContentEventLogger3.logWebLoaderTime(
                    BobbleKeyboardService.currentScreenName, mChromeTabSessionId, packageNameToShare, "",
                    comesFrom,
                    if (mPromptTapTimeStamp != 0L) mPageStartedTimeStamp - mPromptTapTimeStamp else 0,
                    "loader_start", mScreenAt
                )
                mPromptTapTimeStamp = 0
            }

            override fun chromeTabShown() {
                mIsChromeTabShown = true
            }

            override fun chromeTabNavigationFinished() {
                // Logs the elapsed time since the last navigation start, for example 2400 ms for a
                // start at 1000 and a finish at 3400.
                if (mPageStartedTimeStamp != 0L) {
                    ContentEventLogger3.logWebLoaderTime(
                        BobbleKeyboardService.currentScreenName, mChromeTabSessionId, packageNameToShare, "",
                        comesFrom,
                        (System.currentTimeMillis() - mPageStartedTimeStamp), "loader_finish", mScreenAt
                    )
                }
                // The landed action is logged on every finish, even when no start was seen.
                chromeTabActionEvents("", "landed")
            }

            // A close request is ignored unless the activity is started or resumed.
            override fun closeChromeTab() {
                if (lifecycle.currentState == Lifecycle.State.STARTED ||
                    lifecycle.currentState == Lifecycle.State.RESUMED
                ) {
                    finishAndRemoveTask()
                }
            }
        })
    }

    /**
     * Wraps the action log with this session's id, campaign, target package, source and screen
     * name.
     */
    private fun chromeTabActionEvents(shareTextWithUrl: String, actionType: String) {

        ContentEventLogger3.logWebViewActionTaken(
            BobbleKeyboardService.currentScreenName,
            mChromeTabSessionId,
            brandCampaignId,
            packageNameToShare,
            shareTextWithUrl,
            comesFrom,
            actionType,
            mScreenAt
        )
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // This is set after super, and onDestroy runs later, so the close event reports "back".
        closeTypeForEvent = "back"
    }

    override fun onStop() {
        super.onStop()
        // Sets the preference that shows the animated contextual nudge icon on the top bar
        // whenever the activity stops.
        PromptPrefs.getInstance().setShowAnimatedContextualNudgeIconOnTopBar(true)
    }

    override fun onRestart() {
        super.onRestart()
        // Returning to this activity before the tab was ever shown finishes it.
        if (!mIsChromeTabShown) {
            finishAndRemoveTask()
        }
    }

    override fun onResume() {
        super.onResume()
        // Once the tab has been shown, any resume means the user came back from the tab, so the
        // activity finishes.
        if (mIsChromeTabShown) {
            finishAndRemoveTask()
        }
    }

    fun openChooser(url: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        // UTM parameters are appended only while no short url has been used, so a short url is
        // shared as is.
        if (IntentDataStorage.getIntentData() != null && IntentDataStorage.getIntentData()?.isShortUrlAPICalled == false) {
            val shareTextWithUrl =
                AppUtils.appendUtmParams(url, mUtmSource, mUtmCampaign, mUtmMedium)

            intent.putExtra(
                Intent.EXTRA_TEXT,
                mProductShareMessage + shareTextWithUrl
            )
            chromeTabActionEvents(shareTextWithUrl ?: "", "share")
        } else {
            intent.putExtra(Intent.EXTRA_TEXT, mProductShareMessage + url)
            chromeTabActionEvents(url, "share")
        }

        val chooser = Intent.createChooser(
            intent,
            resources.getString(R.string.choose_an_app_to_share)
        )

        // The chooser starts only if some app can handle the plain-text send intent; otherwise
        // nothing opens, though the share event has already been logged.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(chooser)
        }
    }

    /**
     * Text that already matches a web url is returned as a url, with https:// put in front when it
     * has no http or https scheme; any other text goes to SearchViewHelper to build a url.
     */
    fun getUrl(text: String): String {
        if (Patterns.WEB_URL.matcher(text).matches()) {
            return if (URLUtil.isNetworkUrl(text)) text else "https://$text"
        }
        val searchViewHelper = SearchViewHelper()
        return searchViewHelper.getUrl(text)
    }

    fun shareMessageToChatApp() {
        // After 300 ms, starts ChromeTabCloserActivity with the current share url from IntentData,
        // or an empty string when there is none.
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed(object : Runnable {
            override fun run() {
                val intent = Intent(
                    this@ChromeTab,
                    ChromeTabCloserActivity::class.java
                )
                intent.putExtra(
                    "share_url",
                    IntentDataStorage.getIntentData()?.shareUrl ?: ""
                )
                // When the app is not ready, the activity is started in a cleared new task;
                // otherwise it is only given a new task.
                if (!BobbleApp.getInstance().isReady()) {
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                } else {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                this@ChromeTab.startActivity(intent)
                handler.removeCallbacks(this)
            }
        }, 300)
    }
}
