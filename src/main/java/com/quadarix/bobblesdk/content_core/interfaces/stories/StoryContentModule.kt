package com.quadarix.bobblesdk.content_core.interfaces.stories

/**
 * Marks the content module that renders stories, so other modules find it through
 * ContentCoreSDK.getContentModule.
 */
interface StoryContentModule
