/*
 * Singleton callback that opens the privacy policy dialog through the ads app interface.
 */
package com.quadarix.smart_suggestions.presentation

import com.quadarix.smart_suggestions.DirectAdsSDK

/**
 * Being a () -> Unit, it can be passed wherever a plain click callback is expected.
 */
object PrivacyPolicyLauncher : () -> Unit {
    override fun invoke() {
        DirectAdsSDK.adsAppInterface.launchPrivacyPolicyDialog()
    }
}
