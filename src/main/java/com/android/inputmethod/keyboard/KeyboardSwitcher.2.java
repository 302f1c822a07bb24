package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.SuggestedWords;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.settings.SettingsValues;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.content.contentDialog.TrendingSearchAdapter;
import com.lorlemex.keyboard.emojirow.EmojiNumberRowView;
import com.lorlemex.keyboard.football.FootballLiveStreamManager;
import com.lorlemex.keyboard.football.FootballScoreCardView;
import com.lorlemex.keyboard.keyboardPrompts.models.Actions;
import com.lorlemex.keyboard.keyboardPrompts.models.Prompt;
import com.lorlemex.keyboard.login.ui.OnboardingLanguageSelectionView;
import com.lorlemex.keyboard.login.ui.OnboardingPrivatePolicyView;
import com.lorlemex.keyboard.services.KeyboardServiceBase;
import com.lorlemex.keyboard.singletons.AppPackageRegistry;
import com.lorlemex.keyboard.singletons.CricketLiveScoreManager;
import com.lorlemex.keyboard.voiceToText.KeyboardMicViewLoader;
import com.lorlemex.keyboard.interfaces.ContentShareSupport;

import io.reactivex.SingleObserver;

import java.util.ArrayList;
import java.util.Random;

import rx.Disposable;

import app.banner.SearchClickListener;
import util.ActivityUtils;
import app.util3.AppConstants;
import app.util3.AppUtils;
import app.util3.NetworkUtils;
import util.StringUtils;

import app.prefs.AiUiPrefs;
import app.prefs.AppPrefs;
import app.prefs.DevicePrefs;
import prefs.FeaturePrefs;
import app.prefs.PromptPrefs;
import app.prefs.SmartComposePrefs;
import app.prefs.UserPrefs;

import app.language.ActiveLayouts;
import analytics.TypingStats;
import acid.TextHolder;
import prompts.PromptLoader;
import music.MusicManager;
import suggestions.SuggestionState;

