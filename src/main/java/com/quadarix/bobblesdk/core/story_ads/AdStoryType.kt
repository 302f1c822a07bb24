/*
 * Closed set of story ad kinds that share one placement key but differ in field type.
 */
package com.quadarix.bobblesdk.core.story_ads

sealed class AdStoryType(val placementKey: String, val placementFieldType: String) {
    class  VerticalAdStory : AdStoryType(BOBBLE_PACKAGE, VERTICAL_FIELD_TYPE)
    class SotdAdStory : AdStoryType(BOBBLE_PACKAGE, SOTD_FIELD_TYPE)
}
