/*
 * Builds the inline-suggestions request an input method hands to the autofill framework, and
 * renders the framework's response as a strip of suggestion chips inside an inflated layout. When
 * a response arrives, its suggestions are captured and a runnable is posted on the main-looper
 * handler. That runnable inflates each suggestion on a single-thread executor, then returns to the
 * main executor to fill the pinned and scrollable containers and notify the IME state listener.
 * The theme colors and chip background are set by refreshTheme during construction and must exist
 * before createInlineSuggestionsUi reads them. The handler runnables and their state fields decide
 * whether a response is rendered or the strip is cleared after a delay.
 */
package com.lorlemex.autofillime.views

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Icon
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InlineSuggestion
import android.view.inputmethod.InlineSuggestionsRequest
import android.view.inputmethod.InlineSuggestionsResponse
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.inline.InlineContentView
import android.widget.inline.InlinePresentationSpec
import androidx.autofill.inline.UiVersions
import androidx.autofill.inline.common.ImageViewStyle
import androidx.autofill.inline.common.TextViewStyle
import androidx.autofill.inline.common.ViewStyle
import androidx.autofill.inline.v1.InlineSuggestionUi
import app.autofill.AutofillImeManager
import autofill.AutofillImeData
import app.resources.ColorIds
import app.resources.DimenIds
import app.resources.IconIds
import resources.R
import resources.R.id as ViewIds
import app.typing.TypingEventLogger
import com.lorlemex.autofillime.topbar.InlineSuggestionClipView
import org.json.JSONException
import org.json.JSONObject
import java.util.Collections
import java.util.LinkedHashMap
import java.util.concurrent.Executors

class AutofillImeView : LinearLayout {

    /**
     * Gates updateStripVisibility: the IME state listener hears about the strip only while this is
     * true. It is set true when a non-empty list arrives for a package other than the constant
     * package, and reset to false by a new request or an empty list.
     */
    private var mImESuggestionStripVisibility: Boolean = false
    private var mIsLightTheme: Boolean = false
    private var mAutofillImeData: AutofillImeData? = null
    /**
     * Only the first constructor assigns these two; updateInlineSuggestionStrip reads them for any
     * non-empty list.
     */
    private lateinit var mCurrentPackageName: String
    private lateinit var mBobbleConstantPackageName: String
    /**
     * Color string for Color.parseColor; null falls back to black in the light theme and white in
     * the dark theme.
     */
    private var mSettingIconColor: String? = null
    private var mImESuggestionStrip: LinearLayout? = null
    private var mPinnedSuggestionsStart: LinearLayout? = null
    private var mPinnedSuggestionsEnd: LinearLayout? = null
    private var mScrollableSuggestions: LinearLayout? = null
    private var mScrollableSuggestionClip: InlineSuggestionClipView? = null
    private var mSeparatorLine: ImageView? = null

    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Set to RECEIVE_RESPONSE when a response is posted and back to RESET after its runnable runs;
     * the runnable clears the strip instead of rendering only when this reads START_INPUT and the
     * list is empty.
     */
    private var mResponseState = ResponseState.RESET
    private var mPendingResponse: Runnable? = null
    private var mDelayedDeletion: Runnable? = null

    /**
     * Assigned by refreshTheme and read when the chip style is built, so refreshTheme has to
     * succeed first.
     */
    private lateinit var background : Icon
    private lateinit var style: UiVersions.Style
    private lateinit var inlineSuggestionsRequest : InlineSuggestionsRequest
    private var textColor : Int = 0
    private var subtitleColor : Int = 0
    private var keyIconColor : Int = 0

