package com.lorlemex.keyboard.services;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.android.inputmethod.annotations.UsedForTesting;
import com.android.inputmethod.dictionarypack.LocaleUtils;
import com.android.inputmethod.indic.Dictionary;
import com.android.inputmethod.indic.DictionaryDumpBroadcastReceiver;
import com.android.inputmethod.indic.DictionaryFacilitator;
import com.android.inputmethod.indic.SubtypeSwitcher;
import com.android.inputmethod.indic.SuggestedWords;
import com.android.inputmethod.indic.inputlogic.InputLogic;
import com.android.inputmethod.indic.personalization.PersonalizationHelper;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.settings.SettingsValues;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.contactSync.ContactSyncHelper;
import com.android.inputmethod.keyboard.csdv.ContentSuggestionDrawerCompat;
import com.android.inputmethod.latin.ReadOnlyBinaryDictionary;
import com.android.inputmethod.latin.emoji.EmojiByFrequencyLoader;
import com.android.inputmethod.latin.emoji.EmojiPersonalizationUtils;
import com.android.inputmethod.latin.utils.DistracterFilterCheckingExactMatchesAndSuggestions;
import com.google.gson.JsonObject;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.content.ContentCallback;
import com.lorlemex.keyboard.content.ContentType2;
import com.lorlemex.keyboard.content.ContentView;
import com.lorlemex.keyboard.content.cre.ContentRecommendationViewActivity;
import com.lorlemex.keyboard.cricketScore.CricketScoreManager;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.keyboardPrompts.models.DisplaySettings;
import com.lorlemex.keyboard.keyboardPrompts.models.Prompt;
import com.lorlemex.keyboard.login.ui.OnboardingPrivatePolicyView;
import com.lorlemex.keyboard.login.ui.UserLoginActivity;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.profile.UserProfileActivity;
import com.lorlemex.keyboard.settings.SettingsSection;
import com.lorlemex.keyboard.singletons.ThemeIconManager;
import com.lorlemex.keyboard.smartsuggestions.utility.AdUtils;
import com.lorlemex.keyboard.topbar.PopTextHandler;
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSearchManager;
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSoundManager;

import analytics.ContentEventLogger2;
import autofill.AutofillImeData;
import config.ConfigHolder;
import app.deeplink.DeepLinkHandlerKt;
import emoji.datastore.EmojiDataStoreHelper;
import app.fonts.FontPrefs;
import app.fonts.FontStyler;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;
import jobs.JobUtils;
import lang.rules.ScriptMatcher;
import app.language.ActiveLayouts;
import app.prefs.AiUiPrefs;
import app.prefs.AppPrefs;
import app.prefs.CloudSyncPrefs;
import app.prefs.KillSwitchPrefs;
import keyboard.drawer.cache.KeyboardDrawerCacheData;
import acid.TextHolder;
import app.util3.AppUtils;
import app.util3.BaseKeyboardService;
import app.util3.Logger;
import app.util3.StringUtils2;
import app.util3.Utils;
import keyboard.workers.EmojiPersonalisationThread;

public class KeyboardServiceBase extends BaseKeyboardService {
    private boolean contactSuggestionsEnabled;
    private boolean autofillPending;
    private static ConfigHolder configHolder;
    private int selectionStart;
    private boolean isSuggestionPending;
    public static boolean isDictionaryLoaded;
    public ReentrantLock mDictionaryLock;
    public ReentrantLock emojiBarLock;
    private ContentSuggestionDrawerCompat contentDrawer;
    private final PopTextHandler mTopBar;
    private ClipboardManager clipboardManager;
    private boolean fullscreenMode;
    private boolean isFlagP = false;
    private int inputCharCount;
    public int currentCursorMode = 0;
    private boolean batchInputActive;
    public static String keyboardLanguage;
    public static int inputViewCount;
    public static String currentPackageName;
    public static String currentScreenName;
    public static String keyboardLayoutName;
    public static boolean isWordEmojiSyncEnabled;
    public ReadOnlyBinaryDictionary mCachedDictionary;
    private TextHolder contentSuggestion;
    public static ConcurrentHashMap<String, ArrayList<String>> cachedSuggestions;
    public static int lastSuggestionCount;
    private boolean isPromptShowing;
    private boolean inlineSuggestionsEnabled;

