/*
 * Lets the user pick the voice-input languages shown in a themed list. On creation it runs two
 * database reads in sequence on the io scheduler, first getVoiceLanguages(false) and then
 * getVoiceLanguages(true). Both are ordered around the selected keyboard layout's language id, and
 * the results then feed LanguageChooserAdapter. Done writes each row's checked state back to the
 * database. Skip, back and save errors close the screen with load_mic_view set on resultIntent.
 * onStop may broadcast that same intent to reopen the keyboard, and onDestroy disposes the load
 * subscriptions.
 */
package com.lorlemex.keyboard.activities

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import app.util3.Utils
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import analytics.VoiceTypingLogger
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.R
import com.lorlemex.keyboard.R.id as ViewIds
import com.lorlemex.keyboard.database.room.AppDatabase
import com.lorlemex.keyboard.voiceToText.VoiceInputManager
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import keyboard.language.KeyboardLanguageHelper
import app.voice.VoiceLanguageModel
import io.reactivex.schedulers.Schedulers
import app.threading.MainThreadScheduler
import app.util3.AppConstants
import app.voice.LanguageChooserAdapter

class SelectLanguageActivity : BaseActivity() {

    private lateinit var doneTextView: TextView
    private var fromKeyboardSwitch = true
    private var shouldOpenMicView: Boolean = false
    /**
     * Extras set before finish() are still present when onStop broadcasts this intent for source
     * 0.
     */
    private val resultIntent = Intent()
    /**
     * Holds the two load subscriptions so onDestroy can cancel reads that are still running.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mic_language_chooser)
        // ADJUST_NOTHING keeps the window from resizing or panning when a soft keyboard appears.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        fromKeyboardSwitch = intent.getBooleanExtra("isFromKeyboardSwitch", true)
        shouldOpenMicView = intent.getBooleanExtra("should_open_mic_view", false)
        doneTextView = findViewById(R.id.textDoneVoiceLanguagesChooser)
        val isDarkMode = Utils.isDarkMode(this)

        // Both branches color the same views. The dividers and the Done text get the same colors
        // in either mode.
        if (isDarkMode) {
            findViewById<CardView>(ViewIds.languageChooserCard).setCardBackgroundColor(getColor(R.color.select_language_background_color_dark))
            findViewById<TextView>(ViewIds.titleTextView).setTextColor(Color.parseColor("#E6FFFFFF"))
            findViewById<View>(ViewIds.topDivider).setBackgroundColor(Color.parseColor("#FF000000"))
            findViewById<View>(ViewIds.middleDivider).setBackgroundColor(Color.parseColor("#FF000000"))
            findViewById<View>(ViewIds.bottomDivider).setBackgroundColor(Color.parseColor("#FF000000"))
            findViewById<TextView>(ViewIds.skipTextView).setTextColor(Color.parseColor("#B3FFFFFF"))
            doneTextView.setTextColor(Color.parseColor("#0099FF"))
            findViewById<FrameLayout>(ViewIds.languageChooserRoot).setBackgroundColor(resources.getColor(R.color.background_black_dialog))
        } else {
            findViewById<CardView>(ViewIds.languageChooserCard).setCardBackgroundColor(Color.parseColor("#FFFFFFFF"))
            findViewById<TextView>(ViewIds.titleTextView).setTextColor(Color.parseColor("#FF000000"))
            findViewById<View>(ViewIds.topDivider).setBackgroundColor(Color.parseColor("#FF000000"))
            findViewById<View>(ViewIds.middleDivider).setBackgroundColor(Color.parseColor("#FF000000"))
            findViewById<View>(ViewIds.bottomDivider).setBackgroundColor(Color.parseColor("#FF000000"))
            findViewById<TextView>(ViewIds.skipTextView).setTextColor(Color.parseColor("#FF000000"))
            doneTextView.setTextColor(Color.parseColor("#0099FF"))
            findViewById<FrameLayout>(ViewIds.languageChooserRoot).setBackgroundColor(
                resources.getColor(
                    R.color.dialog_parent_bg_light
                )
            )
        }
        // The second read starts only from onSuccess here. If either read fails, the error is
        // printed and the list and its buttons are never set up.
        Single.fromCallable {
            loadAvailableLanguages()
        }.subscribeOn(Schedulers.io())
            .observeOn(MainThreadScheduler.getMainScheduler())
            .subscribe(object : SingleObserver<List<VoiceLanguageModel>> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onSuccess(voiceLanguagesModels: List<VoiceLanguageModel>) {
                    showLanguages(voiceLanguagesModels)
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

            })
    }

    /**
     * Runs on the main thread with the first list and pairs it with the second read's result
     * before building the adapter.
     */
    fun showLanguages(voiceLanguagesModels: List<VoiceLanguageModel>) {
        Single.fromCallable {
            loadEnabledLanguages()
        }.subscribeOn(Schedulers.io())
            .observeOn(MainThreadScheduler.getMainScheduler())
            .subscribe(object : SingleObserver<List<VoiceLanguageModel>> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onSuccess(selectedLanguageLanguagesModels: List<VoiceLanguageModel>) {
                    setupRecyclerView(voiceLanguagesModels, selectedLanguageLanguagesModels)
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

            })
    }