public final class KeyboardSwitcher
        implements KeyboardState.SwitchActions,
        HomeActivity.SettingsChangeListener, EmojiNumberRowView.EmojiNumberRowInterface, ContentShareSupport,
        OnboardingLanguageSelectionView.OnboardingLanguageListener, TrendingSearchAdapter.TrendingSearchListener,
        OnboardingPrivatePolicyView.PrivacyPolicyListener, KeyboardMicViewLoader.KeyboardMicViewLoaderListener,
        MusicManager.MusicInterface,
        CricketLiveScoreManager.LiveStreamCallback, SearchClickListener {

    private KeyboardServiceBase mLatinIME;
    private Context mThemeContext;
    private FrameLayout mTopContainer;
    /**
     * When set, the suggestion strip stays hidden whatever the other checks say.
     */
    private boolean topItemsSuggestionBarHidden = false;
    /**
     * When set, the emoji number row stays hidden whatever the other checks say.
     */
    private boolean topItemsEmojiBarHidden = false;
    /**
     * Time in milliseconds of the last accepted smart compose commit; 0 until the first one.
     */
    long lastCommitSmartCompose = 0l;
    private TextView mSuggestedTextView;
    private FootballScoreCardView footballScoreCardView;

    private boolean canShowEmojiNumberRow() {

        if (topItemsEmojiBarHidden) {
            return false;
        }

        if (!Settings.getInstance().isEmojiNumberRowEnabled()) {
            return false;
        }

        int orientationValue = mThemeContext.getResources().getConfiguration().orientation;
        if (orientationValue == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }

        SettingsValues values = Settings.getInstance().getCurrent();

        // A secure field that is not a phone field shows the row straight away, skipping the
        // layout and portrait checks below; only the hidden flag, the setting and landscape can
        // still stop it.
        if (values.mInputAttributes.isSecureField() && !values.mInputAttributes.mIsPhone) {
            return true;
        }

        // In Varnmala mode, an unknown current package hides the row.
        if (ActiveLayouts.getInstance().getCurrentLayout().isVarnmalaMode() && (getCurrentPackageName() == null))
            return false;

        if (ActiveLayouts.getInstance().getCurrentLayout().isVarnmalaMode() && (getMainKeyboardView() != null)) {

            Keyboard keyboard = getMainKeyboardView().getKeyboard();
            // With no keyboard loaded yet, or on element ids 5, 6 or 17, the row stays hidden in
            // Varnmala mode.
            if (keyboard == null)
                return false;
            else if (keyboard.mId.mElementId == 5 ||
                    keyboard.mId.mElementId == 6 ||
                    keyboard.mId.mElementId == 17)
                return false;

        }
        return !values.mInputAttributes.mIsPhone
                && values.mDisplayOrientation == Configuration.ORIENTATION_PORTRAIT;

    }

    /**
     * Shown only inside a window of sessions: with a start session of 3 and a session count of 2,
     * sessions 3 and 4 qualify, 5 does not. It also needs empty text and no adoption prompt
     * already shown.
     */
    private boolean canShowExclusiveDealsPrompt() {
        int sessionCount = AppPrefs.getInstance().getKeyboardSessionCount();
        return PromptPrefs.getInstance().isExclusiveDealsPromptEnabled()
                && sessionCount >= getAdoptionPromptKeyboardSession("exclusive_deal_prompt_tag_text")
                && sessionCount < getAdoptionPromptKeyboardSession("exclusive_deal_prompt_tag_text")
                        + PromptPrefs.getInstance().getExclusiveDealsPromptSessionCount()
                && !AiUiPrefs.getInstance().isAdoptionPromptShown()
                && StringUtils.isEmpty(TextHolder.getInstance().getText());
    }

    private boolean canShowMemeChatPrompt() {
        int sessionCount = AppPrefs.getInstance().getKeyboardSessionCount();
        return PromptPrefs.getInstance().isMemeChatPromptEnabled()
                && sessionCount >= getAdoptionPromptKeyboardSession("meme_chat_prompt_tag_text")
                && sessionCount < getAdoptionPromptKeyboardSession("meme_chat_prompt_tag_text")
                        + PromptPrefs.getInstance().getMemeChatPromptSessionCount()
                && !AiUiPrefs.getInstance().isAdoptionPromptShown()
                && StringUtils.isEmpty(TextHolder.getInstance().getText());
    }

    private boolean canShowOnboardingView() {
        InputAttributes inputAttributes = Settings.getInstance().getCurrent().mInputAttributes;
        if (inputAttributes == null) {
            return false;
        }

        if (inputAttributes.mIsSearch || inputAttributes.mIsWeb) {
            String currentPackageName = getCurrentPackageName();
            if (currentPackageName != null && !currentPackageName.equalsIgnoreCase(AppConstants.OWN_PACKAGE_NAME)) {
                return true;
            }
        }

        if (inputAttributes.mIsGeneralTextInput
                && AppPackageRegistry.getInstance().isValidOnboardingApplication(getCurrentPackageName())) {
            return true;
        }

        boolean result = false;
        if (getCurrentPackageName() != null) {
            String currentPackageName = getCurrentPackageName();
            String ownPackageName = AppConstants.OWN_PACKAGE_NAME;
            if (currentPackageName.equalsIgnoreCase(ownPackageName)) {
                // Our own onboarding screen is in front of the user
                String topActivity = ActivityUtils.getTopActivityName(mThemeContext);
                if (topActivity != null && mLatinIME.getContainerPackageName() != null
                        && mLatinIME.getContainerPackageName().equalsIgnoreCase(ownPackageName)
                        && topActivity.equalsIgnoreCase("com.lorlemex.keyboard.login.ui.UserOnboardingActivity")
                        && BobbleApp.getInstance().isOnboardingActive()) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Returns nothing despite its name. Quits early when the drawer is off for this package, in
     * landscape, or offline. With empty text it loads a prompt; otherwise, or when the load fails,
     * it falls back to canShowAdoptionPrompt(). Exceptions are logged and swallowed.
     */
    private void canShowSDForUntyped() {
        try {
            if (!AppUtils.isSuggestionDrawerEnabledFor(getInstance().getCurrentPackageName())) {
                return;
            }
            if (Settings.getInstance().getCurrent().mDisplayOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                return;
            }
            if (!NetworkUtils.isConnected(mThemeContext)) {
                return;
            }

            String text = TextHolder.getInstance().getText();
            if (text.isEmpty()) {
                new PromptLoader(text).load(BobbleApp.getInstance()).subscribe(new SingleObserver<Prompt>() {
                    @Override
                    public void onError(Throwable e) {
                        updatePromptSessionCount();
                        canShowAdoptionPrompt();
                    }

                    @Override
                    public void onSuccess(Prompt prompt) {
                        try {
                            updatePromptSessionCount();
                            // Stores the current prompt session as the one in which a prompt was
                            // last shown.
                            PromptPrefs.getInstance().setLastPromptShownSession(
                                    PromptPrefs.getInstance().getCurrentPromptSession());
                            PromptPrefs.getInstance().apply();

                            // Used when the prompt has no usable action or metadata: an empty
                            // search and category 1.
                            String searchString = "";
                            int categoryId = 1;
                            try {
                                // Pick one of the prompt's actions at random
                                ArrayList<Actions> actions = prompt.getActions();
                                if (actions != null && actions.size() > 0) {
                                    // nextInt needs a positive bound, which the size check above
                                    // ensures; the index lies in 0 to size - 1.
                                    int index = new Random().nextInt(actions.size());
                                    if (actions.size() > index) {
                                        Actions action = actions.get(index);
                                        if (action.getMetadata() != null) {
                                            searchString = action.getMetadata().getSearchString();
                                            if (action.getMetadata().getSuggestionDrawerCategoryId() != null) {
                                                categoryId = action.getMetadata().getSuggestionDrawerCategoryId();
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The callback can arrive later, so the service is checked again here.
                            if (mLatinIME != null) {
                                mLatinIME.openSuggestionDrawer(true, searchString, AppConstants.KEYBOARD_PROMPT_SOURCE,
                                        categoryId, prompt.getId(), "client", "", null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                });
            } else {
                canShowAdoptionPrompt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean canShowSOTDFeaturePrompt() {
        int sessionCount = AppPrefs.getInstance().getKeyboardSessionCount();
        return FeaturePrefs.getInstance().isSotdEnabled()
                && AiUiPrefs.getInstance().isSotdPromptEnabled()
                && sessionCount >= getAdoptionPromptKeyboardSession("sotd_prompt")
                && sessionCount < getAdoptionPromptKeyboardSession("sotd_prompt")
                        + AiUiPrefs.getInstance().getSotdPromptSessionCount()
                && !AiUiPrefs.getInstance().isSotdPromptShown()
                && StringUtils.isEmpty(getCurrentText());
    }

    private boolean canShowSuggestionStrip() {
        if (topItemsSuggestionBarHidden) {
            return false;
        }
        // A password field keeps the strip even when AppUtils asks for it to be hidden.
        boolean isPasswordField = Settings.getInstance().getCurrent().mInputAttributes.mIsPasswordField;
        if (AppUtils.shouldHideSuggestionStrip() && !isPasswordField) {
            return false;
        }
        if (isCustomViewVisible()) {
            return false;
        }
        if (isSuggestionOverlayVisible()) {
            return false;
        }
        return Settings.getInstance().getCurrent().mInputAttributes.canShowSuggestionStrip;
    }

    private boolean canShowTextualPrompt() {
        int sessionCount = AppPrefs.getInstance().getKeyboardSessionCount();
        return PromptPrefs.getInstance().isTextualPromptEnabled()
                && sessionCount >= getAdoptionPromptKeyboardSession("textual_content_prompt_tag_text")
                && sessionCount < getAdoptionPromptKeyboardSession("textual_content_prompt_tag_text")
                        + PromptPrefs.getInstance().getTextualPromptSessionCount()
                && !AiUiPrefs.getInstance().isAdoptionPromptShown()
                && StringUtils.isEmpty(TextHolder.getInstance().getText());
    }

    private void changeSubtype() {
        if (mLatinIME != null) {
            mLatinIME.reloadLanguageSettings(false, true);
        }
    }

    private void checkForSystemFontSizeChange() {
        float currentFontScale = mThemeContext.getResources().getConfiguration().fontScale;
        float lastFontScale = DevicePrefs.getInstance().getFontScale();
        // -1 means no scale has been stored yet. The first value is only recorded, and no
        // touch-position update is sent.
        if (lastFontScale == -1f) {
            DevicePrefs.getInstance().setFontScale(currentFontScale);
            DevicePrefs.getInstance().apply();
        } else if (currentFontScale != lastFontScale) {
            // A drop from exactly 1.0 is ignored and not stored, so 1.0 to 0.85 changes nothing.
            // 1.0 to 1.15 is stored and reported, and so is 1.15 to 1.0.
            if (currentFontScale < lastFontScale && lastFontScale == 1f) {
                return;
            }
            DevicePrefs.getInstance().setFontScale(currentFontScale);
            DevicePrefs.getInstance().apply();
            mLatinIME.onTouchPositionChanged(lastFontScale, currentFontScale);
        }
    }

    private boolean checkIfOrientationChangesOnPP() {

        // Returns true only while the privacy policy view and the overlay are both up.
        if (AiUiPrefs.getInstance().isPrivacyPolicyViewActive() && mLatinIME.isOverlayShown()) {
            // When the ignore count has reached the server count, it is moved back by one, so 3 of
            // 3 becomes 2.
            if (UserPrefs.getInstance().getIgnorePrivacyPolicyCurrentCount() == UserPrefs
                    .getInstance().getIgnorePrivacyPolicyServerCount()) {

                UserPrefs.getInstance()
                        .setIgnorePrivacyPolicyCurrentCount(
                                UserPrefs.getInstance().getIgnorePrivacyPolicyCurrentCount() - 1);
                UserPrefs.getInstance().apply();
            }

            return true;
        }
        return false;
    }

    private void commitSmartComposeText() {
        // The shown text and smartComposeText are both read before clearSuggestedText() runs.
        String[] array = mSuggestedTextView.getText().toString()
                .trim().split(" ");
        String suggestedWord = SuggestionState.smartComposeText;
        clearSuggestedText();

        // Commits less than 500 ms after the last accepted one skip the pick and the stats, but
        // still mark smart compose as used below.
        if (System.currentTimeMillis() - lastCommitSmartCompose > 500l) {
            SuggestedWords.SuggestedWordInfo suggestedWordInfo1 = new SuggestedWords.SuggestedWordInfo(suggestedWord,
                    Integer.MAX_VALUE - 1, 11, null, 0, 0);
            mLatinIME.pickSuggestionManually(suggestedWordInfo1, 0);
            if (array != null && array.length >= 1) {
                AiUiPrefs.getInstance().setLastWordPickedFromSuggestionBar(true);
                // Adds one less than the number of shown words: "how are you" gives 3 tokens and
                // adds 2. String.split never returns null, and an empty string still yields one
                // token.
                int currentWords = array.length - 1;
                TypingStats.setWordCount(TypingStats
                        .getWordCount() + currentWords);
            }
            String[] currentSuggessions = suggestedWord.trim().split(" ");
            // Each space-separated token of the suggestion counts once: "see you soon" adds 3.
            int predictionWords = currentSuggessions.length;
            TypingStats.setSmartComposeWordCount(TypingStats
                    .getSmartComposeWordCount() + predictionWords);
            TypingStats.countPredictAlgoUsed("smart_compose");
            TypingStats.countPredictionUsed();
            // Only commits that pass the 500 ms check move this timestamp.
            lastCommitSmartCompose = System.currentTimeMillis();
        }
        SmartComposePrefs.getInstance().setSmartComposeUsed(true);
        SmartComposePrefs.getInstance().applyChanges();
    }

    private void deallocateSportsData() {
        if (mTopContainer != null) {
            mTopContainer.removeView(footballScoreCardView);
        }

        // Both live score managers are told the keyboard is closed, even when there is no
        // container to detach the card from.
        CricketLiveScoreManager.getInstance().setKeyboardOpen(false);
        FootballLiveStreamManager.getInstance().setKeyboardOpen(false);
    }
}
