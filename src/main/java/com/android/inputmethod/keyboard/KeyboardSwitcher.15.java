package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.LinearLayout;
import androidx.core.view.inputmethod.EditorInfoCompat;
import acid.TextHolder;
import app.banner.SearchClickListener;
import app.language.ActiveLayouts;
import app.prefs.AiUiPrefs;
import app.prefs.CricketPrefs;
import app.prefs.UserPrefs;
import app.threading.MainThreadScheduler;
import app.util3.AppConstants;
import app.util3.AppUtils;
import app.util3.StringUtils2;
import app.util3.Utils;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.android.inputmethod.latin.emoji.EmojiPersonalizationUtils;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.content.ShortcutsView;
import com.lorlemex.keyboard.content.contentDialog.CommonSearchDialog;
import com.lorlemex.keyboard.content.contentDialog.TrendingSearchAdapter;
import com.lorlemex.keyboard.cricketScore.CricketScoreCardView;
import com.lorlemex.keyboard.cricketScore.CricketScoreManager;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.emojirow.EmojiNumberRowView;
import com.lorlemex.keyboard.football.FootballLiveScore;
import com.lorlemex.keyboard.football.FootballLiveStreamManager;
import com.lorlemex.keyboard.football.FootballPref;
import com.lorlemex.keyboard.football.FootballScoreCardView;
import com.lorlemex.keyboard.football.model.FootballMatch;
import com.lorlemex.keyboard.interfaces.ContentShareSupport;
import com.lorlemex.keyboard.login.ui.OnboardingLanguageSelectionView;
import com.lorlemex.keyboard.login.ui.OnboardingPrivatePolicyView;
import com.lorlemex.keyboard.mipay.MiPayEntryActivity;
import com.lorlemex.keyboard.model.CricketMatch.Match;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.services.KeyboardService;
import com.lorlemex.keyboard.singletons.CricketLiveScoreManager;
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;
import com.lorlemex.keyboard.singletons.ThemeIconManager;
import com.lorlemex.keyboard.smartsuggestions.views.AppNextSmartSearchView;
import com.lorlemex.keyboard.themes.view.ThemeActivity;
import com.lorlemex.keyboard.voiceToText.KeyboardMicViewLoader;
import com.lorlemex.keyboard.voiceToText.VoiceInputManager;

import indic.layout.IndicLayoutHelper;
import io.reactivex.Completable;
import io.reactivex.u_2;

import music.MusicManager;
import rx.Disposable;

/**
 * Switches the keyboard frame between the keypad, its overlays and the top bars, and receives
 * callbacks from voice, onboarding, search, music and live score features.
 */