    /**
     * The list is built in two passes. For example, with selected layout 28 and stored ids [5,
     * 131, 28, 7], the first pass gives [131] and the filter adds 5 and 7, giving [131, 5, 7].
     * Rows whose id equals the selected layout id are always left out.
     */
    private fun loadAvailableLanguages(): ArrayList<VoiceLanguageModel> {
        val storedLanguages =
            AppDatabase.getInstance().voiceLanguageDao().getVoiceLanguages(false)
        val sortedList = ArrayList<VoiceLanguageModel>()
        // With layout language 28 selected, entries of language 131 go first
        storedLanguages.forEach { voiceLanguageModel ->
            if (KeyboardLanguageHelper.getLanguageIdForSelectedLayout() == 28 &&
                voiceLanguageModel.keyboardLanguageId == 131
            ) {
                sortedList.add(voiceLanguageModel)
            }
        }
        storedLanguages.filter {
            it.keyboardLanguageId != KeyboardLanguageHelper.getLanguageIdForSelectedLayout() &&
                !(KeyboardLanguageHelper.getLanguageIdForSelectedLayout() == 28 && it.keyboardLanguageId == 131)
        }.forEach {
            sortedList.add(it)
        }
        return sortedList
    }

    /**
     * Rows of the selected layout's language come first, then all others, with the stored order
     * kept in each group. For example, with layout 28, ids [5, 28, 7] give [28, 5, 7]; no row is
     * dropped.
     */
    private fun loadEnabledLanguages(): ArrayList<VoiceLanguageModel> {
        val storedLanguages =
            AppDatabase.getInstance().voiceLanguageDao().getVoiceLanguages(true)
        val sortedList = ArrayList<VoiceLanguageModel>()
        storedLanguages.filter { it.keyboardLanguageId == KeyboardLanguageHelper.getLanguageIdForSelectedLayout() }
            .forEach {
                sortedList.add(it)
            }
        storedLanguages.filter { it.keyboardLanguageId != KeyboardLanguageHelper.getLanguageIdForSelectedLayout() }
            .forEach {
                sortedList.add(it)
            }
        return sortedList
    }


