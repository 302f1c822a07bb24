package com.lorlemex.keyboard.services;
import analytics.LanguageEvents;
import analytics.SessionEventLogger;
import analytics.SettingsEventLogger;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.CursorAnchorInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InlineSuggestionsResponse;
import android.widget.TextView;
import com.android.inputmethod.annotations.UsedForTesting;
import com.android.inputmethod.compat.CursorAnchorInfoCompatWrapper;
import com.android.inputmethod.event.Event;
import com.android.inputmethod.indic.SubtypeSwitcher;
import com.android.inputmethod.indic.inputlogic.InputLogic;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.settings.SettingsValues;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.csdv.ContentSuggestionDrawerCompat;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.login.ui.LanguageSwitcherView;
import com.lorlemex.keyboard.singletons.AppPackageRegistry;
import com.lorlemex.keyboard.singletons.ThemeIconManager;
import com.lorlemex.keyboard.smartsuggestions.utility.AdUtils;
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSoundManager;

import java.util.List;

import app.util3.StringUtils2;
import app.util3.AppConstants;
import app.util3.AppUtils;
import app.util3.BaseKeyboardService;
import app.util3.BobbleKeyboardUtilsKt;
import utils.KnownAppPackages;
import app.util3.Utils;
import app.util3.ViewUtils;

import app.prefs.KillSwitchPrefs;
import app.prefs.LanguagePrefs;
import app.prefs.MiMusicPrefs;
import app.prefs.AiUiPrefs;
import app.prefs.ContactPrefs;
import app.prefs.KbSessionEventPrefs;
import app.clipboard.ClipboardPrefs;
import app.language.ActiveLayouts;
import app.analytics3.KbSessionLogger;
import app.autofill.AutofillImeManager;
import acid.AcidLogger;
import acid.TextHolder;
import music.MintMusicManager;
import keyboard.workers.ServiceHandlerThread;
import executors.AppExecutors;
import lang.rules.LanguageRulesFactory;
import lang.rules.ScriptMatcher;
import smartcompose.SuggestionState;
import config.ConfigHolder;

/**
 * Input method service that wires key, gesture, selection, clipboard, autofill and language-switch
 * callbacks to InputLogic and KeyboardSwitcher. Most callbacks swallow exceptions so a single
 * failure does not stop input handling.
 */
public class BobbleKeyboardService extends BaseKeyboardService {

    private final boolean dictionaryEnabled;
    private boolean trainKeys;
    public static boolean emojiEnabled2;
    private ClipboardManager clipboardManager;
    private double fontScale;
    private int contentShapeCount;
    /**
     * Contains all the current input state and processing.
     */
    private final InputLogic inputLogic;

    @UsedForTesting
    public final KeyboardSwitcher mKeyboardSwitcher;
    private MainKeyboardView mainKeyboardView;

    private final Settings settings;
    private final SubtypeSwitcher subtypeSwitcher;
    public final KeyboardServiceHandler handler;
    private boolean inputRestarted = false;
    private String pendingText = "";
    private String currentLanguageCode;
    private int sdIndicatorCount;
    public static int lastSuggestionCount;
    private boolean autofillPending;
    private boolean contactSuggestionsEnabled;
    private boolean isBigramEnabled = false;
    private boolean hasPendingSettings;
    private ActiveLayouts keyboardState;
    private ScriptMatcher vocabValidator;
    private boolean emojiCommitted = true;
    private boolean inputViewCreated;
    private SuggestionStripView suggestionStripView;
    private long inputStartTime;
    public boolean fullscreenEnabled;
    private int maxSuggestionCount = 5;
    public int currentCursorMode = 0;
    private boolean batchFlag;
    private int popTextCount;
    private int expectedSelectionEnd = 0;
    private boolean inputSettled;
    private String sessionId = "";
    private boolean drawerOpen = false;
    private ContentSuggestionDrawerCompat contentDrawer;
    float suggestedTextX;
    float suggestedTextY;
    private AlertDialog alertDialog;
    /**
     * Static fields are shared by every instance of the service and survive between input
     * sessions.
     */
    private static ConfigHolder configHolder;
    public static String currentPackageName;
    private TextHolder textHolder;
    private static String defaultPackageName;
    public static String currentScreenName;
    private int selectionStart;
    private int selectionEnd;
    private static boolean debugLogging;
    public BigmojiSoundManager bigmojiHelper;
    private ServiceHandlerThread emojiRowController;
    public int currentSuggestionIndex;


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