    private String pendingText = "";
    private ReadOnlyBinaryDictionary dictionary;
    private ScriptMatcher autofillConfig;
    public BigmojiSearchManager bigmojiSdk;
    public BigmojiSoundManager bigmojiHelper;
    public boolean isEmojiEnabled;

    private final DictionaryFacilitator dictionaryFacilitator =
            new DictionaryFacilitator(
                    new DistracterFilterCheckingExactMatchesAndSuggestions(this));
    private final BroadcastReceiver dictionaryDumpReceiver = new DictionaryDumpBroadcastReceiver(this);
    private final boolean isRestricted;

    /**
     * While this stays true, maybeShowSearchPrompt only records the text and never shows a
     * contextual prompt.
     */
    private boolean emojiCommitted = true;

    @UsedForTesting
    public final KeyboardSwitcher mKeyboardSwitcher;
    public final KeyboardServiceHandler handler;

    private SuggestionStripView suggestionStripView;
    private TextView emojiTextView;
    private final SubtypeSwitcher subtypeSwitcher;
    private boolean isSelfHideRequested;
    private boolean isDecoderStarted;
    private EmojiPersonalisationThread keyboardSettingsHelper;
    private boolean isEditing;
    private final InputLogic inputLogic;
    private boolean inputStarted;
    public boolean isShiftLocked;
    public int currentSuggestionIndex;
    private int maxSuggestionCount = 5;

    private static final String LOG_TAG = "KeyboardServiceBase";

    private static void addKeywordToJson(String keyword, JsonObject jsonObject) {
        jsonObject.addProperty("keyword", keyword);
    }

    /**
     * Account names go through a set so duplicates are dropped. Only names matching
     * Patterns.EMAIL_ADDRESS become suggestions, in set order. With no accounts, this returns an
     * empty list.
     */
    private ArrayList<SuggestedWords.SuggestedWordInfo> getAccountEmailSuggestions() {
        ArrayList<SuggestedWords.SuggestedWordInfo> suggestWordInfo = new ArrayList<SuggestedWords.SuggestedWordInfo>();

        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        final Set<String> accountSet = new HashSet<>();
        AccountManager accountManager = AccountManager.get(this);
        final Account[] accounts = accountManager.getAccounts();

        for (Account account : accounts) {
            accountSet.add(account.name);
        }

        for(String account : accountSet) {
            if (emailPattern.matcher(account).matches()) {
                // 2147483646 is Integer.MAX_VALUE - 1, the score these entries carry among
                // suggestions.
                suggestWordInfo.add(new SuggestedWords.SuggestedWordInfo(account, 2147483646,
                        0, Dictionary.DICTIONARY_USER_TYPED, -1, -1, true));
            }
        }

        return suggestWordInfo;
    }

    private AutofillImeData buildThemeConfig() {
        // This is a snapshot of the static package and screen names at call time, not a live view.
        return new AutofillImeData(
                AiUiPrefs.getInstance().getAiUiConfig(),
                ThemeIconManager.getInstance().getTheme().isLightTheme(),
                currentPackageName,
                currentScreenName
        );
    }

    private String getAutofillPackageName() {
        Theme theme = ThemeIconManager.getInstance().getTheme();
        // This returns the theme's settings icon colour, or the top key text colour when that is
        // null.
        return (theme.getSettingsIconColor() != null)
                ? theme.getSettingsIconColor()
                : theme.getTopKeyTextColor();
    }