    /**
     * The fields are assigned before init() because init calls refreshTheme, which reads
     * mIsLightTheme and mSettingIconColor.
     */
    constructor(
        context: Context,
        isLightTheme: Boolean,
        autofillImeData: AutofillImeData?,
        currentPackageName: String,
        bobbleConstantPackageName: String,
        settingIconColor: String?
    ) : super(context) {
        this.mIsLightTheme = isLightTheme
        this.mAutofillImeData = autofillImeData
        this.mCurrentPackageName = currentPackageName
        this.mBobbleConstantPackageName = bobbleConstantPackageName
        this.mSettingIconColor = settingIconColor
        init()
    }

    /**
     * Leaves mIsLightTheme false, so refreshTheme takes the dark branch; the package-name fields
     * stay unassigned.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyle: Int,
    ) : super(context, attrs, defStyle) {
        init()
    }

    @SuppressLint("RestrictedApi")
    private fun createInlineSuggestionsUi() {
        try {

            val uiBuilder = InlineSuggestionUi.newStyleBuilder()
                .setSingleIconChipStyle(
                    ViewStyle.Builder()
                        .setBackground(Icon.createWithResource(context, IconIds.firstIconId))
                        .setLayoutMargin(0, 0, 0, 0)
                        .setPadding(0, 0, 0, 0)
                        .build()
                )
                .setSingleIconChipIconStyle(
                    ImageViewStyle.Builder()
                        .setBackground(Icon.createWithResource(context, IconIds.firstIconId))
                        .setMaxWidth(toPixel(40f))
                        .setPadding(toPixel(10f), 0, toPixel(10f), 0)
                        .setTintList(ColorStateList.valueOf(keyIconColor))
                        .build()
                )
                .setChipStyle(
                    ViewStyle.Builder()
                        .setBackground(background)
                        .setPadding(toPixel(8f), 0, toPixel(8f), 0)
                        .setLayoutMargin(0, 0, 0, 0)
                        .build()
                )
                .setStartIconStyle(
                    ImageViewStyle.Builder()
                        .setLayoutMargin(toPixel(8f), 0, toPixel(2f),  0)
                        .build()
                )
                .setTitleStyle(
                    TextViewStyle.Builder().setLayoutMargin(0, 0, 0, 0)
                        .setPadding(0, 0, toPixel(4f), 0)
                        .setTextColor(textColor).setTextSize(14f).build()
                )
                .setSubtitleStyle(
                    TextViewStyle.Builder().setLayoutMargin(0, 0, 0, 0)
                        .setPadding(0, 0, toPixel(4f), 0)
                        .setTextColor(subtitleColor)
                        .setTextSize(14f).build()
                )
                .setEndIconStyle(
                    ImageViewStyle.Builder().setLayoutMargin(0, 0, 0, 0)
                        .build()
                )


            // Kept in a field and also added to the styles bundle attached to each presentation
            // spec.
            this@AutofillImeView.style = uiBuilder.build()

            val stylesBuilder = UiVersions.newStylesBuilder()
            stylesBuilder.addStyle(this@AutofillImeView.style)
            val bundle = stylesBuilder.build()

            // Both specs allow a width from WRAP_CONTENT up to 236 dp, at the fixed strip height.
            // The platform applies the last spec to suggestions beyond the list's length, so every
            // chip gets these bounds.
            val presentationSpecs = ArrayList<InlinePresentationSpec>()

            presentationSpecs.add(
                InlinePresentationSpec.Builder(Size(ViewGroup.LayoutParams.WRAP_CONTENT, getKeyboardStripHeight()), Size(toPixel(236f), getKeyboardStripHeight())).setStyle(bundle)
                    .build()
            )
            presentationSpecs.add(
                InlinePresentationSpec.Builder(Size(ViewGroup.LayoutParams.WRAP_CONTENT, getKeyboardStripHeight()), Size(toPixel(236f), getKeyboardStripHeight())).setStyle(bundle)
                    .build()
            )


            // Int.MAX_VALUE places no cap on the number of suggestions from this side.
            inlineSuggestionsRequest = InlineSuggestionsRequest.Builder(presentationSpecs).setMaxSuggestionCount(
                Int.MAX_VALUE
            ).build()


        }catch (e: Exception){
            e.printStackTrace()
        }

    }

    /**
     * Clears the visibility flag so the listener is not notified until a new non-empty list
     * arrives. The request is rebuilt on each call so it picks up the current colors and
     * background.
     */
    fun inlineSuggestionRequest(): InlineSuggestionsRequest {
        mImESuggestionStripVisibility = false
        createInlineSuggestionsUi()
        return inlineSuggestionsRequest
    }