        onKeyRepeatStart(keyCode);
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onKeyboardTouchUp() {
        inputLogic.resetDeleteVars();
        // The bar hidden for a swipe is shown again once, on the first touch-up after batch input
        // starts.
        if (batchFlag) {
            batchFlag = false;
            suggestionStripView.showBobbleBarAfterSwipe();
        }

    }

    @Override
    public void onLanguageSwitcherLabelLongPress() {

        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.removeAdoptionPrompt(true);
            mKeyboardSwitcher.resetKeyBoardHeight();
        }

        // With more than two visible layouts a picker overlay is shown; with two or fewer,
        // language settings are opened instead.
        if (ActiveLayouts.getInstance().getVisibleLayouts().size() > 2) {
            LanguagePrefs.getInstance().setLongPressOnLanguageLabel(true);
            LanguagePrefs.getInstance().applyChanges();
            List<Long> langIds = ActiveLayouts.getInstance().getOtherLanguageIds();
            final LanguageSwitcherView langaugeSwitcher = new LanguageSwitcherView(this, this, langIds);

            langaugeSwitcher.setVisibility(View.VISIBLE);

            showOverlay(langaugeSwitcher);
        } else {
            openLanguageSettings(false, "long_press",
                            "top_bar_icon",
                    "inkeyboard_language_switcher");
            LanguageEvents.logLanguageSwitcherLongPress("long_press",
                    AppConstants.topBarIconName, ActiveLayouts.getInstance().getVisibleLayouts().size(),
                    currentScreenName, getCurrentPackageName2());
        }