    private fun setupRecyclerView(
        availableLanguages: List<VoiceLanguageModel>,
        languagesModels: List<VoiceLanguageModel>,
    ) {

        val layoutManagerMultipleLanguages: LinearLayoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(ViewIds.languagesRecyclerView).layoutManager = layoutManagerMultipleLanguages

        val multipleLanguageSelectionAdapter =
            LanguageChooserAdapter(
                this,
                availableLanguages,
                languagesModels,
                Utils.isDarkMode(this)
            )
        findViewById<RecyclerView>(ViewIds.languagesRecyclerView).adapter = multipleLanguageSelectionAdapter

        // The Done and Skip handlers are attached only here, so until both reads succeed these
        // texts do nothing when tapped.
        doneTextView.setOnClickListener {
            onSaveClicked(multipleLanguageSelectionAdapter, it)
        }

        findViewById<TextView>(ViewIds.skipTextView).setOnClickListener {
            onSkipClicked(it)
        }
    }


    private fun onSaveClicked(
        multipleLanguageSelectionAdapter: LanguageChooserAdapter,
        view: View
    ) {
        // Both the success and the error path finish the activity. The save runs on the io
        // scheduler because it writes to the database.
        Single.fromCallable {
            saveLanguageSelection(multipleLanguageSelectionAdapter)
        }.subscribeOn(Schedulers.io())
            .observeOn(MainThreadScheduler.getMainScheduler())
            .subscribe({
                onLanguagesSaved(multipleLanguageSelectionAdapter)
            }, { ex ->
                onSaveError(ex)
            })
    }

    private fun saveLanguageSelection(
        multipleLanguageSelectionAdapter: LanguageChooserAdapter
    ) {
        // A null from the adapter makes !! throw inside the callable, which reaches onSaveError.
        val languages = multipleLanguageSelectionAdapter.getCheckedLanguages()!!
        // An empty selection throws before any row is written, so no write happens and onSaveError
        // closes the screen with load_mic_view.
        if (languages.size > 0) {
            // Every checked row is written, even when its flag was already true.
            languages.forEach { languageModel ->
                if (!languageModel.isChecked)
                    languageModel.isChecked = true
                AppDatabase.getInstance().voiceLanguageDao().update(languageModel)
            }
            // Unchecked rows are only written when at least one row is checked.
            val uncheckedLanguages = multipleLanguageSelectionAdapter.getUncheckedLanguages()!!
            uncheckedLanguages.forEach { languageModel ->
                if (languageModel.isChecked)
                    languageModel.isChecked = false
                AppDatabase.getInstance().voiceLanguageDao().update(languageModel)
            }
        } else {
            throw Exception("selected list is empty")
        }
    }


    private fun onLanguagesSaved(multipleLanguageSelectionAdapter: LanguageChooserAdapter) {
        // Reads the checked list again after the save, for the log call.
        val languages = multipleLanguageSelectionAdapter.getCheckedLanguages()!!
        VoiceTypingLogger.logVoiceInputLanguageSelected("2", languages)
        VoiceInputManager.resetShowCount()
        resultIntent.putExtra("load_mic_view", true)
        finish()
    }

    private fun onSaveError(ex: Throwable) {
        resultIntent.putExtra("load_mic_view", true)
        finish()
        ex.printStackTrace()
    }

    private fun onSkipClicked(view: View) {
        VoiceTypingLogger.logVoiceLanguageSelectionCancelled("2")
        resultIntent.putExtra("load_mic_view", true)
        finish()
    }

    override fun onStop() {
        super.onStop()
        if (intent != null) {
            // Only source 0 sends the broadcast, and -1 is used when the extra is absent. onStop
            // runs on every stop, so a stop without finishing sends it as well.
            when (intent.getIntExtra("source", -1)) {
                0 -> {
                    resultIntent.apply {
                        action = AppConstants.openKeyboardAction
                        putExtra("field_id", intent.getIntExtra("field_id", -1))
                        // Restricting the package keeps the broadcast inside this app.
                        setPackage(BobbleApp.getInstance().appContext.packageName)
                    }
                    sendBroadcast(resultIntent)
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        resultIntent.putExtra("load_mic_view", true)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // clear() disposes the held subscriptions; dispose() then also disposes anything added
            // later right away.
            disposables.clear()
            disposables.dispose()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
