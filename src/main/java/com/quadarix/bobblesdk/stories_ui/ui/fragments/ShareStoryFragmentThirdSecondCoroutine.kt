package com.quadarix.bobblesdk.stories_ui.ui.fragments

/**
 * A class for the second coroutine launched from the onCreateView method of ShareStoryFragment.
 */
class ShareStoryFragmentThirdSecondCoroutine(
    private val fragment: ShareStoryFragment,
) {
    /**
     * Runs the task in the calling coroutine.
     */
    suspend fun run() {
        // Runs in the caller's coroutine; no separate job is created.
        fragment.refreshStoryContent()
    }
}
