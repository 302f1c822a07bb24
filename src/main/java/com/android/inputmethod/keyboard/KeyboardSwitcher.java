package com.android.inputmethod.keyboard;

import analytics.AnalyticsLogger;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.InputView;
import com.android.inputmethod.indic.SubtypeSwitcher;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.settings.SettingsValues;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.csdv.ContentSuggestionDrawerCompat;
import com.android.inputmethod.keyboard.emoji.RecentSuggestedEmojiHolder;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.android.inputmethod.keyboard.internal.KeyboardTextsSet;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.clipboard.ui.AddOrEditPhraseDialog;
import com.lorlemex.keyboard.content.ContentView;
import com.lorlemex.keyboard.content.contentDialog.CommonSearchDialog;
import com.lorlemex.keyboard.content.contentDialog.TrendingSearchAdapter;
import com.lorlemex.keyboard.cricketScore.CricketScoreCardView;
import com.lorlemex.keyboard.emojirow.EmojiNumberRowView;
import com.lorlemex.keyboard.football.FootballScoreCardView;
import com.lorlemex.keyboard.football.model.FootballMatch;
import com.lorlemex.keyboard.interfaces.ContentShareSupport;
import com.lorlemex.keyboard.interfaces.StartInputViewListener;
import com.lorlemex.keyboard.keyboardPrompts.models.Prompt;
import com.lorlemex.keyboard.login.ui.OnboardingLanguageSelectionView;
import com.lorlemex.keyboard.login.ui.OnboardingPrivatePolicyView;
import com.lorlemex.keyboard.login.ui.UepPermissionView;
import com.lorlemex.keyboard.model.CricketMatch.Match;
import com.lorlemex.keyboard.services.BobbleKeyboardService;
import com.lorlemex.keyboard.singletons.CricketLiveScoreManager;
import com.lorlemex.keyboard.smartsuggestions.utility.AdUtils;
import com.lorlemex.keyboard.smartsuggestions.views.AppNextSmartSearchView;
import com.lorlemex.keyboard.topbar.SSLPinningAlertView;
import com.lorlemex.keyboard.voiceToText.KeyboardMicViewLoader;
import com.quadarix.bobblesdk.content_suggestions.presentation.view.ContentSuggestionView;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.u_2;
import java.util.List;

import app.banner.SearchClickListener;
import music.MintMusicManager;
import lottie.PopupHost;
import app.prefs.AiUiPrefs;
import app.prefs.PromptPrefs;
import app.prompts.ContextualPromptSelector;
import app.share.ShareRequest;
import acid.TextHolder;
import app.util3.AppConstants;
import app.util3.AppUtils;
import app.util3.StringUtils2;
import app.util3.Utils;

/**
 * Process-wide singleton: the constructor is private and the only instance is sInstance. It acts
 * as the listener for many views and managers, so its callbacks all arrive on this one object.
 */
