package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import com.android.inputmethod.indic.InputView;
import com.android.inputmethod.indic.RichInputMethodManager;
import com.android.inputmethod.indic.SubtypeSwitcher;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.settings.SettingsValues;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.content.ContentEntry;
import com.lorlemex.keyboard.content.ContentView;
import com.lorlemex.keyboard.content.contentDialog.TrendingSearchAdapter;
import com.lorlemex.keyboard.cricketScore.CricketScoreCardView;
import com.lorlemex.keyboard.custom.editext.customedittext.BobbleEditTextManager;
import com.lorlemex.keyboard.emojirow.EmojiNumberRowView;
import com.lorlemex.keyboard.football.FootballScoreCardView;
import com.lorlemex.keyboard.interfaces.ContentShareSupport;
import com.lorlemex.keyboard.login.ui.OnboardingLanguageSelectionView;
import com.lorlemex.keyboard.login.ui.OnboardingPrivatePolicyView;
import com.lorlemex.keyboard.login.ui.UepPermissionView;
import com.lorlemex.keyboard.model.EnablePromptSettings;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.services.KeyboardServiceBase;
import com.lorlemex.keyboard.singletons.ThemeIconManager;
import com.lorlemex.keyboard.singletons.CricketLiveScoreManager;
import com.lorlemex.keyboard.voiceToText.KeyboardMicViewLoader;
import com.quadarix.bobblesdk.content_suggestions.presentation.view.ContentSuggestionView;

import music.MusicManager;

import app.banner.SearchClickListener;

import app.util3.StringUtils2;
import app.util3.Utils;

import app.prefs.KillSwitchPrefs;
import app.prefs.AiUiPrefs;
import app.prefs.UserPrefs;

