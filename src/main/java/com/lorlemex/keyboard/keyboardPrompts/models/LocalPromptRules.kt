/*
 * Keeps prompt counters and a date string, defaulting to zero and empty.
 */
package com.lorlemex.keyboard.keyboardPrompts.models

data class LocalPromptRules(
    var repeatSessionCount: Int = 0,
    var maxCount: Int = 0,
    var dailyMaxCount: Int = 0,
    var currentDate: String = ""
)
