package com.lorlemex.keyboard.services;
import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.EditorInfo;

import androidx.core.content.ContextCompat;
import androidx.core.view.inputmethod.EditorInfoCompat;

import com.android.inputmethod.accessibility.AccessibilityUtils;
import com.android.inputmethod.annotations.UsedForTesting;
import com.android.inputmethod.dictionarypack.LocaleUtils;
import com.android.inputmethod.indic.DictionaryFacilitator;
import com.android.inputmethod.indic.RichInputMethodManager;
import com.android.inputmethod.indic.SubtypeSwitcher;
import com.android.inputmethod.indic.Suggest;
import com.android.inputmethod.indic.SuggestedWords;
import com.android.inputmethod.indic.inputlogic.InputLogic;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.settings.SettingsValues;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.csdv.ContentSuggestionDrawerCompat;
import com.android.inputmethod.keyboard.csdv.config.CSDConfig;
import com.android.inputmethod.keyboard.csdv.contentsuggestionv2.ContentSuggestionV2;
import com.android.inputmethod.keyboard.csdv.csdv3.ContentSuggestionV3;
import com.android.inputmethod.latin.ReadOnlyBinaryDictionary;
import com.android.inputmethod.latin.emoji.EmojiPersonalizationUtils;
import com.android.inputmethod.latin.utils.DistracterFilterCheckingExactMatchesAndSuggestions;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.content.ContentType2;
import com.lorlemex.keyboard.keyboardPrompts.models.Actions;
import com.lorlemex.keyboard.keyboardPrompts.models.Prompt;
import com.lorlemex.keyboard.languages.ui.LanguageBaseActivity;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.ThemeIconManager;
import com.lorlemex.keyboard.topbar.TopBarController;
import com.quadarix.bobblesdk.contentsuggestion.config.CSDV3SettingHandler;
import com.quadarix.bobblesdk.core.utils.ContextUtils;
import com.quadarix.bobblesdk.poptext.listeners.PopTextActionHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import app.util3.StringUtils2;
import app.util3.KeyboardSettings2;
import app.util3.AppConstants;
import app.util3.AppSmartActions;
import app.util3.BaseKeyboardService;
import app.util3.NetworkUtils;
import app.util3.Utils;
import app.util3.ImageShareUtil;

import app.prefs.KillSwitchPrefs;
import app.prefs.AppPrefs;
import app.prefs.SettingsManager;

import app.language.ActiveLayouts;
import app.prompts.ContextualPromptSelector;
import app.fonts.FontPrefs;
import app.fonts.FontStyler;
import acid.TextHolder;
import emoji.datastore.EmojiDataStoreHelper;
import schedulers.IoScheduler;
import keyboard.drawer.cache.KeyboardDrawerCacheData;
import lang.rules.LanguageRulesFactory;
import lang.rules.VocabValidator;
import tuples.Pair2;
import smartcompose.SuggestionState;

import analytics.AnalyticsTracker;

/**
 * Input method service that runs each input session and also owns the content suggestion drawer,
 * the auto-opened contextual prompts and the smart-compose dictionary.
 */
public class BobbleKeyboardService extends BaseKeyboardService {

    private ContentSuggestionDrawerCompat contentDrawer;
    private final DictionaryFacilitator dictionaryFacilitator = new DictionaryFacilitator(new DistracterFilterCheckingExactMatchesAndSuggestions(BobbleKeyboardService.this));
    private RichInputMethodManager richInputMethodManager;
    private boolean isActive;
    public boolean mIsDirty = false;
    private String currentLanguageCode;
    private int selectionStart;
    private int selectionEnd;
    private boolean isEmojiMode;
    private boolean isBigramEnabled;
    private boolean hasPendingSettings;
    public ReentrantLock lock;
    private VocabValidator autofillConfig;
    private final Runnable updateRunnable;
    private ActiveLayouts activeLayouts;
    private ConcurrentHashMap<String, Long> mLastUsedTimes;
    private AnalyticsTracker analyticsTracker;
    private final ViewTreeObserver.OnPreDrawListener preDrawListener;
    boolean isTouchTracking;
    float touchStartX;
    float touchStartY;
    private final BroadcastReceiver broadcastReceiver;
    private final InputLogic inputLogic;
    public final KeyboardServiceHandler handler;
    private final Settings settings;
    private final SubtypeSwitcher subtypeSwitcher;
    @UsedForTesting
    public final KeyboardSwitcher mKeyboardSwitcher;
    private final TopBarController topBarController;

