package com.android.inputmethod.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.csdv.ContentSuggestionDrawerCompat;
import com.android.inputmethod.keyboard.csdv.contentsuggestionv2.ContentSuggestionV2;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.content.ContentType2;
import com.lorlemex.keyboard.content.contentDialog.TrendingSearchAdapter;
import com.lorlemex.keyboard.emojirow.EmojiNumberRowView;
import com.lorlemex.keyboard.interfaces.CallbackHandler;
import com.lorlemex.keyboard.login.ui.OnboardingLanguageSelectionView;
import com.lorlemex.keyboard.login.ui.OnboardingPrivatePolicyView;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.services.KeyboardServiceBase;
import com.lorlemex.keyboard.singletons.ThemeIconManager;
import com.lorlemex.keyboard.singletons.CricketLiveScoreManager;
import com.lorlemex.keyboard.voiceToText.KeyboardMicViewLoader;

import java.io.File;

import app.banner.SearchClickListener;
import dispatcher.EventDispatcher;
import emoji.EmojiRowPrefs;
import app.util3.StringUtils2;
import app.util3.Utils;
import app.prefs.AiUiPrefs;
import app.prefs.PromptPrefs;

public final class KeyboardSwitcher implements KeyboardState.SwitchActions,
        HomeActivity.EmojiInterface,
        EmojiNumberRowView.EmojiNumberRowInterface,
        CallbackHandler,
        OnboardingLanguageSelectionView.LanguageSelectionListener,
        TrendingSearchAdapter.TrendingSearchListener,
        OnboardingPrivatePolicyView.PrivacyPolicyListener,
        KeyboardMicViewLoader.MicViewListener,
        EventDispatcher.Listener,
        CricketLiveScoreManager.ScoreListener,
        SearchClickListener {

    private View mMainKeyboardFrame;
    private LinearLayout dummyBlackFrame;
    private AppCompatImageView animationHolder;
    private AppCompatImageView customThemeBackgroundHolder;
    private LinearLayout mSuggestionOverlayContainer;
    private FrameLayout mTopContainer;
    private View mTopSeparatorView;


    private KeyboardServiceBase mLatinIME;

    private Context mThemeContext;

    private MainKeyboardView mKeyboardView;

    private EmojiNumberRowView mEmojiNumberViewHolder;
    private SuggestionStripView mSuggestionStripView;


    private int mKeyboardHeight;

    private Handler mHandler;

    private FrameLayout mContentSuggestionDrawerView;

    private boolean mIsAutoFillMode;


    private int mStickerPackIdToOpen;

    private boolean topItemsSuggestionBarHidden;


    /**
     * type must be non-null. A name matching no listed content type opens nothing, but the
     * back-press image is still hidden.
     */
    private void toggleContent(String type) {
        if (type.equals(ContentType2.GIF_MOVIES.name())) {
            mLatinIME.toggleContent(ContentType2.GIF_MOVIES, -1, null);
        } else if (type.equals(ContentType2.GIF.name())) {
            mLatinIME.toggleContent(ContentType2.GIF);
        } else if (type.equals(ContentType2.STICKER.name())) {
            mLatinIME.toggleContent(ContentType2.STICKER, mStickerPackIdToOpen, null);
        }
        if (mSuggestionStripView != null)
            mSuggestionStripView.hideBackPressImage();
    }


    /**
     * Either way, mKeyboardHeight ends as the keypad height alone. Only the frame height differs
     * between the branches.
     */
    private void updateEmojiNumberRow() {
        try {
            if (canShowEmojiNumberRow()) {
                resetEmojiNumberRowHeight();
                updateEmojiNumberView();
                loadInitialEmojis();
                mEmojiNumberViewHolder.setVisibility(View.VISIBLE);
                mMainKeyboardFrame.getLayoutParams().height = getKeyboardHeight();
                mKeyboardHeight = getKeyPadHeight();
            } else {
                mEmojiNumberViewHolder.setVisibility(View.GONE);
                mKeyboardView.setTopVisuals(false);
                if (topItemsSuggestionBarHidden) {
                    mMainKeyboardFrame.getLayoutParams().height = getKeyPadHeight();
                }
                // With the emoji row hidden, the frame holds keypad, suggestion bar and separator,
                // e.g. 600 + 120 + 2 = 722 px.
                mMainKeyboardFrame.getLayoutParams().height = getKeyPadHeight() + getSuggestionBarHeightInPx(mThemeContext) + getTopSeparatorHeight();
                mKeyboardHeight = getKeyPadHeight();
            }
            // The overlay is resized after the frame height is set, so it follows the new height.
            if (isShowingTopOverlay()) {
                setTopOverlayViewDimensions();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Top visuals are on whenever the number or blank row is chosen and off whenever the emoji row
     * is chosen.
     */
    private void updateEmojiNumberView() {
        // Password and secure fields never get the emoji row, only numbers or a blank row. The
        // third argument is true only in this branch and in the secure-field case below.
        if (Settings.getInstance().getCurrent().mInputAttributes.mIsPasswordField || Utils.isSecureInputMode()) {
            final Keyboard mainKeyboard = getMainKeyboardView().getKeyboard();
            // For these three keyboard element ids the row is blank instead of numbers.
            if (mainKeyboard != null && (mainKeyboard.mId.mElementId == 5 || mainKeyboard.mId.mElementId == 6 || mainKeyboard.mId.mElementId == 17)) {
                mEmojiNumberViewHolder.setType(EmojiNumberRowView.ROW_TYPE.TYPE_BLANK, false, true);
            } else {
                mEmojiNumberViewHolder.setType(EmojiNumberRowView.ROW_TYPE.TYPE_NUMBER, false, true);
            }
            mKeyboardView.setTopVisuals(true);
        } else if (Settings.getInstance().getCurrent().mInputAttributes.mIsGeneralTextInput) {
            // 0 selects the emoji row and any other value selects numbers. Outside dynamic mode
            // the value only mirrors whether the emoji bar is enabled.
            int dynamicEmojiRowStatusValue = 0;

            if (Settings.getInstance().isEmojiBarInDynamicMode()) {
                dynamicEmojiRowStatusValue = EmojiRowPrefs.getDynamicEmojiRowStatus();
            } else {
                if (Settings.getInstance().isEmojiBarEnabled()) {
                    dynamicEmojiRowStatusValue = 0;
                } else {
                    dynamicEmojiRowStatusValue = 1;
                }
            }

            final Keyboard mainKeyboard = getMainKeyboardView().getKeyboard();
            if (mainKeyboard != null && (mainKeyboard.mId.mElementId == 5 || mainKeyboard.mId.mElementId == 6 || mainKeyboard.mId.mElementId == 17)) {
                mEmojiNumberViewHolder.setType(EmojiNumberRowView.ROW_TYPE.TYPE_EMOJI, false, false);
                mKeyboardView.setTopVisuals(false);
            } else {
                // Apps with the emoji row disabled always get the number row.
                if (Utils.isEmojiRowEnabledForApp(getCurrentPackageName())) {
                    if (dynamicEmojiRowStatusValue == 0) {
                        mEmojiNumberViewHolder.setType(EmojiNumberRowView.ROW_TYPE.TYPE_EMOJI, true, false);
                        mKeyboardView.setTopVisuals(false);
                    } else {
                        mEmojiNumberViewHolder.setType(EmojiNumberRowView.ROW_TYPE.TYPE_NUMBER, true, false);
                        mKeyboardView.setTopVisuals(true);
                    }
                } else {
                    mEmojiNumberViewHolder.setType(EmojiNumberRowView.ROW_TYPE.TYPE_NUMBER, true, false);
                    mKeyboardView.setTopVisuals(true);
                }
            }
        } else {
            // For remaining inputs, search and web fields pass true as the second argument.
            boolean isSearchOrWeb = false;
            if (Settings.getInstance().getCurrent().mInputAttributes.mIsSearch || Settings.getInstance().getCurrent().mInputAttributes.mIsWeb) {
                isSearchOrWeb = true;
            }

            final Keyboard mainKeyboard = getMainKeyboardView().getKeyboard();
            if (mainKeyboard != null && (mainKeyboard.mId.mElementId == 5 || mainKeyboard.mId.mElementId == 6 || mainKeyboard.mId.mElementId == 17)) {
                mEmojiNumberViewHolder.setType(EmojiNumberRowView.ROW_TYPE.TYPE_EMOJI, isSearchOrWeb, false);
                mKeyboardView.setTopVisuals(false);
            } else {
                mEmojiNumberViewHolder.setType(EmojiNumberRowView.ROW_TYPE.TYPE_NUMBER, isSearchOrWeb, Settings.getInstance().getCurrent().mInputAttributes.isSecureField());
                mKeyboardView.setTopVisuals(true);
            }

        }
    }

    private void updateKeyboardBackground(View mainKeyboardView) {
        try {
            Theme theme = ThemeIconManager.getInstance().getTheme();
            if (theme != null && mainKeyboardView != null) {
                // Image themes stack a tint frame over the stored background image. Every other
                // theme type hides both and uses only a plain colour.
                if (theme.getThemeType().equals("image")) {

                    if (theme.isLightTheme()) {
                        dummyBlackFrame.setBackgroundColor(Color.WHITE);
                    } else {
                        dummyBlackFrame.setBackgroundColor(Color.BLACK);
                    }

                    dummyBlackFrame.setVisibility(View.VISIBLE);
                    customThemeBackgroundHolder.setVisibility(View.VISIBLE);
                    // The tint is white for light themes and black for dark ones, faded by the
                    // theme's overlay opacity.
                    dummyBlackFrame.setAlpha(theme.getKeyboardOverlayOpacity());
                    if (StringUtils2.isNotEmpty(theme.getStoredThemeBackgroundImage())) {
                        Glide.with(mThemeContext).load(Uri.fromFile(new File(theme.getStoredThemeBackgroundImage()))).into(customThemeBackgroundHolder);
                    }

                    // A null colour keeps the current frame background. A colour that fails to
                    // parse falls back to translucent black.
                    try {
                        if (theme.getKeyboardBackgroundColor() != null) {
                            mMainKeyboardFrame.setBackgroundColor(Color.parseColor(theme.getKeyboardBackgroundColor()));
                        }
                    } catch (Exception e) {
                        mMainKeyboardFrame.setBackgroundColor(Color.parseColor("#cc000000"));
                    }
                    animationHolder.setVisibility(View.GONE);
                } else {
                    animationHolder.setVisibility(View.GONE);
                    dummyBlackFrame.setVisibility(View.GONE);
                    customThemeBackgroundHolder.setVisibility(View.GONE);
                    // A null or unparsable colour throws here. The outer catch swallows it after
                    // the three holders are already hidden.
                    mMainKeyboardFrame.setBackgroundColor(Color.parseColor(theme.getKeyboardBackgroundColor()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The session counter is read, increased by one and written back.
     */
    private void updatePromptSessionCount() {
        int sessionCount = PromptPrefs.getInstance().getPromptShownSession();
        sessionCount += 1;
        PromptPrefs.getInstance().setPromptShownSession(sessionCount);
        PromptPrefs.getInstance().apply2();
    }

    private void updateSuggestionOverlayColorForAutofillIme() {
        mSuggestionOverlayContainer.setBackgroundColor(Color.parseColor(ThemeIconManager.getInstance().getTheme().getTopBarBackgroundColor()));
    }

    /**
     * 0x1A is 26 of 255, so the separator is about 10% black on light themes and 10% white on dark
     * ones.
     */
    private void updateTopSeparatorView() {
        if (ThemeIconManager.getInstance().getTheme().isLightTheme()) {
            mTopSeparatorView.setBackgroundColor(Color.parseColor("#1A000000"));
        } else {
            mTopSeparatorView.setBackgroundColor(Color.parseColor("#1AFFFFFF"));
        }
    }

    public void addTopView(View topView, boolean isAutoFillIme, boolean pack_id) {
        try {
            if (mTopContainer == null) {
                return;
            }
            // A view that is already on screen is left alone. This returns before the container is
            // cleared, so repeated calls do not rebuild it.
            if (topView != null && topView.isShown())
                return;
            mTopContainer.removeAllViews();
            // Only the content suggestion drawer keeps its tab layout and category tabs. Any other
            // top view, including null, removes them.
            if (!(topView instanceof ContentSuggestionDrawerCompat)) {
                removeTabLayout();
            }

            if (!(topView instanceof ContentSuggestionDrawerCompat) && mLatinIME != null && mLatinIME.getSuggestionStripView() != null) {
                mLatinIME.getSuggestionStripView().removeCategoryTabContainer();
            }

            if (topView != null) {
                // A view that still has a parent is not added. The container then stays emptied,
                // and neither visibility nor the auto-fill flag changes.
                if (topView.getParent() == null) {
                    mTopContainer.addView(topView);
                    mTopContainer.setVisibility(View.VISIBLE);
                    this.mIsAutoFillMode = isAutoFillIme;
                    resetSportBarUIOnThemeChange();
                }
            }

            if (mLatinIME != null) {
                mLatinIME.removeEmojiBubble();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addViewInContentSuggestionDrawerContainer(final ContentSuggestionDrawerCompat contentSuggestionDrawerContainer, boolean isAutoFillIme) {
        if (mContentSuggestionDrawerView != null && contentSuggestionDrawerContainer != null) {
            if (!contentSuggestionDrawerContainer.isShown()) {
                resetSportBarUIOnThemeChange();
                removeContextualPrompt();
                cleanupContentSuggestionDrawerView();
                mContentSuggestionDrawerView.addView(contentSuggestionDrawerContainer);
                ViewGroup.LayoutParams layoutParams = mContentSuggestionDrawerView.getLayoutParams();
                // The drawer starts one pixel tall before it becomes visible, so the height
                // animation below grows it from almost closed instead of popping it open at full
                // size.
                layoutParams.height = 1;
                mContentSuggestionDrawerView.setLayoutParams(layoutParams);
                mContentSuggestionDrawerView.setVisibility(View.VISIBLE);
                // The category tabs are attached 200 ms after the drawer is added, on the
                // handler's thread. The runnable runs once.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (contentSuggestionDrawerContainer.getTabLayout() != null) {
                            mSuggestionStripView.addCategoryTabContainerView(contentSuggestionDrawerContainer.getTabLayout());
                        }

                        mHandler.removeCallbacks(this);
                    }
                }, 200);

                // ContentSuggestionV2 uses the shared height animation. Every other drawer is
                // animated through the async path.
                if (contentSuggestionDrawerContainer instanceof ContentSuggestionV2) {
                    KeyboardServiceBase.animateViewHeight(mContentSuggestionDrawerView);
                } else {
                    asyncAnimateContentSuggestionV3(contentSuggestionDrawerContainer);
                }

                mIsAutoFillMode = isAutoFillIme;
            }

        }
    }


    public void animateEmojiNumberRow() {
        if (canAnimateEmojiRow()) {
            mEmojiNumberViewHolder.autoAnimate();
            AiUiPrefs.getInstance().markEmojiRowAnimated();
            AiUiPrefs.getInstance().applyChanges();
        }
    }

    public void animateTheme(String url) {

        if (animationHolder == null) {
            return;
        }

        animationHolder.setVisibility(View.VISIBLE);

        if (Utils.isValidContext(mThemeContext)) {
            // The previous request is cleared first. Both caches are bypassed, so every call
            // fetches the URL again.
            Glide.with(mThemeContext).clear(animationHolder);
            Glide.with(mThemeContext)
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .load(url)
                    .into(animationHolder);
        }


        // The animation holder is hidden after 900 ms even if the GIF never loaded, and even when
        // the context check above skipped the load.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animationHolder.setVisibility(View.GONE);
                mHandler.removeCallbacks(this);
            }
        }, 900);

    }

    @Override
    public void autoCorrectEnabled(boolean status) {
        if (mLatinIME != null) {
            mLatinIME.toggleAutoCorrect(status);
        }
    }
}
