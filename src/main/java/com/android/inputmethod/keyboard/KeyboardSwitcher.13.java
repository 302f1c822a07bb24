package com.android.inputmethod.keyboard;

import analytics.ContentEventLogger2;
import analytics.ContentEvents;
import analytics.TypingStats;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import app.cdn.ApiRequests;
import app.banner.SearchClickListener;
import app.prefs.AiPrefsProvider;
import app.prefs.AiUiPrefs;
import app.prefs.AppPrefs;
import app.prefs.DevicePrefs;
import app.prefs.SmartComposePrefs;
import app.prefs.UserPrefs;
import app.util3.AnalyticsKeys;
import app.util3.AppUtils;
import app.util3.ImageShareUtil;
import app.util3.Utils;
import app.util3.ViewUtils;
import com.android.inputmethod.indic.InputView;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.content.ContentType2;
import com.lorlemex.keyboard.content.contentDialog.CommonSearchDialog;
import com.lorlemex.keyboard.content.contentDialog.TrendingSearchAdapter;
import com.lorlemex.keyboard.custom.editext.customedittext.BobbleEditTextManager;
import com.lorlemex.keyboard.custom.webSearch.ChromeTab;
import com.lorlemex.keyboard.custom.webSearch.WebSearchView;
import com.lorlemex.keyboard.emojirow.EmojiNumberRowView;
import com.lorlemex.keyboard.football.FootballEventListener;
import com.lorlemex.keyboard.football.FootballPref;
import com.lorlemex.keyboard.interfaces.ContentShareSupport;
import com.lorlemex.keyboard.login.ui.OnboardingLanguageSelectionView;
import com.lorlemex.keyboard.login.ui.OnboardingPrivatePolicyView;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.services.KeyboardImeService;
import com.lorlemex.keyboard.singletons.CricketLiveScoreManager;
import com.lorlemex.keyboard.singletons.ThemeIconManager;
import com.lorlemex.keyboard.smartsuggestions.utility.AdUtils;
import com.lorlemex.keyboard.voiceToText.KeyboardMicViewLoader;

import java.net.URLEncoder;

import lottie.LottieEmojiMap;
import music.MintMusicManager;

import suggestion.SuggestionState;

/**
 * Applies the layout changes that KeyboardState asks for and manages the prompt, top, overlay,
 * custom and suggestion containers around the main keyboard.
 */
