package com.quadarix.bobblesdk.content_suggestions.presentation.view

import w1.d_2
import w1.p_2

internal class LoadStatesObserver(
    private val primaryTarget: p_2<*>,
    private val secondaryTarget: p_2<*>
) : (d_2) -> Unit {
    override fun invoke(loadStates: d_2) {
        applyLoadStates(loadStates)
    }

    /**
     * The e() value always goes to primaryTarget and b() to secondaryTarget, and primaryTarget is
     * updated first.
     */
    fun applyLoadStates(loadStates: d_2) {
        primaryTarget.p(loadStates.e())
        secondaryTarget.p(loadStates.b())
    }
}
