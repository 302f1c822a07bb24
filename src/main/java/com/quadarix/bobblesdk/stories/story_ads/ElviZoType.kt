/*
 * Declaration order sets the ordinals: VERTICAL_STORY is 0 and SOTD is 1.
 */
package com.quadarix.bobblesdk.stories.story_ads

enum class ElviZoType {
    VERTICAL_STORY,
    SOTD
}
