/*
 * Decides whether voice input can be offered and starts it in one of three ways, through one
 * shared instance. Tap mode is on for any kill switch value other than continuous_input. In tap
 * mode, voice input needs the current layout's language id among the ids read from the database,
 * and it runs through a strip mic loader that the caller sets with setStripMicLoader. The show
 * count and stored int live in the companion, shared by all instances.
 */
package com.lorlemex.keyboard.voiceToText

import analytics.VoiceTypingLogger
import android.view.View
import com.android.inputmethod.indic.settings.Settings
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.android.inputmethod.keyboard.MainKeyboardView
import com.lorlemex.keyboard.database.room.AppDatabase
import com.lorlemex.keyboard.emojirow.EmojiNumberRowView
import com.lorlemex.keyboard.services.BobbleKeyboardService
import io.reactivex.Single
import app.language.ActiveLayouts
import io.reactivex.disposables.CompositeDisposable
import app.prefs.AiUiPrefs
import app.prefs.KillSwitchPrefs

class VoiceInputManager {
    /**
     * Kotlin runs this before the property initializers declared below it, and the ids are
     * assigned only when the main thread handles the query result.
     */
    init {
        loadLanguageIds()
    }

    private var enabledLanguageIds = ArrayList<Int>()
    private var keyboardMicLoader: KeyboardMicViewLoader? = null
    private var stripMicLoader: StripMicViewLoader? = null
    private val disposables = CompositeDisposable()

    fun loadLanguageIds() {
        // A failed query is ignored and leaves the current list as it is, which stays empty until
        // the first load finishes.
        Single.fromCallable { AppDatabase.getInstance().voiceToTextDao().itemIds }.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe({ list -> enabledLanguageIds = list as ArrayList<Int> }, {})
    }

    fun isVoiceInputAvailable(): Boolean {
        // Kill switch off gives false, and continuous mode gives true. Tap mode gives true only if
        // the layout's language id, for example 5, is in the loaded list.
        if (!KillSwitchPrefs.getInstance().isGoogleSpeechRecognizerApiEnabled) return false
        if (!isTapInput) return true
        return enabledLanguageIds.contains(ActiveLayouts.getInstance().currentLayout.languageId.toInt())
    }

    fun isKeyboardViewLoaded(): Boolean {
        return keyboardMicLoader?.isViewLoaded ?: return false
    }

    val isStripRecognizing: Boolean
        get() = stripMicLoader?.isRunning ?: false

    val isTapInput: Boolean
        get() = AiUiPrefs.getInstance().getKillSwitchVoiceToText() != "continuous_input"
    fun getShowCount(): Int {
        return showCount
    }

    fun release() {
        // The keyboard mic view is unloaded before the keyboard height is reset. The disposables
        // are both cleared and disposed, and any exception is only printed.
        if (stripMicLoader != null) {
            stripMicLoader!!.stopRecognition()
            stripMicLoader = null
        }
        if (keyboardMicLoader != null) {
            keyboardMicLoader!!.unloadView()
            keyboardMicLoader = null
            KeyboardSwitcher.getInstance().resetKeyBoardHeight()
        }
        try {
            disposables.clear()
            disposables.dispose()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showVoiceInput(keyboard: BobbleKeyboardService, mEmojiNumberViewHolder: EmojiNumberRowView, keyboardHeight: Int, keyboardView: MainKeyboardView, keyboardMicViewLoaderListener: KeyboardMicViewLoader.KeyboardMicViewLoaderListener) {
        // The count goes up on every call, before any branch. The language fetch passes isAppStart
        // as false, so the interval throttle applies.
        showCount++
        VoiceInputLanguageFetcher().fetchVoiceInputLanguages(keyboard, false)
        // The three branches are exclusive: voice key setting, then tap mode strip mic, then the
        // in-keyboard mic view loaded once. The voice key setting hands over to the system voice
        // input method through the shortcut key code -7, with no touch coordinates (-2).
        if (Settings.getInstance().current.mShowsVoiceInputKey) {
            VoiceTypingLogger.logClickedVoiceOnKbHome(ActiveLayouts.getInstance().currentLayout.id.toString(), "1")
            keyboard.onCodeInput(-7, -2, -2, false)
            keyboard.flushAnalytics()
        } else if (isTapInput) {
            VoiceTypingLogger.logVoicePanelLanded("3")
            // Both calls are skipped when no strip loader is set, which setStripMicLoader also
            // ensures outside tap mode. The logging and showKeyboardView calls still run.
            if (stripMicLoader != null) stripMicLoader!!.setKeyboardActionListener(keyboard)
            if (stripMicLoader != null) stripMicLoader!!.start()
            VoiceTypingLogger.logClickedVoiceOnKbHome(ActiveLayouts.getInstance().currentLayout.id.toString(), "3")
            KeyboardSwitcher.getInstance().showKeyboardView(false)
        } else if (!isKeyboardViewLoaded()) {
            mEmojiNumberViewHolder.visibility = View.VISIBLE
            keyboardMicLoader = KeyboardMicViewLoader.getInstance(keyboard)
            keyboardMicLoader?.run {
                loadView(keyboardHeight, keyboard, keyboardView, mEmojiNumberViewHolder, keyboardMicViewLoaderListener)
            }
        }
    }

    fun setStripMicLoader(stripMicViewLoader: StripMicViewLoader): VoiceInputManager {
        // Outside tap mode the given loader is dropped, and returning this lets calls be chained.
        stripMicLoader = if (isTapInput) stripMicViewLoader else null
        return this
    }

    companion object {
        private var showCount = 0
        private var storedValue = 0
        private var currentInstance: VoiceInputManager? = null
        val instance: VoiceInputManager
            get() {
                if (currentInstance == null) {
                    synchronized(VoiceInputManager::class.java) {
                        if (currentInstance == null) {
                            currentInstance = VoiceInputManager()
                        }
                    }
                }
                return currentInstance!!
            }

        fun getStoredValue(): Int {
            return storedValue
        }

        fun currentStoredValue(): Int {
            return getStoredValue()
        }

        fun resetShowCount() {
            showCount = 0
        }

        fun setStoredValue(h: Int) {
            Companion.storedValue = h
        }
    }
}