    /**
     * Always returns true; the response is handled later on the main-looper handler, after any
     * pending delayed clear is cancelled.
     */
    fun inlineSuggestionResponse(response: InlineSuggestionsResponse): Boolean {
        cancelDelayedDeletion()
        postPendingResponse(response)
        return true
    }

    /**
     * The layout is inflated with attachToRoot true, so its children become children of this view
     * and can be found with findViewById.
     */
    private fun init() {
        (getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.autofill_ime_view,
            this,
            true
        )
        this.mImESuggestionStrip = this.findViewById(ViewIds.suggestionStrip)
        this.mPinnedSuggestionsStart = this.findViewById(ViewIds.pinnedSuggestionsStart)
        this.mPinnedSuggestionsEnd = this.findViewById(ViewIds.pinnedSuggestionsEnd)
        this.mScrollableSuggestions = this.findViewById(ViewIds.scrollableSuggestions)
        this.mScrollableSuggestionClip = this.findViewById(ViewIds.scrollableSuggestionClip)
        this.mSeparatorLine = this.findViewById(ViewIds.separatorLine)
        refreshTheme()
    }

    /**
     * An empty list takes the early-return path of updateInlineSuggestionStrip: it empties the
     * containers and reports the strip as hidden.
     */
    private fun clearInlineSuggestionStrip() {
        updateInlineSuggestionStrip(emptyList())
    }

