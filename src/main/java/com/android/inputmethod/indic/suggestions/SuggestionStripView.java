package com.android.inputmethod.indic.suggestions;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.inputmethod.indic.Dictionary;
import com.android.inputmethod.indic.SuggestedWords;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.ThemeIconManager;
import com.lorlemex.keyboard.topbar.LeftStripView;
import com.lorlemex.keyboard.topbar.PopTextHandler;
import com.lorlemex.keyboard.topbar.RightStripView;
import com.lorlemex.keyboard.topbar.TopBarActionListener;
import com.lorlemex.keyboard.topbar.TopBarIcon;
import com.lorlemex.keyboard.topbar.TopBarListener;
import com.lorlemex.keyboard.content.ContentType2;

import java.util.ArrayList;

/**
 * The bar above the keys. With nothing typed it shows the menu icons (left strip) and the pop
 * text / content icon (right strip); while a word is typed the suggestions take the middle. A tap
 * on a suggestion or an icon goes to the {@link Listener}. A drawer may put its category tabs in
 * place of the whole bar.
 */
public class SuggestionStripView extends LinearLayout implements TopBarListener, TopBarActionListener {

    /** What the bar asks of the input method service. */
    public interface Listener {
        void pickSuggestionManually(SuggestedWords.SuggestedWordInfo word, int multiCodePointEmojiCount);

        void hideSuggestionStrip();

        void onWordSuggestionScroll();

        void toggleSettings(boolean hideSettings, boolean openShareLocation);

        void toggleVoice();

        void toggleSearch();

        void toggleFonts(boolean showFonts);

        void togglePayment();

        void toggleCampaign();

        void toggleContent(ContentType2 contentType);

        void toggleClipboard(boolean isEmojiView, boolean isTabVisible);

        void pasteClipboard(String clipboardText);

        void onMusicIconTap();

        void onLanguageSwitcherTap(boolean closeOverlay);

        void onLanguageSwitcherLabelTap();

        void onLanguageSwitcherLongPress();

        void onLanguageSwitcherLabelLongPress();

        void openPromptForRecordAudioPermission();

        void updatePopTextFont();

        PopTextHandler getPopTextHandler();

        boolean isInputRestarted();

        void onUpdateSDIndicator(String type);
    }

    /** Whether new suggestions may replace the shown ones; voice input turns it off. */
    public static boolean sAllowSuggestionUpdate = true;

    public LeftStripView mLeftStripView;
    public RightStripView mRightStripView;
    private final FrameLayout mSuggestionsContainer;
    private final FrameLayout mCategoryTabContainer;
    private final ImageView mBackPressImage;
    private Listener mListener;
    private View mInputView;
    private SuggestedWords mSuggestedWords = SuggestedWords.EMPTY;
    private boolean mIsRtlLanguage;
    private boolean mIsMicViewOpen;
    private boolean mIsMenuHiddenForSwipe;

