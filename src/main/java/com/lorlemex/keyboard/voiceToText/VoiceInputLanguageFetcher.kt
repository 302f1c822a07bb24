/*
 * Fetches the voice input languages from the server and stores each one in the room database as a
 * VoiceLanguageModel, then marks the selected keyboard layout's language as selected.
 * fetchVoiceInputLanguages throttles requests with a timestamp kept in ApiCallPrefs and does the
 * mapping and database writes on the RxJava io scheduler. saveVoiceInputLanguages does the same
 * mapping and writes on the caller's thread, for data the caller already has. Rows already stored
 * for a language id are left as they are.
 */
package com.lorlemex.keyboard.voiceToText

import android.content.Context
import app.voice.VoiceToTextData
import app.cdn.ApiRequests
import com.lorlemex.keyboard.database.room.AppDatabase
import keyboard.language.KeyboardLanguageHelper
import app.voice.VoiceLanguageModel
import app.prefs.ApiCallPrefs
import app.util3.NetworkUtils
import app.util3.Utils

class VoiceInputLanguageFetcher {
    fun fetchVoiceInputLanguages(context: Context, isAppStart: Boolean) {
        val lastApiCallForVoiceLanguages: Long = ApiCallPrefs.getInstance().getLastVoiceToTextCall()
        // The stored interval is multiplied by 1000, so it is in seconds: 3600 gives 3,600,000 ms.
        val interval: Long = ApiCallPrefs.getInstance().getVoiceToTextRequestInterval() * 1000L
        if (!Utils.isCrashlyticsOn() || !NetworkUtils.isNetworkAvailable(context)) return
        // At app start the interval is ignored. Otherwise a call is skipped when an earlier call
        // was recorded (timestamp above 0) and less than the interval has passed: with the last
        // call at t and an interval of 3,600,000 ms, any call before t + 3,600,000 returns here.
        if (!isAppStart && lastApiCallForVoiceLanguages > 0 && System.currentTimeMillis() - lastApiCallForVoiceLanguages < interval) return
        // The timestamp is written before the request starts, so other calls within the interval
        // are skipped while it runs. The error handler puts back the old value, so a failed
        // request does not hold off the next try.
        ApiCallPrefs.getInstance().setLastVoiceToTextCall(System.currentTimeMillis())
        ApiCallPrefs.getInstance().apply()
        ApiRequests.getVoiceInputLanguage(context).map { apiVoiceInputLanguageList ->
            val modelList = apiVoiceInputLanguageList.getLanguages()
            for (apiVoiceToTextModel in modelList) {
                var modelLanguageVoice = VoiceLanguageModel(apiVoiceToTextModel.getId())
                modelLanguageVoice.setLanguageCode(apiVoiceToTextModel.getLanguageCode())
                modelLanguageVoice.setLanguageName(apiVoiceToTextModel.getLanguageName())
                // Suggested ids are joined with a comma after each one, so [3, 7] becomes "3,7,"
                // and an empty list gives an empty string.
                var list = ""
                val allSuggestedLanguages = apiVoiceToTextModel.getSuggestedLanguageIds()
                for (lang in allSuggestedLanguages) {
                    list += "$lang,"
                }
                modelLanguageVoice.setSuggestedLanguageIds(list)
                modelLanguageVoice.setLocale(apiVoiceToTextModel.getLocale())
                modelLanguageVoice.setDisplayName(apiVoiceToTextModel.getDisplayName())
                modelLanguageVoice.setIcon(apiVoiceToTextModel.getIcon())
                val configModel = apiVoiceToTextModel.getConfig()
                if (configModel != null) {
                    modelLanguageVoice.setEngine(configModel.getEngine())
                    modelLanguageVoice.setModelName(configModel.getModelName())
                    modelLanguageVoice.setSampleRate(configModel.getSampleRate())
                    modelLanguageVoice.setSilenceTimeout(configModel.getSilenceTimeout())
                    modelLanguageVoice.setMaxDuration(configModel.getMaxDuration())
                    modelLanguageVoice.setMinDuration(configModel.getMinDuration())
                    modelLanguageVoice.setEncoding(configModel.getEncoding())
                }
                val languageId = modelLanguageVoice.getLanguageId()
                val selectedLayoutLanguage = KeyboardLanguageHelper.getLanguageIdForSelectedLayout()
                // Only the language whose id equals the selected layout's language id is marked
                // selected, and a null id is never selected.
                modelLanguageVoice.setSelected(languageId != null && languageId == selectedLayoutLanguage)
                val listData = AppDatabase.getInstance().voiceToTextDao().getItemsByCategory(modelLanguageVoice.ids.toInt())
                // A row is inserted only when none exists for this id, so an existing row,
                // including its selected flag, is not replaced by the new server data.
                if (listData == null || listData.size == 0) {
                    AppDatabase.getInstance().voiceToTextDao().insertItem(modelLanguageVoice)
                }
            }

            //find selected language  and mark it selected
            val list1 = AppDatabase.getInstance().voiceToTextDao().getItemsByLimit(KeyboardLanguageHelper.getLanguageIdForSelectedLayout())
            // This runs once, after every language is stored: the first row returned for the
            // selected layout's language is set selected and written back only if it was not
            // already selected.
            if (list1.size > 0 && list1.get(0) != null && !list1.get(0).isSelected()) {
                list1.get(0).setSelected(true)
                AppDatabase.getInstance().voiceToTextDao().insertItems(list1)
            }
            modelList
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe({ }, { error ->
            ApiCallPrefs.getInstance().setLastVoiceToTextCall(lastApiCallForVoiceLanguages)
            ApiCallPrefs.getInstance().apply()
            error.printStackTrace()
        })
    }

    /**
     * Saves Asr supported list of language details to sqlite database
     */
    fun saveVoiceInputLanguages(apiVoiceInputLanguageList: VoiceToTextData) {
        val modelList = apiVoiceInputLanguageList.getLanguages()
        for (apiVoiceToTextModel in modelList) {
            var modelLanguageVoice = VoiceLanguageModel(apiVoiceToTextModel.getId())
            modelLanguageVoice.setLanguageCode(apiVoiceToTextModel.getLanguageCode())
            modelLanguageVoice.setLanguageName(apiVoiceToTextModel.getLanguageName())
            var list = ""
            val allSuggestedLanguages = apiVoiceToTextModel.getSuggestedLanguageIds()
            for (lang in allSuggestedLanguages) {
                list += "$lang,"
            }
            modelLanguageVoice.setSuggestedLanguageIds(list)
            modelLanguageVoice.setLocale(apiVoiceToTextModel.getLocale())
            modelLanguageVoice.setDisplayName(apiVoiceToTextModel.getDisplayName())
            modelLanguageVoice.setIcon(apiVoiceToTextModel.getIcon())
            val configModel = apiVoiceToTextModel.getConfig()
            if (configModel != null) {
                modelLanguageVoice.setEngine(configModel.getEngine())
                modelLanguageVoice.setModelName(configModel.getModelName())
                modelLanguageVoice.setSampleRate(configModel.getSampleRate())
                modelLanguageVoice.setSilenceTimeout(configModel.getSilenceTimeout())
                modelLanguageVoice.setMaxDuration(configModel.getMaxDuration())
                modelLanguageVoice.setMinDuration(configModel.getMinDuration())
                modelLanguageVoice.setEncoding(configModel.getEncoding())
            }
            val languageId = modelLanguageVoice.getLanguageId()
            val selectedLayoutLanguage = KeyboardLanguageHelper.getLanguageIdForSelectedLayout()
            modelLanguageVoice.setSelected(languageId != null && languageId == selectedLayoutLanguage)
            val listData = AppDatabase.getInstance().voiceToTextDao().getItemsByCategory(modelLanguageVoice.ids.toInt())
            if (listData == null || listData.size == 0) {
                AppDatabase.getInstance().voiceToTextDao().insertItem(modelLanguageVoice)
            }

            //find selected language  and mark it selected
            val selectedList = AppDatabase.getInstance().voiceToTextDao().getItemsByLimit(KeyboardLanguageHelper.getLanguageIdForSelectedLayout())
            // Here the selected-language check runs after each language inside the loop, not once
            // after it.
            if (selectedList.size > 0 && selectedList.get(0) != null && !selectedList.get(0).isSelected()) {
                selectedList.get(0).setSelected(true)
                AppDatabase.getInstance().voiceToTextDao().insertItems(selectedList)
            }
        }
    }
}
