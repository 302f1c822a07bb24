/*
 * Shared string constants for story ads. JvmName fixes the Java class name that callers see.
 */
@file:JvmName("AdStoryTypeKt")

package com.quadarix.bobblesdk.core.story_ads

const val BOBBLE_PACKAGE = "com.quadarix.bobbleapp"
const val VERTICAL = "vertical"
const val VERTICAL_FIELD_TYPE = "VERTICAL_STORY_AD"
const val SOTD = "sotd"
const val SOTD_FIELD_TYPE = "SOTD_STORY_AD"