public final class KeyboardSwitcher implements KeyboardState.SwitchActions,
        HomeActivity.SettingsChangeListener, EmojiNumberRowView.EmojiNumberRowInterface, ContentShareSupport, OnboardingLanguageSelectionView.OnboardingLanguageListener, TrendingSearchAdapter.TrendingSearchListener, OnboardingPrivatePolicyView.PrivacyPolicyListener, KeyboardMicViewLoader.KeyboardMicViewLoaderListener, MusicManager.MusicInterface, CricketLiveScoreManager.LiveStreamCallback, SearchClickListener {


    private LinearLayout mOverlayContainerLayout;
    private LinearLayout mTopOverlayView;
    private FrameLayout mCustomContainerLayout;
    private MainKeyboardView mKeyboardView;
    private InputView mCurrentInputView;
    private boolean mContentViewMode;
    private ContentView mContentView;
    private FootballScoreCardView footballScoreCardView;
    private CricketScoreCardView cricketScoreCardView;
    private Button mAdoptionPromptAddButton;
    private AppCompatImageView mAdoptionPromptImageView;
    private TextView mAdoptionPromptTextAdd;
    private AppCompatImageView mAdoptionPromptIconAdd;
    private View mScorebarTurnOnAdd;
    private TextView mScorebarTurnOnTextAdd;
    private AppCompatImageView mScorebarTurnOnIconAdd;
    private Button mAScorebarTurnOnAddButton;
    private MainKeyboardOverlayView mMainKeyboardOverlayFrame;
    private View mMainKeyboardFrame;

    private KeyboardServiceBase mLatinIME;
    private Context mThemeContext;

    private UepPermissionView uepPermissionView;
    public boolean mIsKeyboardOpen;
    private ViewTreeObserver.OnGlobalLayoutListener csdOnGlobalLayoutListner;
    private boolean mIsAutoFillMode;
    private boolean mIsEmojiPanelActiveDuringAutofillImeSuggestion;

    public static boolean isKeyBoardShiftActionInitiated = false;

    private SubtypeSwitcher mSubtypeSwitcher;


    /**
     * Shows the sport turn-on banner image. A non-empty default banner URL in the prompt settings
     * replaces the given sourceUrl. Any exception is logged and swallowed, so a bad URL or a
     * missing view leaves the prompt as it was.
     */
    private void processAndLoadSportTurnOnPrompt(EnablePromptSettings enablePromptSettings,
                                                 Context context, View view, String sourceUrl) {
        try {
            if ((enablePromptSettings != null)
                    && (enablePromptSettings.getBannerImageURL() != null)
                    && StringUtils2.isNotEmpty(enablePromptSettings.getBannerImageURL()
                        .getDefault())) {
                sourceUrl = enablePromptSettings.getBannerImageURL().getDefault();
            }
            // Nothing is shown unless the context can still show UI, a URL remains, and both
            // target views exist.
            if ((Utils.canShowUi(context) && StringUtils2.isNotEmpty(sourceUrl))
                    && mAdoptionPromptImageView != null && view != null) {
                mAdoptionPromptImageView.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
                view.setPadding(0, 0, 0, 0);
                Glide.with(context).load(sourceUrl)
                        .H0(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e,
                                                        Object model, Target<Drawable> target,
                                                        boolean isFirstResource) {
                                // The callback can run after the views are cleared, so the image
                                // view is checked again before hiding.
                                if (mAdoptionPromptImageView
                                        != null) {
                                    mAdoptionPromptImageView.setVisibility(View.GONE);
                                    view.setVisibility(View.GONE);
                                }
                                // Returning false lets Glide still pass the failure to the target
                                // as it normally would.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource,
                                                           Object model, Target<Drawable> target,
                                                           DataSource dataSource, boolean isFirstResource) {
                                // Once the banner image is ready it replaces the add button, so
                                // the button is hidden.
                                mAdoptionPromptAddButton.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(mAdoptionPromptImageView);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Walks the view tree depth first to find the ContentSuggestionView that holds the stored
     * listener. After removing it the field is cleared, so later calls return at once.
     */
    private void removeContentSuggestionViewOnGlobalLayoutListener(ViewGroup parentView) {

        if (csdOnGlobalLayoutListner == null) {
            return;
        }

        for (int i = 0; i < parentView.getChildCount(); i++) {
            View childView = parentView.getChildAt(i);
            if (childView instanceof ContentSuggestionView) {

                ViewTreeObserver viewTreeObserver = childView.getViewTreeObserver();
                // A dead observer can no longer take removals, so the scan of this level stops
                // there.
                if (!viewTreeObserver.isAlive()) {
                    break;
                }

                viewTreeObserver.removeOnGlobalLayoutListener(csdOnGlobalLayoutListner);
                csdOnGlobalLayoutListner = null;
            } else if (childView instanceof ViewGroup) {
                removeContentSuggestionViewOnGlobalLayoutListener((ViewGroup) childView);
            }
        }
    }


    /**
     * The flag is reset before the prompt is removed.
     */
    private void removeContextualPrompt() {
        resetContextualPromptFlag();
        removeAdoptionPrompt(true);
    }

    private void removeTabLayout() {
        if (mLatinIME != null && mLatinIME.getSuggestionStripView() != null) {
            mLatinIME.getSuggestionStripView().removeCategoryTabContainer();
        }
    }

    private void removeTopOverlayView() {
        if (mTopOverlayView == null) {
            return;
        }

        mTopOverlayView.removeAllViews();
        mTopOverlayView.setVisibility(View.GONE);
    }

    /**
     * The try also covers containers or the service not set yet. The suggestion strip is shown
     * again after the overlays are cleared.
     */
    private void resetContentViewOverlay() {
        try {
            mCustomContainerLayout.removeAllViews();
            mCustomContainerLayout.setVisibility(View.GONE);
            mOverlayContainerLayout.removeAllViews();
            mOverlayContainerLayout.setVisibility(View.GONE);
            mLatinIME.setSuggestionStripVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the scorebar prompt parts and restores the default adoption prompt: text, icon and
     * button visible, banner image hidden.
     */
    private void resetScorebarTurnOnPrompt() {

        if(mScorebarTurnOnAdd != null && mThemeContext != null) {
            mScorebarTurnOnAdd.setVisibility(View.GONE);
        }

        if(mScorebarTurnOnTextAdd != null) {
            mScorebarTurnOnTextAdd.setVisibility(View.GONE);
        }

        if(mAScorebarTurnOnAddButton != null) {
            mAScorebarTurnOnAddButton.setVisibility(View.GONE);
        }

        if(mScorebarTurnOnIconAdd != null) {
            mScorebarTurnOnIconAdd.setVisibility(View.GONE);
        }

        if(mAdoptionPromptAddButton != null) {
            mAdoptionPromptAddButton.setVisibility(View.VISIBLE);
        }

        if(mAdoptionPromptTextAdd != null) {
            mAdoptionPromptTextAdd.setVisibility(View.VISIBLE);
        }

        if(mAdoptionPromptIconAdd != null) {
            mAdoptionPromptIconAdd.setVisibility(View.VISIBLE);
        }

        if(mAdoptionPromptImageView != null) {
            mAdoptionPromptImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Only IllegalArgumentException is caught. Any other exception from the score cards reaches
     * the caller.
     */
    private void resetSportBarUIOnThemeChange() {
        try {
            if (cricketScoreCardView != null) {
                cricketScoreCardView.updateUIOneThemeChange();
            }
            if (footballScoreCardView != null) {
                footballScoreCardView.updateUIOneThemeChange();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void restoreStickerAndGifView() {
        if (mContentView != null) {
            showCustomView(mContentView);
        }
    }

    private void setCustomInputTarget(EditText editText) {
        if (editText == null) {
            return;
        }
        BobbleEditTextManager.getInstance()
                .setCustomInputTarget(editText);
        updateKeyboardViewVisibility(true);
    }

    private void setCustomViewDimensions() {
        if (mCustomContainerLayout != null && mCustomContainerLayout.getVisibility() == View.VISIBLE) {
            try {
                // Fall back to the default dimensions unless a server configured height applies
                if (AiUiPrefs.getInstance().getServerConfiguredKeyboardHeight() == 0 || isShowingTopOverlay() || mThemeContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE || !UserPrefs.getInstance().isPrivacyPolicyAccepted()) {
                    // Default height is keypad plus suggestion bar plus emoji row. For example,
                    // 600 + 120 + 100 = 820 px. The frame adds the top separator on top of that.
                    mCustomContainerLayout.getLayoutParams().height = getKeyPadHeight() + getSuggestionBarHeightInPx(mThemeContext) + getEmojiNumberRowHeight();
                    mMainKeyboardFrame.getLayoutParams().height = getKeyPadHeight() + getSuggestionBarHeightInPx(mThemeContext) + getEmojiNumberRowHeight() + getTopSeparatorHeight();
                } else {
                    // Content view mode is set only when the server height is used.
                    mContentViewMode = true;
                    int enableKeyboardHeight = AiUiPrefs.getInstance().getServerConfiguredKeyboardHeight();
                    // The frame gets the server height plus the separator, and the container gets
                    // the full server height.
                    mMainKeyboardFrame.getLayoutParams().height = enableKeyboardHeight + getTopSeparatorHeight();
                    mCustomContainerLayout.getLayoutParams().height = enableKeyboardHeight;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setKeyboard(final Keyboard keyboard) {
        // In autofill mode a new keyboard drops the suggestion overlay and brings the keyboard
        // view back.
        if (mIsAutoFillMode) {
            removeSuggestionOverlayView();
            updateKeyboardViewVisibility(true);
        }
        mIsEmojiPanelActiveDuringAutofillImeSuggestion = false;
        final SettingsValues currentSettingsValues = Settings.getInstance().getCurrent();
        // Update main keyboard view.
        setMainKeyboardFrame(currentSettingsValues);

        final MainKeyboardView keyboardView = mKeyboardView;
        if (keyboardView == null) return;
        // The old keyboard is read before setKeyboard replaces it.
        final Keyboard oldKeyboard = keyboardView.getKeyboard();
        keyboardView.setKeyboard(keyboard);
        final boolean keyPreviewPopupOn = currentSettingsValues.mKeyPreviewPopupOn;
        final Theme theme = ThemeIconManager.getInstance().getTheme();
        // A temporary theme may override the key preview popup setting
        keyboardView.setKeyPreviewPopupEnabled(
                ThemeIconManager.getInstance().isThemeTemporary() && theme != null
                        && theme.getKeyboardSettings() != null
                        && theme.getKeyboardSettings().getEnableKeyboardKeyPopup() != null
                        ? Boolean.valueOf(theme.getKeyboardSettings().getEnableKeyboardKeyPopup())
                        : keyPreviewPopupOn,
                currentSettingsValues.mKeyPreviewPopupDismissDelay);
        keyboardView.setKeyPreviewAnimationParams(
                currentSettingsValues.mHasCustomKeyPreviewAnimationParams,
                currentSettingsValues.mKeyPreviewShowUpStartXScale,
                currentSettingsValues.mKeyPreviewShowUpStartYScale,
                currentSettingsValues.mKeyPreviewShowUpDuration,
                currentSettingsValues.mKeyPreviewDismissEndXScale,
                currentSettingsValues.mKeyPreviewDismissEndYScale,
                currentSettingsValues.mKeyPreviewDismissDuration);
        keyboardView.updateShortcutKey(mSubtypeSwitcher.isShortcutImeReady());
        if (oldKeyboard != null) {
            keyboard.mId.mLocale.equals(oldKeyboard.mId.mLocale);
        }
        final RichInputMethodManager imm = RichInputMethodManager.getInstance();
        imm.hasMultipleEnabledIMEsOrSubtypes(true);
        mMainKeyboardOverlayFrame.setmKeyBoard(keyboard);
    }

    private void setMainKeyboardFrame(SettingsValues settingsValues) {
        if (mMainKeyboardFrame == null) return;
        // While a shift action is in progress, frame visibility and the layout listener are left
        // untouched.
        if (isKeyBoardShiftActionInitiated) return;
        mMainKeyboardFrame.setVisibility(
                settingsValues.mHasHardwareKeyboard ? View.GONE : View.VISIBLE);
        // A listener is added on each call, but it removes itself on the first layout pass, so
        // listeners do not pile up.
        mMainKeyboardFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mMainKeyboardFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The emoji row and font size checks run only while the keyboard view is visible.
                if (mKeyboardView.getVisibility() == View.VISIBLE) {
                    updateEmojiNumberRow();
                    checkForSystemFontSizeChange();
                }
            }
        });
    }

    private void setOverlayViewDimensions(View overLayView) {
        if (mOverlayContainerLayout != null && mOverlayContainerLayout.getVisibility() == View.VISIBLE) {
            try {
                // The server height applies only when it is non-zero, no top overlay is shown, the
                // view's toString contains "font", and the device is in portrait. Every other case
                // uses the keypad-based sizes.
                if (AiUiPrefs.getInstance().getServerConfiguredKeyboardHeight() == 0 || isShowingTopOverlay() || overLayView == null || (!overLayView.toString().contains("font")) || mThemeContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // An overlay tagged "mic" covers only the keypad. Other overlays also cover
                    // the emoji bar.
                    if (overLayView.getTag() != null && overLayView.getTag().toString().equals("mic")) {
                        mOverlayContainerLayout.getLayoutParams().height = getKeyPadHeight();
                        mMainKeyboardFrame.getLayoutParams().height = getKeyPadHeight() + getSuggestionBarHeightInPx(mThemeContext) + getEmojiBarHeightInPx(mThemeContext) + getTopSeparatorHeight();
                    } else {
                        mOverlayContainerLayout.getLayoutParams().height = getKeyPadHeight() + getEmojiBarHeightInPx(mThemeContext);
                        mMainKeyboardFrame.getLayoutParams().height = getKeyPadHeight() + getSuggestionBarHeightInPx(mThemeContext) + getEmojiBarHeightInPx(mThemeContext) + getTopSeparatorHeight();
                    }
                } else {
                    int enableKeyboardHeight = AiUiPrefs.getInstance().getServerConfiguredKeyboardHeight();
                    mMainKeyboardFrame.getLayoutParams().height = enableKeyboardHeight + getTopSeparatorHeight();
                    // The overlay leaves room for the suggestion bar. For example, with a server
                    // height of 900 and a suggestion bar of 120, the overlay is 780 and the frame
                    // is 900 plus the separator.
                    mOverlayContainerLayout.getLayoutParams().height = enableKeyboardHeight - getSuggestionBarHeightInPx(mThemeContext);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setScoreBarView(final View scorebarTurnOnAdd,
                                 final TextView scorebarTurnOnTextAdd, final Button scorebarTurnOnAdd1, final AppCompatImageView scorebarTurnOnIconAdd, final ContentEntry contentEntry, final Theme theme, final int emojiRowHeight) {
        // With an entry, the prompt is filled from it. Without one, campaign data is loaded
        // instead: cricket when that score bar is enabled, otherwise football.
        if (contentEntry != null) {
            scorebarTurnOnTextAdd.setText(contentEntry.getText());
            scorebarTurnOnTextAdd.setVisibility(View.VISIBLE);
            scorebarTurnOnAdd.setVisibility(View.VISIBLE);
            scorebarTurnOnAdd.setTag("turn_on_score_bar_prompt");
            scorebarTurnOnAdd1.setVisibility(View.VISIBLE);
            scorebarTurnOnAdd1.setAllCaps(false);
            // The theme must be non-null and its selected icon colour must parse, or
            // Color.parseColor throws here.
            scorebarTurnOnAdd1.setTextColor(Color.parseColor(theme.getSelectedIconColor()));
            scorebarTurnOnAdd1.setText(contentEntry.getContent());
            scorebarTurnOnIconAdd.setVisibility(View.VISIBLE);
            if (Utils.canShowUi(mThemeContext)) {
                Glide.with(mThemeContext).load(contentEntry.getSource()).d().into(scorebarTurnOnIconAdd);
            }
        } else {
            if (KillSwitchPrefs.getInstance().isCricketScoreBarEnabled()) {
                getCampaignResponseData(scorebarTurnOnAdd,
                        mThemeContext, emojiRowHeight);
            } else {
                getFootballCampaignResponseData(scorebarTurnOnAdd, mThemeContext);
            }
            scorebarTurnOnTextAdd.setVisibility(View.GONE);
            scorebarTurnOnAdd1.setVisibility(View.GONE);
            scorebarTurnOnIconAdd.setVisibility(View.GONE);
        }
        // The click listener is set in both branches, so the handler can receive a null entry.
        scorebarTurnOnAdd.setOnClickListener(v -> onScoreBarPromptClicked(contentEntry, v));
    }

    /**
     * Sizes the top overlay view to fill the input view above the keyboard.
     */
    private void setTopOverlayViewDimensions() {

        if (mTopOverlayView == null) {
            return;
        }

        // This cast holds only while the top overlay sits in a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTopOverlayView.getLayoutParams();
        layoutParams.topMargin = 0;
        // The overlay takes whatever height of the input view the keyboard does not use.
        layoutParams.height = mCurrentInputView.getHeight() - getKeyboardHeight();
        mTopOverlayView.setLayoutParams(layoutParams);
    }

    /**
     * This check has a side effect. When it returns true the prompt prefs are updated, so each
     * true result counts as one showing.
     */
    private boolean shouldShowUepPermissionView() {
        if (mIsKeyboardOpen) {
            return false;
        }
        // Don't show if the prompt is disabled
        if (!UserPrefs.getInstance().isUepPromptEnabled()) {
            return false;
        }
        if (Utils.isCrashlyticsEnabled()) {
            return false;
        }
        UserPrefs userPrefs = UserPrefs.getInstance();
        int uepPromptMaxCount = userPrefs.getUepPromptMaxCount();
        long uepPromptRepeatInterval = userPrefs.getUepPromptRepeatInterval();
        int uepPromptCurrentShownCount = userPrefs.getUepPromptCurrentShownCount();
        long uepPromptLastShownTime = userPrefs.getUepPromptLastShownTime();
        long currentTimeMillis = System.currentTimeMillis();
        // The prompt is shown only while below the max count and strictly after the repeat
        // interval. For example, with a max of 3, a shown count of 2 and an interval of 86,400,000
        // ms, it shows only if more than a day has passed since the last showing.
        if (uepPromptCurrentShownCount < uepPromptMaxCount && (currentTimeMillis - uepPromptLastShownTime) > uepPromptRepeatInterval && uepPermissionView != null) {
            updateUepPermissionPrefs();
            return true;
        }
        return false;
    }
}
