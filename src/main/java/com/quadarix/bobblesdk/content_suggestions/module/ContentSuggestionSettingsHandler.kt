/*
 * Applies the contentSuggestionDrawerSettings block of a user config JSON to
 * ContentSuggestionPreferences: bigmoji and server-side pop text switches, pagination limit and
 * prefetch distance, typing debounce interval and API timeout. Every key is optional and read
 * inside its own try, so a missing key leaves its stored value untouched and a badly typed one is
 * logged and skipped without stopping the rest. flush is called once after all setters have run.
 */
package com.quadarix.bobblesdk.content_suggestions.module

import com.quadarix.bobblesdk.content_suggestions.data.local.ContentSuggestionPreferences
import com.quadarix.bobblesdk.core.utils.BLog
import org.json.JSONObject

object ContentSuggestionSettingsHandler {
    fun applySettings(response: JSONObject) {
        try {
            if (response.has("contentSuggestionDrawerSettings")) {
                try {
                    // If the block is present but not a JSON object, getJSONObject throws, the
                    // catch below skips every drawer key, and flush still runs.
                    val contentSuggestionDrawerSettings = response.getJSONObject("contentSuggestionDrawerSettings")

                    if (contentSuggestionDrawerSettings.has("enableClientSideBigmoji")) {
                        try {
                            val clientSideBigmojiEnabled = contentSuggestionDrawerSettings.getBoolean("enableClientSideBigmoji")
                            ContentSuggestionPreferences.setClientSideBigmojiEnabled(clientSideBigmojiEnabled)
                        } catch (e: Exception) {
                            BLog.printStackTrace(e)
                        }
                    }
                    if (contentSuggestionDrawerSettings.has("paginationDetails")) {
                        try {
                            // A paginationDetails that is not an object skips both limit and
                            // prefetchDistance but not the keys checked after it.
                            val paginationDetails = contentSuggestionDrawerSettings.getJSONObject("paginationDetails")
                            if (paginationDetails.has("limit")) {
                                try {
                                    // A value that cannot be read as an int, such as "abc", throws
                                    // here and only limit is skipped; a valid value is stored with
                                    // setContentLoadCount, and getFirstPageContent takes its page
                                    // size from getContentLoadCount.
                                    val loadLimit = paginationDetails.getInt("limit")
                                    ContentSuggestionPreferences.setContentLoadCount(loadLimit)
                                } catch (e: Exception) {
                                    BLog.printStackTrace(e)
                                }
                            }

                            if (paginationDetails.has("prefetchDistance")) {
                                try {
                                    val prefetchDistance = paginationDetails.getInt("prefetchDistance")
                                    ContentSuggestionPreferences.setPrefetchDistance(prefetchDistance)
                                } catch (e: Exception) {
                                    BLog.printStackTrace(e)
                                }
                            }
                        } catch (e: Exception) {
                            BLog.printStackTrace(e)
                        }
                    }

                    if (contentSuggestionDrawerSettings.has("typingStateAPITriggerDebounceInterval")) {
                        try {
                            // The debounce interval and apiTimeout are read as longs, so both
                            // accept whole numbers beyond the int range.
                            val typingStateAPITriggerDebounceInterval = contentSuggestionDrawerSettings.getLong("typingStateAPITriggerDebounceInterval")
                            ContentSuggestionPreferences.setContentLoadApiDebounce(typingStateAPITriggerDebounceInterval)
                        } catch (e: Exception) {
                            BLog.printStackTrace(e)
                        }
                    }
                    if (contentSuggestionDrawerSettings.has("enableServerSidePopText")) {
                        try {
                            val serverSidePoptextEnabled = contentSuggestionDrawerSettings.getBoolean("enableServerSidePopText")
                            ContentSuggestionPreferences.setServerSidePoptextEnabled(serverSidePoptextEnabled)
                        } catch (e: Exception) {
                            BLog.printStackTrace(e)
                        }
                    }

                    if (contentSuggestionDrawerSettings.has("apiTimeout")) {
                        try {
                            ContentSuggestionPreferences.setApiCallTimeoutMs(contentSuggestionDrawerSettings.getLong("apiTimeout"))
                        } catch (e: Exception) {
                            BLog.printStackTrace(e)
                        }
                    }
                } catch (e: Exception) {
                    BLog.printStackTrace(e)
                }
            }
            // Runs whether or not the drawer settings were present or readable, since every
            // failure above is caught before reaching it.
            ContentSuggestionPreferences.flush()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
