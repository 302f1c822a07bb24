/*
 * Pairs a page of stories with an optional token for requesting the next page.
 */
package com.quadarix.bobblesdk.content_core.interfaces.stories

data class StoryResponse(val storyList: List<BobbleStory>, val nextToken: String?)
