package com.quadarix.bobblesdk.stories_ui.ui.fragments

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A launcher for onCreateView in ShareStoryFragment.
 */
class OnCreateViewSecondLauncher(
    private val fragment: ShareStoryFragment,
) {
    /**
     * Launch all the coroutines.
     *
     * @param scope The scope to launch the coroutines in.
     */
    fun launchAll(scope: CoroutineScope) {
        // Three independent coroutines; none waits on another, so content, options and preview may
        // finish in any order.
        scope.launch {
            ShareStoryFragmentSecondFirstCoroutine(fragment).run()
        }
        scope.launch {
            ShareStoryFragmentSecondSecondCoroutine(fragment).run()
        }
        scope.launch {
            ShareStoryFragmentSecondThirdCoroutine(fragment).run()
        }
    }
}
