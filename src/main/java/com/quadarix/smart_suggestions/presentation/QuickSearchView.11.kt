package com.quadarix.smart_suggestions.presentation

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.widget.LinearLayout
import app.ads.store.VelviTecDataStore
import app.cardtypes.OpenTarget
import app.cardtypes.OrientationCode
import com.quadarix.smart_suggestions.presentation.MiAd
import ads.velvitec.PlayStoreCtaVisibility
import playstore.getStoreType
import sources.SuggestionSource
import com.quadarix.bobblesdk.core.utils.dp
import com.quadarix.smart_suggestions.data.ad_models.PlayStoreTypingStateCtaSettings
import com.quadarix.smart_suggestions.data.ad_models.VelviTecConfig
import com.quadarix.smart_suggestions.data.data_models.IntentOutput
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import velvitec.model.SuggestionItem

class QuickSearchView(context: Context) : LinearLayout(context),
    SmartSuggestionsAdapter.SearchViewListener {

    private val velviTecConfig: VelviTecConfig? = VelviTecConfigDataStore.velviTecConfig.getOnce()
    private lateinit var mCurrentPackage: String
    private var mTextOnField: String = ""
    internal var mContext: Context? = null

    private lateinit var placementType: OpenTarget
    private lateinit var searchVariantType: OrientationCode
    private var parentView: View? = null
    var skeletolJob: Job? = null
    var languageCode: String? = null
        private set
    var errorView: View? = null
    lateinit var theme: (Resources.Theme)

    private var enableMiAds: Boolean = false
    private var playStoreTypingStateCtaSettings: PlayStoreTypingStateCtaSettings = PlayStoreTypingStateCtaSettings()

    /**
     * Backed by a StateFlow, so it starts at "" and drops a value equal to the last one. Both
     * combined flows having initial values lets combine emit at once.
     */
    private val userInputFlow: MutableSharedFlow<String> = MutableStateFlow("")
    private val newIntentFlow = MutableStateFlow<List<IntentOutput>>(listOf())

    var miAds = emptyList<MiAd>()
        private set
    private val scope = CoroutineScope(Dispatchers.Default)
    val installedAppPermissionFlow = MutableSharedFlow<Boolean>()


    /**
     * Needs mCurrentPackage set first, or reading the lateinit throws. The loader launches are not
     * awaited, so non-typing state and the first input run before installed apps or the dictionary
     * may be ready.
     */
    private suspend fun processData() {
        withContext(Dispatchers.Default) {
            placementType = getStoreType(appType = velviTecConfig?.appType, mCurrentPackage)
            searchVariantType = getAdsVariantType(velviTecConfig?.searchSuggestionDisplayMode)
            // Falls back to false when no value is stored.
            enableMiAds = VelviTecDataStore.miAdsEnabled.getOnce() ?: false
            playStoreTypingStateCtaSettings = VelviTecDataStore.playStoreTypingStateCtaSettings.getOnce() ?: PlayStoreTypingStateCtaSettings()
            buildSourceList()

            scope.launch {
                loadInstalledApps()
            }

            scope.launch {
                loadDictionary()
            }

            loadNonTypingState()

            // The observer is started before the current text is handled, so that text reaches a
            // running collector.
            setupTypingObserver()

            handleTextInput(mTextOnField)
        }
    }

    /**
     * 4dp left and right, 2dp top and bottom.
     */
    private fun restorePadding(view: View) {
        view.setPadding(4.dp, 2.dp, 4.dp, 2.dp)
    }

    private fun setPaddingAsPerOldLayout(view: View) {
        view.setPadding(0, 0, 0, 0)
    }

    data class SuggestionItemWrapper(val velviTecItem: SuggestionItem,
                                     val isVelviTec: Boolean,
                                     val typedText: String?,
                                     val playStoreCtaVisibilityOptions: PlayStoreCtaVisibility = PlayStoreCtaVisibility.DISABLE) {

        override fun hashCode(): Int {
            var result = velviTecItem.hashCode()
            result = 31 * result + isVelviTec.hashCode()
            result = 31 * result + (typedText?.hashCode() ?: 0)
            return result
        }

        /**
         * Only the suggestion items are compared; the flag, typed text and CTA option are ignored.
         */
        override fun equals(other: Any?): Boolean {
            return other is SuggestionItemWrapper && other.velviTecItem == velviTecItem
        }
    }

    data class IntentInput(val inputText: String, val intentOutputs: List<IntentOutput>)
    data class SourceLimit(val source: SuggestionSource, val maxCount: Int) {
        /**
         * For example, a source class named Foo with limit 3 prints "Foo - 3".
         */
        override fun toString(): String {
            return "${source::class.java.simpleName} - $maxCount"
        }
    }

    private fun setupTypingObserver(): Job {
        return scope.launch {
            // collectLatest cancels handling of a previous typing state when a newer one arrives.
            uq.k_2.m(
                uq.k_2.J(userInputFlow.combine(newIntentFlow, TypingStateCombiner())),
                TypingStateSelector(this@QuickSearchView)
            ).collectLatest(TypingStateObserver(this@QuickSearchView))
        }
    }

    /**
     * False while parentView is null.
     */
    fun isVisible(): Boolean {
        return parentView?.visibility == View.VISIBLE
    }

}
