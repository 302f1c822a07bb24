package com.quadarix.bobblesdk.content_suggestions.presentation.view

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadStateAdapter

internal class LoadStatesObserver(
    private val primaryTarget: LoadStateAdapter<*>,
    private val secondaryTarget: LoadStateAdapter<*>
) : (CombinedLoadStates) -> Unit {
    override fun invoke(loadStates: CombinedLoadStates) {
        applyLoadStates(loadStates)
    }

    /**
     * The prepend state always goes to primaryTarget (the header) and the append state to
     * secondaryTarget (the footer), and primaryTarget is updated first.
     */
    fun applyLoadStates(loadStates: CombinedLoadStates) {
        primaryTarget.loadState = loadStates.prepend
        secondaryTarget.loadState = loadStates.append
    }
}