    public SuggestionStripView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuggestionStripView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        mBackPressImage = new ImageView(context);
        mBackPressImage.setImageResource(android.R.drawable.ic_media_previous);
        mBackPressImage.setVisibility(GONE);
        mBackPressImage.setOnClickListener(v -> {
            if (mListener != null) mListener.hideSuggestionStrip();
        });
        addView(mBackPressImage, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLeftStripView = new LeftStripView(context);
        mLeftStripView.setActionListener(this);
        addView(mLeftStripView, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        mSuggestionsContainer = new FrameLayout(context);
        mSuggestionsContainer.setVisibility(GONE);
        addView(mSuggestionsContainer, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        mCategoryTabContainer = new FrameLayout(context);
        mCategoryTabContainer.setVisibility(GONE);
        addView(mCategoryTabContainer, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        mRightStripView = new RightStripView(context);
        mRightStripView.setActionListener(this);
        addView(mRightStripView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setListener(final Listener listener, final View inputView) {
        mListener = listener;
        mInputView = inputView;
    }

    public void setKeyboardActionListener(final KeyboardActionListener listener) {
        mLeftStripView.setKeyboardActionListener(listener);
    }

    // Suggestions

    public void allowSuggestionUpdate(final boolean allowed) {
        sAllowSuggestionUpdate = allowed;
    }

    public void setSuggestions(final SuggestedWords suggestedWords, final boolean isRtlLanguage) {
        if (!sAllowSuggestionUpdate) return;
        mSuggestedWords = suggestedWords != null ? suggestedWords : SuggestedWords.EMPTY;
        mIsRtlLanguage = isRtlLanguage;
        showSuggestions();
    }

    /** After a delete, the deleted word comes back as the suggestion to restore. */
    public void setDeletedWordAsSuggestion(final SuggestedWords suggestedWords, final boolean isRtlLanguage) {
        mSuggestedWords = suggestedWords != null ? suggestedWords : SuggestedWords.EMPTY;
        mIsRtlLanguage = isRtlLanguage;
        showSuggestions();
    }

    /** A gesture typed a word: only that word is shown until the finger lifts. */
    public void setSwipeSuggestion(final String word) {
        if (TextUtils.isEmpty(word)) return;
        final ArrayList<SuggestedWords.SuggestedWordInfo> list = new ArrayList<>();
        list.add(new SuggestedWords.SuggestedWordInfo(word, SuggestedWords.SuggestedWordInfo.MAX_SCORE,
                SuggestedWords.SuggestedWordInfo.KIND_TYPED, Dictionary.DICTIONARY_USER_TYPED,
                SuggestedWords.SuggestedWordInfo.NOT_AN_INDEX, SuggestedWords.SuggestedWordInfo.NOT_A_CONFIDENCE));
        mSuggestedWords = new SuggestedWords(list, null, true, false, false, SuggestedWords.INPUT_STYLE_NONE);
        showSuggestions();
    }

    /** The suggestions move aside so a prediction for the word can be shown in their place. */
    public void makeSpaceForPrediction(final String originalWord) {
        clearSuggestionsStrip();
        if (!TextUtils.isEmpty(originalWord)) setSwipeSuggestion(originalWord);
    }

    private void showSuggestions() {
        mSuggestionsContainer.removeAllViews();
        if (mSuggestedWords.isEmpty() || mListener == null) {
            showMenuIcons();
            return;
        }
        final SuggestionStripLayout layout = new SuggestionStripLayout(getContext(), mSuggestedWords, mListener);
        layout.setLayoutDirection(mIsRtlLanguage ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
        mSuggestionsContainer.addView(layout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLeftStripView.setVisibility(GONE);
        mSuggestionsContainer.setVisibility(VISIBLE);
    }

    public void clearSuggestionsStrip() {
        mSuggestedWords = SuggestedWords.EMPTY;
        mSuggestionsContainer.removeAllViews();
        mSuggestionsContainer.setVisibility(GONE);
    }

    /** The suggestion font or size changed: build the shown suggestions again. */
    public void reloadIfVisible() {
        if (getVisibility() == VISIBLE && mSuggestionsContainer.getVisibility() == VISIBLE) {
            showSuggestions();
        }
    }

    public void refreshViewLayout() {
        requestLayout();
        reloadIfVisible();
    }

    public void updateSuggestionStripVisibility(final boolean shouldShowSuggestions, final boolean isFullscreenMode) {
        // A panel in the keys' place (emoji, content) hid the bar: it stays as the panel left it. A
        // bar the switcher holds hidden (quick search over the keys) stays hidden.
        if (KeyboardSwitcher.getInstance().isCustomViewVisible()
                || KeyboardSwitcher.getInstance().isTopItemsSuggestionBarHidden()) return;
        setVisibility(shouldShowSuggestions || isFullscreenMode ? VISIBLE : GONE);
    }

    public void updateSuggestionStripTheme() {
        final Theme theme = ThemeIconManager.getInstance().getTheme();
        if (theme != null && !TextUtils.isEmpty(theme.getKeyboardBackgroundColor())) {
            try {
                setBackgroundColor(Color.parseColor(theme.getKeyboardBackgroundColor()));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        reloadIfVisible();
    }

    // Menu icons

    public void showMenuIcons() {
        mCategoryTabContainer.setVisibility(GONE);
        mSuggestionsContainer.setVisibility(GONE);
        mLeftStripView.setVisibility(VISIBLE);
        mRightStripView.setVisibility(VISIBLE);
    }

    public void showMenuBar() {
        clearSuggestionsStrip();
        showMenuIcons();
    }

    public void showMenuBarOnLanguageChange(final boolean isFullscreenMode) {
        showMenuBar();
        if (isFullscreenMode) setVisibility(VISIBLE);
    }

    public void hideMenuWhileSwiping() {
        mIsMenuHiddenForSwipe = true;
        mLeftStripView.setVisibility(GONE);
        mRightStripView.setVisibility(GONE);
    }

    public void showMenuAfterSwiping() {
        if (!mIsMenuHiddenForSwipe) return;
        mIsMenuHiddenForSwipe = false;
        mRightStripView.setVisibility(VISIBLE);
        if (mSuggestionsContainer.getVisibility() != VISIBLE) mLeftStripView.setVisibility(VISIBLE);
    }

    public void showBobbleBarAfterSwipe() {
        showMenuAfterSwiping();
    }

    public void removeSelections() {
        mLeftStripView.removeCurrentSelection();
        mRightStripView.removeCurrentSelection();
    }

    public void removeIconSelectionColor() {
        mLeftStripView.setIconSelectedColor();
    }

    public void setVoiceIconSelectedColor() {
        final View voiceIcon = mLeftStripView.getVoiceIcon();
        if (voiceIcon != null) voiceIcon.setSelected(true);
        mLeftStripView.setIconSelectedColor();
    }

    public boolean isCampaignIconVisible() {
        return mLeftStripView.isCampaignIconVisible();
    }

    public void showBackPressImage() {
        mBackPressImage.setVisibility(VISIBLE);
    }

    public void hideBackPressImage() {
        mBackPressImage.setVisibility(GONE);
    }

    // Clipboard

    public void toggleClipboard(final boolean fromLeftStripView) {
        mLeftStripView.toggleClipboard(fromLeftStripView);
    }

    public void setClipboardViewVisibility(final boolean isVisible) {
        mLeftStripView.setClipboardViewVisibility(isVisible);
    }

    // Drawer category tabs

    public void addCategoryTabContainerView(final View tabLayout) {
        if (tabLayout == null) return;
        if (tabLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) tabLayout.getParent()).removeView(tabLayout);
        }
        mCategoryTabContainer.removeAllViews();
        mCategoryTabContainer.addView(tabLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLeftStripView.setVisibility(GONE);
        mSuggestionsContainer.setVisibility(GONE);
        mRightStripView.setVisibility(GONE);
        mCategoryTabContainer.setVisibility(VISIBLE);
    }

    public void removeCategoryTabContainer() {
        if (mCategoryTabContainer.getVisibility() != VISIBLE) return;
        mCategoryTabContainer.removeAllViews();
        showMenuIcons();
    }

    // Voice

    public void openMicView() {
        if (mIsMicViewOpen) return;
        mIsMicViewOpen = true;
        if (mListener != null) mListener.toggleVoice();
        setVoiceIconSelectedColor();
    }

    public void removeMicView() {
        if (!mIsMicViewOpen) return;
        mIsMicViewOpen = false;
        removeSelections();
    }

    /** The field came back while the mic was open: open it again for the new input. */
    public void checkForOpenMicView() {
        if (mIsMicViewOpen) {
            mIsMicViewOpen = false;
            openMicView();
        }
    }

    // TopBarListener: the left strip's icons.

    @Override
    public void onLeftMenuTap(final View view, final TopBarIcon type) {
        if (mListener == null) return;
        switch (type) {
            case SETTINGS:
                // A second tap on the selected key closes the panel, as the voice key toggles.
                view.setSelected(!view.isSelected());
                mListener.toggleSettings(!view.isSelected(), false);
                break;
            case SEARCH:
                mListener.toggleSearch();
                break;
            case VOICE:
                // LeftStripView then starts voice input when the icon is selected, else releases it.
                view.setSelected(!view.isSelected());
                break;
            case FONT:
                mListener.toggleFonts(true);
                break;
            case PAYMENT:
                mListener.togglePayment();
                break;
            case CAMPAIGN:
                mListener.toggleCampaign();
                break;
            case MI_MUSIC:
                mListener.onMusicIconTap();
                break;
            case LANGUAGE_SWITCHER:
                mListener.onLanguageSwitcherTap(true);
                break;
            case LANGUAGE_SWITCHER_LABEL:
                mListener.onLanguageSwitcherLabelTap();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLeftMenuTapLongPress(final View view, final TopBarIcon type) {
        if (mListener == null) return;
        if (type == TopBarIcon.LANGUAGE_SWITCHER_LABEL) {
            mListener.onLanguageSwitcherLabelLongPress();
        } else if (type == TopBarIcon.LANGUAGE_SWITCHER) {
            mListener.onLanguageSwitcherLongPress();
        }
    }

    @Override
    public void onClipboardTextTap(final String text) {
        if (mListener != null) mListener.pasteClipboard(text);
    }

    @Override
    public void onClipboardIconTap(final View view, final boolean toCloseClipboardView) {
        if (view != null) view.setSelected(!view.isSelected());
        // The top bar's key (true) may land on the clips tab; a return from a phrase dialog (false) does not.
        if (mListener != null) mListener.toggleClipboard(false, toCloseClipboardView);
    }

    @Override
    public void onVoiceIconTap() {
        if (mListener != null) mListener.toggleVoice();
    }

    @Override
    public void openPromptForRecordAudioPermission() {
        if (mListener != null) mListener.openPromptForRecordAudioPermission();
    }

    // TopBarActionListener: the right strip.

    @Override
    public void onRightMenuTap(final View view, final TopBarIcon type) {
        if (mListener != null && type == TopBarIcon.CONTENT) {
            mListener.toggleContent(ContentType2.STICKER);
        }
    }

    @Override
    public void updatePopTextFont() {
        if (mListener != null) mListener.updatePopTextFont();
    }

    @Override
    public PopTextHandler getPopTextHandler() {
        return mListener != null ? mListener.getPopTextHandler() : null;
    }

    @Override
    public boolean isInputRestarted() {
        return mListener != null && mListener.isInputRestarted();
    }

    @Override
    public void onUpdateSDIndicator(final String type) {
        if (mListener != null) mListener.onUpdateSDIndicator(type);
    }
}
