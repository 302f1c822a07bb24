package com.quadarix.bobblesdk.stories_ui.ui.fragments

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A launcher for onCreateView in ShareStoryFragment.
 */
class OnCreateViewThirdLauncher(
    private val fragment: ShareStoryFragment,
) {
    /**
     * Launch all the coroutines.
     *
     * @param scope The scope to launch the coroutines in.
     */
    fun launchAll(scope: CoroutineScope) {
        // Four coroutines start in this scope and are not awaited. Cancelling the scope cancels
        // all of them, and their completion order is not fixed.
        scope.launch {
            ShareStoryFragmentThirdFirstCoroutine(fragment).run()
        }
        scope.launch {
            ShareStoryFragmentThirdSecondCoroutine(fragment).run()
        }
        scope.launch {
            ShareStoryFragmentThirdThirdCoroutine(fragment).run()
        }
        scope.launch {
            ShareStoryFragmentThirdFourthCoroutine(fragment).run()
        }
    }
}