    /**
     * Colours the navigation bar to match the keyboard, or with a fixed light or dark colour. Any
     * failure, such as a colour string Color.parseColor rejects, is swallowed and the bar is left
     * as it was.
     */
    private void setNavigationBarTheme(boolean useThemeColor){
        try {
            Window window = getWindow().getWindow();
            if (window != null) {
                Theme currentTheme = ThemeIconManager.getInstance().getTheme();
                if(useThemeColor){
                    String navColor = currentTheme.getKeyboardBackgroundColor();
                    // A string longer than 7 characters carries an alpha byte (#AARRGGBB), so the
                    // top bar colour is tried first as an opaque alternative.
                    if(navColor.length() > 7){
                        navColor = currentTheme.getTopBarBackgroundColor();
                    }
                    // If that also has alpha, the alpha is cut off: "#80FF0000".substring(3) is
                    // "FF0000", giving "#FF0000".
                    if(navColor.length() > 7){
                        navColor = "#" + navColor.substring(3);
                    }
                    int color = Color.parseColor(navColor);
                    window.setNavigationBarColor(color);
                }else{
                    if(currentTheme.isLightTheme()){
                        window.setNavigationBarColor(ContextCompat.getColor(getApplicationContext(), R.color.light_theme_bg));
                    }else{
                        window.setNavigationBarColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_theme_bg));
                    }
                }
                // SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR exists only from API 26, so older devices
                // keep their default icon colour.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // dark navigation bar icons on light themes
                    View view = window.getDecorView();
                    int flags = view.getSystemUiVisibility();
                    if (currentTheme.isLightTheme()) {
                        flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                    } else {
                        flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                    }
                    view.setSystemUiVisibility(flags);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Prepares a new or restarted input view. On restart it first ends the previous ACID and swipe
     * sessions, then sets up the new field. Any exception stops setup part way, so later steps may
     * not run.
     */
    private void startInputViewSession(EditorInfo editorInfo, boolean restarting) {
        try {
            super.onStartInputView(editorInfo, restarting);
            richInputMethodManager.clearSubtypeCaches();
            mIsSuggesting = false;
            // A restart flushes the buffered text into emoji personalisation before clearing it,
            // so that text is counted once and not carried into the next session.
            if (restarting) {
                mIsSuggesting = true;
                mIsDirty = false;
                if (EmojiDataStoreHelper.getEnableEmojiSuggestionPersonalization()) {
                    EmojiPersonalizationUtils.personaliseEmojiSuggestion(TextHolder.getInstance().getText())
                            .r(IoScheduler.get()).p();
                    TextHolder.getInstance().clear();
                }
                // Ends the sessions using the selection recorded in the previous field.
                inputLogic.onFinishAcid(selectionStart, selectionEnd);
                inputLogic.onFinishSwipeSession();
            }
            clearPopTextIfNeeded();
            if (suggestionStripView != null && suggestionStripView.mRightStripView != null) {
                suggestionStripView.mRightStripView.cleanPopText(
                        false,
                        false,
                        false);
            }

            // A field that reports no package falls back to defaultPackageName, so
            // currentPackageName stays set.
            currentPackageName = editorInfo.packageName == null ? defaultPackageName : editorInfo.packageName;
            KeyboardSwitcher switcher = mKeyboardSwitcher;
            handler.setPending(switcher.updateEmojiBarType());

            switcher.updateKeyboardTheme();

            MainKeyboardView mainKeyboardView = switcher.getMainKeyboardView();
            SettingsValues currentSettingsValues = settings.getCurrent();

            // Without a main keyboard view there is nothing to configure. The theme and package
            // updates above are still applied.
            if (mainKeyboardView == null) {
                return;
            }
            // Forward this event to the accessibility utilities, if enabled.
            final AccessibilityUtils accessUtils = AccessibilityUtils.getInstance();
            if (accessUtils.isTouchExplorationEnabled()) {
                accessUtils.onStartInputViewInternal(mainKeyboardView, editorInfo, restarting);
            }
            final boolean inputTypeChanged = !currentSettingsValues.isSameInputType(editorInfo);
            // A fresh start, or a restart whose input type changed, counts as a different field
            // and gets the full reset below.
            final boolean isDifferentTextField = !restarting || inputTypeChanged;

            updateFullscreenMode();
            final InputLogic inputLogicCurrent = inputLogic;
            final Suggest suggestCurrent = inputLogicCurrent.mSuggest;
            boolean needToCallLoadKeyboardLater = false;
            // With a hardware keyboard the soft-input session, ACID and swipe sessions are not
            // started.
            if (!currentSettingsValues.mHasHardwareKeyboard) {
                inputLogicCurrent.startInput(
                        subtypeSwitcher.getCombiningRulesExtraValueOfCurrentSubtype(),
                        currentSettingsValues);
                inputLogic.onStartAcid(editorInfo);
                inputLogic.onStartSwipeSession(editorInfo);
                // When the caches cannot be reset from the initial selection, a state update is
                // posted instead and the keyboard state is saved below, so it can be restored once
                // the layout loads.
                if (inputLogic.mConnection.resetCachesUponCursorMoveAndReturnSuccess(
                        editorInfo.initialSelStart, editorInfo.initialSelEnd, false)) {
                    inputLogic.mConnection.tryFixLyingCursorPosition();
                    handler.postResumeSuggestionsForStartInput(true, true);
                } else {
                    // the input connection could not be reached; retry later
                    handler.postStateUpdate(isDifferentTextField, 5);
                    needToCallLoadKeyboardLater = true;
                }
            }
            // A failed layout load is logged, not rethrown, so the remaining view setup still
            // runs.
            try {
                this.setKeyboardLayout(ActiveLayouts.getInstance().getCurrentLayout(), restarting, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isDifferentTextField) {
                mainKeyboardView.closing();
                // Settings are read again so the steps below use the current values, not the copy
                // taken before the layout was set.
                currentSettingsValues = settings.getCurrent();

                if (currentSettingsValues.mAutoCorrectionEnabledPerUserSettings) {
                    suggestCurrent.setAutoCorrectionThreshold(
                            currentSettingsValues.mAutoCorrectionThreshold);
                }

                if (needToCallLoadKeyboardLater) {
                    // keep the keyboard state until the layout is loaded again
                    switcher.saveKeyboardState();
                }
            } else if (restarting) {
                // Restarting in the same field keeps its caps and recapitalise state while the
                // keyboard returns to the alphabet layout.
                int mSavedAutoCapsState = getCurrentAutoCapsState();
                int mSavedRecapitalizeState = getCurrentRecapitalizeState();
                switcher.resetKeyboardStateToAlphabet(mSavedAutoCapsState, mSavedRecapitalizeState);
                switcher.requestUpdatingShiftState(mSavedAutoCapsState, mSavedRecapitalizeState);
            }
            setNeutralSuggestionStrip();
            handler.cancelSuggestionFetch();

            // The main dictionary counts as available only when it is initialised, the layout is
            // QWERTY for the current language and bigrams are off.
            mainKeyboardView.setMainDictionaryAvailability(
                    dictionaryFacilitator.hasInitializedMainDictionary() && isQwertyLayout(currentLanguageCode) && !isBigramEnabled);

            mainKeyboardView.setKeyPreviewPopupEnabled(
                    currentSettingsValues.mKeyPreviewPopupOn, currentSettingsValues.mKeyPreviewPopupDismissDelay);
            boolean popupOn = currentSettingsValues.mKeyPreviewPopupOn;
            Theme theme = ThemeIconManager.getInstance().getTheme();
            boolean keyPopupSetInTheme = ThemeIconManager.getInstance().isThemeTemporary() && theme != null && theme.getKeyboardSettings() != null && theme.getKeyboardSettings().getEnableKeyboardKeyPopup() !=null;
            // This call replaces the setting made just above. A temporary theme that defines its
            // own key-popup setting wins over the user preference.
            mainKeyboardView.setKeyPreviewPopupEnabled(
                    keyPopupSetInTheme ? Boolean.valueOf(theme.getKeyboardSettings().getEnableKeyboardKeyPopup()) : popupOn, currentSettingsValues.mKeyPreviewPopupDismissDelay);
            mainKeyboardView.setSlidingKeyInputPreviewEnabled(currentSettingsValues.mSlidingKeyInputPreviewEnabled);

            boolean killswitchenabled = KillSwitchPrefs.getInstance().isSwipeEnabled();

            // The swipe kill switch turns off gesture input, gesture trail and floating preview
            // together, whatever the user settings say.
            mainKeyboardView.setGestureHandlingEnabledByUser(killswitchenabled && currentSettingsValues.mGestureInputEnabled, killswitchenabled && currentSettingsValues.mGestureTrailEnabled, killswitchenabled && currentSettingsValues.mGestureFloatingPreviewTextEnabled);
            mainKeyboardView.setSuggestionEnabled(currentSettingsValues.needsToLookupSuggestions());
            mainKeyboardView.setOOBEModeEnabled(Utils.isDeviceProvisioned());


            switcher.processOnKBStart();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when READ_CONTACTS is not granted or the lookup throws, so callers must handle
     * null.
     */
    private ArrayList<SuggestedWords.SuggestedWordInfo> getContactSuggestionsIfPermitted() {
        try {
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.READ_CONTACTS) ==
                    PackageManager.PERMISSION_GRANTED) {
                return getAccountEmailSuggestions();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static String currentPackageName;
    private static String defaultPackageName;
    private ReadOnlyBinaryDictionary dictionary;
    private SuggestionStripView suggestionStripView;

    /**
     * The mapping path is read on the calling thread and the dictionary is built on the IO
     * scheduler. A null path leaves the previous dictionary in place.
     */
    public void loadContentMappingDictionary() {
        String mappingUri = ActiveLayouts.getInstance().getContentPanelIconMappingUri();
        io.reactivex.b_2.n(new Runnable() {
                    @Override
                    public void run() {
                        if (mappingUri != null) {
                            File dic = new File(mappingUri);
                            dictionary = new ReadOnlyBinaryDictionary(
                                    mappingUri, 0L, dic.length(),
                                    true, null, "content_mapping");
                        }
                    }
                }).r(IoScheduler.get())
                .p();
    }

    public static String currentScreenName;

    /**
     * Opens the content suggestion drawer. Nothing happens when stickers are not allowed for the
     * current package, when the keyboard check fails, when a drawer is already showing, or in
     * landscape.
     */
    public void showContentSuggestionDrawer(boolean isAutoOpen, String textBeforeCursor, String searchKeyword, Integer categoryId, int promptId, String analyticsSource, String triggerValue, Map<String, String> keywords) {
        try {
            if (!Utils.shouldShowStickerIcon(KeyboardSwitcher.getInstance().getCurrentPackageName())) {
                return;
            }
            if (!ImageShareUtil.isKeyboardEnabled()) {
                return;
            }
            if (!isContentDrawerShown() && mKeyboardSwitcher != null) {
                if (suggestionStripView != null && suggestionStripView.mRightStripView != null
                        && Settings.getInstance().getCurrent().mDisplayOrientation != Configuration.ORIENTATION_LANDSCAPE) {
                    suggestionStripView.mRightStripView.clearAndHide();
                    mKeyboardSwitcher.resetContextualPromptFlag();
                    mKeyboardSwitcher.removeAdoptionPrompt(true);
                    mKeyboardSwitcher.removeTopView();
                    showKeyboardOnly();
                    // Records whether this opening was automatic. checkAutoOpenPrompt opens the
                    // drawer only while this is true.
                    hasPendingSettings = isAutoOpen;
                    isAutoOpenedDrawer = isAutoOpen;
                    // The drawer is inflated with a context set to the current layout's locale,
                    // the content suggestion style and a night mode that follows the theme.
                    Locale currentLocale = LocaleUtils.constructLocaleFromString(ActiveLayouts.getInstance().getCurrentLayout().getLanguageLocale());
                    Context changedLocaleContext = ContextUtils.INSTANCE.changeLocale(this, currentLocale);
                    KeyboardDrawerCacheData.INSTANCE.setCurrentFieldType(currentScreenName);

                    CSDConfig config = new CSDConfig(textBeforeCursor,
                            EditorInfoCompat.getContentMimeTypes(getCurrentInputEditorInfo()),
                            this,
                            searchKeyword,
                            isPopTextShowing(),
                            null,
                            analyticsSource,
                            null,
                            promptId,
                            null,
                            new Pair2<Integer, String>(categoryId, triggerValue),
                            null,
                            false,
                            keywords);

                    // The settings flag chooses between the V3 and V2 drawer. Both get the same
                    // config and context.
                    boolean isCSDV3 = CSDV3SettingHandler.INSTANCE.getSettings().isEnabled();

                    Context newContext = new ContextUtils.Modifier(changedLocaleContext)
                            .updateTheme(R.style.ContentSuggestionsStyle)
                            .updateUiMode(!ThemeIconManager.getInstance().getTheme().isLightTheme())
                            .modify();
                    // Stays empty when there is no right strip view to ask.
                    String defaultTriggerValue = "";
                    if (suggestionStripView != null && suggestionStripView.mRightStripView != null) {
                        defaultTriggerValue = suggestionStripView.mRightStripView.getAvailableContentSuggestion(isAutoOpen);
                    }
                    contentDrawer = isCSDV3 ? new ContentSuggestionV3(config, newContext, defaultTriggerValue) : new ContentSuggestionV2(config, newContext, defaultTriggerValue);

                    contentDrawer.loadView(config);
                    if (suggestionStripView != null && contentDrawer.getTabLayout() != null) {
                        suggestionStripView.addCategoryTabContainerView(contentDrawer.getTabLayout());
                    }

                    mKeyboardSwitcher.addViewInContentSuggestionDrawerContainer(contentDrawer, isAutoOpen);
                    if (suggestionStripView != null && suggestionStripView.mRightStripView != null) {
                        suggestionStripView.mRightStripView.onOpenSuggestionDrawer();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A drawer that is attached but laid out at zero height counts as not shown.
     */
    public boolean isContentDrawerShown() {
        if (contentDrawer != null) {
            return contentDrawer.isShown() && contentDrawer.getHeight() > 0;
        }
        return false;
    }

    /**
     * Clears the shift-lock, fullscreen, height-mode and emoji flags, and the suggestion overlay,
     * before switching content.
     */
    public void toggleContentAfterClearingOverlay(ContentType2 tab, int action, Bundle bundle) {
        isShiftLocked = false;
        fullscreenEnabled = false;
        isHeightModeSet = false;
        isEmojiEnabled = false;
        KeyboardSwitcher.getInstance().removeSuggestionOverlayView();
        toggleContent(tab, action, bundle);
    }

    public void clearPopTextIfNeeded() {
        // Pop text is cleared only once the user has unlocked the device.
        if (Utils.isUserUnlocked(this)) {
            PopTextActionHandler.clearPopText();
        }
    }


    /**
     * Keeps the smart-compose dictionary in step with the current URI. With no URI the dictionary
     * is closed and dropped. With the same URI only the vocabulary validator is renewed for the
     * current language. With any other URI the old dictionary is closed and a new one is built for
     * the facilitator's locale.
     */
    public void updateSmartBar() {
        currentLanguageCode = ActiveLayouts.getInstance().getCurrentLayout().getLanguageCode();
        if(StringUtils2.isEmpty(SuggestionState.getDictionaryUri())){
            if(dictionaryFacilitator.getSmartComposeDictionary() != null){
                dictionaryFacilitator.getSmartComposeDictionary().close();
                dictionaryFacilitator.setSmartComposeDictionary(null);
            }
        } else if(dictionaryFacilitator.getSmartComposeDictionary() != null && dictionaryFacilitator.getSmartComposeDictionary().getCurrentUsedURI().equals(SuggestionState.getDictionaryUri())){
            autofillConfig = LanguageRulesFactory.createVocabValidator(currentLanguageCode.toLowerCase());
            dictionaryFacilitator.getSmartComposeDictionary().setVocabValidator(autofillConfig);
        } else {
            if(dictionaryFacilitator.getSmartComposeDictionary() != null) {
                dictionaryFacilitator.getSmartComposeDictionary().close();
            }
            dictionaryFacilitator.setSmartComposeDictionary(null);
            autofillConfig = LanguageRulesFactory.createVocabValidator(currentLanguageCode.toLowerCase());
            SuggestionState smartComposeBinaryDictionary = new SuggestionState(dictionaryFacilitator.getLocale());
            smartComposeBinaryDictionary.setVocabValidator(autofillConfig);
            dictionaryFacilitator.setSmartComposeDictionary(smartComposeBinaryDictionary);
        }
    }


    /**
     * While the app is not ready, the activity is opened in a cleared task and given the source
     * extras. Otherwise only the field id is passed. FLAG_ACTIVITY_NEW_TASK is needed because a
     * service has no activity task of its own.
     */
    public void openLanguageSettings(boolean shouldCloseLongPressKey, String action, String triggerValue, String triggerType) {
        try {
            AppPrefs.getInstance().setAppOpenSource("keyboard");
            AppPrefs.getInstance().applyChanges();

            Intent intent = new Intent(this, LanguageBaseActivity.class);

            if (!BobbleApp.getInstance().isReady()) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("source", 0);
                if (shouldCloseLongPressKey) intent.putExtra("keyboard_source", "from_keyboard_long_press");
                intent.putExtra("action_previous", action);
                intent.putExtra("source_icon", triggerValue);
                intent.putExtra("icon_type", triggerType);

            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("field_id", getFieldId());
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the same result as isContentDrawerShown.
     */
    public boolean isContentDrawerVisible() {
        if (contentDrawer != null) {
            return contentDrawer.isShown() && contentDrawer.getHeight() > 0;
        }
        return false;
    }

    /**
     * Starts the home activity from the application context, clearing the task while the app is
     * not ready.
     */
    public void openHomeActivity() {
        AppPrefs.getInstance().setAppOpenSource("keyboard");
        AppPrefs.getInstance().applyChanges();

        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        if (!BobbleApp.getInstance().isReady()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("source", 0);
        intent.putExtra("keyboard_source", "from_123");
        intent.putExtra("field_id", getFieldId());
        getApplicationContext().startActivity(intent);
    }


    /**
     * Prompts are not shown in landscape.
     */
    public void showPrompt(Prompt prompt) {
        if (Settings.getInstance().getCurrent().mDisplayOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        showContextualPrompt(prompt, "", true);
    }

    /**
     * Resetting pendingText lets checkAutoOpenPrompt evaluate the same input again.
     */
    public void clearComposingText() {
        TextHolder.getInstance().clear();
        inputLogic.clearTextOnStickerShare();
        pendingText = "";
    }

    public boolean handleInputWithSmartActions(String pack) {
        return AppSmartActions.getInstance(getApplicationContext())
                .handleInput(getCurrentInputEditorInfo(), pack, getCurrentInputConnection(), getCurrentInputBinding());
    }

    /**
     * Commits text and then simulates Enter. For that press the field's action is forced to SEND
     * unless it is already GO, and the original imeOptions are restored afterwards.
     */
    public void commitTextWithEnterAction(CharSequence text) {
        try {
            clearComposingText();
            int previousIme = 0;
            EditorInfo editorInfo = getCurrentInputEditorInfo();
            if (editorInfo != null) {
                previousIme = editorInfo.imeOptions;
                if (editorInfo.imeOptions != EditorInfo.IME_ACTION_GO) {
                    editorInfo.imeOptions = EditorInfo.IME_ACTION_SEND;
                }
            }
            inputLogic.commitTextForFont(text);
            MainKeyboardView mainKeyboardView = mKeyboardSwitcher.getMainKeyboardView();
            if (mainKeyboardView != null) {
                KeyboardActionListener keyboardActionListener = mainKeyboardView.getKeyboardActionListener();
                if (keyboardActionListener != null) {
                    // simulate a press of the enter key
                    int code = 10;
                    keyboardActionListener.onPressKey(code, 0, true);
                    keyboardActionListener.onCodeInput(code, -1, -1, false);
                    keyboardActionListener.onReleaseKey(code, false, 0);
                }
            }
            if (editorInfo != null) {
                editorInfo.imeOptions = previousIme;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean mIsSuggesting;
    private String currentSuggestionText = "";
    private boolean isPending = false;
    private String pendingText = "";
    private ArrayList<String> pendingWords;
    private boolean isAutoOpenedDrawer = false;

    /**
     * Auto-opens the drawer when the input ends with a prompt keyword for the current language.
     */
    public void checkAutoOpenPrompt(String input) {
        try {
            if (SettingsManager.getInstance().isAutoOpenSuppressed()) {
                return;
            }
            // The same input is evaluated only once in a row.
            if (pendingText.equals(input)) {
                return;
            }
            if (!Utils.shouldShowStickerIcon(KeyboardSwitcher.getInstance().getCurrentPackageName())) {
                return;
            }
            if (!ImageShareUtil.isKeyboardEnabled()) {
                return;
            }
            // No auto-open when the drawer's cached field type matches the current screen name.
            if (!(currentScreenName == null)) {
                if (KeyboardDrawerCacheData.INSTANCE.getCurrentFieldType().equals(currentScreenName)) {
                    return;
                }
            }
            ContextualPromptSelector contextualPromptSelector = new ContextualPromptSelector(input);
            List<Prompt> promptList = contextualPromptSelector.getPromptsForText(input);
            if (promptList == null) {
                return;
            }
            String unstyledInputString = FontStyler.getInstance().unstyle(input.toLowerCase(), FontPrefs.getInstance().getSelectedFontId());
            Prompt foundPrompt = null;
            for (Prompt prompt : promptList) {
                // When the "auto_open_sd" setting is off, every prompt is skipped and nothing
                // matches.
                if (prompt == null || !KeyboardSettings2.getBooleanSetting("auto_open_sd")) {
                    continue;
                }
                if (prompt.getSettings() == null) {
                    continue;
                }
                String currentLanguageCode = ActiveLayouts.getInstance().getCurrentLayout().getLanguageCode();
                if (currentLanguageCode == null) {
                    continue;
                }
                HashMap<String, ArrayList<String>> keywords = prompt.getSettings().getKeywords();
                if (keywords != null && keywords.containsKey(currentLanguageCode)) {
                    pendingWords = keywords.get(currentLanguageCode);
                    String lowercaseInputText = unstyledInputString.toLowerCase();
                    // A keyword matches when the input ends with it and either the input is
                    // exactly the keyword or a space comes before it. For "happy birthday" (14
                    // chars) and "birthday" (8), index 14 - 8 - 1 = 5 holds a space, so it
                    // matches. "xbirthday" does not.
                    for (String keyword : pendingWords) {
                        if (!lowercaseInputText.toLowerCase().endsWith(keyword.toLowerCase())) {
                            continue;
                        }
                        int wordLength = keyword.length();
                        if (lowercaseInputText.length() - wordLength - 1 >= 0) {
                            char precedingCharacter = lowercaseInputText.charAt(lowercaseInputText.length() - wordLength - 1);
                            if (precedingCharacter == ' ') {
                                foundPrompt = prompt;
                                break;
                            }
                        }
                        if (lowercaseInputText.equals(keyword.toLowerCase())) {
                            foundPrompt = prompt;
                            break;
                        }
                    }
                }
                if (foundPrompt != null) {
                    break;
                }
            }
            // -1 means the prompt's first action gives no drawer category.
            int categoryId = -1;
            if (foundPrompt != null
                    && foundPrompt.getActions() != null
                    && foundPrompt.getActions().size() > 0
                    && (foundPrompt.getActions().get(0) != null
                    && ((Actions) foundPrompt.getActions().get(0)).getMetadata() != null
                    && ((Actions) foundPrompt.getActions().get(0)).getMetadata().getSuggestionDrawerCategoryId() != null)) {
                categoryId = ((Actions) foundPrompt.getActions().get(0)).getMetadata().getSuggestionDrawerCategoryId();
            }
            // Recorded even when no prompt matched, so an unchanged input is not searched again.
            pendingText = input;
            // Opening also needs emoji mode, a pending auto-open, a network connection and an
            // empty custom view container.
            if (foundPrompt != null && isEmojiMode && hasPendingSettings && NetworkUtils.isConnected(this)) {
                if (mKeyboardSwitcher != null && mKeyboardSwitcher.getCustomViewContainerHeight() == 0) {
                    showContentSuggestionDrawer(true, input, AppConstants.suggestionDrawerAutoOpenKey, categoryId, foundPrompt.getId(), "user", "", null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private boolean inputStarted;
    public int fieldId;
    public boolean fullscreenEnabled;
    public boolean isShiftLocked;
    public boolean isHeightModeSet;
    public boolean isEmojiEnabled;
}
