package com.quadarix.bobblesdk.headcreation.screens.view

/**
 * The two actions of the head creation error view: try again now, or leave it for later.
 */
internal interface ErrorActionListener {
    fun onTryNowClicked()
    fun onLaterClicked()
}
