package com.quadarix.bobblesdk.stories_ui.ui.fragments

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A launcher for onCreateView in ShareStoryFragment.
 */
class OnCreateViewShareLauncher(
    private val fragment: ShareStoryFragment,
) {
    /**
     * Launch all the coroutines.
     *
     * @param scope The scope to launch the coroutines in.
     */
    fun launchAll(scope: CoroutineScope) {
        // Separate launches let the two refreshes run concurrently; this returns without waiting
        // for either.
        scope.launch {
            ShareStoryFragmentShareFirstCoroutine(fragment).run()
        }
        scope.launch {
            ShareStoryFragmentShareSecondCoroutine(fragment).run()
        }
    }
}
