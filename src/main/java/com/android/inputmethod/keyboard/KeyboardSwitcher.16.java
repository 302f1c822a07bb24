package com.android.inputmethod.keyboard;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.android.inputmethod.indic.inputlogic.InputLogic;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.emoji.module.EmojiSearchBarView;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.android.inputmethod.keyboard.smartemoji.SmartEmojiHelperKt;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.content.ContentView;
import com.lorlemex.keyboard.content.contentDialog.TrendingSearchAdapter;
import com.lorlemex.keyboard.custom.SmartComposePrompt;
import com.lorlemex.keyboard.custom.editext.customedittext.BobbleEditTextManager;
import com.lorlemex.keyboard.emojirow.EmojiNumberRowView;
import com.lorlemex.keyboard.football.FootballScoreCardView;
import com.lorlemex.keyboard.interfaces.ContentShareSupport;
import com.lorlemex.keyboard.interfaces.StartInputViewListener;
import com.lorlemex.keyboard.keyboardPrompts.models.Actions;
import com.lorlemex.keyboard.keyboardPrompts.models.Prompt;
import com.lorlemex.keyboard.login.ui.OnboardingLanguageSelectionView;
import com.lorlemex.keyboard.login.ui.OnboardingPrivatePolicyView;
import com.lorlemex.keyboard.services.BobbleKeyboardService;
import com.lorlemex.keyboard.singletons.CricketLiveScoreManager;
import com.lorlemex.keyboard.singletons.ThemeIconManager;
import com.lorlemex.keyboard.smartsuggestions.views.AppNextSmartSearchView;
import com.lorlemex.keyboard.voiceToText.KeyboardMicViewLoader;
import com.lorlemex.keyboard.voiceToText.VoiceInputManager;

import app.banner.SearchClickListener;
import app.util3.StickerIconHelper;
import app.prefs.AiUiPrefs;
import app.prefs.SslPinningPrefs;
import app.share.ShareRequest;
import app.ui.binding2.ContentSearchBarWrapperBinding;
import acid.TextHolder;
import keyboard.height.KeyboardHeight;
import music.MintMusicManager;

