/*
 * After a 700 ms pause, asks for a scroll to the tapped content's adapter position, paired with
 * true.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.view_model

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import kotlinx.coroutines.delay

internal suspend fun ContentRecommendationViewModel.onContentClickCountCoroutine(content: BobbleContent) {
    delay(700)
    // Nothing is emitted if canShare was cleared during the wait.
    if (!canShare) return
    val adapterPosition = verticalPresenter.getItemPosition(content)
    _scrollRequest.emit(adapterPosition to true)
}
