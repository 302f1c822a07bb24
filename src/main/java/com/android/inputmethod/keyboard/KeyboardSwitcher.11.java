package com.android.inputmethod.keyboard;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import com.android.inputmethod.indic.InputView;
import com.android.inputmethod.indic.SubtypeSwitcher;
import com.android.inputmethod.indic.settings.SettingsValues;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.android.inputmethod.keyboard.internal.KeyboardTextsSet;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.content.ContentType2;
import com.lorlemex.keyboard.content.contentDialog.TrendingSearchAdapter;
import com.lorlemex.keyboard.emojirow.EmojiNumberRowView;
import com.lorlemex.keyboard.interfaces.ContentShareSupport;
import com.lorlemex.keyboard.interfaces.SwipeGestureListener;
import com.lorlemex.keyboard.languages.ui.LanguageBaseActivity;
import com.lorlemex.keyboard.login.ui.OnboardingLanguageSelectionView;
import com.lorlemex.keyboard.login.ui.OnboardingPrivatePolicyView;
import com.lorlemex.keyboard.login.ui.UepPermissionView;
import com.lorlemex.keyboard.model.ImpressionTracker;
import com.lorlemex.keyboard.services.KeyboardService;
import com.lorlemex.keyboard.singletons.CricketLiveScoreManager;
import com.lorlemex.keyboard.smartsuggestions.views.AppNextSmartSearchView;
import com.lorlemex.keyboard.voiceToText.KeyboardMicViewLoader;
import com.lorlemex.keyboard.voiceToText.VoiceInputManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import analytics.ContentEventLogger2;
import cricket.CricketMatchManager;
import emoji.datastore.EmojiDataStoreHelper;
import music.MusicBarController;
import prefs.SettingsManager;
import acid.TextHolder;
import app.util3.AppConstants;
import app.util3.DeeplinkUtilKt;
import app.util3.Utils;

/**
 * This class is responsible for choosing the appropriate KeyboardId for
 * current keyboard textual context and asking {@link KeyboardView}
 * to load the keyboard layout later.
 */
public final class KeyboardSwitcher implements KeyboardState.SwitchActions, HomeActivity.SettingsChangeListener, EmojiNumberRowView.EmojiNumberRowInterface, ContentShareSupport, OnboardingLanguageSelectionView.OnboardingLanguageListener, TrendingSearchAdapter.TrendingSearchListener, OnboardingPrivatePolicyView.PrivacyPolicyListener, KeyboardMicViewLoader.KeyboardMicViewLoaderListener, MusicBarController.MintMusicInterface, CricketLiveScoreManager.LiveStreamCallback , CricketMatchManager {
    private SharedPreferences mPrefs;
    private KeyboardService mLatinIME;
    private SuggestionStripView mSuggestionStripView;
    private View mTopSeparatorView;
    private Context mThemeContext;
    private KeyboardState mState;
    private KeyboardLayoutSet mKeyboardLayoutSet;
    private MainKeyboardView mKeyboardView;
    private EmojiNumberRowView mEmojiNumberViewHolder;
    private LinearLayout mAdoptionPrompt;
    private TextView mAdoptionPromptText;
    private AppCompatImageView mAdoptionPromptImageView;
    private AppCompatImageView mAdoptionPromptLastIcon;
    private LinearLayout mOverlayContainerLayout;
    private LinearLayout mSuggestionOverlayContainer;
    private MainKeyboardOverlayView mMainKeyboardOverlayFrame;
    private LinearLayout mTopOverlayView;
    private FrameLayout mTopContainer;
    private LinearLayout dummyBlackFrame;
    private AppCompatImageView mAdoptionPromptIcon;
    private AppCompatImageView animationHolder;
    private UepPermissionView uepPermissionView;

    private SubtypeSwitcher mSubtypeSwitcher;

    private View mMintMusicView;
    private TextView mSuggestedTextView;

    private AppNextSmartSearchView appNextSmartSearchView;
    private boolean mMintMusicViewVisible;
    private AppCompatImageView customThemeBackgroundHolder;
    private int mStickerPackIdToOpen;

    private InputView mCurrentInputView;
    private FrameLayout mCustomContainerLayout;


    private View mMainKeyboardFrame;
    /**
     * This is the last keypad height applied to the frame and is compared on every load.
     */
    private int mKeyboardHeight;
    private int mCurrentKBHeight = 0;

    // Adoption prompt
    private TextView mAdoptionPromptTextAdd;

    private Button mAdoptionPromptAddButton;

    private View mScorebarTurnOnAdd;

    private TextView mScorebarTurnOnTextAdd;

    private Button mAScorebarTurnOnAddButton;

