package com.quadarix.bobblesdk.stories_ui.ui.fragments

/**
 * A class for the first coroutine launched from the onCreateView method of ShareStoryFragment.
 */
class ShareStoryFragmentSecondFirstCoroutine(
    private val fragment: ShareStoryFragment,
) {
    /**
     * Runs the task in the calling coroutine.
     */
    suspend fun run() {
        // Suspends the calling coroutine until the story content refresh returns.
        fragment.refreshStoryContent()
    }
}