    /**
     * A field is null when mAutofillImeData is null, and JSONObject.put with a null value leaves
     * that key out of the payload.
     */
    private fun onLogAutofillImeViewed() {
        try {
            val logMap = JSONObject()
            logMap.put("session_id", this.mAutofillImeData?.sessionId)
            logMap.put("package_name", this.mAutofillImeData?.packageName)
            logMap.put("kb_theme", this.mAutofillImeData?.kbTheme)
            logMap.put("kb_height", this.mAutofillImeData?.kbHeight)
            TypingEventLogger
                .logTypingAction(logMap, "autofill_ime_view")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * Same payload as the viewed log, but sent through logTypingEvent instead of logTypingAction.
     */
    private fun onLogAutofillImeClicked() {
        try {
            val logMap = JSONObject()
            logMap.put("session_id", this.mAutofillImeData?.sessionId)
            logMap.put("package_name", this.mAutofillImeData?.packageName)
            logMap.put("kb_theme", this.mAutofillImeData?.kbTheme)
            logMap.put("kb_height", this.mAutofillImeData?.kbHeight)
            TypingEventLogger
                .logTypingEvent(logMap, "autofill_ime_clicked")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * Removes a pending 200 ms clear so that a response arriving in that window is not wiped by
     * it.
     */
    private fun cancelDelayedDeletion() {
        try {
            mDelayedDeletion?.let {
                mHandler.run {
                    this.removeCallbacks(it)
                }
                mDelayedDeletion = null
            }
        }catch (e : Exception){
            e.printStackTrace()
        }

    }

    /**
     * Drops a posted but not yet run response, so only the latest response reaches the strip.
     */
    private fun cancelPendingResponse() {
        mPendingResponse?.let {
            mHandler.removeCallbacks(it)
            mPendingResponse = null
        }
    }

    /**
     * The strip itself is only checked for null here. On an empty list this is called before the
     * flag is reset, so the listener hears false only if the strip had been reported visible.
     */
    fun updateStripVisibility(hasSuggestion: Boolean) {
        mImESuggestionStrip?.let { strip ->
            if (mImESuggestionStripVisibility) {
                AutofillImeManager.getImeStateListener()?.onViewStateChanged(this, hasSuggestion)
                onLogAutofillImeViewed()
            }
        }
    }

    private fun updateInlineSuggestionStrip(suggestions: List<SuggestionItem?>) {
        try {
            // All three containers are emptied first so that repeated calls replace chips instead
            // of adding to them.
            mPinnedSuggestionsStart?.removeAllViews()
            mPinnedSuggestionsEnd?.removeAllViews()
            mScrollableSuggestions?.removeAllViews()
            if (suggestions.isEmpty()) {
                updateStripVisibility(false)
                mImESuggestionStripVisibility = false
                return
            }
            // The match ignores case; for the constant package the chips are still added, but the
            // listener is not told.
            if (!mCurrentPackageName.equals(mBobbleConstantPackageName, ignoreCase = true)) {
                mImESuggestionStripVisibility = true
                updateStripVisibility(true)
            }
            for (suggestionItem in suggestions) {

                // Null entries come from suggestions whose inflation produced no view.
                if(suggestionItem == null){ continue }

                val view = suggestionItem!!.getView()

                // The first pinned chip goes to the start container; any later pinned chips go to
                // the end container and show the separator. For example, pinned A, pinned B and
                // unpinned C place A at the start, B at the end and C in the scrollable area.
                if (suggestionItem!!.isPinned()) {
                    if (mPinnedSuggestionsStart?.getChildCount()!! > 0) {
                        mPinnedSuggestionsEnd?.addView(view)
                        mSeparatorLine?.visibility = View.VISIBLE

                    } else {
                        mPinnedSuggestionsStart?.addView(view)
                    }
                } else {
                    mScrollableSuggestions?.addView(view)
                }
            }
        }catch (e : Exception){
            e.printStackTrace()
        }

    }

    /**
     * The same pixel height serves as both the minimum and the maximum chip height in each
     * presentation spec.
     */
    private fun getKeyboardStripHeight(): Int {
        return context.resources.getDimensionPixelSize(DimenIds.defaultDimenId)
    }

    private fun postPendingResponse(response: InlineSuggestionsResponse) {
        try {
            cancelPendingResponse()
            // The suggestion list is read now, and the runnable closes over it.
            val suggestions = response.getInlineSuggestions()
            mResponseState = ResponseState.RECEIVE_RESPONSE
            mPendingResponse =
                Runnable {
                    // Clears its own reference first, so a later cancelPendingResponse does
                    // nothing for a runnable that has already run.
                    this.mPendingResponse = null
                    // The state was set to RECEIVE_RESPONSE just before posting, so this branch
                    // runs only if something sets START_INPUT before the runnable executes.
                    // Otherwise an empty list also goes to inflateThenShowSuggestions, which
                    // clears the strip at once.
                    if (this.mResponseState == ResponseState.START_INPUT && suggestions.isEmpty()) {
                        scheduleDelayedDeletion()
                    } else {
                        inflateThenShowSuggestions(suggestions)
                    }
                    mResponseState = ResponseState.RESET
                }
            mHandler.post(this.mPendingResponse!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    // Clears the strip after a short delay unless a new response cancels it first.
    private fun scheduleDelayedDeletion() {
        try{
            // At most one clear is pending at a time; calling again while one is queued does not
            // push back its 200 ms deadline.
            if (mDelayedDeletion == null) {
                mDelayedDeletion = Runnable {
                    this.mDelayedDeletion = null
                    clearInlineSuggestionStrip()

                };
                this.mDelayedDeletion?.let {
                    mHandler.postDelayed(it, 200)
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }

    }

    private fun inflateThenShowSuggestions(suggestions: List<InlineSuggestion>) {
        try {
            val suggestionCount = suggestions.size
            // An empty list clears the strip on the main executor without creating a worker
            // executor.
            if (suggestions.isEmpty()) {
                getContext().getMainExecutor().execute {
                    updateInlineSuggestionStrip(ArrayList<SuggestionItem>())
                }
                return
            }
            // Synchronized because the inflation callbacks fill the map on the executor thread.
            // LinkedHashMap iterates in insertion order, which is the order the callbacks arrive
            // and matches the index order only if they complete in sequence.
            val customViews =
                Collections.synchronizedMap<Int, SuggestionItem?>(LinkedHashMap<Int, SuggestionItem?>())
            // A new executor is created for each response and shut down once the last callback has
            // arrived.
            val executor = Executors.newSingleThreadExecutor()

            for (i in 0 until suggestionCount) {
                val suggestion = suggestions.get(i)
                suggestion.inflate(
                    getContext(),
                    Size(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT),
                    executor
                ) { inlineContentView ->
                    if (inlineContentView != null) {
                        // A tap notifies the listener, logs the click and hides the whole strip
                        // with GONE.
                        inlineContentView.setOnClickListener {
                            AutofillImeManager.getImeStateListener()?.onImeVisibilityChanged(true)
                            onLogAutofillImeClicked()
                            mImESuggestionStrip?.visibility = View.GONE
                        }
                        val suggestionItem =
                            SuggestionItem(
                                inlineContentView,
                                suggestion.getInfo().isPinned()
                            )
                        customViews.put(i, suggestionItem)
                    } else {
                        customViews.put(i, null)
                    }
                    // Show the strip only once every suggestion has finished inflating.
                    if (customViews.size >= suggestionCount) {
                        // Null results also count toward the total, so a failed inflation does not
                        // hold the strip back. For example, three suggestions with one null view
                        // give a map of size three, and two chips are rendered.
                        executor.shutdown()
                        // The values are copied, so the main-thread render does not iterate the
                        // live synchronized map.
                        val viewsToRender: List<SuggestionItem?> =
                            ArrayList<SuggestionItem?>(customViews.values)
                        getContext().getMainExecutor()
                            .execute { updateInlineSuggestionStrip(viewsToRender) }
                    }
                }
            }
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    /**
     * If parseColor rejects mSettingIconColor, the exception is caught after background and the
     * text colors are set, and keyIconColor keeps its previous value (0 at first).
     */
    private fun refreshTheme() {
        try {
            if (mIsLightTheme) {
                background = Icon.createWithResource(context, IconIds.secondIconId)
                textColor = context.getColor(ColorIds.firstColorId)
                subtitleColor = context.getColor(ColorIds.secondColorId)
                keyIconColor = Color.parseColor(mSettingIconColor ?: "#000000")
            } else {
                background = Icon.createWithResource(context, IconIds.thirdIconId)
                textColor = context.getColor(ColorIds.thirdColorId)
                subtitleColor = context.getColor(ColorIds.fourthColorId)
                keyIconColor = Color.parseColor(mSettingIconColor ?: "#ffffff")
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    private enum class ResponseState {
        RESET, RECEIVE_RESPONSE, START_INPUT
    }

    /**
     * Pairs an inflated chip with the pinned flag taken from its suggestion's info;
     * updateInlineSuggestionStrip uses the flag to choose a container.
     */
    private class SuggestionItem(
        private val mView: InlineContentView,
        private val mIsPinned: Boolean
    ) {

        fun getView(): InlineContentView {
            return mView
        }

        fun isPinned(): Boolean {
            return mIsPinned
        }
    }

    // Converts dp to pixels, rounded to the nearest pixel.
    private fun toPixel(inputDp: Float): Int {
        // Adding 0.5 before truncation rounds to the nearest pixel: 40 dp at density 2.625 gives
        // 105 + 0.5 = 105.5, which becomes 105.
        return (inputDp * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
