package com.quadarix.bobblesdk.stories_ui.ui.fragments

/**
 * A class for the third coroutine launched from the onCreateView method of ShareStoryFragment.
 */
class ShareStoryFragmentThirdThirdCoroutine(
    private val fragment: ShareStoryFragment,
) {
    /**
     * Runs the task in the calling coroutine.
     */
    suspend fun run() {
        // The preview refresh finishes before run returns.
        fragment.refreshPreview()
    }
}
