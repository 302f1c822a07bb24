/*
 * Periodically fetches pop text styles from the API and caches them locally. onUpdate calls the
 * web service, and on success handleResponse stores the call time and response JSON in
 * preferences, refreshes PopTextData, and fetches fonts and background images for each style.
 * registerSuccess or registerFailure then reports the outcome to the PeriodicUpdater base, which
 * schedules runs using the interval read from preferences.
 */
package com.quadarix.bobblesdk.poptext.data

import android.webkit.URLUtil
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.PeriodicUpdater
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.core.utils.It
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import com.quadarix.bobblesdk.poptext.model.PopTextModel
import com.quadarix.bobblesdk.poptext.sdk.PopTextSdk
import com.quadarix.bobblesdk.poptext.storage.database.FontEntity
import com.quadarix.bobblesdk.poptext.storage.pref.PopTextPreference
import com.quadarix.bobblesdk.poptext.utils.PopTextData

object PopTextStyleDownloader : PeriodicUpdater() {

    // Stores the new cloud styles and fetches their fonts and background images
    private suspend fun handleResponse(response: PopTextModel) {
        try {
            val popTextItems = response.keyboardPopTextStyles
            val pref = PopTextPreference.pref
            // The timestamp is written before any checks, so unchanged or empty style lists still
            // count as a successful call.
            with(PopTextPreference) { pref.setLastTimeApiCalledSuccessfully(System.currentTimeMillis()) }
            val bgFiles = FileUtil.join(PopTextSdk.rootDir, "BackgroundPopText");
            FileUtil.mkdirs(bgFiles);
            val fontDownloader = BobbleCoreSDK.fontDownloader;
            val json = BobbleCoreSDK.getGson().toJson(response)
            if (popTextItems != null && popTextItems.isNotEmpty()) {
                val oldValue = with(PopTextPreference) { pref.getCloudPopTextValue() }
                // When the serialized response matches the stored JSON, nothing further happens,
                // so fonts and images are not rechecked.
                if (oldValue != null && json == oldValue) return
                with(PopTextPreference) { pref.setCloudPopTextValue(json) }
                // Runs after the new JSON is saved, so the refresh can read it from preferences.
                PopTextData.updateCloudData()
                if(It.isNotEmptyList(popTextItems)) {
                    for (pt in popTextItems) {
                        if (pt.font != null && pt.font.url != null) {
                            val entity = FontEntity()
                            entity.name = URLUtil.guessFileName(pt.font.url, null, null)
                            entity.url = pt.font.url
                            entity.backgroundImageUrl = pt.backgroundImageURL
                            entity.supportedLanguages = pt.supportedLanguageCodeList?.toString()
                            // A font is requested only when the downloader exists and does not
                            // already hold that URL.
                            if (fontDownloader != null && !fontDownloader.exists(pt.font.url)) {
                                fontDownloader.getFontTypeface(pt.font.url, -1L)
                            }
                            // The image is fetched into BackgroundPopText when the URL is blank or
                            // no file exists at the entity's path; a null URL leaves the path
                            // null.
                            if (entity.backgroundImageUrl?.isBlank() == true ||
                                !FileUtil.exists(entity.backgroundImagePath)
                            ) {
                                entity.backgroundImagePath = entity.backgroundImageUrl?.let {
                                    ResourceDownloader.downloadResource(it, bgFiles, false, 0L, true)
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Errors are swallowed here, so onUpdate still registers success after a failed parse
            // or download.
            e.printStackTrace()
        }
    }

    override val id: String
        get() = "pop-text-style"

    /**
     * The stored interval is in seconds, so 3600 becomes 3,600,000 milliseconds.
     */
    override suspend fun getTimeIntervalInMillis(): Long = with(PopTextPreference) { PopTextPreference.pref.getApiCallInterval() } * 1000



    override suspend fun onUpdate() {
        // Catches exceptions thrown outside the result, such as from toResult itself, and also
        // reports them as failures.
        runCatching {
            with(GeneralUtils) { RetrofitBuilder.apiService.getPopTextStyle().toResult() }
                .onFailure {
                    registerFailure()
                }.onSuccess {
                    handleResponse(it)
                    registerSuccess()
                }
        }.onFailure {
            registerFailure()
        }

    }

}
