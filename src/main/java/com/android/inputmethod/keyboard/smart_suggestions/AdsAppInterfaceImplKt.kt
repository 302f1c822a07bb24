/*
 * Holds a single top-level log tag constant for this package.
 */
package com.android.inputmethod.keyboard.smart_suggestions

const val TAG = "AdsAppInterfaceImpl"
