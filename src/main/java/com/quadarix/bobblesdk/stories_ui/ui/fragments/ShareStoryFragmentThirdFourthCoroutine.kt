package com.quadarix.bobblesdk.stories_ui.ui.fragments

/**
 * A class for the fourth coroutine launched from the onCreateView method of ShareStoryFragment.
 */
class ShareStoryFragmentThirdFourthCoroutine(
    private val fragment: ShareStoryFragment,
) {
    /**
     * Runs the task in the calling coroutine.
     */
    suspend fun run() {
        // Suspends the calling coroutine until the share extras refresh returns.
        fragment.refreshShareExtras()
    }
}
