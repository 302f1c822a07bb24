package com.quadarix.bobblesdk.core.enums

/**
 * Placements whose ids CrossAppInterface.getPlacementId looks up.
 */
enum class PlacementName {
    CONTENT_CATEGORY_CAROUSEL, CONTENT_DRAWER, FOOTBALL_SCORE_BAR, CRICKET_SCORE_BAR
}
