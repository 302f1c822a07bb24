/*
 * Copies selected sections of a config JSON object into ContentCoreDatastore on a background
 * coroutine. handleConfig launches on BobbleCoreSDK.applicationScope and returns the Job at once,
 * so callers do not wait for the writes. Four top-level keys are handled one after another, each
 * on its own. An absent key leaves its stored value as it was. A value that fails to read or store
 * is logged and skipped while the remaining keys still apply. Nested arrays and objects are saved
 * as their JSON text.
 */
package com.quadarix.bobblesdk.content_core.config

import com.quadarix.bobblesdk.content_core.util.ContentCoreDatastore
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Reads of jsonObject happen inside the coroutine, after this call has returned, so the object is
 * read later than the caller passes it.
 */
internal fun handleConfig(jsonObject: JSONObject) = BobbleCoreSDK.applicationScope.launch {
    // The outer try catches getJSONObject failing when contentCacheSizes is present but not an
    // object. Each size then has its own try, so one bad entry does not block the other three.
    if (jsonObject.has("contentCacheSizes")) {
        try {
            jsonObject.getJSONObject("contentCacheSizes").let {
                if (it.has("rawResourcesSizeBytes")) {
                    try {
                        // getLong accepts a number or a numeric string, so "1048576" is stored as
                        // 1048576L. Any other value throws, and the previous size is kept.
                        ContentCoreDatastore.rawResourcesCacheSizeBytes.put(it.getLong("rawResourcesSizeBytes"))
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }
                if (it.has("videosSizeBytes")) {
                    try {
                        ContentCoreDatastore.videoCacheSizeBytes.put(it.getLong("videosSizeBytes"))
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }
                if (it.has("fontsSizeBytes")) {
                    try {
                        ContentCoreDatastore.fontsCacheSizeBytes.put(it.getLong("fontsSizeBytes"))
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }
                if (it.has("storyResourcesSizeBytes")) {
                    try {
                        // The config key storyResourcesSizeBytes is stored under
                        // storiesCacheSizeBytes.
                        ContentCoreDatastore.storiesCacheSizeBytes.put(it.getLong("storyResourcesSizeBytes"))
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }
            }
        } catch (e: Exception) {
            BLog.printStackTrace(e)
        }
    }

    if (jsonObject.has("shareTextSettings")) {
        try {
            jsonObject.getJSONObject("shareTextSettings").let {
                if (it.has("contentTypes")) {
                    try {
                        // The array is stored as compact JSON text, so ["a","b"] becomes the
                        // string ["a","b"]. Readers have to parse it back.
                        it.getJSONArray("contentTypes").let { shareTextContentType ->
                            ContentCoreDatastore.contentType.put(shareTextContentType.toString())
                        }
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }
                if (it.has("dailyMaxCount")) {
                    try {
                        // getInt narrows numeric values, so 3.7 is stored as 3.
                        ContentCoreDatastore.dailyMaxCount.put(it.getInt("dailyMaxCount"))
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }
                if (it.has("endTime")) {
                    try {
                        // Stored as given. No time format is checked here, and startTime is stored
                        // without comparing it to this value.
                        ContentCoreDatastore.endTime.put(it.getString("endTime"))
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }
                if (it.has("maxCount")) {
                    try {
                        ContentCoreDatastore.maxCount.put(it.getInt("maxCount"))
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }
                if (it.has("repeatShareCount")) {
                    try {
                        ContentCoreDatastore.repeatShareCount.put(it.getInt("repeatShareCount"))
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }
                if (it.has("shareTexts")) {
                    try {
                        // The whole shareTexts object is kept as one JSON string, not split into
                        // keys.
                        it.getJSONObject("shareTexts").let { shareTextsObject ->
                            ContentCoreDatastore.shareTexts.put(shareTextsObject.toString())
                        }
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }
                if (it.has("startTime")) {
                    try {
                        ContentCoreDatastore.startTime.put(it.getString("startTime"))
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }
            }
        } catch (e: Exception) {
            BLog.printStackTrace(e)
        }
    }

    if (jsonObject.has("staticContentEnabledPackages")) {
        try {
            // has() is true for an explicit JSON null too. In that case, or for any non-array
            // value, getJSONArray throws and the old list stays.
            jsonObject.getJSONArray("staticContentEnabledPackages").let {
                ContentCoreDatastore.staticContentEnabledPackages.put(it.toString())
            }
        } catch (e: Exception) {
            BLog.printStackTrace(e)
        }
    }

    if (jsonObject.has("blurredBackgroundStaticContentEnabledPackages")) {
        try {
            // This list is stored separately from staticContentEnabledPackages. A package may
            // appear in one, both or neither.
            jsonObject.getJSONArray("blurredBackgroundStaticContentEnabledPackages").let {
                ContentCoreDatastore.blurredBackgroundStaticContentEnabledPackages.put(it.toString())
            }
        } catch (e: Exception) {
            BLog.printStackTrace(e)
        }
    }
}