    private View mAdoptionPromptAdd;
    private AppCompatImageView mAdoptionPromptIconAdd;
    private AppCompatImageView mContextualPromptImageView;
    private AppCompatImageView mScorebarTurnOnIconAdd;

    private Handler mHandler;

    private final KeyboardTextsSet mKeyboardTextsSet = new KeyboardTextsSet();
    public boolean isUEPGoToSettingsClicked;
    private boolean mContentViewMode;
    private FrameLayout mContentSuggestionDrawerView;
    private OnboardingLanguageSelectionView mOnboardingView;
    private OnboardingPrivatePolicyView mOnboardingPrivatePolicyView;
    private TextView smartComposepromptText;
    private FrameLayout smartComposeContainer;
    // Deeplink
    private DeepLink deepLink;
    /**
     * When this is true and the text is empty, key input skips overlay and prompt handling.
     */
    private boolean mIsAutoFillMode;

    /**
     * This holds the autofill field type labels loaded from string resources.
     */
    private List<String> mAutofillImeEditorInfoFieldTypes;

    /**
     * Deep link waiting to be opened when the keyboard is loaded.
     */
    private static class DeepLink {

        /**
         * The link type values are 1 for sticker and 2 for GIF. Any other value falls through to
         * the toolbar and floating mode checks in loadKeyboard.
         */
        public DeepLink(int keyboardDeepLink, int fieldId, Bundle extras) {

            this.keyboardDeepLink = keyboardDeepLink;
            this.fieldId = fieldId;
            this.extras = extras;
        }

        int keyboardDeepLink;
        int fieldId;
        Bundle extras;
    }

    /**
     * Load keyboard from the respective views.
     *
     * @param editorInfo     editor's attributes.
     * @param settingsValues setting's attributes.
     */
    public void loadKeyboard(EditorInfo editorInfo, SettingsValues settingsValues, int currentAutoCapsState, int currentRecapitalizeState) {
        // The height here is the keypad alone. The suggestion bar height is added separately when
        // the frame is resized.
        final int keyboardWidth = ResourceUtils.getDefaultKeyboardWidth(mThemeContext.getResources());
        final int keyboardHeight = getKeyPadHeight();
        final KeyboardLayoutSet.Builder builder = new KeyboardLayoutSet.Builder(mThemeContext, editorInfo);
        builder.setKeyboardGeometry(keyboardWidth, keyboardHeight);

        builder.setSubtype(mSubtypeSwitcher.getCurrentSubtype());
        builder.setVoiceInputKeyEnabled(settingsValues.mShowsVoiceInputKey);
        builder.setLanguageSwitchKeyEnabled(mLatinIME.shouldOfferSwitchingToNextIme());
        mKeyboardLayoutSet = builder.build();
        // If the layout set fails to load, the method returns here. The frame resize, deep link
        // handling, keyboard view display and selection clearing are all skipped for this call.
        try {
            mState.onLoadKeyboard(currentAutoCapsState, currentRecapitalizeState);
            InputMethodSubtype subtype = mSubtypeSwitcher.getCurrentSubtype();
            // The key label texts follow the subtype that was current when the state was loaded.
            mKeyboardTextsSet.setLocale(mSubtypeSwitcher.getCurrentSubtypeLocale(), mThemeContext, subtype);
        } catch (KeyboardLayoutSet.KeyboardLayoutSetException e) {
            String str = "loading keyboard failed: " + e.mKeyboardId;
            Throwable tr = e.getCause();
            return;
        }
        // Resizing runs only when the keypad height changed since the last resize and a current
        // package is known. The frame then gets the suggestion bar plus the keypad, e.g. 48 px +
        // 700 px = 748 px.
        if (mKeyboardHeight != keyboardHeight && getCurrentPackageName() != null) {

            ViewGroup.LayoutParams layoutParams = mMainKeyboardFrame.getLayoutParams();
            layoutParams.height = (getSuggestionBarHeightInPx(mThemeContext) + keyboardHeight);
            mKeyboardHeight = keyboardHeight;
            if (isShowingTopOverlay()) {
                setTopOverlayViewDimensions();

            }
        }

        // A pending deep link is acted on only while no top overlay is shown. The link is dropped
        // after this block even if no branch matched, so it fires at most once.
        if (!isShowingTopOverlay()) {
            if (isDeepLinkAvailable() && deepLink != null) {
                // 1: sticker deep link, 2: GIF deep link
                if (deepLink.keyboardDeepLink == 1) {
                    mLatinIME.toggleContentAfterClearingOverlay(ContentType2.STICKER, mStickerPackIdToOpen, deepLink.extras);
                    resetContentDeepLink();
                } else if (deepLink.keyboardDeepLink == 2) {
                    mLatinIME.toggleContentAfterClearingOverlay(ContentType2.GIF, -1, deepLink.extras);
                } else if (mLatinIME.isToolbarVisible()) {
                    mLatinIME.toggleContentAfterClearingOverlay(ContentType2.FONT, -1, deepLink.extras);
                } else if (mLatinIME.isFloatingMode()) {
                    mLatinIME.toggleContentAfterClearingOverlay(ContentType2.EMOJI, -1, null);
                }
                deepLink = null;
            } else if (!mContentViewMode) {
                showKeyboardView(true);
            }
        }
        mSuggestionStripView.removeSelections();
    }

