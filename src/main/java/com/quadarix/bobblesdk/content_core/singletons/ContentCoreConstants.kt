/*
 * Module name, default key, and negative category ids for special tabs.
 */
package com.quadarix.bobblesdk.content_core.singletons

const val MODULE_CODE_NAME = "content-core"
const val DEFAULT_KEY = "default"

const val RECENT_TAB_CATEGORY_ID = -1

const val OTF_TAB_CATEGORY_ID = -2

const val SEARCH_TAB_CATEGORY_ID = -3
