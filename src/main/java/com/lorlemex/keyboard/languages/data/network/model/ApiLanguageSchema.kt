/*
 * Carries a language response: the keyboard language list and an auto-download setting, both
 * optional.
 */
package com.lorlemex.keyboard.languages.data.network.model

import com.lorlemex.keyboard.languages.AutoDownloadLanguage

data class ApiLanguageSchema(
    val keyboardLanguages: List<ApiKeyboardLanguages>? = null,
    val autoDownloadLanguage: AutoDownloadLanguage? = null
)