    public void moveTaskToFront() {
        if (mThemeContext == null) {
            return;
        }
        // A non-empty nudge deeplink takes priority. Its trackers go along with it, and the task
        // lookup below is skipped.
        String deeplink = SettingsManager.getInstance().getContextualNudgeIconDeeplink();
        List<String> trackers = SettingsManager.getInstance().getIconClickTrackers();

        if (deeplink != null && !deeplink.isEmpty()) {
            logStoreIconClickEvent();
            DeeplinkUtilKt.openNudgeIconDeeplink(mLatinIME.getApplicationContext(), deeplink, trackers);
            return;
        }

        // Any exception while locating or moving the task falls back to opening the web view tab.
        try {
            if (trackers != null && !trackers.isEmpty()) {
                ImpressionTracker.logMultiple(trackers);
            }
            ActivityManager am = (ActivityManager) mThemeContext.getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.AppTask> listAppTask = am.getAppTasks();
            if (listAppTask.size() > 0) {
                // The existing task is moved to the front only when its top activity is the custom
                // tab class named here. Otherwise a new web view tab is opened.
                if (listAppTask.get(0).getTaskInfo() != null) {
                    if (listAppTask.get(0).getTaskInfo().topActivity != null && listAppTask.get(0).getTaskInfo().topActivity.getClassName().equals("org.chromium.chrome.browser.customtabs.TranslucentCustomTabActivity")) {
                        listAppTask.get(0).moveToFront();
                        logStoreIconClickEvent();
                    } else {
                        // The custom tab is not on top, so open the web view tab.
                        openWebViewTab();
                    }
                }
            } else {
                // No task is present.
                openWebViewTab();
            }
        } catch (Exception e) {
            e.printStackTrace();
            openWebViewTab();
        }
    }


    public void notifyTextChange() {
        if (appNextSmartSearchView != null) {
            // Edge punctuation is stripped before the text reaches the smart suggestion module.
            // Nothing happens while that view is absent.
            appNextSmartSearchView.processSmartSuggestionsModuleText(Utils.stripEdgePunctuation(TextHolder.getInstance().getText()));
        }
    }

    public void onAcceptUep() {
        // The permission flag is cleared before the view is hidden and settings are opened. The
        // view stays visible on devices for which the utility check returns true.
        SettingsManager.getInstance().setUepPermissionViewActive(false);
        if(!Utils.isXiaomiDevice()) {
            if (uepPermissionView != null) {
                uepPermissionView.setVisibility(View.GONE);
            }
        }
        // This is set before settings open, so it is already true when control returns to the
        // keyboard.
        isUEPGoToSettingsClicked = true;
        if (mLatinIME != null) {
            openSecuritySettings(mLatinIME);
        }
    }

    @Override
    public void onAddLanguages() {
        String currentPackageName = getCurrentPackageName();
        // When another app's editor is in use, the language screen starts in a cleared new task.
        // In this app's own editor, or with no known package, it only gets a new task.
        if (currentPackageName != null && !currentPackageName.equalsIgnoreCase(AppConstants.packageName)) {
            Intent mainActivityIntent = new Intent(mThemeContext, LanguageBaseActivity.class);
            mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mThemeContext.startActivity(mainActivityIntent);
        } else {
            Intent mainActivityIntent = new Intent(mThemeContext, LanguageBaseActivity.class);
            mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mThemeContext.startActivity(mainActivityIntent);
        }
    }

    @Override
    public void onBigMojiTap(String emojiText) {
        removeAdoptionPrompt(true);

        resetKeyBoardHeight();
    if(mSuggestionStripView!=null) {
            // The mic view is removed only if the voice input keyboard view has not been loaded.
            if(!VoiceInputManager.Companion.getInstance().isKeyboardViewLoaded()){
                mSuggestionStripView.removeMicView();
            }
    }
    }



