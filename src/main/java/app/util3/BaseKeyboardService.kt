/*
 * Provides the ad-related base for an input method service. It owns two scopes from
 * Coroutines.createScope plus a MainScope, builds an AdServiceInstance after creation, and exposes
 * queries and notifications that forward to that instance. Creation is deferred through
 * postToMainThread, so adService stays null until that runnable runs, and every method here checks
 * for null first. Ad lookups key on BobbleKeyboardService.currentPackageName, the field type with
 * hint from settings, and a portrait flag.
 */
package app.util3

import android.content.ClipboardManager
import android.content.res.Configuration
import android.inputmethodservice.InputMethodService
import com.android.inputmethod.indic.DictionaryFacilitator
import com.android.inputmethod.indic.settings.Settings
import com.android.inputmethod.indic.suggestions.SuggestionStripView
import com.android.inputmethod.indic.suggestions.SuggestionStripViewAccessor
import com.android.inputmethod.keyboard.KeyboardActionListener
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.android.inputmethod.keyboard.csdv.contentsuggestionv2.ContentSuggestionListener
import com.android.inputmethod.latin.permissions.PermissionsManager
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.appnext.adapter.MyAppsAdapter
import com.lorlemex.keyboard.login.ui.LanguageSwitcherView
import com.lorlemex.keyboard.services.BobbleKeyboardService
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.smart_suggestions.data.ad_models.VelviTecConfig
import ads.velvitec.VelviTecEventLogger
import ads3.AdServiceInstance
import app.autofill.AutofillImeManager
import kotlinx.coroutines.MainScope
import listeners.ClipboardActionListener
import acid.ResultCallback
import acid.ServiceCallback

/**
 * None of the listed interfaces' methods are overridden in this class, so a concrete subclass
 * supplies them along with settings, which every ad lookup reads.
 */
abstract class BaseKeyboardService : InputMethodService(), KeyboardActionListener,
    SuggestionStripView.Listener,
    SuggestionStripViewAccessor,
    DictionaryFacilitator.DictionaryInitializationListener,
    ServiceCallback,
    ClipboardActionListener,
    PermissionsManager.PermissionsResultCallback,
    MyAppsAdapter.AppNextAdsInterface,
    LanguageSwitcherView.LanguageSwitcherListener,
    ClipboardManager.OnPrimaryClipChangedListener,
    AutofillImeManager.ImeStateListener,
    ContentSuggestionListener,
    ResultCallback {

    /**
     * Passed as the last AdServiceInstance constructor argument in onCreate, with
     * secondaryDispatcher placed before it.
     */
    val primaryDispatcher = Coroutines.createScope()

    val secondaryDispatcher = Coroutines.createScope()

    private val defaultDispatcher = MainScope()

    /**
     * Reference to this keyboard's ad service.
     */
    var adService: AdServiceInstance? = null
        /**
         * Only this class assigns it, inside the runnable posted from onCreate.
         */
        private set

    abstract val settings: Settings

    /**
     * Reports problems as a BobbleResult instead of throwing, so velviTec can log the failure
     * message.
     */
    private fun getVelviTecResult(): BobbleResult<Pair<String, VelviTecConfig>> {
        if (adService == null) {
            return BobbleResult.failure("ad_service_instance_null")
        } else {
            val bobbleKeyboard = KeyboardSwitcher.getInstance().getBobbleKeyboard()
            // Orientation comes from the keyboard view's configuration; if getBobbleKeyboard
            // returns null the safe-call chain yields null, the comparison is false, and the
            // lookup runs as landscape.
            val orienation =
                bobbleKeyboard?.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT
            return adService!!.adCacheManager.findConfigResult(
                BobbleKeyboardService.currentPackageName,
                settings.current.mInputAttributes.fieldTypeWithHint,
                false,
                orienation
            )
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Callers that run between onCreate and this runnable see a null adService and get the
        // null-service fallbacks.
        postToMainThread(Runnable {
            adService = AdServiceInstance(this, secondaryDispatcher, primaryDispatcher)
            // init runs right after construction, before the instance is used anywhere else.
            adService!!.init()
        })
    }

    /**
     * Returns whether any ad is available for the given package and supplied ad placement.
     *
     * @return `true` if any ad is available for the given package and supplied ad placement,
     * `false` otherwise
     */
    fun isAdAvailable(): Boolean {
        val resources = resources
        // Orientation here comes from the service's own resources, unlike
        // getVelviTecResult.
        val isVertical = (resources != null && resources.getConfiguration() != null
                && resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        // True only when the service exists and getConfig returns a config; a missing service
        // counts as no ad.
        return adService?.adCacheManager?.getConfig(
            BobbleKeyboardService.currentPackageName, settings.current.mInputAttributes.fieldTypeWithHint,
            isPortrait = isVertical
        ) != null
    }

    /**
     * Computed on every read, so each access repeats the lookup and may log again. On failure, a
     * non-null exception message is logged as a visibility event and null is returned.
     */
    val velviTec: Pair<String, VelviTecConfig>?
        get() {
            val velviTecResult = getVelviTecResult()
            if (!velviTecResult.isSuccess) {
                val exceptionMessage = velviTecResult.exceptionOrNull()?.message
                if (exceptionMessage != null) {
                    VelviTecEventLogger.logVisibility(exceptionMessage)
                }
                return null
            } else {
                return velviTecResult.getOrNull()
            }
        }

    fun updateAdQuery(query: String?) {
        // A null query returns early and never reaches the ad service.
        if (query == null) return
        // Stays false, meaning landscape, when resources or configuration are unavailable; only
        // ORIENTATION_PORTRAIT makes it true.
        var isVertical: Boolean = false
        val resources = this.resources
        if (resources != null) {
            val configuration: Configuration? = resources.configuration
            isVertical = configuration != null
                    && configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        }
        // Does nothing if the ad service has not been created yet.
        if (adService != null) adService!!.onAppOpened(
            query,
            settings.current.mInputAttributes.fieldTypeWithHint, isVertical
        )
    }

    /**
     * Destroys the ad service.
     */
    fun stopAdService() {
        // adService keeps its reference after destroy; it is not reset to null.
        adService?.destroy()
    }

    /**
     * Notifies the ad service that the keyboard was hidden.
     */
    protected fun hideAdService() {
        adService?.onKbHide()
    }

    /**
     * Delegates to BobbleApp.runWhenUnlocked with true as the second argument; when and on which
     * thread the runnable runs is decided there.
     */
    fun postToMainThread(runnable: Runnable) {
        BobbleApp.getInstance().runWhenUnlocked(runnable, true)
    }


}
