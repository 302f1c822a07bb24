/*
 * Wraps a single PlayStoreCtaVisibility option as an internal, immutable data-class payload.
 */
package com.quadarix.smart_suggestions.presentation

import ads.velvitec.PlayStoreCtaVisibility

internal data class PlayStoreVerticalUIPayload(
    val playStoreCtaVisibilityOptions: PlayStoreCtaVisibility,
)