public final class KeyboardSwitcher implements
        KeyboardState.SwitchActions,
        HomeActivity.SettingsChangeListener, EmojiNumberRowView.EmojiNumberRowInterface,
        ContentShareSupport,
        OnboardingLanguageSelectionView.OnboardingLanguageListener,
        TrendingSearchAdapter.TrendingSearchListener,
        OnboardingPrivatePolicyView.PrivacyPolicyListener, KeyboardMicViewLoader.KeyboardMicViewLoaderListener,
        MintMusicManager.MintMusicInterface,
        CricketLiveScoreManager.LiveStreamCallback,
        SearchClickListener {

    private static final KeyboardSwitcher sInstance = new KeyboardSwitcher();
    private MainKeyboardView mKeyboardView;
    private MainKeyboardOverlayView mMainKeyboardOverlayFrame;
    private BobbleKeyboardService mLatinIME;
    private KeyboardState mState;
    private Context mThemeContext;
    private SuggestionStripView mSuggestionStripView;
    private EmojiNumberRowView mEmojiNumberViewHolder;
    private ShareRequest mDirectSharingAttributes;
    private int mStickerPackIdToOpen;
    private TextView mSuggestedTextView;
    private LinearLayout mTopOverlayView;
    private boolean mLayoutOptimisationFlag;

    private boolean mIstMusicHideViewShown;
    private boolean mIsNotificationViewShown;
    private StartInputViewListener mStartInputViewListener;
    private boolean mIsEmojiSearchPanelVisible;
    private AppNextSmartSearchView appNextSmartSearchView;
    private boolean mIsVelviTecPromptShown;
    private boolean mIsAutoFillMode;
    private boolean mIsRemoveAdoptionPromptDuringAutofillIme;

    private Handler mHandler;
    private boolean mIsAdoptionPromptVisible;
    private boolean mIsContactSuggestionClicked;
    private FrameLayout smartComposeContainer;
    private boolean mIsContextualPromptViewActive;
    private int mEmojiType;
    private LinearLayout mOverlayContainerLayout;
    private ContentView mContentView;
    private FrameLayout mCustomContainerLayout;
    private boolean mContentViewMode;

    Long durationThresholdInMs;
    private FootballScoreCardView footballScoreCardView;
    private LinearLayout mSuggestionOverlayContainer;
    private FrameLayout mTopContainer;

    /**
     * The order matters: the bigmoji render must run before the custom container is cleared,
     * because isCustomViewVisible counts the container's children and reads false once
     * removeAllViews has run.
     */
    public void showKeyboardView(boolean resetCustomInput, boolean destroyView) {
        try {
            if (isCustomViewVisible()) {
                SmartEmojiHelperKt.renderBigmojiForEmoji(mLatinIME, TextHolder.getInstance().getCurrentText());
            }

            if (destroyView && mContentView != null) {
                mContentView.destroy();
                mContentView = null;
            }

            if (mLatinIME != null) {
                mLatinIME.scheduleIntentDetection(true);
            }

            // The content-view mode is cleared before the null check below, so it is reset even
            // when the containers were never set up.
            mContentViewMode = false;

            // Without a custom container, nothing after this point runs: no view restore, no sport
            // bar check, no custom input reset and no smart search re-add.
            if (null == mCustomContainerLayout) {
                return;
            }

            // This assumes the overlay container exists whenever the custom container does. A null
            // one ends up in the catch below, and the keyboard view stays hidden.
            mCustomContainerLayout.removeAllViews();
            mCustomContainerLayout.setVisibility(View.GONE);
            mOverlayContainerLayout.removeAllViews();
            mOverlayContainerLayout.setVisibility(View.GONE);

            updateKeyboardViewVisibility(true);
            resetKeyboardOverlay();

            boolean isAllPromptsShow = AiUiPrefs.getInstance().isAllPromptsShown();

            // The sport bar is only considered when no adoption, notification or contextual prompt is shown
            if (isAllPromptsShow && !mIsAdoptionPromptVisible && !mIsNotificationViewShown
                    && mLatinIME != null && !mLatinIME.isPopTextShowing() && !mIsContextualPromptViewActive) {
                canShowSportBar(false);
            }

            // Only a full reset drops the custom input target and releases voice input.
            // onSearchClicked passes false so that its new search target survives.
            if (resetCustomInput) {
                //stop the drawing process of custom input view
                BobbleEditTextManager.getInstance().resetCustomActiveInputTargetState(true);
                VoiceInputManager.Companion.getInstance().release();
            }

            // The smart search view is added back on every return to the keyboard, and the prompt
            // flag is set again with it.
            if (appNextSmartSearchView != null) {
                addTopView(appNextSmartSearchView, false, false);
                mIsVelviTecPromptShown = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The top bars are hidden only when a smart search view exists and the inactive-IME ads have
     * loaded. With no search view, this call does nothing.
     */
    public void showViewOnAdsLoad(boolean adsImeInActiveLoaded, boolean removeAdoptionPromptDuringImeInActive, boolean removeSportBarDuringImeInActive) {
        if (appNextSmartSearchView != null) {
            addTopView(appNextSmartSearchView, false, false);
            mIsVelviTecPromptShown = true;
            if (adsImeInActiveLoaded) {
                hideTopBars(removeAdoptionPromptDuringImeInActive, removeSportBarDuringImeInActive);
            }
        }
    }


    public void updateKeyboardTheme(final int displayOrientation) {
        // Reload the current theme and apply it
        ThemeIconManager.getInstance().loadCurrentTheme(mThemeContext);
        updateOnThemeChange();
    }

    /**
     * This hides the whole overlay container, even if other overlay children remain. It also
     * assumes the keyboard view and overlay frame are already set.
     */
    public void removeOverlayView(final View removeView) {
        if (mOverlayContainerLayout == null) {
            return;
        }
        if (removeView == null) {
            return;
        }
        mOverlayContainerLayout.removeView(removeView);
        mOverlayContainerLayout.setVisibility(View.GONE);
        mKeyboardView.setVisibility(View.VISIBLE);
        BobbleKeyboardService.emojiEnabled2 = true;
        mMainKeyboardOverlayFrame.setVisibility(View.VISIBLE);

    }

    /**
     * The view is matched by its id rather than by identity, so whichever view in the top
     * container has the same id is the one removed.
     */
    private void removeTopView(View view) {
        if (mTopContainer != null && view != null) {
            View honeView = mTopContainer.findViewById(view.getId());
            if (honeView != null) {
                mTopContainer.removeView(honeView);
            }
        }
    }

    /**
     * The target is set and focused before showKeyboardView(false, false) so that view does not
     * reset the custom input it just received.
     */
    public void onSearchClicked(EmojiSearchBarView view) {
        try {
            final EmojiSearchBarView searchBar = view;
            setCustomInputTarget(searchBar.getEditText());
            searchBar.getEditText().requestFocus();
            showKeyboardView(false, false);
            // A view can have only one parent, so the search bar is detached before addTopView
            // re-adds it.
            ViewGroup parent = (ViewGroup) searchBar.getParent();
            if (parent != null) {
                parent.removeView(searchBar);
            }
            addTopView(searchBar, false, false);
            // The wrapper is inflated with attachToRoot false and then attached through
            // addTopOverlayView, so it is added only once.
            ContentSearchBarWrapperBinding binding = ContentSearchBarWrapperBinding.inflate(LayoutInflater
                    .from(mThemeContext), mTopOverlayView, false);
            View rootView = binding.getRoot();
            addTopOverlayView(rootView, false);
            mIsEmojiSearchPanelVisible = true;

            //On Search View click
            rootView.setOnClickListener(v -> KeyboardSwitcher.this.onSearchOverlayClicked(v));

            //Handle Back Click
            Runnable searchBackClicked = () -> onSearchBackRequested();
            searchBar.setOnBackClickListener(() -> onSearchBackCommitted(searchBackClicked));

            //Handle Search result item click
            searchBar.setOnItemCommitListener(commitText -> onSearchItemCommitted(searchBackClicked, commitText));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The prompt appears only while the suggested text view is on screen with non-blank text. An
     * empty container check keeps it to a single prompt at a time.
     */
    private void showSmartComposePrompt(float x, float y, Long durationThresholdInMs) {
        if (mSuggestedTextView != null
                && mSuggestedTextView.isShown()
                && !mSuggestedTextView.getText().toString().trim().isEmpty()
                && smartComposeContainer != null) {
            if (smartComposeContainer.getChildCount() == 0) {
                smartComposeContainer.removeAllViews();
                SmartComposePrompt view = new SmartComposePrompt(mThemeContext);
                view.showPrompt();
                // The position is applied to the container, not to the prompt view itself.
                smartComposeContainer.setX(x);
                smartComposeContainer.setY(y);
                smartComposeContainer.addView(view);
                // The threshold is kept in the field for later reads, and a new value replaces the
                // previous one.
                this.durationThresholdInMs = durationThresholdInMs;
            }
        }

    }


    private void clickedOnContextualPrompt(Prompt prompt, boolean sendClick, Actions action) {
        openChomeTabAndWebView(prompt, sendClick, action);
    }

    private void destroyViews(final Object view) {
    }

    private static class DeepLink {
        int keyboardDeepLink;
        int fieldId;
        Bundle extras;

        public DeepLink(int keyboardDeepLink, int fieldId, Bundle extras) {
            this.keyboardDeepLink = keyboardDeepLink;
            this.fieldId = fieldId;
            this.extras = extras;
        }
    }

    private DeepLink deepLink;

    public static KeyboardSwitcher getInstance() {
        return sInstance;
    }

    private boolean isSuggestionOverlayVisible() {
        return mSuggestionOverlayContainer != null && mSuggestionOverlayContainer.getVisibility() == View.VISIBLE;
    }

    private void showClipboardView() {
        mSuggestionStripView.setClipboardViewVisibility(true);
    }


    /**
     * The check runs 500 ms after posting, so voice recognition and the prefs are read at run
     * time, not when the prompt is requested.
     */
    private void showRatingPrompt() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (VoiceInputManager.Companion.getInstance().isStripRecognizing()) {
                    return;
                }
                // The branches are in priority order, and at most one prompt is shown. When SSL
                // pinning is disabled and the field is a phone input, nothing is shown and the
                // notification flag keeps its old value.
                if (!SslPinningPrefs.getInstance().isSslPinningEnabled()) {
                    if (!Settings.getInstance().getCurrent().mInputAttributes.mIsPhone) {
                        SSLPinningAlertView();
                        mIsNotificationViewShown = true;
                    }
                } else if (canShowContactPermissionView(getCurrentPackageName(), Settings.getInstance().getCurrent().mInputAttributes)) {
                    showContactsPermissionView();
                    // Only the SSL alert and the contact permission view mark a notification as
                    // shown. The clipboard view and the sticker popup clear the flag.
                    mIsNotificationViewShown = true;
                } else if (canShowClipboardView(getCurrentPackageName(), Settings.getInstance().getCurrent().mInputAttributes)) {
                    showClipboardView();
                    mIsNotificationViewShown = false;
                } else if (canShowEmojiNumberRow() && mEmojiNumberViewHolder != null && mEmojiNumberViewHolder.getCurrentPosition() == 0
                        && StickerIconHelper.shouldShowGifStickerIcon(getCurrentPackageName(), Settings.getInstance().getCurrent().mInputAttributes)) {
                    showEmojiAsStickePopup();
                    mIsNotificationViewShown = false;
                } else {
                    mIsNotificationViewShown = false;
                }
            }
        }, 500);
    }

    /**
     * The result always equals canShowSuggestionStrip().
     */
    public boolean canShowSuggestionStripAfterSwipe() {
        if (canShowSuggestionStrip()) {
            return true;
        }
        return false;
    }

    public void clearDirectSharingAttributes() {
        mDirectSharingAttributes = null;
    }

    public void clearTextOnShare() {
        mLatinIME.clearComposingText();
    }

    public void commitEmoji(String emojiText) {
        mLatinIME.onCommitChosenEmoji(mLatinIME.getSettings().getCurrent(), emojiText, 1, "");
    }

    public BobbleKeyboardService getBobbleKeyboard() {
        return mLatinIME;
    }

    public ShareRequest getDirectSharingAttributes() {
        return mDirectSharingAttributes;
    }

    public int getEmojiType() {
        return mEmojiType;
    }

    public View getFootballScoreView() {
        return footballScoreCardView;
    }

    public int getKeyPadHeight() {
        return KeyboardHeight.getHeight(mThemeContext);
    }

    public MainKeyboardView getMainKeyboardView() {
        return mKeyboardView;
    }

    // BobbleKeyboard Specific Methods
    public int getStickerPackIdToOpen() {
        return mStickerPackIdToOpen;
    }

    public TextView getSuggestedTextView() {
        return mSuggestedTextView;
    }

    public View getVisibleKeyboardView() {
        return mKeyboardView;
    }

    public boolean isAdoptionPromptVisible() {
        return mIsAdoptionPromptVisible;
    }

    public boolean isAutofillImeMode() {
        return mIsAutoFillMode;
    }

    /**
     * This is based on the child count, not on visibility. A hidden container that still has
     * children counts as visible.
     */
    public boolean isCustomViewVisible() {
        return mCustomContainerLayout != null && mCustomContainerLayout.getChildCount() > 0;
    }

    public boolean isEmojiSearchPanelVisible() {
        return mIsEmojiSearchPanelVisible;
    }

    public boolean isIsNotificationViewShown() {
        return mIsNotificationViewShown;
    }

    /**
     * This returns true only when the service is set and shift is locked.
     */
    public boolean isKeyboardOpen() {
        return mLatinIME != null && mLatinIME.isShiftLocked();
    }

    public boolean isOverlayViewVisible() {
        return mOverlayContainerLayout != null && mOverlayContainerLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isRemoveAdoptionPromptDuringAutofillImeModeEnabled() {
        return mIsRemoveAdoptionPromptDuringAutofillIme;
    }

    /**
     * This has no null check, so it must not be called before the keyboard view exists.
     */
    public boolean isShowingMoreKeysPanel() {
        return mKeyboardView.isShowingMoreKeysPanel();
    }

    public boolean isShowingTopOverlay() {
        return mTopOverlayView != null && mTopOverlayView.getVisibility() == View.VISIBLE;
    }

    public void onFinishSlidingInput(int currentAutoCapsState, int currentRecapitalizeState) {
        mState.onFinishSlidingInput(currentAutoCapsState, currentRecapitalizeState);
    }

    @Override
    public void onHeightChanged(String id) {
    }

    /**
     * onStartInputView is called again with restarting set to false, so the current field is
     * treated as a fresh start.
     */
    @Override
    public void onLanguagesSelected() {
        //Refresh the keyboard state.
        mLatinIME.onStartInputView(mLatinIME.getCurrentInputEditorInfo(), false);
    }

    public void onPressKey(final int code, final boolean isSinglePointer,
                           final int currentAutoCapsState,
                           final int currentRecapitalizeState,
                           InputLogic inputLogic) {
        mState.onPressKey(code, isSinglePointer,
                currentAutoCapsState,
                currentRecapitalizeState,
                inputLogic,
                mSuggestionStripView);
    }

    @Override
    public void onShareMedia(String mediaUrl) {
        mLatinIME.onPhoneTextCommitted(mediaUrl);
    }

    @Override
    public void onShowMediaCancelTutorialPrompt(long delayTime) {
        mIstMusicHideViewShown = true;
    }

    @Override
    public void onTapMediaCancelTutorialPrompt() {
        mLatinIME.openHomeActivity();
    }

    @Override
    public void removeMicOverlayViewInternal(View view) {
        removeOverlayView(view);
    }

    @Override
    public void requestUpdatingShiftState(final int currentAutoCapsState,
                                          final int currentRecapitalizeState) {
        mState.onUpdateShiftState(currentAutoCapsState, currentRecapitalizeState);
    }

    public void resetAdoptionPromptVisibility() {
        mIsAdoptionPromptVisible = false;
    }

    public void resetKeyboardStateToAlphabet(final int currentAutoCapsState,
                                             final int currentRecapitalizeState) {
        mState.onResetKeyboardStateToAlphabet(currentAutoCapsState, currentRecapitalizeState);
    }

    public void setContentView(ContentView contentView) {
        this.mContentView = contentView;
    }

    /**
     * Only one deep link is held, and each call replaces the previous one.
     */
    public void setDeepLink(final int keyboardDeepLink, final int fieldId, final Bundle extras) {
        deepLink = new DeepLink(keyboardDeepLink, fieldId, extras);
    }

    public void setDirectSharingAttributes(ShareRequest directSharingAttributes) {
        this.mDirectSharingAttributes = directSharingAttributes;
    }

    public void setIsAutoFillImeMode(boolean autoFillImeMode) {
        mIsAutoFillMode = autoFillImeMode;
    }

    public void setLayoutOptimisationFlag(boolean layoutOptimisationFlag) {
        mLayoutOptimisationFlag = layoutOptimisationFlag;
    }

    public void setStartInputListener(StartInputViewListener baseStartInputViewListener) {
        this.mStartInputViewListener = baseStartInputViewListener;
    }

    @Override
    public boolean shareGif(Uri imageUri) {
        return mLatinIME.handleUri(imageUri);
    }

    @Override
    public boolean shareSticker(Uri imageUri) {
        return mLatinIME.onContentUriReceived(imageUri);
    }

    public void updateContactSuggestionFlag() {
        mIsContactSuggestionClicked = false;
    }

    @Override
    public void updateEmojiNumber() {
        updateEmojiNumberMode();
    }
}