public final class KeyboardSwitcher
        implements KeyboardState.SwitchActions,
        HomeActivity.SettingsChangeListener,
        EmojiNumberRowView.EmojiNumberRowInterface,
        ContentShareSupport,
        OnboardingLanguageSelectionView.OnboardingLanguageListener,
        TrendingSearchAdapter.TrendingSearchListener,
        OnboardingPrivatePolicyView.PrivacyPolicyListener,
        KeyboardMicViewLoader.KeyboardMicViewLoaderListener, MusicManager.MusicInterface,
        CricketLiveScoreManager.LiveStreamCallback, SearchClickListener {
    private boolean mLayoutOptimisationFlag;
    private boolean mIsAutoFillMode;
    private Disposable matchDisposable;
    private CommonSearchDialog mCommonSearchDialog;
    private boolean mIsEmojiPanelActiveDuringAutofillImeSuggestion;

    private int mKeyboardHeight;

    private boolean mIsHardwareAcceleratedDrawingEnabled;
    private KeyboardTheme mKeyboardTheme;

    private KeyboardService mLatinIME;
    private int emojiType;

    private AppNextSmartSearchView appNextSmartSearchView;
    private CricketScoreCardView cricketScoreCardView;
    private LinearLayout dummyBlackFrame;
    private Disposable footballMatchDisposable;
    private u_2<FootballMatch> footballMatchObserver;
    private FootballScoreCardView footballScoreCardView;
    private EmojiNumberRowView mEmojiNumberViewHolder;
    private MainKeyboardView mKeyboardView;
    private View mMainKeyboardFrame;
    private MainKeyboardOverlayView mMainKeyboardOverlayFrame;
    private LinearLayout mOverlayContainerLayout;
    private SharedPreferences mPrefs;
    private SuggestionStripView mSuggestionStripView;
    private Context mThemeContext;
    private View mTopSeparatorView;
    private u_2<Match> matchObserver;
    private boolean topItemsEmojiBarHidden;
    private boolean topItemsSuggestionBarHidden;

    public void updateAutoImeStripView(View view, boolean isEmojiVisible) {
        // No autofill strip while the emoji panel owns that space or while TextHolder still holds
        // items.
        if (mIsEmojiPanelActiveDuringAutofillImeSuggestion) {
            return;
        }

        if(!TextHolder.getInstance().getItems().isEmpty()){
            return;
        }

        if(!TextHolder.getInstance().getItems().isEmpty() && mIsAutoFillMode){
            return;
        }

        if (Utils.isSecureModeEnabled() && mIsAutoFillMode && !TextHolder.getInstance().getItems().isEmpty()) {
            return;
        }

        // Autofill mode is entered only when the emoji bar is visible; otherwise the call changes
        // nothing.
        if(isEmojiVisible) {
            mIsAutoFillMode = true;
            removeAdoptionPrompt(true);
            updateSuggestionOverlayColorForAutofillIme();
            showSuggestionOverlayView(view);
        }
    }

    public boolean updateEmojiBarType() {
        int type = EmojiPersonalizationUtils.decideEmojiType(KeyboardService.currentPackageName);
        // Returns true only when the emoji type for the current package differs from the last one
        // applied, so callers can skip redrawing an unchanged bar.
        if(emojiType != type) {
            emojiType = type;
            mEmojiNumberViewHolder.setEmojiType(emojiType);
            return true;
        }

        return false;
    }

    public void stopCricketScoreCard(boolean closeLiveFeed) {
        try {
            CricketScoreManager.reset();
            if (closeLiveFeed) {
                CricketLiveScoreManager.getInstance().closeSSELiveFeed();
            }
            if (cricketScoreCardView != null) {
                removeTopView(cricketScoreCardView);
            } else if (Settings.getInstance().getCurrent().mInputAttributes != null) {
                if (Settings.getInstance().getCurrent().mInputAttributes.isJustSecureAndNotIncognito()) {
                    if (appNextSmartSearchView == null || !appNextSmartSearchView.isShown()) {
                        if (mLatinIME == null || !mLatinIME.isTopViewVisible()) {
                            removeTopView();
                        }
                    }
                }
            } else {
                removeTopView();
            }
            // Passing false keeps the subscription, observer and session count, so the feed can
            // resume without resubscribing.
            if (closeLiveFeed) {
                cricketScoreCardView = null;
                if (matchDisposable != null) {
                    matchDisposable.dispose();
                }
                matchDisposable = null;
                matchObserver = null;
                // The session count restarts only when the live feed is closed.
                CricketPrefs.getInstance().setCurrentSessionCount(0);
            }
        } catch (Exception e) {
            // Any failure while stopping is swallowed, so the keyboard stays usable even if the
            // score card could not be torn down.
            e.printStackTrace();
        }
    }

    public void stopFootballScoreCard(boolean closeLiveFeed) {
        // Same teardown as the cricket card, but without the secure-field check and without
        // catching exceptions.
        FootballLiveScore.reset();
        if (closeLiveFeed) {
            FootballLiveStreamManager.getInstance().closeSSELiveFeed();
        }
        if (footballScoreCardView != null) {
            removeTopView(footballScoreCardView);
        } else {
            removeTopView();
        }
        if (closeLiveFeed) {
            footballScoreCardView = null;
            if (footballMatchDisposable != null) {
                footballMatchDisposable.dispose();
            }
            footballMatchDisposable = null;
            footballMatchObserver = null;
            FootballPref.getInstance().updateCurrentSessionCount(0);
        }
    }

    public String[] supportedMimeTypes() {
        // Null when the service is not attached.
        return mLatinIME != null ? EditorInfoCompat.getContentMimeTypes(mLatinIME.getCurrentInputEditorInfo()) : null;
    }

    /**
     * Shows the voice-to-text view in place of the keypad.
     */
    public void switchToVoiceTOTextView() {
        // Runs only once per load. The frame height is pinned to the keypad height before the
        // keypad is hidden so the frame does not collapse while voice input takes its place.
        if (!VoiceInputManager.Companion.getInstance().isKeyboardViewLoaded()) {
            resetContextualPromptFlag();
            removeOverlayView();
            mKeyboardView.setVisibility(View.GONE);
            int keyboardHeight = getKeyPadHeight();
            mMainKeyboardFrame.getLayoutParams().height = keyboardHeight;
            mMainKeyboardFrame.invalidate();
            mSuggestionStripView.setVoiceIconSelectedColor();
            VoiceInputManager.Companion.getInstance().showVoiceInput(mLatinIME, mEmojiNumberViewHolder, keyboardHeight, mKeyboardView, this);
        }
    }

    @Override
    public void tapOnClear() {
        if (mLatinIME != null) {
            // Committing an empty sequence clears what was composed in the field.
            mLatinIME.commitSequence("");
        }
        if (mSuggestionStripView != null) {
            mSuggestionStripView.clearSuggestionsStrip();
        }
    }

    @Override
    public void tapOnTrendingSearch(String beatsFeatureId, String displayedListPosition) {
        // An empty position means the search runs directly on the content panel for the current
        // field. Otherwise the top overlay is removed and the input target restored before the
        // content is toggled, so the search text goes to the restored target.
        if (displayedListPosition.isEmpty()) {
            if (mCommonSearchDialog != null && StringUtils2.isValid(beatsFeatureId)) {
                mCommonSearchDialog.commitSearchText(beatsFeatureId);
            }
            searchKeyPressedOnContentPanel(mLatinIME.getFieldId(), beatsFeatureId);
        } else {
            removeTopOverlayView();
            restoreInputTarget();
            if (mCommonSearchDialog != null && StringUtils2.isValid(beatsFeatureId)) {
                mCommonSearchDialog.commitSearchText(beatsFeatureId);
            }
            toggleContent(displayedListPosition);
        }
    }

    public void toggleActions() {
        AppUtils.showSoftInput(mThemeContext);
        mLatinIME.openHomeActivity();
        // The event time is logged in whole seconds.
        KeyboardEventLogger.getInstance().log("keyboard view", "App settings menu tapped", "App_settings_menu_tapped", "open", System.currentTimeMillis() / 1000);
        destroyViews(null);
    }

    public void toggleClipboard(boolean fromBarHolder) {
        resetContextualPromptFlag();
        if (fromBarHolder)
            updateKeyboardOverlay();
        ShortcutsView shortcutsView = new ShortcutsView(mThemeContext, fromBarHolder);
        shortcutsView.initListeners(mLatinIME);
        showOverlayView(shortcutsView);
    }

    public void togglePayment() {
        Intent intent = new Intent(mThemeContext, MiPayEntryActivity.class);
        // The context here is not an activity, so the launch needs a new task; CLEAR_TASK drops
        // any screens already on that task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mThemeContext.startActivity(intent);
    }

    /**
     * Opens the theme screen.
     */
    public void toggleThemes() {
        if (mLatinIME != null) {
            Intent themeIntent = new Intent(mThemeContext, ThemeActivity.class);
            // The existing task is cleared only when the user is typing in another app, so an open
            // screen of this app is not wiped out when themes are opened from inside it.
            if (!mLatinIME.getCurrentPackageName2().equals(AppConstants.APP_PACKAGE_NAME))
                themeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // A new task is always required to start an activity from the keyboard's non-activity
            // context.
            themeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mThemeContext.startActivity(themeIntent);
        }
    }

    public int topSeparatorYPos() {
        Rect rect = new Rect();
        // The value is the top of the separator's visible area in screen coordinates.
        mTopSeparatorView.getGlobalVisibleRect(rect);
        return rect.top;
    }

    public void unSelectMenu() {
        if (mLatinIME != null)
            mLatinIME.onThemeChanged();
    }


    /**
     * Shows the emoji number row if it can be shown, otherwise hides it and resizes the keyboard frame.
     */
    public void updateEmojiNumberMode() {
        if (canShowEmojiNumberRow()) {
            updateEmojiNumberView();
        } else {
            mEmojiNumberViewHolder.setVisibility(View.GONE);
            mKeyboardView.setTopVisuals(false);
            // The emoji row is left out of the frame height here. With keypad 600, suggestion bar
            // 120 and separator 2 the frame becomes 722.
            mMainKeyboardFrame.getLayoutParams().height = getKeyPadHeight() + getSuggestionBarHeightInPx(mThemeContext) + getTopSeparatorHeight();
            // mKeyboardHeight always holds the keypad height alone, never the bars above it.
            mKeyboardHeight = (getKeyPadHeight());
        }
    }

    public void updateFont(CharSequence selectedFontName) {
        clearTextOnShare();
        changeFontOrder();
    }

    public void updateForVarnmala(String keyTextOnPrimaryLabel, Boolean isVarnamlaMode) {
        LayoutsModel layoutsModel = ActiveLayouts.getInstance().getCurrentLayout();
        // Only layouts in varnmala mode are rearranged; any other layout is left untouched.
        if (!layoutsModel.isVarnmalaMode())
            return;

        try {
            // "sat" reaches either the Devanagari Santali layout or the other Santali layout,
            // depending on which script isHindiScript reports for the current layout.
            if (isHindiScript(layoutsModel.getLanguageCode())) {
                if (layoutsModel.getLanguageCode().equalsIgnoreCase("doi")) {
                    IndicLayoutHelper.applyLayoutForLanguage(keyTextOnPrimaryLabel, getKeyboard(),
                            getMainKeyboardView(), mThemeContext, isVarnamlaMode,
                            layoutsModel.getLanguageCode());
                } else if (layoutsModel.getLanguageCode().equalsIgnoreCase("sa")) {
                    IndicLayoutHelper.applySanskritLayout(keyTextOnPrimaryLabel, getKeyboard(),
                            getMainKeyboardView(), mThemeContext, isVarnamlaMode);
                } else if (layoutsModel.getLanguageCode().equalsIgnoreCase("kok")) {
                    IndicLayoutHelper.applyKonkaniLayout(keyTextOnPrimaryLabel, getKeyboard(),
                            getMainKeyboardView(), mThemeContext, isVarnamlaMode);
                } else if (layoutsModel.getLanguageCode().equalsIgnoreCase("sat")) {
                    IndicLayoutHelper.applyDevanagariSatLayout(keyTextOnPrimaryLabel, getKeyboard(),
                            getMainKeyboardView(), mThemeContext, isVarnamlaMode);
                } else
                    IndicLayoutHelper.applyHindiLayout(keyTextOnPrimaryLabel, getKeyboard(),
                            getMainKeyboardView(), mThemeContext, isVarnamlaMode);

            } else {
                // Codes are matched in lower case. Codes with no case keep their current layout.
                switch (layoutsModel.getLanguageCode().toLowerCase()) {
                    case "as":
                        IndicLayoutHelper.applyAssameseLayout(keyTextOnPrimaryLabel, getKeyboard(),
                                mLatinIME, getMainKeyboardView(), mThemeContext, isVarnamlaMode);
                        break;
                    case "bn":
                        IndicLayoutHelper.applyBengaliLayout(keyTextOnPrimaryLabel, getKeyboard(),
                                mLatinIME, getMainKeyboardView(), mThemeContext, isVarnamlaMode);
                        break;
                    case "gu":
                        IndicLayoutHelper.applyGujaratiLayout(keyTextOnPrimaryLabel, getKeyboard(),
                                mLatinIME, getMainKeyboardView(), mThemeContext, isVarnamlaMode);
                        break;
                    case "kn":
                        IndicLayoutHelper.applyKannadaLayout(keyTextOnPrimaryLabel, getKeyboard(),
                                mLatinIME, getMainKeyboardView(), mThemeContext, isVarnamlaMode);
                        break;
                    case "ml":
                        IndicLayoutHelper.applyMalayalamLayout(keyTextOnPrimaryLabel, getKeyboard(),
                                mLatinIME, getMainKeyboardView(), mThemeContext, isVarnamlaMode);
                        break;
                    case "mni_mtei":
                        IndicLayoutHelper.applyManipuriMeeteiLayout(keyTextOnPrimaryLabel, getKeyboard(),
                                mLatinIME, getMainKeyboardView(), mThemeContext, isVarnamlaMode);
                        break;
                    case "mni":
                        IndicLayoutHelper.applyManipuriLayout(keyTextOnPrimaryLabel, getKeyboard(),
                                mLatinIME, getMainKeyboardView(), mThemeContext, isVarnamlaMode);
                        break;
                    case "or":
                        IndicLayoutHelper.applyOriyaLayout(keyTextOnPrimaryLabel, getKeyboard(),
                                mLatinIME, getMainKeyboardView(), mThemeContext, isVarnamlaMode);
                        break;
                    case "pa":
                        IndicLayoutHelper.applyPunjabiLayout(keyTextOnPrimaryLabel, getKeyboard(),
                                mLatinIME, getMainKeyboardView(), mThemeContext, isVarnamlaMode);
                        break;
                    case "sat":
                        IndicLayoutHelper.applySantaliLayout(keyTextOnPrimaryLabel, getKeyboard(),
                                mLatinIME, getMainKeyboardView(), mThemeContext, isVarnamlaMode);
                        break;
                    case "ta":
                        IndicLayoutHelper.applyTamilLayout(keyTextOnPrimaryLabel, getKeyboard(),
                                mLatinIME, getMainKeyboardView(), mThemeContext, isVarnamlaMode);
                        break;
                    case "te":
                        IndicLayoutHelper.applyTeluguLayout(keyTextOnPrimaryLabel, getKeyboard(),
                                mLatinIME, getMainKeyboardView(), mThemeContext, isVarnamlaMode);
                        break;
                    // Nepali reuses the Hindi layout and, like the Hindi-script branch, is not
                    // given the service.
                    case "ne":
                        IndicLayoutHelper.applyHindiLayout(keyTextOnPrimaryLabel, getKeyboard(),
                                getMainKeyboardView(), mThemeContext, isVarnamlaMode);
                        break;
                    case "si":
                        IndicLayoutHelper.applySinhalaLayout(keyTextOnPrimaryLabel, getKeyboard(),
                                mLatinIME, getMainKeyboardView(), mThemeContext, isVarnamlaMode);
                        break;
                    case "ta_lk":
                        IndicLayoutHelper.applyTamilSriLankaLayout(keyTextOnPrimaryLabel, getKeyboard(),
                                mLatinIME, getMainKeyboardView(), mThemeContext, isVarnamlaMode);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void updateKeyboardOverlay() {
        Theme theme = ThemeIconManager.getInstance().getTheme();
        // Only image themes get the dimming frame: 0.7 alpha for light images, 0.4 for others.
        // Non-image themes keep whatever alpha the frame already had.
        if (dummyBlackFrame != null &&
                (theme != null) && theme.getThemeType().equals("image")
                && theme.isLightTheme()) {
            dummyBlackFrame.setAlpha(0.7f);
        } else if (dummyBlackFrame != null && theme != null
                && theme.getThemeType().equals("image")) {
            dummyBlackFrame.setAlpha(0.4f);
        }
    }

    public void updateKeyboardTheme() {
        final boolean themeUpdated = updateKeyboardThemeAndContextThemeWrapper(mLatinIME,
                KeyboardTheme.getKeyboardTheme(mPrefs),mLayoutOptimisationFlag);
        // The input view is recreated only when the theme context actually changed and the service
        // and keyboard view exist.
        if (themeUpdated && mKeyboardView != null && mLatinIME != null) {
            mLatinIME.setInputView(onCreateInputView(mIsHardwareAcceleratedDrawingEnabled));
        }
    }

    public boolean updateKeyboardThemeAndContextThemeWrapper(final Context context,
                                                             final KeyboardTheme keyboardTheme, boolean layoutOptimisationFlag) {
        // The wrapper is rebuilt when none exists yet, when the theme changed, or when the caller
        // forces it. Returning true is what makes updateKeyboardTheme recreate the input view.
        if (mThemeContext == null || !keyboardTheme.equals(mKeyboardTheme)||layoutOptimisationFlag) {
            mKeyboardTheme = keyboardTheme;
            mThemeContext = new ContextThemeWrapper(context, keyboardTheme.mStyleId);
            if (AiUiPrefs.getInstance().isEnableKeyboardLayoutOptimization()) {
                // The layout style is wrapped on top of the theme style, so its attributes win
                // over the theme's where both set the same one.
                mThemeContext = new ContextThemeWrapper(mThemeContext, R.style.KeyboardLayout_OPTIMISED);
                // Only this branch clears mLayoutOptimisationFlag, so with optimization disabled
                // the stored flag stays as it was.
                mLayoutOptimisationFlag = false;
            } else {
                mThemeContext = new ContextThemeWrapper(mThemeContext, R.style.KeyboardLayout);
            }
            KeyboardLayoutSet.onKeyboardThemeChanged();
            return true;
        }
        return false;
    }

    public void updateKeyboardView(boolean forceToChangeLanguageOnKeyboard) {
        if (getMainKeyboardView() != null)
            getMainKeyboardView().updateKeyboardView(forceToChangeLanguageOnKeyboard);
    }

    public void updateKeyboardViewVisibility(boolean bool) {
        int visibility = bool ? View.VISIBLE : View.GONE;
        mKeyboardView.setVisibility(visibility);
        mMainKeyboardOverlayFrame.setVisibility(visibility);
        // The suggestion strip follows the keypad only where it may be shown at all. The overlay
        // container is hidden in both cases.
        mSuggestionStripView.setVisibility(canShowSuggestionStrip() ? visibility : View.GONE);
        mOverlayContainerLayout.setVisibility(View.GONE);
        if (bool) {
            updateEmojiNumberRow();
        } else {
            mEmojiNumberViewHolder.setVisibility(View.GONE);
            mKeyboardView.setTopVisuals(false);
        }
        if (bool) {
            // Showing the keypad re-enables emoji input and clears any selected strip item.
            KeyboardService.emojiEnabled = true;
            mSuggestionStripView.removeSelections();
        }
    }

    public void updateLanguage(LayoutsModel previousModel, LayoutsModel currentModel) {
        // Layout switching touches views, so it is posted to the main thread scheduler.
        Completable.fromAction(() -> updateLanguageLayouts(previousModel, currentModel))
                .subscribeOn(MainThreadScheduler.getMainScheduler())
                .subscribe();
    }

    public void updateOnCustomThemeDelete() {
        if (getMainKeyboardView() != null && mKeyboardView != null && mLatinIME != null) {
            // false means the wrapper is rebuilt only if the stored theme differs. It runs before
            // the resets so they read colours from the current theme context.
            updateKeyboardThemeAndContextThemeWrapper(mLatinIME, KeyboardTheme.getKeyboardTheme(mPrefs),false);
            mKeyboardView.resetGestureParams();
            mKeyboardView.resetTextParams();
            mKeyboardView.resetKeyBackgroundParams(false);
            mKeyboardView.resetSpaceBarTextColor(mThemeContext);
            if (mLatinIME != null) mLatinIME.updateSuggestionTheme();
            updateKeyboardBackground(mMainKeyboardFrame);
        }
    }

    public void updateOnThemeChange() {
        if (getMainKeyboardView() != null && mKeyboardView != null && mLatinIME != null) {
            mLatinIME.onThemeChanged();
            // The wrapper is refreshed before the view resets below, which take their colours from
            // mThemeContext.
            updateKeyboardThemeAndContextThemeWrapper(mLatinIME, KeyboardTheme.getKeyboardTheme(mPrefs),false);
            mKeyboardView.resetGestureParams();
            mKeyboardView.resetTextParams();
            mKeyboardView.resetKeyBackgroundParams(false);
            mKeyboardView.resetSpaceBarTextColor(mThemeContext);
            mMainKeyboardOverlayFrame.resetKeyBackgroundParams(mPrefs);
            if (mLatinIME != null) mLatinIME.updateSuggestionTheme();
            mEmojiNumberViewHolder.updateTheme();
            updateKeyboardBackground(mMainKeyboardFrame);
            updateTopSeparatorView();
            MainKeyboardView.mKeyPreviewDrawParams.resetPreviewBackground();
        }
    }

    public void updateUepPermissionPrefs() {
        UserPrefs userPrefs = UserPrefs.getInstance();
        // Each call counts one more prompt display and records its time in epoch milliseconds.
        userPrefs.setUepPromptCurrentShownCount(userPrefs.getUepPromptCurrentShownCount() + 1);
        userPrefs.setUepPromptLastShownTime(System.currentTimeMillis());
        userPrefs.apply();
    }

    /**
     * Hides the emoji bar and/or the suggestion bar above the keypad and resizes the keyboard frame.
     */
    public void hideTopBars(boolean hideBarHolder, boolean hideSuggesionBar) {
        int keyPadHeight = getKeyPadHeight();
        int height = keyPadHeight;
        // Remembered so later layout code knows which top bars were hidden.
        topItemsEmojiBarHidden = hideBarHolder;
        topItemsSuggestionBarHidden = hideSuggesionBar;

        if (hideSuggesionBar) {
            // Hiding is one-way here: passing false does not make the strip visible again, it only
            // reserves its height.
            mLatinIME.setSuggestionStripVisible(false);
        } else {
            // Heights add up from the keypad. With keypad 600, suggestion bar 120 and emoji row
            // 100 the frame is 820 with both bars, 700 with the suggestion bar hidden, and 600
            // with both hidden. The separator is hidden and never counted.
            height += getSuggestionBarHeightInPx(mThemeContext);
        }

        if (topItemsEmojiBarHidden) {
            if (mEmojiNumberViewHolder != null)
                mEmojiNumberViewHolder.setVisibility(View.GONE);
        } else {
            height += getEmojiNumberRowHeight();
        }

        if (mKeyboardView != null) {
            mKeyboardView.setTopVisuals(false);
        }

        if (mMainKeyboardFrame != null)
            mMainKeyboardFrame.getLayoutParams().height = height;

        mKeyboardHeight = keyPadHeight;
        if (mTopSeparatorView != null) mTopSeparatorView.setVisibility(View.GONE);

    }
}