public final class KeyboardSwitcher implements KeyboardState.SwitchActions, HomeActivity.SettingsChangeListener,
        EmojiNumberRowView.EmojiNumberRowInterface, ContentShareSupport, OnboardingLanguageSelectionView.OnboardingLanguageListener, TrendingSearchAdapter.TrendingSearchListener, OnboardingPrivatePolicyView.PrivacyPolicyListener, KeyboardMicViewLoader.KeyboardMicViewLoaderListener, MintMusicManager.MintMusicInterface, CricketLiveScoreManager.LiveStreamCallback, SearchClickListener {

    private boolean canShowCricketBar;
    private LinearLayout dummyBlackFrame;
    private LinearLayout mAdoptionPrompt;
    private View mAdoptionPromptAdd;
    private CommonSearchDialog mCommonSearchDialog;
    private FrameLayout mContentSuggestionDrawerView;
    private AppCompatImageView mContextualPromptImageView;
    private InputView mCurrentInputView;
    private FrameLayout mCustomContainerLayout;
    private EmojiNumberRowView mEmojiNumberViewHolder;
    private KeyboardLayoutSet mKeyboardLayoutSet;
    private MainKeyboardView mKeyboardView;
    private KeyboardImeService mLatinIME;
    private View mMainKeyboardFrame;
    private MainKeyboardOverlayView mMainKeyboardOverlayFrame;
    private LinearLayout mOverlayContainerLayout;
    private PopupWindow mPopupWindowArrow;
    private View mScorebarTurnOnAdd;
    private KeyboardState mState;
    private TextView mSuggestedTextView;
    private LinearLayout mSuggestionOverlayContainer;
    private SuggestionStripView mSuggestionStripView;
    private Context mThemeContext;
    private FrameLayout mTopContainer;
    private FrameLayout smartComposeContainer;
    private boolean mIsContactSuggestionShown = false;
    private int mStickerPackIdToOpen;
    private int mFieldIdForDeepLink;
    private boolean mIsMusicBarInitialised;
    private boolean mIsRemoveAdoptionPromptDuringAutofillIme;
    private boolean mIsAutoFillMode;
    private boolean mIsEmojiPanelActiveDuringAutofillImeSuggestion;
    private boolean mIsPromptAutoCancelled;
    private boolean mIsContextualPromptViewActive;
    private boolean mIsContextualPromptDefaultOpen;
    private boolean mIsEmojiSearchPanelVisible;

    /**
     * Registers the user if needed, then records display metrics once. The flag set below keeps
     * later launches from overwriting them.
     */
    public void processOnKBStart() {

        if (!UserPrefs.getInstance().isRegistered()) {
            ApiRequests.registerUserAsync(mThemeContext, false);
        }

        if (!DevicePrefs.getInstance().isDeviceMetricLoadedOnKbLaunch()) {
            final DisplayMetrics displayMetrics = mThemeContext.getResources().getDisplayMetrics();
            DevicePrefs.getInstance().setDeviceHeight(displayMetrics.heightPixels);
            DevicePrefs.getInstance().setDeviceWidth(displayMetrics.widthPixels);
            DevicePrefs.getInstance().setScreenHeight(displayMetrics.heightPixels);
            DevicePrefs.getInstance().setScreenWidth(displayMetrics.widthPixels);
            DevicePrefs.getInstance().setDeviceMetricLoadedOnKbLaunch(true);
            DevicePrefs.getInstance().apply();
            AppUtils.updateScreenDensity(mThemeContext.getApplicationContext(), displayMetrics, false);
        }
        handleOnKeyboardShown();
    }

    Long startTimeForSmartComposePrompt;
    Long durationThresholdInMs;

    /**
     * Hides whichever prompts are visible. The contextual prompt image stays while it is the
     * default-open prompt.
     */
    public void removeAdoptionPrompt(boolean removeTopView) {

        mIsMusicBarInitialised = false;

        if (mContextualPromptImageView != null && mContextualPromptImageView.getVisibility() == View.VISIBLE && !mIsContextualPromptDefaultOpen) {
            mContextualPromptImageView.setVisibility(View.GONE);

        }

        if (mAdoptionPrompt != null && mAdoptionPrompt.getVisibility() == View.VISIBLE) {
            mAdoptionPrompt.setVisibility(View.GONE);
            if (mPopupWindowArrow != null) {
                mPopupWindowArrow.dismiss();
            }
        }

        if (mAdoptionPromptAdd != null && mAdoptionPromptAdd.getVisibility() == View.VISIBLE) {
            mAdoptionPromptAdd.setVisibility(View.GONE);
            // Counted as a user dismissal only when the turn-on prompt was not clicked and the
            // prompt was not auto-cancelled.
            if (!FootballPref.getInstance().isTurnOnPromptClicked() && !mIsPromptAutoCancelled) {
                FootballEventListener.INSTANCE.scoreCardDismissReason("user");
            }
            if (mPopupWindowArrow != null) {
                mPopupWindowArrow.dismiss();
            }
        }

        if (mScorebarTurnOnAdd != null && mScorebarTurnOnAdd.getVisibility() == View.VISIBLE) {
            mScorebarTurnOnAdd.setVisibility(View.GONE);
            if (!FootballPref.getInstance().isTurnOnPromptClicked() && !mIsPromptAutoCancelled) {
                FootballEventListener.INSTANCE.scoreCardDismissReason("user");
            }
            if (mPopupWindowArrow != null) {
                mPopupWindowArrow.dismiss();
            }
        }
        // The top view is removed only when the caller asks for it and the current package may not
        // show the quick search prompt.
        if (mTopContainer != null && mTopContainer.getVisibility() == View.VISIBLE && !AdUtils.canShowQuickSearchPrompt(KeyboardImeService.currentPackageName) && removeTopView) {
            removeTopView();
        }
    }

    /**
     * The flag is stored even when false. The teardown is skipped while the content suggestion
     * drawer is on screen.
     */
    public void removeAdoptionPromptDuringAutofillIme(boolean canCancel) {
        mIsRemoveAdoptionPromptDuringAutofillIme = canCancel;
        if (canCancel && (mContentSuggestionDrawerView == null || !mContentSuggestionDrawerView.isShown())) {
            removeTopView();
            stopCricketScoreCard(true);
            removeAdoptionPrompt(true);
            mIsMusicBarInitialised = false;
            canShowCricketBar = false;
            mIsContactSuggestionShown = false;
        }
    }

    public void removeCustomView() {
        if (mCustomContainerLayout == null) {
            return;
        }
        mCustomContainerLayout.removeAllViews();
        mCustomContainerLayout.setVisibility(View.GONE);
    }

    /**
     * Brings back the keyboard and overlay frame that the overlay hid. Both views must exist once
     * the container does.
     */
    public void removeOverlayView() {
        if (mOverlayContainerLayout == null) {
            return;
        }
        mOverlayContainerLayout.removeAllViews();
        mOverlayContainerLayout.setVisibility(View.GONE);
        mKeyboardView.setVisibility(View.VISIBLE);
        KeyboardImeService.emojiEnabled2 = true;

        mMainKeyboardOverlayFrame.setVisibility(View.VISIBLE);
        updateEmojiNumberRow();
    }

    /**
     * A prompt removed within durationThresholdInMs, while no quick dismissal is on record yet,
     * only stores the elapsed time. For example, shown at 10,000 ms and removed at 10,800 ms with
     * a 2,000 ms threshold, it stores 800. Any other removal counts one more shown prompt, clears
     * that time and stores the session number.
     */
    public void removeSmartComposePrompt() {
        if (mSuggestedTextView != null && smartComposeContainer != null && smartComposeContainer.getChildCount() > 0) {

            // Both boxed Longs are unboxed here whenever the stored time is 0, so they must be set
            // before a prompt is removed.
            if (SmartComposePrefs.getInstance().getLastPromptTime().longValue() == 0L && (System.currentTimeMillis() - startTimeForSmartComposePrompt) < durationThresholdInMs) {
                SmartComposePrefs.getInstance().setLastPromptTime((System.currentTimeMillis() - startTimeForSmartComposePrompt));
            } else {
                int promptCount = SmartComposePrefs.getInstance().getPromptCount();
                promptCount = promptCount + 1;
                SmartComposePrefs.getInstance().setPromptCount(promptCount);
                SmartComposePrefs.getInstance().setLastPromptTime(0L);
                int currentSessionCount = AppPrefs.getInstance().getKeyboardSessionsVersionSpecific();
                SmartComposePrefs.getInstance().setLastPromptSession(currentSessionCount);
                startTimeForSmartComposePrompt = 0L;
            }
            SmartComposePrefs.getInstance().applyChanges();
            smartComposeContainer.removeAllViews();
        }

    }

    public void removeSuggestionDrawerView(View targetView) {
        if (mContentSuggestionDrawerView == null || targetView == null) {
            return;
        }
        slideUp(targetView, false);
    }

    public void removeSuggestionOverlayView() {

        if (mIsContactSuggestionShown) {
            mIsContactSuggestionShown = false;
        }

        // The contact flag is cleared even when there is no container.
        if (mSuggestionOverlayContainer == null) {
            return;
        }
        mSuggestionOverlayContainer.removeAllViews();

        mSuggestionOverlayContainer.setVisibility(View.GONE);
    }

    /**
     * The emoji search panel is closed before the container null check, so its input target is
     * restored even without a top container.
     */
    public void removeTopView() {

        LottieEmojiMap.setDismissed(true);

        if (mIsEmojiSearchPanelVisible) {
            restoreInputTarget();
            removeTopOverlayView();
            mIsEmojiSearchPanelVisible = false;
        }

        if (mTopContainer == null) {
            return;
        }
        mTopContainer.removeAllViews();

        mTopContainer.setVisibility(View.GONE);
        removeTabLayout();
        mLatinIME.onTopViewRemoved();
    }

    public void resetAutoIMEMode() {
        mIsAutoFillMode = false;
        mIsRemoveAdoptionPromptDuringAutofillIme = false;
        mIsEmojiPanelActiveDuringAutofillImeSuggestion = false;
    }


    public void resetContentDeepLink() {
        mStickerPackIdToOpen = -1;
        mFieldIdForDeepLink = -1;
    }

    public void resetContextualPromptFlag() {
        mIsContextualPromptDefaultOpen = false;
        mIsContextualPromptViewActive = false;
    }

    /**
     * The row height is only reassigned when it differs. A null holder or non-RelativeLayout
     * params are absorbed by the catch.
     */
    public void resetEmojiNumberRowHeight() {
        try {
            RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) mEmojiNumberViewHolder.getLayoutParams();
            if (layoutparams.height != ViewUtils.dpToPxRounded(39.27f, mThemeContext)) {
                layoutparams.height = ViewUtils.dpToPxRounded(39.27f, mThemeContext);
                mEmojiNumberViewHolder.setLayoutParams(layoutparams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetKeyBoardHeight() {

        if ((mMainKeyboardFrame == null) || (mMainKeyboardFrame.getLayoutParams() == null) || mThemeContext == null) {
            return;
        }
        int keyboardHeight = getKeyboardHeight();

        mMainKeyboardFrame.getLayoutParams().height = keyboardHeight;
        mMainKeyboardFrame.invalidate();
    }

    /**
     * Overlay opacity only applies to image themes.
     */
    public void resetKeyboardOverlay() {
        Theme theme = ThemeIconManager.getInstance().getTheme();
        if (dummyBlackFrame != null && theme != null && theme.getThemeType().equals("image")) {
            dummyBlackFrame.setAlpha(theme.getKeyboardOverlayOpacity());
        }
    }

    public void resetSuggestionStripViewUi() {
        if (mSuggestionStripView != null) {
            mSuggestionStripView.removeSelections();
            mSuggestionStripView.removeIconSelectionColor();
        }
    }

    /**
     * restore the input target while dismiss
     */
    public void restoreInputTarget() {

        BobbleEditTextManager.getInstance().resetCustomActiveInputTargetState(true);

        // Restarts input on the host editor without the restarting flag, so keys go to the app
        // field again.
        mLatinIME.onStartInputView(mLatinIME.getCurrentInputEditorInfo(), false);
    }

    /**
     * State is saved only when a keyboard is set.
     */
    public void saveKeyboardState() {
        if (getKeyboard() != null) {
            mState.onSaveKeyboardState();
        }
    }

    /**
     * Search key handler for the search dialog. It does nothing unless search is handled and
     * enabled and the dialog is attached.
     */
    public void searchKeyPressedOnContentPanel(int keyCode, String searchString) {

        try {

            if (!Utils.canHandleSearchAction()) return;

            if (!Utils.isSearchActionEnabled()) return;

            if (mCommonSearchDialog == null || !mCommonSearchDialog.isViewAttached()) {
                return;
            }

            String targetUrl;
            if (mCommonSearchDialog.isWebSearchPanel()) { // for web search

                targetUrl = mCommonSearchDialog.typedText();
                // On the web panel a non-blank searchString replaces the typed text.
                if (!searchString.trim().isEmpty()) {
                    targetUrl = searchString.trim();
                }

                // This is checked before the blank check, so the toast shows even for an empty
                // query.
                if (mCommonSearchDialog.getVisibleOnboardingKeyboard()) {
                    Utils.showToast(mThemeContext, mThemeContext.getString(R.string.cannot_open_web_search));
                    return;
                }

                if (targetUrl.trim().isEmpty()) {
                    return;
                }

                mCommonSearchDialog.commitSearchText(targetUrl);

                String viewType = mCommonSearchDialog.getViewType();

                if (!searchString.isEmpty()) {
                    ContentEvents.logSearchIconConfirm(viewType, targetUrl, true);
                }

                AppUtils.hideKeyboard(mThemeContext, mCommonSearchDialog);

                // The keyboard is hidden and the overlay removed before the activity starts.
                KeyboardSwitcher.getInstance().removeOverlayView();

                Intent intent = new Intent(mThemeContext, AppPrefs.getInstance().getWebSearchViewMode().equalsIgnoreCase("chrometab") ? ChromeTab.class : WebSearchView.class);
                intent.putExtra("comes_from", AnalyticsKeys.webSearchKey);
                intent.putExtra("package_name_to_share", KeyboardImeService.currentPackageName);
                intent.putExtra("COMPANION_WEB_URL", targetUrl.trim());
                // The query is passed both trimmed and URL-encoded. encode can throw
                // UnsupportedEncodingException, which the outer catch absorbs.
                intent.putExtra("contextual_prompt_web_view_url", URLEncoder.encode(targetUrl.trim(), "UTF-8"));
                intent.putExtra("source", 0);
                intent.putExtra("field_id", mCommonSearchDialog.getEditTextId());
                // NEW_TASK is required when the starting context is not an Activity. CLEAR_TASK
                // clears any task the target already has.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mThemeContext.startActivity(intent);
            } else { // for content panel

                // Only the typed text is used here. searchString only decides whether the confirm
                // event is logged.
                targetUrl = mCommonSearchDialog.typedText();

                if (targetUrl.trim().isEmpty()) {
                    return;
                }

                mCommonSearchDialog.commitSearchText(targetUrl);

                String viewType = mCommonSearchDialog.getViewType();

                if (!searchString.isEmpty()) {
                    ContentEvents.logSearchIconConfirm(viewType, targetUrl, false);
                }

                // The overlay is removed and the host input restored before switching content.
                removeTopOverlayView();
                restoreInputTarget();

                toggleContent(viewType);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setAlphabetAutomaticShiftedKeyboard() {
        // The index picks the layout set element: 0 plain, 1 manual shift, 2 automatic shift, 3
        // shift-locked, 4 shift-lock shifted, 5 symbols, 6 symbols shifted, 17 digital.
        setKeyboard(mKeyboardLayoutSet.getKeyboard(2));
        updateEmojiNumberMode();
    }

    @Override
    public void setAlphabetKeyboard() {
        setKeyboard(mKeyboardLayoutSet.getKeyboard(0));
        updateEmojiNumberMode();
    }

    @Override
    public void setAlphabetManualShiftedKeyboard() {
        setKeyboard(mKeyboardLayoutSet.getKeyboard(1));
        updateEmojiNumberMode();
    }

    @Override
    public void setAlphabetShiftLockShiftedKeyboard() {
        setKeyboard(mKeyboardLayoutSet.getKeyboard(4));
        updateEmojiNumberMode();
    }

    @Override
    public void setAlphabetShiftLockedKeyboard() {
        setKeyboard(mKeyboardLayoutSet.getKeyboard(3));
        updateEmojiNumberMode();
    }

    @Override
    public void setDigitalKeyboard() {
        setKeyboard(mKeyboardLayoutSet.getKeyboard(17));
        updateEmojiNumberMode();
    }

    @Override
    public void setEmojiKeyboard() {

        ContentEventLogger2.logCommaIconLongPressed();
        mIsEmojiPanelActiveDuringAutofillImeSuggestion = true;
        mLatinIME.toggleContent(ContentType2.EMOJI);
    }

    public void setKeyPreviewState(boolean showPreview) {

        if (mThemeContext == null) {
            return;
        }

        if (mKeyboardView == null) {
            return;
        }

        final SharedPreferences prefs = AiPrefsProvider.getAiPrefs(mThemeContext);
        final int delay = Settings.readKeyPreviewPopupDismissDelay(prefs, mThemeContext.getResources());

        Theme temporaryTheme = ThemeIconManager.getInstance().getTheme();

        boolean isOnboarding = ThemeIconManager.getInstance().isThemeTemporary();

        // An onboarding (temporary) theme that sets key popups overrides the caller's showPreview.
        if (isOnboarding && temporaryTheme != null && temporaryTheme.getKeyboardSettings() != null && temporaryTheme.getKeyboardSettings().getEnableKeyboardKeyPopup() != null) {
            showPreview = Boolean.valueOf(temporaryTheme.getKeyboardSettings().getEnableKeyboardKeyPopup());
        }
        mKeyboardView.setKeyPreviewPopupEnabled(showPreview, delay);
    }

    /**
     * The text is shown first and its fit is checked after the next layout, because the width is
     * only measured then.
     */
    public void setSuggestedTextOnInputField(String suggestedText, boolean canLogUsage) {
        try {
            mSuggestedTextView.setVisibility(View.VISIBLE);
            mSuggestedTextView.setText(suggestedText);

            Rect localVisibleRect = new Rect();
            getSuggestedTextView().getGlobalVisibleRect(localVisibleRect);

            mSuggestedTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        // Drop the suggestion when it would run past the input view's right edge
                        if ((mSuggestedTextView.getX() + mSuggestedTextView.getMeasuredWidth() + ViewUtils.dpToPx((float) SuggestionState.suggestedTextEndMarginDp, BobbleApp.getInstance())) >= mCurrentInputView.getWidth()) {
                            clearSuggestedText();
                        } else {
                            if (canLogUsage) {
                                TypingStats.countPredictAlgoShown("smart_compose");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Removed in finally so the listener runs once per call, even when the
                        // check throws.
                        mSuggestedTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });

            if (!SuggestionState.suggestedTextColor.isEmpty()) {
                // parseColor throws on a malformed value, and the outer catch absorbs it, so the
                // default color stays.
                int currentColor = Color.parseColor(SuggestionState.suggestedTextColor);
                mSuggestedTextView.setTextColor(currentColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setSymbolsKeyboard() {
        setKeyboard(mKeyboardLayoutSet.getKeyboard(5));

        // Autofill mode is checked before the password field, and neither branch calls
        // updateEmojiNumberMode.
        if (mIsAutoFillMode) {
            // Every time switched to symbol keyboard, emoji number row should be set to Blank
            mEmojiNumberViewHolder.setType(EmojiNumberRowView.ROW_TYPE.TYPE_BLANK, false, true);
        } else if (Settings.getInstance().getCurrent().mInputAttributes.mIsPasswordField) {
            // Every time switched to symbol keyboard, emoji number row should be set to Blank
            mEmojiNumberViewHolder.setType(EmojiNumberRowView.ROW_TYPE.TYPE_BLANK, false, true);
        } else {
            // Every time switched to symbol keyboard, emoji number row should be set to Emoji Row
            mEmojiNumberViewHolder.setType(EmojiNumberRowView.ROW_TYPE.TYPE_EMOJI, false, false);
        }
    }

    @Override
    public void setSymbolsShiftedKeyboard() {
        setKeyboard(mKeyboardLayoutSet.getKeyboard(6));
        updateEmojiNumberMode();
    }

    @Override
    public void shareContent(Uri fileUri, boolean shouldLogStickerShareEvent) {

        if (shouldLogStickerShareEvent) {
            AiUiPrefs.getInstance().recordStickerShare();
        } else {
            AiUiPrefs.getInstance().incrementStickerShareCount();
        }

        // The share count is committed before sharing, with empty accompanying text.
        AiUiPrefs.getInstance().applyChanges();
        ImageShareUtil.shareImageAndText(fileUri, "");

    }

    @Override
    public boolean shareFormat(Uri fileUri, String description) {
        // Without the IME service nothing is committed and false is returned.
        if (mLatinIME != null) {
            return mLatinIME.commitContentUri(fileUri, description);
        }
        return false;
    }

}
