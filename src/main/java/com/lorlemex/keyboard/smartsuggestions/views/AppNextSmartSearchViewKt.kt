/*
 * Shared constants: two variant codes, a log tag and a resources key.
 */
package com.lorlemex.keyboard.smartsuggestions.views

const val TYPED_SEARCH_VARIANT = 1

const val UNTYPED_SMART_AD_VARIANT = 2

const val TAG = "AppNextSmartSearchView"

const val AD_RESOURCES = "resources"
