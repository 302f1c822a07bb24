package com.quadarix.bobblesdk.stories_ui.ui.fragments

/**
 * A class for the second coroutine launched from the onCreateView method of ShareStoryFragment.
 */
class ShareStoryFragmentSecondSecondCoroutine(
    private val fragment: ShareStoryFragment,
) {
    /**
     * Runs the task in the calling coroutine.
     */
    suspend fun run() {
        // Runs inline in whichever coroutine calls run, using its dispatcher.
        fragment.refreshShareOptions()
    }
}