public final class KeyboardSwitcher implements KeyboardState.SwitchActions, HomeActivity.SettingsChangeListener,
        EmojiNumberRowView.EmojiNumberRowInterface, ContentShareSupport,
        OnboardingLanguageSelectionView.OnboardingLanguageListener,
        TrendingSearchAdapter.TrendingSearchListener,
        OnboardingPrivatePolicyView.PrivacyPolicyListener
        , KeyboardMicViewLoader.KeyboardMicViewLoaderListener, MintMusicManager.MintMusicInterface, CricketLiveScoreManager.LiveStreamCallback, SearchClickListener {


    private static final float SCOREBAR_DEFAULT_HEIGHT = 48;
    public static final int FIRST_PROMPT_SESSION_NUMBER = 3;
    public RecentSuggestedEmojiHolder recentSuggestedEmojiHolder = new RecentSuggestedEmojiHolder();
    public boolean mIsKeyboardOpen = false;
    private static final long THRESHOLD_FOR_TUTS_AFTER_CRICKET_FAILS = 15000L;
    private static final String TAG = KeyboardSwitcher.class.getSimpleName();

    public PopupWindow currentTutorialWindow;
    private boolean mIstMusicHideViewShown;
    private boolean canShowCricketBar = false;
    public static boolean isKeyBoardShiftActionInitiated = false;

    private boolean mLayoutOptimisationFlag;

    private View mMainKeyboardFrame;

    private MainKeyboardOverlayView mMainKeyboardOverlayFrame;

    /**
     * Content Suggestion Drawer module view.
     */
    private FrameLayout mContentSuggestionDrawerView;

    private View mMintMusicView;

    private LinearLayout mTopOverlayView;

    private boolean mContentViewMode;

    private LinearLayout mOverlayContainerLayout;

    private ContentView mContentView;

    private PopupHost mInputViewInterface;

    private View mTopSeparatorView;

    private FrameLayout mCustomContainerLayout;

    private EmojiNumberRowView mEmojiNumberViewHolder;

    private AppCompatImageView mContextualPromptImageView;

    private TextView mSuggestedTextView;

    private List<String> mAutofillImeEditorInfoFieldTypes;

    private int mCurrentKBHeight = 0;

    private OnboardingLanguageSelectionView mOnboardingView;

    private OnboardingPrivatePolicyView mOnboardingPrivatePolicyView;

    private LinearLayout mSuggestionOverlayContainer;

    private SuggestionStripView mSuggestionStripView;

    private AppNextSmartSearchView appNextSmartSearchView;

    private UepPermissionView uepPermissionView;

    private final KeyboardTextsSet mKeyboardTextsSet = new KeyboardTextsSet();
    private BobbleKeyboardService mLatinIME;
    private SubtypeSwitcher mSubtypeSwitcher;
    private KeyboardTheme mKeyboardTheme;
    private Context mThemeContext;
    private MainKeyboardView mKeyboardView;
    private KeyboardLayoutSet mKeyboardLayoutSet;
    private KeyboardState mState;

    private boolean mIsHardwareAcceleratedDrawingEnabled;

    private InputView mCurrentInputView;

    private int mKeyboardHeight;

    private SharedPreferences mPrefs;

    private StartInputViewListener mStartInputViewListener;

    private AddOrEditPhraseDialog mPhrasedialog;

    private PopupWindow mPopupWindowArrow;

    private DeepLink deepLink;

    private AppCompatImageView animationHolder;

    private boolean mIsContactSuggestionShown = false;

    private boolean mIsLanguageSelectionShown = false;

    private boolean mIsPrivacyPolicyShown = false;

    private int mCurrentPromptCount = 0;

    private final int LANGUAGE_PROMPT_TAG = 1;

    private final int FONT_PROMPT_TAG = 2;

    private final int THEME_PROMPT_TAG = 3;

    private final int CONTENT_PROMPT_TAG = 4;

    private final int CLIPBOARD_PROMPT_TAG = 5;

    private final int LANGUAGE_SWITCHER_PROMPT_TAG = 6;

    private final int S2_HEAD_TAG = 7;

    private final String LANGUAGE_PROMPT_TAG_TEXT = "language_prompt";

    private final String FONT_PROMPT_TAG_TEXT = "font_prompt";

    private final String THEME_PROMPT_TAG_TEXT = "theme_prompt";

    private final String CONTENT_PROMPT_TAG_TEXT = "content_prompt";

    private final String SOTD_PROMPT_TAG_TEXT = "sotd_prompt";

    private final String EXCLUSIVE_DEAL_PROMPT_TAG_TEXT = "exclusive_deal_prompt_tag_text";

    private final String TEXTUAL_CONTENT_PROMPT_TAG_TEXT = "textual_content_prompt_tag_text";

    private final String MEME_CHAT_PROMPT_TAG_TEXT = "meme_chat_prompt_tag_text";

    private final String CLIPBOARD_PROMPT_TAG_TEXT = "clipboard_prompt";

    private final String MI_MUSIC_PROMPT_TAG_TEXT = "mi_music_prompt";

    private final String BIG_EMOJI_PROMPT_TAG_TEXT = "big_emoji_prompt";

    private final String STICKER_UPDATE_PROMPT_TAG_TEXT = "sticker_update_prompt";

    private final String GIF_UPDATE_PROMPT_TAG_TEXT = "gif_update_prompt";

    private final String THEME_UPDATE_PROMPT_TAG_TEXT = "theme_update_prompt";

    private final String FONT_UPDATE_PROMPT_TAG_TEXT = "theme_update_prompt";

    private final String BIG_EMOJI_REPEAT_PROMPT_TAG_TEXT = "big_emoji_repeat_prompt";

    private final String CRICKET_SCORE_BAR_TAG_TEXT = "cricket_score_bar_prompt";

    private final String TURN_ON_SCORE_BAR_TAG_TEXT = "turn_on_score_bar_prompt";

    private String TYPE_LAST_SEEN_FEATURE_PROMPT = "";

    private final String S2_head_REPEAT_PROMPT_TAG_TEXT = "s2_head_repeat_prompt";

    private final String LAUNCHER = "launcher";

    private View mAdoptionPromptAdd;

    private AppCompatImageView mAdoptionPromptIcon;
    private AppCompatImageView mAdoptionPromptIconAdd;

    private TextView mAdoptionPromptText;
    private TextView mAdoptionPromptTextAdd;

    private Button mAdoptionPromptAddButton;

    private LinearLayout mAdoptionPrompt;

    private View mScorebarTurnOnAdd;
    private AppCompatImageView mScorebarTurnOnIconAdd;
    private TextView mScorebarTurnOnTextAdd;
    private Button mAScorebarTurnOnAddButton;

    private boolean topItemsEmojiBarHidden = false;

    private boolean topItemsSuggestionBarHidden = false;
    private FrameLayout mTopContainer;

    private AppCompatImageView mAdoptionPromptLastIcon;


    private AppCompatImageView mAdoptionPromptImageView;

    private FrameLayout smartComposeContainer;

    private TextView smartComposepromptText;

    private boolean mIsAdoptionPromptVisible = false;


    private LinearLayout dummyBlackFrame;

    /**
     * Bound to the main looper so that delayed work, such as the emoji row animation, runs on the
     * UI thread where these views may be touched.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private final Handler mContextualPromptHandler = new Handler(Looper.getMainLooper());
    private boolean mIsNotificationViewShown = false;

    private Disposable mPromptDisposable;
    private Disposable mDisposable;
    private Disposable matchDisposable;
    private Disposable footballMatchDisposable;
    private u_2<Match> matchObserver;
    private u_2<FootballMatch> footballMatchObserver;
    private long startCricketBarCalledAt;
    private long startFootballBarCalledAt;

    private AppCompatImageView customThemeBackgroundHolder;

    private boolean mContextualPromptClicked = false;

    /**
     * Zero means no sticker pack is waiting to be opened; canDeepLinkToStickers treats it that
     * way.
     */
    private int mStickerPackIdToOpen = 0;
    /**
     * Starts at -1, the same value canDeepLinkToStickers rejects as "no field", so an unset target
     * can never match a field-less input.
     */
    private int mFieldIdForDeepLink = -1;
    private CommonSearchDialog mCommonSearchDialog;
    private boolean mCanShowVelviTecPrompt = false;
    private boolean mIsVelviTecPromptShown = false;
    private String mAdCategory = "";

    private boolean mMintMusicViewVisible = false;
    private final Handler mMediaTutorialHandler = new Handler(Looper.getMainLooper());
    private boolean mIsMusicBarInitialised = false;
    private int mEmojiType;
    private ShareRequest mDirectSharingAttributes;
    private boolean mIsRemoveAdoptionPromptDuringAutofillIme = false;
    private boolean mIsAutoFillMode = false;
    private boolean mIsEmojiPanelActiveDuringAutofillImeSuggestion = false;

    private boolean mIsScoreBarTurnOnPromptVisible = false;
    /**
     * Created eagerly when the class loads; no other instance can exist.
     */
    private static final KeyboardSwitcher sInstance = new KeyboardSwitcher();
    private boolean mIsPromptAutoCancelled = false;
    private boolean mIsContactSuggestionClicked = false;
    private boolean mIsContextualPromptViewActive = false;
    private boolean mIsContextualPromptDefaultOpen = false;

    private int emojiType;

    private boolean mIsEmojiSearchPanelVisible = false;

    public boolean isUEPGoToSettingsClicked = false;

    private boolean mIsContactSuggestionViewShown = false;

    private CricketScoreCardView cricketScoreCardView;
    private FootballScoreCardView footballScoreCardView;
    private void SSLPinningAlertView() {
        SSLPinningAlertView sSLPinningAlertView = new SSLPinningAlertView(mThemeContext);
        AnalyticsLogger.INSTANCE.logAlertShown("kb_home");
        showSuggestionOverlayView(sSLPinningAlertView);
    }
    long lastCommitSmartCompose = System.currentTimeMillis();
    Long startTimeForSmartComposePrompt = 0L;
    Long durationThresholdInMs = 0L;

    /**
     * One deep-link request: the destination, the field it was requested for, and any extra
     * arguments.
     */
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

    private KeyboardSwitcher() {
    }

    /**
     * Shows the given view in the top overlay container.
     *
     * @param view the view to add.
     */
    private void addTopOverlayView(View view, boolean comeFromGifMovieDialog) {
        // Does nothing until the overlay container exists.
        if (mTopOverlayView == null) {
            return;
        }
        // Clears the old content first so the container only ever holds the newest view.
        mTopOverlayView.removeAllViews();
        mTopOverlayView.addView(view);
        mTopOverlayView.setVisibility(View.VISIBLE);

        // Replaced on every call. Setting a listener makes the container clickable, so taps land
        // here even when nothing is done. Only an attached search dialog opened from the GIF/movie
        // flow is dismissed by a tap.
        mTopOverlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comeFromGifMovieDialog) {
                    if (mCommonSearchDialog != null) {
                        if(mCommonSearchDialog.isViewAttached()) {
                            removeTopOverlayView();
                            // Input goes back to the host field before the search text is cleared
                            // and the service is told the overlay is gone.
                            restoreInputTarget();
                            mCommonSearchDialog.cleanText();
                            if (mLatinIME != null) {
                                mLatinIME.onTopOverlayDismissed();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns at once if the animation is disabled. Otherwise the start is delayed by one second.
     */
    private void animateEmojiRow() {
        if (Utils.isEmojiRowAnimationDisabled()) {
            return;
        }

        mHandler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // These checks run again when the delay ends, because an overlay or custom
                        // view may have opened in the meantime. If any of them is showing, the
                        // animation is skipped.
                        if (isCustomViewVisible()) {
                            return;

                        }
                        if (isOverlayViewVisible()) {
                            return;
                        }
                        if (isShowingTopOverlay()) {
                            return;
                        }
                        if(mSuggestionOverlayContainer!=null && mSuggestionOverlayContainer.getVisibility()==View.VISIBLE){
                            return;
                        }

                        mLatinIME.startEmojiRowAnimation();
                        mHandler.removeCallbacks(this);
                    }
                }, 1000L
        );


    }

    /**
     * Every condition must hold: the row is visible, the app is supported, the field is general
     * text, the animation has not been shown yet, it is enabled or forced, the bar is in dynamic
     * mode, and the row is not hidden.
     */
    private boolean canAnimateEmojiRow() {
        SettingsValues settingsValues = Settings.getInstance().getCurrent();
        return mEmojiNumberViewHolder != null &&
                mEmojiNumberViewHolder.getVisibility() == View.VISIBLE &&
                Utils.isEmojiRowSupportedApp(getCurrentPackageName())
                        && settingsValues.mInputAttributes.mIsGeneralTextInput && !AiUiPrefs.getInstance().isEmojiRowAnimationShown() && (AiUiPrefs.getInstance().isEmojiRowAnimationEnabled() || AiUiPrefs.getInstance().isEmojiRowAnimationForced()) && Settings.getInstance().isEmojiBarInDynamicMode() && !AiUiPrefs.getInstance().isEmojiRowHidden();
    }


    /**
     * Holds the pending layout listener while the drawer waits for a height. It is set back to
     * null once that listener is removed.
     */
    private ViewTreeObserver.OnGlobalLayoutListener csdOnGlobalLayoutListner;

    private void asyncAnimateContentSuggestionV3(ContentSuggestionDrawerCompat contentSuggestionDrawerCompat) {
        final ContentSuggestionView moduleCSDView = contentSuggestionDrawerCompat.getContentSuggestionView();
        ViewGroup.LayoutParams layoutParams = moduleCSDView.getLayoutParams();
        // Collapses the drawer to zero height so the height animation starts from closed.
        layoutParams.height = 0;
        moduleCSDView.setLayoutParams(layoutParams);
        // If the view already has a height, the animation starts now. Otherwise it waits for a
        // layout pass.
        if (moduleCSDView.getHeight() > 0) {
            BobbleKeyboardService.animateViewHeight(mContentSuggestionDrawerView);
        } else {
            moduleCSDView.getViewTreeObserver().addOnGlobalLayoutListener(csdOnGlobalLayoutListner = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Layout passes that still give zero height are ignored. The listener stays
                    // registered until a real height appears.
                    if (moduleCSDView.getHeight() <= 0) {
                        return;
                    }
                    // Removing a listener from an observer that is no longer alive throws
                    // IllegalStateException, hence the check. In that case the field is not
                    // cleared, but the animation still runs.
                    if (moduleCSDView.getViewTreeObserver().isAlive()) {
                        moduleCSDView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        csdOnGlobalLayoutListner = null;
                    }
                    BobbleKeyboardService.animateViewHeight(mContentSuggestionDrawerView);
                    if (mLatinIME != null) {
                        mLatinIME.onContentSuggestionDrawerShown();
                    }
                }
            });
        }
    }

    // A sticker pack deep link applies only to the field it was requested for.
    private boolean canDeepLinkToStickers() {
        if (mLatinIME == null) {
            return false;
        }
        // -1 means the current field has no id. Without this check, it would equal the unset
        // default of mFieldIdForDeepLink.
        if (mLatinIME.getCurrentFieldId() == -1) {
            return false;
        }
        // A pack must have been requested for this exact field, and the app must accept either
        // stickers or images.
        return mStickerPackIdToOpen != 0 && mLatinIME.getCurrentFieldId() == mFieldIdForDeepLink
                && (mLatinIME.supportsStickerSharing() || mLatinIME.supportsImageSharing());
    }

    /**
     * Whether the copied-text clipboard suggestion can be shown.
     *
     * @param packageName package name of the current app
     * @param attributes  attributes of the current input field
     * @return true if the clipboard view can be shown
     */
    private boolean canShowClipboardView(String packageName, InputAttributes attributes) {
        if (attributes != null) {
            // Password and incognito fields never get clipboard suggestions.
            if (attributes.mIsPasswordField || attributes.mIsPasswordField2 || attributes.mIsIncognito) {
                return false;
            }
        }

        // The keyboard's own app is excluded.
        if (packageName != null && packageName.equals(AppConstants.packageName)) {
            return false;
        }

        if (!StringUtils2.isNotEmpty(BobbleKeyboardService.clipboardState.copiedText)) {
            return false;
        }

        long currentTime = System.currentTimeMillis();
        // The copied text is suggested only within 10 minutes (600000 ms) of the copy. For
        // example, text copied 599999 ms ago can be shown, but not at exactly 600000 ms.
        if ((currentTime - BobbleKeyboardService.clipboardState.copiedAt) >= 600000L) {
            return false;
        }


        // text copied on the current screen is not suggested again
        if (BobbleKeyboardService.clipboardState.screenName.equals(BobbleKeyboardService.currentScreenName)) {
            return false;
        }

        // Even when every other check passes, the stored flag has the final say.
        return BobbleKeyboardService.clipboardState.canShow;
    }


    /**
     * Starts an asynchronous prompt selection and returns nothing. The outcome is delivered
     * through the service or the untyped fallback.
     */
    private void canShowContextualPrompt() {

        // A quick-search prompt takes precedence here. When one can be shown, nothing else runs.
        if (AdUtils.canShowQuickSearchPrompt(BobbleKeyboardService.currentPackageName)) {
            return;
        }
        try {
            String resumeHindiComposedWord = TextHolder.getInstance().getComposedWord();
            // A pending composed word, or a failed eligibility check, clears the contextual prompt
            // flag and falls back to canShowSDForUntyped instead of selecting a prompt.
            if (!resumeHindiComposedWord.isEmpty() || !Utils.canShowContextualPrompt(mThemeContext)) {
                resetContextualPromptFlag();
                canShowSDForUntyped();
                return;
            }
            ContextualPromptSelector contextualPromptSelector = new ContextualPromptSelector(resumeHindiComposedWord);

            String pkgName = AppUtils.getImeActionName();
            new StringBuilder().append(pkgName).append("");

            contextualPromptSelector.selectPrompt(BobbleApp.getInstance(), pkgName)
                    .subscribe(new SingleObserver<Prompt>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // The subscription is kept so it can be disposed later.
                            mDisposable = d;
                        }


                        @Override
                        public void onSuccess(Prompt prompt) {

                            try {
                                new StringBuilder().append("canShowContextualPrompt: ").append(prompt.getSettings());
                                // This runs before the last-shown session is stored, so the stored
                                // value reflects any change it makes. apply() then persists the
                                // prefs.
                                updatePromptSessionCount();
                                PromptPrefs.getInstance().setLastShownPromptShownSession(PromptPrefs.getInstance().getPromptShownSession());
                                PromptPrefs.getInstance().apply();
                                if (mLatinIME != null) {
                                    mLatinIME.showContextualPrompt(prompt);
                                    // The default-open flag is set only when the service is
                                    // present to show the prompt.
                                    mIsContextualPromptDefaultOpen = true;
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }

                        @Override
                        public void onError(Throwable e) {
                            // A selection error takes the same fallback as an ineligible field.
                            canShowSDForUntyped();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