    @Override
    public void onClickedLastEmoji() {
        ContentEventLogger2.logEmojiTopbarPlusClicked("kb_home", EmojiDataStoreHelper.getAnimatedEmojiIdCache(),
                (EmojiDataStoreHelper.getIsEmojiAnimationShownForKbSession()?1:0), KeyboardService.currentScreenName, getInstance().getCurrentPackageName());
        // The suggestion overlay is cleared before the emoji content is toggled.
        removeSuggestionOverlayView();
        mLatinIME.toggleContent(ContentType2.EMOJI);
    }

    @Override
    public void onCloseMediaBar(boolean status) {
        // The visibility flag and top view are cleared only when a music view exists.
        if (Objects.nonNull(mMintMusicView)) {
            mMintMusicViewVisible = false;
            removeTopView();
        }
    }

    public void onCodeInput(int code, int x, int y) {
        mState.onCodeInput(code, x, y);

        // In autofill mode with empty text, the key still reaches the state machine above. Overlay
        // removal, strip display, prompt handling and the emoji row update are skipped.
        if (TextHolder.getInstance().getText().isEmpty() && mIsAutoFillMode) {
            return;
        }
        removeSuggestionOverlayView();
        if(canShowSuggestionStrip()) {
            mSuggestionStripView.setVisibility(View.VISIBLE);
            mSuggestionStripView.setClipboardViewVisibility(false);
        }
        if ((mAdoptionPrompt != null && mAdoptionPrompt.getVisibility() == View.VISIBLE)
                || (mAdoptionPromptAdd != null && mAdoptionPromptAdd.getVisibility() == View.VISIBLE)
                || (mScorebarTurnOnAdd != null && mScorebarTurnOnAdd.getVisibility() == View.VISIBLE)) {

            // Prompt handling waits 200 ms after the key press and then runs once.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handlePromptVisibilityOnKeyInput();
                    resetKeyBoardHeight();
                    mHandler.removeCallbacks(this);
                }
            }, 200);
        }

        // The bounds are inclusive at both ends. The first-use flag is written and applied only
        // the first time, and the emoji row animates on every such key.
        if (isShowingMoreKeysPanel() && code >= 49 && code <= 58) {
            if (!SettingsManager.getInstance().isTopKeyNumberUsed()) {
                SettingsManager.getInstance().markTopKeyNumberUsed();
                SettingsManager.getInstance().applyChanges();
            }
            animateEmojiRow();
        }
        // Language switch key
        if (code == -10) {
            // The suggestion module learns the current text only when both the service and the
            // view exist.
            if (mLatinIME != null && appNextSmartSearchView != null) {
                appNextSmartSearchView.onLanguageChange(mLatinIME.getCurrentText());
            }
        }
    }

    public View onCreateInputView(boolean isHardwareAcceleratedDrawingEnabled) {
        // The previous keyboard view is closed before its replacement is inflated.
        if (null != mKeyboardView) {
            mKeyboardView.closing();
        }

        // The theme wrapper is refreshed before inflating, so every view below is built with the
        // current theme's context.
        updateKeyboardThemeAndContextThemeWrapper(mLatinIME, KeyboardTheme.getKeyboardTheme(mPrefs), false);
        mCurrentInputView = (InputView) LayoutInflater.from(mThemeContext).inflate(R.layout.input_view, null);
        mMainKeyboardFrame = mCurrentInputView.findViewById(R.id.main_keyboard_frame);

        mSuggestedTextView = mCurrentInputView.findViewById(R.id.suggested_text);
        // Every touch on the suggested text commits it before gesture detection runs, and swipes
        // commit it as well.
        mSuggestedTextView.setOnTouchListener(new SwipeGestureListener(mThemeContext){
            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                commitSmartComposeText();
            }

            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                commitSmartComposeText();
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                commitSmartComposeText();
                return super.onTouch(v,event);
            }
        });

        mTopOverlayView = mCurrentInputView.findViewById(R.id.topOverlayView);
        mTopSeparatorView = mCurrentInputView.findViewById(R.id.topSeparatorView);
        mCustomContainerLayout = (FrameLayout) mCurrentInputView.findViewById(R.id.custom_view_container);
        mSuggestionStripView = (SuggestionStripView) mCurrentInputView.findViewById(R.id.suggestion_strip_view);
        mSuggestionOverlayContainer = mCurrentInputView.findViewById(R.id.suggestionOverlayContainer);
        dummyBlackFrame = mCurrentInputView.findViewById(R.id.dummy_black_frame);

        mAdoptionPrompt = mCurrentInputView.findViewById(R.id.adoptionPrompt);
        mAdoptionPromptText = mCurrentInputView.findViewById(R.id.adoptionPromptText);
        mAdoptionPromptIcon = mCurrentInputView.findViewById(R.id.adoptionPromptIcon);
        mAdoptionPromptImageView = mCurrentInputView.findViewById(R.id.adoptionPromptView);
        mAdoptionPromptLastIcon = mCurrentInputView.findViewById(R.id.adoptionPromptLastIcon);
        mAdoptionPromptAdd = mCurrentInputView.findViewById(R.id.adoptionPromptAdd);
        mAdoptionPromptTextAdd = mCurrentInputView.findViewById(R.id.adoptionPromptTextAdd);
        mScorebarTurnOnAdd = mCurrentInputView.findViewById(R.id.sports_bar_turn_on_prompt);
        mContextualPromptImageView = mCurrentInputView.findViewById(R.id.contextualPromptImageView);
        mScorebarTurnOnTextAdd = mCurrentInputView.findViewById(R.id.scoreBarTurnOnTextAdd);
        mAScorebarTurnOnAddButton = mCurrentInputView.findViewById(R.id.scoreBarTurnOnButtonAdd);
        mScorebarTurnOnIconAdd = mCurrentInputView.findViewById(R.id.scoreBarTurnOnIconAdd);
        mAdoptionPromptIconAdd = mCurrentInputView.findViewById(R.id.adoptionPromptIconAdd);
        mAdoptionPromptAddButton = mCurrentInputView.findViewById(R.id.promptButtonAdd);
        customThemeBackgroundHolder = mCurrentInputView.findViewById(R.id.custom_background_image);
        mKeyboardView = mCurrentInputView.findViewById(R.id.keyboard_view);
        smartComposeContainer = mCurrentInputView.findViewById(R.id.prompt_container);
        smartComposepromptText = mCurrentInputView.findViewById(R.id.smart_compose_prompt_text);
        mMainKeyboardOverlayFrame = mCurrentInputView.findViewById(R.id.main_keyboard_view_overlay);
        mOverlayContainerLayout = mCurrentInputView.findViewById(R.id.overlayView);
        animationHolder = mCurrentInputView.findViewById(R.id.animation_view);

        mEmojiNumberViewHolder = mCurrentInputView.findViewById(R.id.emojiNumberViewHolder);
        mEmojiNumberViewHolder.setListener(this);

        mTopContainer = mCurrentInputView.findViewById(R.id.top_view_container);
        mContentSuggestionDrawerView = mCurrentInputView.findViewById(R.id.content_suggestion_drawer_view);
        mOnboardingView = mCurrentInputView.findViewById(R.id.onboardingView);
        mOnboardingView.setListener(this);
        mOnboardingPrivatePolicyView = mCurrentInputView.findViewById(R.id.privacyPolicyView);

        uepPermissionView = mCurrentInputView.findViewById(R.id.uepPermissionView);


        updateKeyboardBackground(mMainKeyboardFrame);

        mKeyboardView.setHardwareAcceleratedDrawingEnabled(isHardwareAcceleratedDrawingEnabled);
        mKeyboardView.setKeyboardActionListener(mLatinIME);
        // This list is rebuilt from the theme context's string resources on every input view
        // creation.
        mAutofillImeEditorInfoFieldTypes = new ArrayList<String>() {{
            add(mThemeContext.getString(R.string.autofill_ime_phone_number_email_username));
            add(mThemeContext.getString(R.string.autofill_ime_username_email_phone));
            add(mThemeContext.getString(R.string.autofill_ime_email_phone));
            add(mThemeContext.getString(R.string.autofill_ime_phone_number));
            add(mThemeContext.getString(R.string.autofill_ime_password));
            add(mThemeContext.getString(R.string.autofill_ime_email_id));
            add(mThemeContext.getString(R.string.autofill_ime_credit_card));
            add(mThemeContext.getString(R.string.autofill_ime_name));
            add(mThemeContext.getString(R.string.autofill_ime_enter_your_number));
            add(mThemeContext.getString(R.string.autofill_ime_first_last_name));
            add(mThemeContext.getString(R.string.autofill_ime_mobile_number));
            add(mThemeContext.getString(R.string.autofill_ime_username));
        }};

        // The height is read only after all views are bound and the background is applied.
        mCurrentKBHeight = getKeyboardHeight();
        return mCurrentInputView;
    }

    /**
     * Denying only hides the view and clears the flag. No settings screen opens and the
     * go-to-settings flag is left unchanged.
     */
    public void onDenyUep() {
        if (uepPermissionView != null) {
            uepPermissionView.setVisibility(View.GONE);
        }
        SettingsManager.getInstance().setUepPermissionViewActive(false);
    }
}
