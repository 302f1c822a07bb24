package com.quadarix.bobblesdk.cre_ui.presentation.view_model

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.vertical_scrolling.data.ListItem
import com.quadarix.bobblesdk.vertical_scrolling.interfaces.CategoryDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

internal class ContentRecommendationViewModel {
    var itemSource: CategoryDataSource? = null
    /**
     * Must be assigned before the second head flow first emits.
     */
    lateinit var genderState: MutableStateFlow<Gender>

    // Matches only content items whose content supports a head
    object HeadSupportedFilter : (ListItem) -> Boolean {
        override fun invoke(listItem: ListItem): Boolean {
            if (listItem !is ListItem.ContentItem) return false
            val content = listItem.item
            if (content !is BobbleContent) {
                return false
            }
            return content.isHeadSupported()
        }
    }

    inner class SetupHeadListenerCoroutine(
        private val firstHead: Flow<Pair<Gender, Long>>,
        private val secondHead: Flow<Pair<Gender, Long>>,
        private val thirdHead: Flow<Pair<Gender, Long>>,
    ) {

        fun start(scope: CoroutineScope) {
            // Each flow gets its own coroutine because collect suspends until its flow completes.
            // Collecting them one after another would keep the later heads from ever being
            // collected.
            scope.launch {
                firstHead.collect(FirstHeadCollector())
            }
            scope.launch {
                secondHead.collect(SecondHeadEmitter())
            }
            scope.launch {
                thirdHead.collect(ThirdHeadEmitter())
            }
        }

        inner class FirstHeadCollector : FlowCollector<Pair<Gender, Long>> {
            override suspend fun emit(value: Pair<Gender, Long>) {
                // The emitted pair is ignored, so any emission triggers a refresh. Nothing happens
                // while itemSource or its refreshCallback is null.
                itemSource?.refreshCallback?.onRefresh()
            }
        }

        inner class SecondHeadEmitter : FlowCollector<Pair<Gender, Long>> {
            override suspend fun emit(value: Pair<Gender, Long>) {
                // The gender is updated before the refresh, so the refresh runs with FEMALE
                // already in place. genderState must be assigned by then, or this throws.
                genderState.emit(Gender.FEMALE)
                itemSource?.refreshCallback?.onRefresh()
            }
        }

        inner class ThirdHeadEmitter : FlowCollector<Pair<Gender, Long>> {
            override suspend fun emit(value: Pair<Gender, Long>) {
                itemSource?.refreshCallback?.onRefresh()
            }
        }

    }


}
