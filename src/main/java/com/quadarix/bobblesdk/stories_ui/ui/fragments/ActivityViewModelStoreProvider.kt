/*
 * Supplies the host activity's ViewModelStore, so view models kept there are scoped to the
 * activity, not the fragment.
 */
package com.quadarix.bobblesdk.stories_ui.ui.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        // Call only while attached; requireActivity throws otherwise.
        return fragment.requireActivity().viewModelStore
    }

}
