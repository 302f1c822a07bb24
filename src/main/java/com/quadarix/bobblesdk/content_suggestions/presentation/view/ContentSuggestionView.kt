package com.quadarix.bobblesdk.content_suggestions.presentation.view

import android.content.Context
import android.content.pm.PackageManager
import com.quadarix.bobblesdk.content_core.exceptions.CustomShareFlowException
import com.quadarix.bobblesdk.content_core.exceptions.GifNotSupportedException
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.util.getShareTexts
import com.quadarix.bobblesdk.content_core.util.notifyLinkShared
import com.quadarix.bobblesdk.content_core.util.notifyStickerShared
import com.quadarix.bobblesdk.content_core.util.shouldShareTextWithContent
import com.quadarix.bobblesdk.content_suggestion.R
import com.quadarix.bobblesdk.content_suggestions.presentation.ContentShareListener
import com.quadarix.bobblesdk.content_suggestions.presentation.adapter.ContentSuggestionAdapter
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import w1.d_2

class ContentSuggestionView(context: Context) {
    private var adapter: ContentSuggestionAdapter? = null
    private var contentShareListener: ContentShareListener? = null
    private var config: Config? = null
    private lateinit var renderingContext: ContentRenderingContext
    private lateinit var _viewScope: CoroutineScope

    val onGoingShares: MutableSet<BobbleContent> = HashSet()

    var contentShareCallBack: (() -> Unit)? = null

    class Config(val packageName: String?)

    /**
     * Requires _viewScope and renderingContext to be initialized before the first click.
     */
    private val contentClickListener: (Int, BobbleContent, ContentMetadata?) -> Unit = { index, content, metadata ->
        _viewScope.launch {
            // A second click on content already being shared is ignored until that export
            // finishes, whether it succeeds or fails.
            if (onGoingShares.contains(content)) return@launch
            try {
                onGoingShares.add(content)
                var isSharing = true
                // Shows the loading state only if the export takes longer than the delays
                val job = launch {
                    // Loader appears 700 ms after the click and progress 1000 ms after it. An
                    // export finishing sooner shows neither.
                    delay(700L)
                    if (isSharing) {
                        adapter?.showShareLoader(index)
                    }
                    delay(300L)
                    if (isSharing) {
                        adapter?.showShareProgress(index)
                    }
                }
                renderingContext.export(content, metadata)
                    .onSuccess { output ->
                        contentShareCallBack?.invoke()
                        val shareTexts = getShareTexts(content)
                        // Text goes with the content only when texts exist, the content allows it
                        // and the content check passes. One text is picked at random.
                        if (!shareTexts.isNullOrEmpty() && content.enableShareTextInKeyboard
                            && shouldShareTextWithContent(content)
                        ) {
                            contentShareListener?.onContentClick(output.shareUri, shareTexts.random())
                            notifyLinkShared()
                        } else {
                            contentShareListener?.onContentClick(output.shareUri)
                        }
                        notifyStickerShared(content)
                    }
                    .onFailure { error ->
                        try {
                            if (error is GifNotSupportedException) {
                                val packageName = config?.packageName
                                if (!packageName.isNullOrBlank()) {
                                    val applicationLabel = context.packageManager.getApplicationLabel(
                                        context.packageManager.getApplicationInfo(
                                            packageName,
                                            PackageManager.GET_META_DATA
                                        )
                                    )
                                    GeneralUtils.showToast(
                                        context,
                                        context.getString(R.string.gif_not_supported_in_app, applicationLabel)
                                    )
                                }
                            } else if (error is CustomShareFlowException) {
                                // A custom share flow counts as a share for the callback, just as
                                // success does.
                                contentShareCallBack?.invoke()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                // Clearing the flag and cancelling the timer keeps a late loader or progress from
                // appearing after the share has completed.
                isSharing = false
                job.cancel()
            } finally {
                adapter?.hideShareLoader(index)
                onGoingShares.remove(content)
            }
        }
    }

    fun AdapterNotifyAction() {
        adapter?.n()
    }

    fun AdapterRefreshAction() {
        adapter?.n()
    }

    fun RenderUiStateAction(it: d_2) {
        renderUi(it)
    }

    fun SearchQueryApplyAction(str: String) {
        setSearchQuery("", str, true)
    }

    fun SearchQueryResetAction(str: String) {
        setSearchQuery("", str, true)
    }

    private fun renderUi(uiEvent: d_2) {
    }

    fun setSearchQuery(query: String, suggestionPackageName: String, isCommitContent: Boolean) {
    }
}
