package com.quadarix.bobblesdk.vertical_scrolling.model

/**
 * CategoryId
 *
 * Class wrapped around the Category objects
 * equals must be overridden for comparison
 */
sealed class CategoryId
