package com.quadarix.bobblesdk.stories.story_ads.story_ad_models

/**
 * Action a user took on a story ad; only share and click are told apart.
 */
enum class ElviZoAction {

    /**
     * If the story is shared.
     */
    SHARE,

    /**
     * If the story is clicked.
     */
    CLICK
}
