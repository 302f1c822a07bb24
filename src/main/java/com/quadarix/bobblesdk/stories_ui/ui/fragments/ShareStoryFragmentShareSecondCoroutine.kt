package com.quadarix.bobblesdk.stories_ui.ui.fragments

/**
 * A class for the second coroutine launched from the onCreateView method of ShareStoryFragment.
 */
class ShareStoryFragmentShareSecondCoroutine(
    private val fragment: ShareStoryFragment,
) {
    /**
     * Runs the task in the calling coroutine.
     */
    suspend fun run() {
        // Runs in the caller's context and dispatcher; no coroutine is started here.
        fragment.refreshPreview()
    }
}
