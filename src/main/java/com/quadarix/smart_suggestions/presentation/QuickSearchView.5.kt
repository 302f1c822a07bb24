package com.quadarix.smart_suggestions.presentation

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cardtypes.AppBrand
import app.cardtypes.CardStyle
import app.cardtypes.Orientation
import app.cardtypes.OrientationCode
import app.suggestions.placement.PlacementIdsDataStore
import ads.AdsInitPayload
import ads.AppInfo
import ads.velvitec.AdsProviderFactory
import ads.velvitec.PlayStoreCtaVisibility
import ads.velvitec.VelviTecEventLogger
import sources.SuggestionSource
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.R
import com.quadarix.smart_suggestions.data.ad_models.VelviTecConfig
import com.quadarix.smart_suggestions.data.data_models.IntentOutput
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class QuickSearchView(context: Context) : LinearLayout(context),
    SmartSuggestionsAdapter.SearchViewListener {

    class IntentInput(val inputText: String, val intentOutputs: List<IntentOutput>)

    data class SourceLimit(
        val source: SuggestionSource,
        val maxCount: Int
    ) {
        /**
         * The output is the source's simple class name and the limit, e.g. "SomeSource - 5".
         */
        override fun toString(): String {
            return "${source::class.java.simpleName} - $maxCount"
        }
    }

    private var mContext: Context = context
    internal lateinit var mCurrentPackage: String
    private var parentView: View? = null
    private lateinit var mVerticalAdapter: SmartSuggestionsAdapter

    private var searchVariantType: OrientationCode? = null
    private var skeletolJob: Job? = null

    private val scope: CoroutineScope
    private val whatsAppIconDrawableDeferred: Deferred<Drawable>
    private val eventLogger: VelviTecEventLogger

    internal lateinit var initPayload: AdsInitPayload

    private var placementName: String = ""
    private var placementId: String? = null
    private var whichUIToBeShown: CardStyle = CardStyle.NEW_UI
    private var enableEmojiNumberBar: Boolean = true
    internal var typingStateDebounceInterval: Int = 0
    private var webSearchCharacterLimit: Int = 20
    private var webSearchTimeOut: Long = 750

    // Pattern matching
    private lateinit var pattern: Pattern
    /**
     * This field stays -1 unless a config supplies a value.
     */
    private var maxScreenHeightPercentage: Int = -1
    internal lateinit var untypedStateSmartSuggestionsAdapter: SmartSuggestionsAdapter2
    internal lateinit var typedStateSmartSuggestionsAdapter: SmartSuggestionsAdapter2
    private val velviTecConfig: VelviTecConfig?

    internal var installedApps: List<AppInfo> = emptyList()

    private var isReversedLayoutForDetailsCardUI: Boolean? = null

    /**
     * mCurrentPackage and initPayload are lateinit and read here, so both must be assigned before
     * init runs or it throws. The adapters must also exist before initializeViewProperties, which
     * configures them.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun init() {

        // Because this view is passed as root, the layout is attached to it and inflate returns
        // this view. Setting parentView GONE later therefore hides the whole quick search view.
        parentView = (context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.view_quick_search,
            this,
        )

        findViewById<RecyclerView>(R.id.rv_VerticalSuggestions).layoutManager = LinearLayoutManager(mContext)
        mVerticalAdapter =
            SmartSuggestionsAdapter(mContext, isLightTheme = DirectAdsSDK.adsAppInterface.isLightTheme, ArrayList(), mCurrentPackage, installedApps, this)

        findViewById<RecyclerView>(R.id.rv_VerticalSuggestions).adapter = mVerticalAdapter
        // Clearing the item animator turns off change and move animations when the list content is
        // replaced.
        findViewById<RecyclerView>(R.id.rv_VerticalSuggestions).itemAnimator = null

        findViewById<RelativeLayout>(R.id.rl_Dismiss).setOnClickListener {
            DirectAdsSDK.adsAppInterface.onDismissButtonClicked()
            // Every client is notified of the dismiss, but only BOBBLE animates to the dismissed
            // state. That transition then hides the view through the listener below.
            if (DirectAdsSDK.clientType == AppBrand.BOBBLE)
            {
                findViewById<MotionLayout>(R.id.motionLayout).setTransition(R.id.start_state, R.id.dismissed_state)
                findViewById<MotionLayout>(R.id.motionLayout).transitionToEnd()
            }
        }

        untypedStateSmartSuggestionsAdapter =
            SmartSuggestionsAdapter2(scope,::OnItemClickFunctionRef, whatsAppIconDrawableDeferred, whichUIToBeShown, initPayload, velviTecConfig?.appType)
        typedStateSmartSuggestionsAdapter =
            SmartSuggestionsAdapter2(scope,::OnItemClickFunctionRefAlt, whatsAppIconDrawableDeferred, whichUIToBeShown, initPayload, velviTecConfig?.appType)

        // The clicked item is copied into a fresh wrapper with the same four fields. It is
        // reported as a HORIZONTAL view event at its adapter position.
        typedStateSmartSuggestionsAdapter.setItemClickListener { suggestionItemWrapper, position ->

            val  callbackWrapper = SuggestionItemWrapper(suggestionItemWrapper.suggestionItem, suggestionItemWrapper.velviTec, suggestionItemWrapper.typedText, suggestionItemWrapper.playStoreCtaVisibilityOptions)
            onViewedEvent(callbackWrapper, Orientation.HORIZONTAL, position = position,uiType = currentUiType,isReversedLayout = isReversedLayoutForDetailsCardUI)
        }

        untypedStateSmartSuggestionsAdapter.setItemClickListener { suggestionItemWrapper, position ->

            val  callbackWrapper = SuggestionItemWrapper(suggestionItemWrapper.suggestionItem, suggestionItemWrapper.velviTec, suggestionItemWrapper.typedText, suggestionItemWrapper.playStoreCtaVisibilityOptions)
            onViewedEvent(callbackWrapper,Orientation.HORIZONTAL,position = position,uiType = currentUiType,isReversedLayout = isReversedLayoutForDetailsCardUI)
        }

        // A selection is logged only for items whose Play Store CTA visibility is HIGH_CONFIDENCE,
        // and it is logged at bind time.
        typedStateSmartSuggestionsAdapter.setOnItemBoundListener {
            if (it.playStoreCtaVisibilityOptions == PlayStoreCtaVisibility.HIGH_CONFIDENCE) {
                eventLogger.logSuggestionSelected(it.suggestionItem)
            }
        }

        untypedStateSmartSuggestionsAdapter.setOnItemBoundListener {
            if (it.playStoreCtaVisibilityOptions == PlayStoreCtaVisibility.HIGH_CONFIDENCE) {
                eventLogger.logSuggestionSelected(it.suggestionItem)
            }
        }

        findViewById<RecyclerView>(R.id.rv_SmartSuggestionsContent).layoutManager= LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL,false)
        findViewById<RecyclerView>(R.id.rv_SmartSuggestionsContent).adapter = untypedStateSmartSuggestionsAdapter
        findViewById<RecyclerView>(R.id.rv_SmartSuggestionsContent).itemAnimator = null

        findViewById<RecyclerView>(R.id.rv_TypedSmartSuggestions).layoutManager= LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL,false)
        findViewById<RecyclerView>(R.id.rv_TypedSmartSuggestions).adapter = typedStateSmartSuggestionsAdapter
        findViewById<RecyclerView>(R.id.rv_TypedSmartSuggestions).itemAnimator = null

        // Only the untyped list gets this padding. The typed list keeps the layout's own padding.
        setPaddingAsPerOldLayout(findViewById<RecyclerView>(R.id.rv_SmartSuggestionsContent))
        parentView?.visibility = View.GONE

        // The Kotlin string unescapes to the regex [-\\|:], which matches a hyphen, a backslash, a
        // pipe or a colon.
        pattern = Pattern.compile("[-\\\\|:]")

        if(DirectAdsSDK.adsAppInterface.isLightTheme){
            setBackgroundColor(
                ContextCompat.getColor(mContext,
                R.color.quick_search_background_light,
            )
            )
        }else
        {
            setBackgroundColor(
                ContextCompat.getColor(mContext,
                R.color.quick_search_background_dark,
            )
            )
        }

        findViewById<MotionLayout>(R.id.motionLayout).setTransitionListener(object :MotionLayout.TransitionListener {
            override fun onTransitionStarted(
                layout: MotionLayout?,
                startId: Int,
                endId: Int
            ) {
            }

            override fun onTransitionChange(
                layout: MotionLayout?,
                startId: Int,
                endId: Int,
                progress: Float
            ) {
            }

            override fun onTransitionCompleted(layout: MotionLayout?, currentId: Int) {
                // Progress 0 means the layout came back to its start state. Any other finishing
                // position, such as the dismissed state set by the dismiss button, hides the view.
                if (findViewById<MotionLayout>(R.id.motionLayout).progress != 0F) {
                    hideView()
                }
            }

            override fun onTransitionTrigger(
                layout: MotionLayout?,
                triggerId: Int,
                positive: Boolean,
                progress: Float
            ) {

            }

        })

            initializeViewProperties()


        // UNDISPATCHED runs this block on the caller's thread up to its first suspension.
        // placementId is always assigned before the ad-panel log and processData use it.
        scope.launch(start = CoroutineStart.UNDISPATCHED){
            placementId = PlacementIdsDataStore.getPlacementId(placementName)
            AdsProviderFactory.createForScreen("kb_home").logAdPanelOpened(placementId)


                processData()
        }

    }

    private fun initializeViewProperties() {

        // With no config the method does nothing. The field defaults stay in force: 20 characters,
        // a 750 ms timeout, no debounce, emoji row on, height -1, a null variant and no skeleton.
        velviTecConfig?: return
        searchVariantType = velviTecConfig?.orientation;
        // The maximum and the current suggestion count both start at the configured maxCount.
        SuggestionLayoutHelper.setMaxSuggestionCount(velviTecConfig!!.maxCount)
        SuggestionLayoutHelper.setSuggestionCount(velviTecConfig!!.maxCount)
        maxScreenHeightPercentage = velviTecConfig!!.maxScreenHeightPercentage
        setUIType(velviTecConfig!!.uiType)

        // The reversed flag only applies to BROWSER_UI cards. Otherwise it stays null and click
        // events pass null.
        isReversedLayoutForDetailsCardUI = if (whichUIToBeShown == CardStyle.BROWSER_UI) {
            velviTecConfig!!.reverseListForDetailsCardUi
        } else {
            null
        }

        untypedStateSmartSuggestionsAdapter.setWidthRatio(velviTecConfig!!.itemWidthPercentage)
        typedStateSmartSuggestionsAdapter.setWidthRatio(velviTecConfig!!.itemWidthPercentage)

        webSearchTimeOut = velviTecConfig!!.webSearchAPIRequestTimeout
        webSearchCharacterLimit = velviTecConfig!!.webSearchCharacterLimit
        typingStateDebounceInterval = velviTecConfig!!.typingStateDebounceInterval
        enableEmojiNumberBar = velviTecConfig!!.enableEmojiNumberRow

         // UNDISPATCHED with no loader delay shows the skeleton before init returns. With the
         // delay, it appears about 500 ms later. The job is kept in skeletolJob.
         skeletolJob = scope.launch(start = CoroutineStart.UNDISPATCHED) {
            if (DirectAdsSDK.smartSuggestionsCoreConfig.enableLoaderDelay)
                delay(500)
             showLoaderSkeleton(untypedStateSmartSuggestionsAdapter,whichUIToBeShown, findViewById<RecyclerView>(
                 R.id.rv_SmartSuggestionsContent))
        }
    }

}
