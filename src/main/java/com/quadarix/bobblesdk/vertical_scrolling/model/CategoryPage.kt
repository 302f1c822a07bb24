/*
 * One page of items, plus a nullable token for the following page.
 */
package com.quadarix.bobblesdk.vertical_scrolling.model

class CategoryPage<T>(
    val items: List<T>,
    val nextToken: String?
)