    private void maybeShowSearchPrompt(String currentText) {
        try {
            // The prompt lookup runs only when the trimmed input differs from the last recorded
            // text. Any exception is swallowed, so a failed lookup never interrupts typing.
            if (!pendingText.equals(currentText.trim())) {

                // do not show if a quick search prompt can be shown
                if(AdUtils.canShowQuickSearchPrompt(currentPackageName)){
                    return;
                }

                // do not show if the emoji search panel is visible
                if(KeyboardSwitcher.getInstance().isEmojiSearchPanelVisible()){
                    return;
                }

                String package1Name = currentPackageName;
                Prompt mPrompt = null;
                // Prompts are matched by the language code of the current layout's locale, not by
                // the full locale.
                String languageName = LocaleUtils.constructLocaleFromString(ActiveLayouts.getInstance().getCurrentLayout().getLanguageLocale()).getLanguage();
                String actionImeName = AppUtils.getImeActionName();
                new StringBuilder().append(actionImeName).append("");
                // The keyword is matched against the text with the selected font styling removed,
                // so styled letters still hit plain keywords.
                String unstyledText = FontStyler.getInstance().unstyle(TextHolder.getInstance().getText(), FontPrefs.getInstance().getSelectedFontId());
                mPrompt = KeyboardDrawerCacheData.findPromptByKeyword(unstyledText, languageName, package1Name, actionImeName);
                if (emojiCommitted) {
                    pendingText = currentText;
                } else {
                    showContextualPrompt(mPrompt, currentText, false);
                    pendingText = currentText;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearAdsState() {
        mCachedDictionary = null;
        // cachedSuggestions is static, so clearing it affects every instance of the service.
        cachedSuggestions.clear();
    }

    private void openContentPanel(ContentType2 contentType, int categoryId, Bundle sessionIdBundle) {
        String input = getCurrentText();
        // The current text is stored in TextHolder before the panel is built, because the panel
        // and the strip read it from there.
        TextHolder.getInstance().setText(input);

        if (CricketScoreManager.isActive()) {
            KeyboardSwitcher.getInstance().stopCricketScoreCard(true);
        }

        ArrayList<String> emojiList = new ArrayList<>();

        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.clearSuggestedText();
            mKeyboardSwitcher.resetContextualPromptFlag();
            mKeyboardSwitcher.removeAdoptionPrompt(true);
            // Without a switcher, the panel gets an empty emoji list.
            emojiList = mKeyboardSwitcher.getCurrentEmojiList();
        }

        ContentView mContentView = new ContentView(this, getCurrentPackageName2(), emojiList, sessionIdBundle);

        if (mKeyboardSwitcher != null) {
            mKeyboardSwitcher.setContentView(mContentView);
        }

        mContentView.setCurrentInputText(getAllText());
        mContentView.setKeyboardActionListener(this);
        mContentView.setSearchListener(this);

        // The content type is compared by enum name. categoryId is passed as a sticker pack, GIF
        // pack or font category, depending on the type.
        if (contentType.name().equals("STICKER")) {
            mContentView.setDeepLinkStickerPackIdFromPrompt(categoryId);
        } else if (contentType.name().equals("GIF")) {
            mContentView.setDeepLinkGifPackId(categoryId);

        } else if (contentType.name().equals("FONT")) {
            mContentView.setDefaultTextualContentCategory(categoryId);
        } else {
            // MEME_CHAT falls back to STICKER when the kill switch disables it. This happens
            // before update() so the panel opens on stickers.
            if (!KillSwitchPrefs.getInstance().isMemeChatEnabled() && contentType.name().equals("MEME_CHAT")) {
                contentType = ContentType2.STICKER;
            }
        }
        mContentView.update(getCurrentPackageName2(), getCurrentLanguage(), getInputAttributes(), contentType);
        mContentView.setContentViewListener(new ContentCallback() {
            @Override
            public void onCancel() {

                // Cancelling re-applies a Varnmala layout, resets the per-session emoji animation
                // state and restores the content icon before the strip text is refreshed.
                if (ActiveLayouts.getInstance().getCurrentLayout().isVarnmalaMode()) {
                    LayoutsModel currentLayout = ActiveLayouts.getInstance().getCurrentLayout();
                    setKeyboardLayout(currentLayout, true, false);
                }

                showKeyboardOnly();
                EmojiDataStoreHelper.setAnimatedEmojiId("");
                EmojiDataStoreHelper.setIsEmojiAnimationShownForKbSession(false);

                if (getSuggestionStripView() != null && getSuggestionStripView().mRightStripView != null && getSuggestionStripView().mRightStripView.mContentIcon != null) {
                    getSuggestionStripView().mRightStripView.mContentIcon.handleContentIcon(false);
                }

                updateRightStripText();
            }

            @Override
            public void onTextSelected(CharSequence fontText) {
                showKeyboardOnly();
                // Composing text is cleared before the styled text is committed. The font
                // indicator and font order are then updated to the chosen font.
                clearComposingText();
                commitTextForFont(fontText);
                updateFontIndicator();
                KeyboardSwitcher.getInstance().changeFontOrder();
            }
        });
        showCustomView2(mContentView);
    }

    /**
     * This refreshes the right strip from the text in TextHolder. The refresh needs the keyboard
     * for its proximity info.
     */
    private void updateRightStripText() {
        if (suggestionStripView != null) {
            if (this.mKeyboardSwitcher != null && suggestionStripView.mRightStripView != null && this.mKeyboardSwitcher.getKeyboard() != null) {
                if (handler != null) {
                    handler.sendPopText(TextHolder.getInstance().getText(), false);
                }

                suggestionStripView.mRightStripView.onUpdateText(
                        TextHolder.getInstance().getText(), false,
                        this.mKeyboardSwitcher.getKeyboard().getProximityInfo(), dictionary, currentPackageName);
            } else {
                suggestionStripView.mRightStripView.clearAndHide();
            }
        }
    }

    private void removeUserHistoryIfDisabled(SettingsValues currentSettings) {
        try {
            // With personalization off, both the stored history dictionaries and the one loaded in
            // the facilitator are removed. Failures are reported, not thrown.
            if (!currentSettings.mUsePersonalizedDicts) {
                PersonalizationHelper.removeAllUserHistoryDictionaries(this);
                // Remove UserHistoryDictionary from mDictionaryFacilitator.
                dictionaryFacilitator.clearUserHistoryDictionary();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utils.reportToCrashlytics(e);
        }
    }

    private void initSmartServices(Context context) {
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        if (clipboardManager == null) {
            return;
        }

        // The context must implement ClipboardManager.OnPrimaryClipChangedListener or this cast
        // throws ClassCastException. releaseSmartServices must get the same context so that the
        // same listener is removed.
        clipboardManager.addPrimaryClipChangedListener((ClipboardManager.OnPrimaryClipChangedListener) context);
    }

    private void releaseSmartServices(Context context) {
        // This is a no-op when initSmartServices never got a clipboard service.
        if (clipboardManager == null) {
            return;
        }

        clipboardManager.removePrimaryClipChangedListener((ClipboardManager.OnPrimaryClipChangedListener) context);
    }

    private void syncEmojiFrequency() {
        try {
            if (hasStoragePermission()) {
                // Nothing syncs without storage permission. Word-emoji sync also needs emoji
                // personalization to be enabled.
                EmojiByFrequencyLoader.getInstance().sync().subscribe();

                if (EmojiDataStoreHelper.getEnableEmojiSuggestionPersonalization()) {
                    EmojiPersonalizationUtils.syncWordEmoji();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This ends the current input session. It cancels jobs, frees keyboard memory and resets
     * per-session flags, counters, font styling and autofill state.
     */
    private void onHardwareKeyboardAttached() {
        JobUtils.cancel(getPrimaryDispatcher().getContext(), null);
        if (mKeyboardSwitcher != null) mKeyboardSwitcher.deallocateMemory(null);
        batchInputActive = false;

        // A pending suggestion fetch is cancelled before input is finished, so no late result
        // arrives for the ended session.
        handler.cancelSuggestionFetch();


        inputLogic.finishInput();
        clearPopTextIfNeeded();
        if (inputViewCount > 0 || lastSuggestionCount > 0) {
            inputViewCount = 0;
            lastSuggestionCount = 0;
        }

        isEditing = false ;
        isPromptShowing = false ;
        // A hide that the service requested itself is honoured once, and the flag is cleared
        // first.
        if (isSelfHideRequested) {
            isSelfHideRequested = false;
            requestHideSelf(0);
        }
        inputLogic.mConnection.setAllTextToNull();
        setEmojiMode(false);
        configHolder.reset();
        contactSuggestionsEnabled = false;
        autofillPending = false;
        clearLastUsedTimes();
        FontStyler.getInstance().reset();
        // Language stats are saved only when inline suggestions are off.
        if (!inlineSuggestionsEnabled) {
            Logger.logTagged(LOG_TAG, " Done Progress..... xxmm");
            saveLanguageStats();
        }
    }

    private void openLoginScreen(){
        if (Utils.isCrashlyticsOn()) {
            AppPrefs.getInstance().setAppOpenSource("keyboard");
            AppPrefs.getInstance().applyChanges();
            Intent intent = new Intent(this, UserLoginActivity.class);
            intent.putExtra("country_code", "91");
            // When the app is not ready, CLEAR_TASK starts the screen in a fresh task and "source"
            // is set to 0. NEW_TASK is needed in both cases because the start goes through the
            // application context, not an activity.
            if(!BobbleApp.getInstance().isReady()){
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("source", 0);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("field_id", getFieldId());
            if (getApplicationContext() != null) {
                getApplicationContext().startActivity(intent);
            }
        } else {
            // The privacy policy view comes first. Accepting it calls openLoginScreen again, which
            // checks the same condition once more.
            showSettingsPrivacyPolicy(SettingsSection.LOGIN);
        }
    }

    private void openProfileScreen(){
        AppPrefs.getInstance().setAppOpenSource("keyboard");
        AppPrefs.getInstance().applyChanges();
        Intent intent = new Intent(this, UserProfileActivity.class);
        if(!BobbleApp.getInstance().isReady()){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("source", 0);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("field_id", getFieldId());
        if (getApplicationContext() != null) {
            getApplicationContext().startActivity(intent);
        }

    }

    // Converts a count of code points before the cursor into a negative char offset,
    // counting a surrogate pair as two chars.
    private int getCodePointOffset(int codePointCount, CharSequence charSequence) {
        int charCount = 0;
        // Worked example: for text "a😀" and a count of 1, the last char is the low half of a
        // surrogate pair, so 2 chars are counted and -2 is returned. The sign of codePointCount is
        // ignored. The walk assumes the text ends on a whole pair. If the count is larger than the
        // text has room for, charAt throws IndexOutOfBoundsException.
        for (int index = 0; index < Math.abs(codePointCount); index++) {
            if (Character.isLowSurrogate(charSequence.charAt((charSequence.length() - 1) - charCount))) {
                charCount += 2;
            } else {
                charCount++;
            }
        }
        return -charCount;
    }

    private void openStickersScreen(){
        if (Utils.isCrashlyticsOn()) {
            AppPrefs.getInstance().setAppOpenSource("keyboard");
            AppPrefs.getInstance().applyChanges();
            Intent intent = new Intent(this, ContentRecommendationViewActivity.class);
            ContentEventLogger2.logStickerSettingClicked();
            ContentEventLogger2.setGifSettingChanged(true);
            intent.putExtra("intent_coming_from", 0);
            if(!BobbleApp.getInstance().isReady())
            {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("source", 0);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("field_id", getFieldId());
            if (getApplicationContext() != null) {
                getApplicationContext().startActivity(intent);
            }
        } else {
            // The privacy policy view comes first. Accepting it calls openStickersScreen again,
            // which checks the same condition once more.
            showSettingsPrivacyPolicy(SettingsSection.STICKERS);
        }
    }

    private void showSwipeSuggestions(SuggestedWords suggestedWords, boolean dismissGestureFloatingPreviewText) {
        if (suggestionStripView == null) {
            return;
        }

        // The strip is left untouched when the switcher rules out showing it after a swipe.
        if (!mKeyboardSwitcher.canShowSuggestionStripAfterSwipe()) {
            return;
        }

        this.mKeyboardSwitcher.removeSuggestionOverlayView();

        suggestionStripView.setVisibility(View.VISIBLE);

        // Only the top word is shown on the strip. An empty result keeps the previous
        // inputLogic.mSuggestedWords.
        if (suggestedWords.size() > 0) {
            suggestionStripView.setSwipeSuggestion(suggestedWords.getWord(0));
            inputLogic.mSuggestedWords = suggestedWords;
        }
        final MainKeyboardView keyboardView = mKeyboardSwitcher.getMainKeyboardView();
        if(dismissGestureFloatingPreviewText) keyboardView.dismissGestureFloatingPreviewText();
    }

    private void showContextualPrompt(Prompt mPrompt, String completeStr, boolean isScreenshot) {
        try {

            if(mPrompt != null){
                // Only the first action of a prompt is used. A prompt without a usable first
                // action shows nothing.
                if(mPrompt.getActions() != null && mPrompt.getActions().size() >= 1 && mPrompt.getActions().get(0) != null){
                    DisplaySettings displaySettings = mPrompt.getActions().get(0).getDisplaySettings();
                    String ACTION_DEEPLINK = null;

                    if (mPrompt.getActions().get(0).getDeeplink() != null) {
                        // A location-permission prompt is suppressed when the contact permission
                        // view can be shown instead, or when fine location is already granted.
                        if (mPrompt.getActions().get(0).getDeeplink().startsWith("location/permission")) {
                            if (mKeyboardSwitcher != null && mKeyboardSwitcher.canShowContactPermissionView(getCurrentPackageName2(), Settings.getInstance().getCurrent().mInputAttributes)) {
                                return;
                            } else if (Utils.hasFineLocation(getApplicationContext())) {
                                return;
                            }
                        }
                        ACTION_DEEPLINK = DeepLinkHandlerKt.getDeepLinkId(mPrompt.getActions().get(0).getDeeplink());
                    }

                    String bannerImage = "";
                    String previewImage = "";

                    Theme theme = ThemeIconManager.getInstance().getTheme();

                    // A theme-specific banner is preferred, falling back to the generic banner.
                    // The preview image has no fallback.
                    if(displaySettings != null){
                        if(theme.isLightTheme()){
                            if(StringUtils2.isNotEmpty(displaySettings.getLightThemeBannerImageURL())){
                                bannerImage = displaySettings.getLightThemeBannerImageURL();
                            } else {
                                bannerImage = displaySettings.getBannerImageURL();
                            }
                            previewImage = displaySettings.getLightThemePreviewImageURL();
                        } else {
                            if(StringUtils2.isNotEmpty(displaySettings.getDarkThemeBannerImageURL())){
                                bannerImage = displaySettings.getDarkThemeBannerImageURL();
                            } else {
                                bannerImage = displaySettings.getBannerImageURL();
                            }
                            previewImage = displaySettings.getDarkThemePreviewImageURL();
                        }
                    }

                    if (mKeyboardSwitcher != null && displaySettings != null && bannerImage != null) {
                        // With the suggestion drawer open, it is closed first and the prompt is
                        // posted 100 ms later. The values are copied into locals so the anonymous
                        // Runnable can capture them.
                        if(contentDrawer != null && contentDrawer.isShown()){
                            closeSuggestionDrawer();
                            String banner = bannerImage;
                            String preview = previewImage;
                            String deeplink = ACTION_DEEPLINK;

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mKeyboardSwitcher.showContextualPrompt(banner, mPrompt, completeStr, preview, isScreenshot, deeplink);
                                    handler.removeCallbacks(this);
                                }
                            }, 100);
                        } else {
                            mKeyboardSwitcher.showContextualPrompt(bannerImage, mPrompt, completeStr, previewImage, isScreenshot, ACTION_DEEPLINK);
                        }
                    }
                }
            }  else{
                // When no prompt matched, the auto-open check runs instead.
                checkAutoOpenPrompt(completeStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void animateViewHeight(final View v) {

        if(v == null) return;

        // Measuring at the exact screen width with an unbounded height yields the view's natural
        // height for the animation target.
        v.measure(View.MeasureSpec.makeMeasureSpec(Resources.getSystem().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int height = v.getMeasuredHeight();
        ValueAnimator animator = ValueAnimator.ofInt(1, height);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                // Each frame below the target sets a fixed height. Once the target is reached, the
                // height switches to WRAP_CONTENT so later content changes still resize the view.
                // Example: a measured height of 120 gives fixed heights from 1 up to 119, then
                // WRAP_CONTENT. With a measured height of 1 or less, every frame sets
                // WRAP_CONTENT.
                if (height > value) {
                    ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                    layoutParams.height = value;
                    v.setLayoutParams(layoutParams);
                } else {
                    ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    v.setLayoutParams(layoutParams);
                }
            }
        });
        animator.start();
    }

    /**
     * This always returns null. Failures are only logged in debug builds.
     */
    private Object syncContacts() {
        try {
            ContactSyncHelper contactSyncHelper = new ContactSyncHelper(this);
            contactSyncHelper.fetchAndSyncContacts();
        } catch (Exception e) {
            Logger.printIfDebug(e);
        }
        return null;
    }

    /**
     * This returns null, not an empty list, when no phone number is stored or on any error, so
     * callers must check for null.
     */
    private ArrayList<SuggestedWords.SuggestedWordInfo> getUserTypedSuggestion() {
        try {
            if (!StringUtils2.isNotEmpty(CloudSyncPrefs.getInstance().getUserPhoneNumber()))
                return null;
            ArrayList<SuggestedWords.SuggestedWordInfo> suggestWordInfo = new ArrayList<SuggestedWords.SuggestedWordInfo>();
            suggestWordInfo.add(new SuggestedWords.SuggestedWordInfo(String.valueOf(CloudSyncPrefs.getInstance().getUserPhoneNumber()), 2147483646,
                    1, Dictionary.DICTIONARY_USER_TYPED, -1, -1, true));

            return suggestWordInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void stopContextTracking() {
        if (contentSuggestion != null) {
            contentSuggestion.clear();
        }
    }

    private void initBigmojiSdk() {
        bigmojiSdk = new BigmojiSearchManager(getSecondaryDispatcher());
        // The sound manager takes the search manager, so the search manager must be created first.
        // Both run on the secondary dispatcher.
        bigmojiHelper = new BigmojiSoundManager(getSecondaryDispatcher(), bigmojiSdk);
    }

    private void resetSuggestions() {
        try {
            Locale currentSubtypeLocale = subtypeSwitcher.getCurrentSubtypeLocale();
            // An empty subtype locale falls back to the configuration locale. Any failure,
            // including a null subtype locale, is caught here.
            resetSuggestionsForLocale(TextUtils.isEmpty(currentSubtypeLocale.toString())
                    ? getResources().getConfiguration().locale
                    : currentSubtypeLocale);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showContentPrivacyPolicy(final ContentType2 contentType) {
        OnboardingPrivatePolicyView mOnboardingPrivatePolicyView = new OnboardingPrivatePolicyView(this);
        ContentType2 type2 = contentType;
        mOnboardingPrivatePolicyView.update(new OnboardingPrivatePolicyView.PrivacyPolicyListener() {
            @Override
            public void onPrivacyPolicyAccept() {
                // Acceptance reopens the requested content at its default position. Exit clears
                // the strip selection and shows a toast instead.
                showKeyboardOnly();
                showContentWithDefaultPosition(type2, null);
            }

            @Override
            public void onPrivacyPolicyExit() {
                showKeyboardOnly();
                suggestionStripView.removeSelections();
                suggestionStripView.removeIconSelectionColor();
                Utils.showToastIfAllowed(getApplicationContext(), getApplicationContext().getResources().getString(R.string.accept_privacy_policy_to_continue));
            }
        });
        showCustomView2(mOnboardingPrivatePolicyView);
    }

    private void showSettingsPrivacyPolicy(final SettingsSection settingsSection) {
        OnboardingPrivatePolicyView mOnboardingPrivatePolicyView = new OnboardingPrivatePolicyView(this);
        mOnboardingPrivatePolicyView.update(new OnboardingPrivatePolicyView.PrivacyPolicyListener() {
            @Override
            public void onPrivacyPolicyAccept() {
                showKeyboardOnly();

                // Only these sections act after acceptance. Any other section just returns to the
                // keyboard.
                switch (settingsSection) {
                    case THEMES:
                        openThemeSettings();
                        break;
                    case LOGIN:
                        openLoginScreen();
                        break;
                    case STICKERS:
                        openStickersScreen();
                        break;
                }

            }

            @Override
            public void onPrivacyPolicyExit() {
                showKeyboardOnly();
                suggestionStripView.removeSelections();
                suggestionStripView.removeIconSelectionColor();
                Utils.showToastIfAllowed(getApplicationContext(), getApplicationContext().getResources().getString(R.string.accept_privacy_policy_to_continue));
            }
        });
        showCustomView2(mOnboardingPrivatePolicyView);
    }

    private void onKeyboardPrefChanged(String key, boolean value) {
        // Only these two keys redraw the keyboard view. Other keys are ignored. A null key throws
        // NullPointerException, as with any switch on a String.
        switch (key) {
            case "topKeyEnabled":
            case "keyBorderEnabled":
                mKeyboardSwitcher.updateKeyboardView(value);
                break;
        }
    }
}