        LanguageEvents.logLanguageSwitcherLongPress("long_press",
                AppConstants.topBarIconName, ActiveLayouts.getInstance().getVisibleLayouts().size(),
                currentScreenName, getCurrentPackageName2());

    }

    @Override
    public void onLanguageSwitcherLabelTap() {
        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.removeAdoptionPrompt(true);
            mKeyboardSwitcher.resetKeyBoardHeight();
        }
        // The next layout is taken before the switch key is handled, and its long name is shown
        // only when non-empty.
        LayoutsModel layoutsModel = ActiveLayouts.getInstance().getNextLayout();
        if (StringUtils2.isNotEmpty(layoutsModel.getLongName())) {
            Utils.showLayoutName(getApplicationContext(), layoutsModel.getLongName());
        }
        LanguageEvents.logLanguageSwitcherLongPress("tap",
                AppConstants.topBarIconName, ActiveLayouts.getInstance().getVisibleLayouts().size(),
                currentScreenName, getCurrentPackageName2());
        inputLogic.handleLanguageSwitchKey();
    }

    @Override
    public void onLanguageSwitcherLongPress() {
        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.removeAdoptionPrompt(true);
            mKeyboardSwitcher.resetKeyBoardHeight();
        }
        // Long-pressing the globe acts only when exactly one layout is active; otherwise it does
        // nothing here.
        if (ActiveLayouts.getInstance().getLayouts().size() == 1) {
            openLanguageSettings(false, "long_press",
                            "top_bar_icon",
                    "globe");
            LanguageEvents.logLanguageSwitcherLongPress("long_press",
                    AppConstants.topBarIconName, ActiveLayouts.getInstance().getVisibleLayouts().size(),
                    currentScreenName, getCurrentPackageName2());
        }
    }

    @Override
    public void onLanguageSwitcherTap(boolean closeOverlay) {
        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.removeAdoptionPrompt(true);
            mKeyboardSwitcher.resetKeyBoardHeight();
        }
        LanguageEvents.logLanguageSwitcherLongPress("tap",
                AppConstants.topBarIconName, ActiveLayouts.getInstance().getVisibleLayouts().size(),
                currentScreenName, getCurrentPackageName2());
        List<Long> langIds = ActiveLayouts.getInstance().getOtherLanguageIds();
        // Any other language opens the picker and resets the globe tap count; with none, settings
        // are opened and the globe prompt is cleared.
        if (ActiveLayouts.getInstance().getOtherLanguageIds().size() > 0) {
            final LanguageSwitcherView langaugeSwitcher = new LanguageSwitcherView(this, this, langIds);
            langaugeSwitcher.setVisibility(View.VISIBLE);
            showOverlay(langaugeSwitcher);
            LanguagePrefs.getInstance().setGlobeTapCount(0);
            LanguagePrefs.getInstance().applyChanges();

            // With closeOverlay the overlay shown above is removed straight away; otherwise the
            // switcher's overlay state is reset.
            if (closeOverlay) {
                removeOverlay();
            } else {
                if (mKeyboardSwitcher != null) {
                    mKeyboardSwitcher.resetKeyboardOverlay();
                }
            }
        } else {
            openLanguageSettings(false, "single_tap",
                            "top_bar_icon",
                    "globe");
            LanguagePrefs.getInstance().setGlobePromptPending(false);
            LanguagePrefs.getInstance().applyChanges();
        }
    }

    @Override
    public void onMusicIconTap() {
        MintMusicManager.launchMediaApp(this, currentScreenName, getCurrentPackageName2());
        // The redirection count is bumped on every tap. For example, with prompt intervals [3,
        // 10], reaching 3 marks the tutorial prompt as showable, but only while the music bar is
        // disabled.
        MiMusicPrefs.getInstance().setMusicAppRedirectionCount(MiMusicPrefs.getInstance().getMusicAppRedirectionCount() + 1);
        MiMusicPrefs.getInstance().apply();
        if(!MiMusicPrefs.getInstance().isMiMusicBarEnable()) {
            if(MiMusicPrefs.getInstance().getSettingTutorialPromptIntervalAsIntegers().contains(MiMusicPrefs.getInstance().getMusicAppRedirectionCount())) {
            MiMusicPrefs.getInstance().setCanShowMusicAppRedirectionCount(true);
            MiMusicPrefs.getInstance().apply();
            }
        }
        AiUiPrefs.getInstance().setMiMusicBarViewed(true);
        AiUiPrefs.getInstance().applyChanges();
    }

    @Override
    public void onPressKey(int i, int i2, boolean z) {
        emojiCommitted = false;
        try {
            // A failure in key feedback is swallowed so the press still reaches the switcher.
            this.performKeyFeedback(i, i2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mKeyboardSwitcher.onPressKey(i, z, getCurrentAutoCapsState(), getCurrentRecapitalizeState(), inputLogic);
        // Code 10 additionally notifies the content panel's search with the current field id.
        if(i == 10){
            mKeyboardSwitcher.searchKeyPressedOnContentPanel(getFieldId(),"");
        }
    }
    @Override
    public void onPrimaryClipChanged() {
        try {
            if (!ClipboardPrefs.getInstance().isClipboardEnabled() || clipboardManager == null) {
                return;
            }
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData == null) {
                return;
            }
            ClipData.Item item = null;
            // Only the first clip item is read; a clip with no items ends here without saving.
            try {
                item = clipData.getItemAt(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (item == null) {
                return;
            }
            CharSequence addedText = item.getText();
            if (addedText == null) {
                return;
            }
            String addedTextStr = addedText.toString();
            // Text is trimmed before saving, so "  abc \n" is stored as "abc" and whitespace-only
            // clips are ignored.
            if (StringUtils2.isNotEmpty(addedTextStr)) {
                String strippedText = addedTextStr.trim();
                if (StringUtils2.isNotEmpty(strippedText)){
                    saveLastClipboardText(strippedText);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onInlineSuggestionsResponse(InlineSuggestionsResponse response) {
        try {
            // Returning false declines the inline suggestions. That happens for an empty response,
            // a missing switcher, a visible custom view, a pending quick-search prompt, the
            // autofill kill switch being off, or a blacklisted package.
            if (response.getInlineSuggestions().size() == 0) {
                return false;
            }
            if (mKeyboardSwitcher == null || mKeyboardSwitcher.isCustomViewVisible() || AdUtils.canShowQuickSearchPrompt(getCurrentPackageName2())
                    || !KillSwitchPrefs.getInstance().isAutoFillImeEnabled() || AppPackageRegistry.getInstance().isValidAutofillImeBlackListedApplication(getCurrentPackageName2())) {
                return false;
            }
            // The adoption prompt is cleared before the autofill view is built so the two do not
            // show together.
            mKeyboardSwitcher.removeAdoptionPromptDuringAutofillIme(true);
            return AutofillImeManager.create(getApplicationContext(),
                    ThemeIconManager.getInstance().getTheme().isLightTheme(),
                    buildThemeConfig(), getCurrentPackageName2(),
                    AppConstants.autofillSource,
                    getAutofillPackageName()).inlineSuggestionResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onReleaseKey(int i, boolean z, int i2) {
        // Code -5 resets the delete counter before the switcher sees the release.
        if (i == -5 && inputLogic != null) {
            inputLogic.resetDeleteCounter();
        }
        mKeyboardSwitcher.onReleaseKey(i, z, getCurrentAutoCapsState(), getCurrentRecapitalizeState(), i2);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] strArr, int[] iArr, boolean hasPermission) {
        try {
            ContactPrefs.getInstance().setContactPermissionResult(hasPermission);
            ContactPrefs.getInstance().applyChanges();
            mKeyboardSwitcher.updateContactSuggestionFlag();
            String screenName = AiUiPrefs.getInstance().getCurrentScreen();
            // The prompt label is sent only for the "kb_home" screen; other screens log an empty
            // label.
            SettingsEventLogger.logPromptClicked(currentPackageName, currentScreenName, screenName.equalsIgnoreCase("kb_home") ? getResources().getString(com.lorlemex.keyboard.R.string.tap_to_get_contact_suggestions) : "", "contact_suggestion",
                    hasPermission ? 1 : 0, screenName);
            this.handleContactPermissionResult(requestCode, strArr, iArr, hasPermission);
            // The contacts sync runs on a common worker thread after the permission result is
            // stored.
            AppExecutors.getInstance().getExecutors().forCommonThreadTasks().execute(this::startContactsSyncTask);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onStartBatchInput() {
        // batchFlag marks a gesture in progress until the next touch-up restores the bar.
        inputLogic.onStartBatchInput(settings.getCurrent(), mKeyboardSwitcher, handler);
        batchFlag = true;
        if (settings.getCurrent().needsToLookupSuggestions()) {
            hideSuggestionMenu();
        }
    }

    @Override
    public void onStartInput(EditorInfo editorInfo, boolean z) {
        this.handleDirectSharing();
        BobbleKeyboardUtilsKt.checkForClipBoard(this);
        if (getCurrentPackageName2() != null && (KillSwitchPrefs.getInstance().isSessionEventLoggingEnabled())) {
            try {
                // Session events are keyed to the last foreground package kept in a static field.
                // When a different package starts input, the old session is closed first, then a
                // new "id_<millis>" session is opened for the new package. The same package
                // starting input again neither closes nor opens a session.
                if (StringUtils2.isNotEmpty(defaultPackageName) && StringUtils2.isNotEmpty(sessionId) && StringUtils2.notEquals(getCurrentPackageName2(), defaultPackageName)) {
                    SessionEventLogger.logEnterBackground(defaultPackageName, this.sessionId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (StringUtils2.notEquals(getCurrentPackageName2(), defaultPackageName)) {
                defaultPackageName = getCurrentPackageName2();
                sessionId = "id_" + System.currentTimeMillis();
                SessionEventLogger.logEnterForeground(defaultPackageName,
                        sessionId);
            }
        }

        if (editorInfo != null && editorInfo.packageName != null) {
            this.updatePackageName(editorInfo.packageName);
        }
        if ((KillSwitchPrefs.getInstance().isKeyboardSessionEventEnabled())) {
            // The force-upload interval is in seconds and is converted to milliseconds as a long,
            // so large intervals do not overflow int. For example, 3600 gives 3,600,000 ms since
            // the last forced upload.
            if (System.currentTimeMillis() - KbSessionEventPrefs.getInstance().getLastUploadedForceEventTime() >= (KbSessionEventPrefs.getInstance().getForceUploadInterval() * 1000L)) {
                try {
                    KbSessionLogger.getInstance(BobbleApp.getInstance().getApplicationContext()).forceSync(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        this.handler.handleStartInput(editorInfo, z);
    }

    @Override
    public void onStartInputView(EditorInfo editorInfo, boolean z) {
        // The start time is recorded only on a fresh start, not a restart, before the input view
        // exists.
        if (!z && !inputViewCreated) {
            inputStartTime = System.currentTimeMillis();
        }
        inputRestarted = z;

        if (editorInfo != null) {
            if (!Utils.isIpcAllowed()) {
                Settings.getInstance().disableIpcCalls = true;
            } else {
                boolean isBuggy = false;
                if (editorInfo.privateImeOptions != null) {
                    isBuggy = "BobbleBuggyEditText".equals(editorInfo.privateImeOptions);
                }
                // disableIpcCalls ends up true when the editor's privateImeOptions is exactly
                // "BobbleBuggyEditText", whatever the package; otherwise it is true only when
                // packageName equals "ai.bobble.tools.keyboardmonkey". A null packageName falls
                // back to the marker check alone.
                Settings.getInstance().disableIpcCalls = editorInfo.packageName != null && !isBuggy
                        ? "ai.bobble.tools.keyboardmonkey".equals(editorInfo.packageName) : isBuggy;
            }
        }
        String heightString = AppUtils.getSavedKeyboardHeight(this);
        if (StringUtils2.isNotEmpty(heightString)) {
            mKeyboardSwitcher.onHeightChanged(heightString);
        }
        applySubtype(subtypeSwitcher.getCurrentSubtype());
        setEmojiMode(true);
        emojiEnabled2 = true;
        resetStatesSetByBackSpaceSlideMode(true);
        handler.handleStartInputView(editorInfo, z);
        logLanguageFrequencies();
        // Language broadcast and the custom-theme check run only on a fresh start, not when the
        // same editor restarts input.
        if (!z) {
            Bundle bundle = new Bundle();
            bundle.putString("currentLanguageCode", currentLanguageCode);
            emojiRowController.sendCurrentLanguage(bundle);
            if (!ThemeIconManager.getInstance().isThemeValidStill(getApplicationContext())) {
                mKeyboardSwitcher.updateOnCustomThemeDelete();
            }
        }
        // currentLanguageCode must be non-null here; this call is outside any try block.
        vocabValidator = LanguageRulesFactory.forLanguage(currentLanguageCode.toLowerCase());
        inputLogic.setVocabValidator(vocabValidator);
        currentCursorMode = 0;
        String[] features = {AppConstants.contactFeatureKey,
                AppConstants.autofillFeatureKey, AppConstants.autofillAltFeatureKey, AppConstants.autofillExtraFeatureKey};
        // These checks only ever set the contact and autofill flags to true; nothing in this
        // method clears them for a later editor.
        for (String feature : features) {
            boolean enabled = KnownAppPackages.getInstance(getApplicationContext()).isEnabled(editorInfo, feature, getCurrentInputConnection(), getCurrentInputBinding());
            if (enabled) {
                if (feature.equals(AppConstants.contactFeatureKey)) {
                    this.contactSuggestionsEnabled = true;
                } else if (feature.equals(AppConstants.autofillFeatureKey) || feature.equals(AppConstants.autofillAltFeatureKey) || feature.equals(AppConstants.autofillExtraFeatureKey)) {
                    this.autofillPending = true;
                }
            }
        }
        // If registering the callback throws, the callback is released so the logger does not keep
        // a half-registered service.
        try {
            AcidLogger.getInstance(this).setCallback(this);
        } catch (Exception e) {
            AcidLogger.getInstance(this).releaseCallback();
            e.printStackTrace();
        }
    }

    @Override
    public void onSuggestionCloseClick() {
        if (this.mKeyboardSwitcher != null) {
            this.mKeyboardSwitcher.removeTopView();
            this.mKeyboardSwitcher.canShowSportBar(false);
        }
    }

    @Override
    public void onSuggestionDrawerCloseTransitionEnd() {
        if (this.contentDrawer != null) {
            this.contentDrawer.setVisibility(View.GONE);
            this.contentDrawer = null;
        }
        if (this.suggestionStripView != null && this.suggestionStripView.mRightStripView != null) {
            this.suggestionStripView.mRightStripView.onCloseSuggestionDrawer();
        }

        // Autofill IME mode is cleared on the KeyboardSwitcher singleton, not on the field, so it
        // resets even when the field is null.
        KeyboardSwitcher.getInstance().setIsAutoFillImeMode(false);
        if (this.mKeyboardSwitcher != null && !this.mKeyboardSwitcher.isAdoptionPromptVisible() && !this.mKeyboardSwitcher.isIsNotificationViewShown()) {
            this.mKeyboardSwitcher.canShowSportBar(false);
        }
        // drawerOpen must be false before updateRightStripText so the strip text reflects the
        // closed drawer.
        this.drawerOpen = false;
        updateRightStripText();
        if (this.mKeyboardSwitcher != null) {
            this.mKeyboardSwitcher.cleanupContentSuggestionDrawerView();
        }
    }

    @Override
    public void onTextInput(String str, int inputtedWith) {
        try {
            clearContentShared();
            // Typed text goes through InputLogic as a software text event, and Varnmala layouts
            // need an explicit suggestion refresh afterwards.
            Event softwareTextEvent = Event.createSoftwareTextEvent(str, 0);
            this.updateShiftAndSuggestions(this.inputLogic.onTextInput(settings.getCurrent(), softwareTextEvent, mKeyboardSwitcher.getKeyboardShiftMode(), handler, inputtedWith));
            mKeyboardSwitcher.onCodeInput(-4, getCurrentAutoCapsState(), getCurrentRecapitalizeState());
            if (ActiveLayouts.getInstance().getCurrentLayout().isVarnmalaMode()) {
                handler.requestSuggestions(false, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpdateCursorAnchorInfo(CursorAnchorInfo cursorAnchorInfo) {
        try {
            // Fullscreen mode skips both the InputLogic update and the ghost text positioning.
            if (isFullscreenMode()) {
                return;
            }
            inputLogic.onUpdateCursorAnchorInfo(CursorAnchorInfoCompatWrapper.fromObject(cursorAnchorInfo));
            if (mKeyboardSwitcher == null) {
                return;
            }
            TextView textView = mKeyboardSwitcher.getSuggestedTextView();
            boolean isPortrait = Settings.getInstance().getCurrent().mDisplayOrientation == Configuration.ORIENTATION_PORTRAIT;
            // The ghost text is only positioned in portrait and when nothing is selected; other
            // states keep its previous position.
            if (isPortrait && !inputLogic.mConnection.hasSelection()) {
                Matrix matrix = cursorAnchorInfo.getMatrix();
                // A rect from the insertion marker is mapped through the cursor matrix, and Y is
                // the mapped top less the status bar height. X is the unmapped marker x plus a dp
                // offset and is not passed through the matrix.
                RectF rect = new RectF(cursorAnchorInfo.getInsertionMarkerHorizontal(), cursorAnchorInfo.getInsertionMarkerBaseline(), 0, 0);
                matrix.mapRect(rect);
                suggestedTextY = rect.top;
                suggestedTextY -= mKeyboardSwitcher.getStatusBarHeight();
                suggestedTextX = cursorAnchorInfo.getInsertionMarkerHorizontal() + ViewUtils.dpToPx(SuggestionState.suggestionOffset, BobbleApp.getInstance());
                textView.setX(suggestedTextX);
                textView.setY(suggestedTextY);
                // setFirstBaselineToTopHeight exists only from API 28 (P), so older devices skip
                // the baseline alignment.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    textView.setFirstBaselineToTopHeight((int) (cursorAnchorInfo.getInsertionMarkerBaseline() - textView.getTop()));
                }
                try {
                    if (mKeyboardSwitcher == null) {
                        return;
                    }
                    String textBeforeCursor = TextHolder.getInstance().getText();
                    if (!SuggestionState.suggestedText.isEmpty()) {
                        // With no text before the cursor there is nothing to compare against, so
                        // the suggestion is left untouched.
                        if (textBeforeCursor.isEmpty()) {
                            return;
                        }
                        // Only the last character before the cursor is compared with the first
                        // character of the ghost text. A match means the user typed the predicted
                        // character, so that character is dropped from the suggestion: "llo"
                        // becomes "lo" after typing "l". Any mismatch discards the whole
                        // suggestion.
                        String cursorChar = textBeforeCursor.charAt(textBeforeCursor.length() - 1) + "";
                        char firstLetter = mKeyboardSwitcher.getSuggestedTextView().getText().charAt(0);
                        if ((firstLetter + "").equals(cursorChar)) {
                            if (mKeyboardSwitcher.getSuggestedTextView().isShown()) {
                                String newSuggestedText = mKeyboardSwitcher.getSuggestedTextView().getText().toString().substring(1);
                                SuggestionState.suggestedText = newSuggestedText;
                                mKeyboardSwitcher.setSuggestedTextOnInputField(newSuggestedText, false);
                                mKeyboardSwitcher.removeSmartComposePrompt();
                            }
                        } else {
                            SuggestionState.suggestedText = "";
                            mKeyboardSwitcher.clearSuggestedText();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpdateMainDictionaryAvailability(boolean z) {
        MainKeyboardView mainKeyboardView = mKeyboardSwitcher.getMainKeyboardView();
        if (mainKeyboardView != null) {
            // The main dictionary counts as available only for a QWERTY layout with no pending
            // settings, and suggestions are re-requested either way.
            mainKeyboardView.setMainDictionaryAvailability(z && isQwertyLayout(currentLanguageCode) && !hasPendingSettings);
        }
        this.handler.requestSuggestions(true, false);
    }

    @Override
    public void onUpdateSDIndicator(String str) {
        // Unknown indicator names are ignored; the counters only grow.
        switch (str) {
            case "sd_indicator":
                sdIndicatorCount++;
                break;
            case "content_shape":
                contentShapeCount++;
                break;
            case "poptext":
                popTextCount++;
                break;
        }
    }

    @Override
    public void onUpdateSelection(int i, int i2, int i3, int i4, int i5, int i6) {
        try {
            // The new selection bounds are stored before the superclass runs, so they are current
            // during its handling.
            selectionStart = i3;
            selectionEnd = i4;
            super.onUpdateSelection(i, i2, i3, i4, i5, i6);
            textHolder.setCandidatesStart(i5);
            textHolder.setCandidatesEnd(i6);
            if (debugLogging) {
                StringBuilder sb = new StringBuilder();
                sb.append("onUpdateSelection: oss=");
                sb.append(i);
                sb.append(", ose=");
                sb.append(i2);
                sb.append(", nss=");
                sb.append(i3);
                sb.append(", nse=");
                sb.append(i4);
                sb.append(", cs=");
                sb.append(i5);
                sb.append(", ce=");
                sb.append(i6);
            }
            // The difference between the new and old selection start, per the InputMethodService
            // onUpdateSelection argument order. A jump of 4 or more, e.g. old 10 and new 15 giving
            // 5, schedules onResult with the current text 200 ms later on the main looper. Each
            // qualifying update posts its own runnable, so rapid jumps can deliver several
            // results.
            int diff = i3 - i;
            if (diff >= 4) {
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onResult(TextHolder.getInstance().getText());
                        handler.removeCallbacks(this);
                    }
                }, 200);
            }
            // A negative difference means the cursor moved backwards, so the inline suggested text
            // no longer fits and is cleared.
            if (diff < 0 && mKeyboardSwitcher != null) {
                mKeyboardSwitcher.clearSuggestedText();
            }
            SettingsValues current = settings.getCurrent();
            if (!current.mHasHardwareKeyboard && inputLogic.onUpdateSelection(i, i2, i3, i4, current)) {
                mKeyboardSwitcher.requestUpdatingShiftState(getCurrentAutoCapsState(), getCurrentRecapitalizeState());
            }
            String lines = TextHolder.getInstance().getText();
            if (lines != null) {
                // The Varnmala update gets the text up to the cursor. With text "hello" and i3 = 3
                // it receives "hel". A cursor at 0, or past the end of the held text, sends an
                // empty string with the reset flag instead, so substring never runs out of range.
                if (i3 == 0 || lines.length() < i3) {
                    mKeyboardSwitcher.updateForVarnmala("", true);
                } else if (i3 <= lines.length()) {
                    mKeyboardSwitcher.updateForVarnmala(lines.substring(0, i3), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
