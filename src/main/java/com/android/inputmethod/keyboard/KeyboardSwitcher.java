package com.android.inputmethod.keyboard;

import io.reactivex.schedulers.Schedulers;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.settings.SettingsValues;
import com.android.inputmethod.keyboard.csdv.ContentSuggestionDrawerCompat;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.keyboardPrompts.models.Prompt;
import com.lorlemex.keyboard.smartsuggestions.utility.AdUtils;
import com.quadarix.bobblesdk.content_suggestions.presentation.view.ContentSuggestionView;
import io.reactivex.SingleObserver;
import app.prefs.AiUiPrefs;
import app.prefs.PromptPrefs;
import app.prompts.ContextualPromptSelector;
import acid.TextHolder;
import app.util3.AppConstants;
import app.util3.AppUtils;
import app.util3.StringUtils2;
import app.util3.Utils;
import android.content.res.Configuration;
import com.lorlemex.keyboard.appnext.AppNextCachedAds;
import com.lorlemex.keyboard.cricketScore.CricketScoreManager;
import com.lorlemex.keyboard.football.FootballLiveStreamManager;
import com.lorlemex.keyboard.model.StickerEmojiPrefUpdate;
import com.lorlemex.keyboard.singletons.AppPackageRegistry;
import com.lorlemex.music.helper.MusicPlayerConnector;
import java.util.ArrayList;
import java.util.Collection;
import analytics.SettingsEventLogger;
import campaign.CampaignReporter;
import app.campaign.CampaignPrefs;
import app.fonts.FontStyler;
import emoji.datastore.EmojiDataStoreHelper;
import app.prefs.AcdPrefs;
import app.prefs.AdsPrefs;
import app.prefs.AppPrefs;
import app.prefs.EmojiStickerPrefs;
import app.prefs.KillSwitchPrefs;
import app.prefs.MiMusicPrefs;
import app.prefs.UserPrefs;
import app.util3.NetworkUtils;
import android.app.ActivityManager;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodSubtype;
import com.android.inputmethod.latin.utils.ResourceUtils;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.content.ContentType2;
import com.lorlemex.keyboard.interfaces.SwipeGestureListener;
import com.lorlemex.keyboard.languages.ui.LanguageBaseActivity;
import com.lorlemex.keyboard.model.ImpressionTracker;
import com.lorlemex.keyboard.voiceToText.VoiceInputManager;
import java.util.Objects;
import analytics.ContentEventLogger2;
import app.util3.DeeplinkUtilKt;
import android.view.Gravity;
import com.android.inputmethod.latin.emoji.EmojiByFrequencyLoader;
import com.appnext.nativeads.NativeAd;
import com.lorlemex.keyboard.appnext.RecommendedAppView;
import com.lorlemex.keyboard.custom.editext.customedittext.BobbleEditText;
import com.lorlemex.keyboard.custom.webSearch.ChromeTab;
import com.lorlemex.keyboard.custom.webSearch.ChromeTabServiceProvider;
import com.lorlemex.keyboard.custom.webSearch.WebSearchView;
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource;
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSourceType;
import com.quadarix.bobblesdk.core.deeplink.DeepLinkSourcePlacement;
import com.quadarix.bobblesdk.cre_ui.presentation.views.ContentSearchBarView;
import analytics.AdEventLogger;
import analytics.LanguageEvents;
import analytics.OnboardingEventLogger;
import app.ui.binding2.ContentSearchBarWrapperBinding;
import app.deeplink.DeepLinkHandlerKt;
import app.language.ActiveLayouts;
import app.analytics3.EventLogger;
import app.analytics3.KbSessionLogger;
import app.analytics3.SessionLogger;
import app.prefs.EventPrefs;
import app.prefs.WebViewSearchPrefs;
import app.util3.AnalyticsKeys;
import org.json.JSONObject;
import analytics.ContentEvents;
import analytics.TypingStats;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;
import app.cdn.ApiRequests;
import app.prefs.AiPrefsProvider;
import app.prefs.DevicePrefs;
import app.prefs.SmartComposePrefs;
import app.util3.ImageShareUtil;
import app.util3.ViewUtils;
import com.lorlemex.keyboard.custom.editext.customedittext.BobbleEditTextManager;
import com.lorlemex.keyboard.football.FootballEventListener;
import com.lorlemex.keyboard.football.FootballPref;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.ThemeIconManager;
import java.net.URLEncoder;
import lottie.LottieEmojiMap;
import smartcompose.SuggestionState;
import android.animation.ValueAnimator;
import com.android.inputmethod.dictionarypack.LocaleUtils;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.football.FootballLiveScore;
import com.lorlemex.keyboard.keyboardPrompts.models.Actions;
import com.lorlemex.keyboard.model.SmartComposeSettings;
import com.lorlemex.keyboard.model.ads.Trackers;
import com.lorlemex.keyboard.model.smartComposeSettings.TextFieldSettings;
import com.lorlemex.keyboard.model.smartComposeSettings.TutorialPromptSettings;
import com.lorlemex.keyboard.system.SystemFontSizeDialog;
import com.quadarix.bobblesdk.core.model.Tracker;
import com.quadarix.bobblesdk.core.webViewPreCache.CacheUrlResourcesKt;
import com.quadarix.smart_suggestions.data.ad_models.VelviTecConfig;
import analytics.ClipQuickReplyLogger;
import analytics.FontSizeEventLogger;
import clipboard.ClipboardTextState;
import io.reactivex.Single;
import app.threading.MainThreadScheduler;
import data.SyncRecord;
import listeners.PhraseDialogListener;
import app.prefs.AdsPlacementsPrefs;
import app.prefs.CricketPrefs;
import app.prefs.LanguagePrefs;
import keyboard.drawer.cache.KeyboardDrawerCacheData;
import ads.velvitec.VelviTecEventLogger;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import android.view.ContextThemeWrapper;
import androidx.core.view.inputmethod.EditorInfoCompat;
import com.android.inputmethod.latin.emoji.EmojiPersonalizationUtils;
import com.lorlemex.keyboard.content.ShortcutsView;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.mipay.MiPayEntryActivity;
import com.lorlemex.keyboard.themes.view.ThemeActivity;
import indic.layout.IndicLayoutHelper;
import io.reactivex.Completable;
import com.android.inputmethod.indic.inputlogic.InputLogic;
import com.android.inputmethod.keyboard.emoji.module.EmojiSearchBarView;
import com.android.inputmethod.keyboard.smartemoji.SmartEmojiHelperKt;
import com.lorlemex.keyboard.custom.SmartComposePrompt;
import app.util3.StickerIconHelper;
import app.prefs.SslPinningPrefs;
import keyboard.height.KeyboardHeight;
import com.android.inputmethod.indic.SuggestedWords;
import java.util.Random;
import prompts.PromptLoader;
import com.lorlemex.keyboard.content.ContentEntry;
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryUIController;
import com.quadarix.bobblesdk.stories_ui.sdk.BobbleStoryUiSDK;
import app.content2.ContentManager;
import musicdata.MintMusicData;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.webkit.URLUtil;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorlemex.keyboard.cricketScore.CricketCampaignItem;
import com.lorlemex.keyboard.cricketScore.CricketCampaignItemList;
import com.lorlemex.keyboard.football.model.FootballCampaign;
import com.lorlemex.keyboard.football.model.FootballCampaignItem;
import java.util.UUID;
import kotlin.Unit;
import app.util3.BobbleKeyboardUtilsKt;
import app.util3.ImageLoadListener;
import app.util3.ImageLoader;
import app.util3.ResourceLoadListener;
import app.analytics3.ErrorEventLogger;
import android.widget.EditText;
import com.android.inputmethod.indic.RichInputMethodManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lorlemex.keyboard.model.EnablePromptSettings;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import com.lorlemex.keyboard.topbar.TopIconView;
import imaging.Colors;
import com.android.inputmethod.keyboard.csdv.contentsuggestionv2.ContentSuggestionV2;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import java.io.File;
import android.view.View.OnClickListener;
import java.lang.reflect.Type;
import app.prefs.ContentPrefs;
import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import com.google.gson.reflect.TypeToken;
import java.util.LinkedHashSet;
import app.fonts.FontPrefs;
import app.fonts.FontModel;

import analytics.AnalyticsLogger;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import com.android.inputmethod.indic.InputView;
import com.android.inputmethod.indic.SubtypeSwitcher;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.emoji.RecentSuggestedEmojiHolder;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.android.inputmethod.keyboard.internal.KeyboardTextsSet;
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
import com.lorlemex.keyboard.login.ui.OnboardingLanguageSelectionView;
import com.lorlemex.keyboard.login.ui.OnboardingPrivatePolicyView;
import com.lorlemex.keyboard.login.ui.UepPermissionView;
import com.lorlemex.keyboard.model.CricketMatch.Match;
import com.lorlemex.keyboard.services.BobbleKeyboardService;
import com.lorlemex.keyboard.singletons.CricketLiveScoreManager;
import com.lorlemex.keyboard.smartsuggestions.views.AppNextSmartSearchView;
import com.lorlemex.keyboard.topbar.SSLPinningAlertView;
import com.lorlemex.keyboard.voiceToText.KeyboardMicViewLoader;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import java.util.List;

import app.banner.SearchClickListener;
import music.MintMusicManager;
import lottie.PopupHost;
import app.share.ShareRequest;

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
    private Observer<Match> matchObserver;
    private Observer<FootballMatch> footballMatchObserver;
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
                                mLatinIME.onContentClosed();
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
        if (!canAnimateEmojiRow()) {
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

                        mLatinIME.scheduleEmojiRow();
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
        if (mLatinIME.getFieldId() == -1) {
            return false;
        }
        // A pack must have been requested for this exact field, and the app must accept either
        // stickers or images.
        return mStickerPackIdToOpen != 0 && mLatinIME.getFieldId() == mFieldIdForDeepLink
                && (mLatinIME.isEmojiCapable() || mLatinIME.isSplitLayout());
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

            contextualPromptSelector.observePromptForField(BobbleApp.getInstance(), pkgName)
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
                                    mLatinIME.showPrompt(prompt);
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
                && StringUtils2.isEmpty(TextHolder.getInstance().getText());
    }

    private boolean canShowMemeChatPrompt() {
        int sessionCount = AppPrefs.getInstance().getKeyboardSessionCount();
        return PromptPrefs.getInstance().isMemeChatPromptEnabled()
                && sessionCount >= getAdoptionPromptKeyboardSession("meme_chat_prompt_tag_text")
                && sessionCount < getAdoptionPromptKeyboardSession("meme_chat_prompt_tag_text")
                        + PromptPrefs.getInstance().getMemeChatPromptSessionCount()
                && !AiUiPrefs.getInstance().isAdoptionPromptShown()
                && StringUtils2.isEmpty(TextHolder.getInstance().getText());
    }

    private boolean canShowOnboardingView() {
        InputAttributes inputAttributes = Settings.getInstance().getCurrent().mInputAttributes;
        if (inputAttributes == null) {
            return false;
        }

        if (inputAttributes.mIsSearch || inputAttributes.mIsWeb) {
            String currentPackageName = getCurrentPackageName();
            if (currentPackageName != null && !currentPackageName.equalsIgnoreCase(AppConstants.packageName)) {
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
            String ownPackageName = AppConstants.packageName;
            if (currentPackageName.equalsIgnoreCase(ownPackageName)) {
                // Our own onboarding screen is in front of the user
                String topActivity = AppUtils.getTopActivityName(mThemeContext);
                if (topActivity != null && mLatinIME.getContainerPackageName() != null
                        && mLatinIME.getContainerPackageName().equalsIgnoreCase(ownPackageName)
                        && topActivity.equalsIgnoreCase("com.lorlemex.keyboard.login.ui.UserOnboardingActivity")
                        && BobbleApp.getInstance().isReady()) {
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
                            PromptPrefs.getInstance().setLastShownPromptShownSession(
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
                                mLatinIME.showContentSuggestionDrawer(true, searchString, AppConstants.KEYBOARD_PROMPT_SOURCE,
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
        return KillSwitchPrefs.getInstance().isSotdEnabled()
                && AiUiPrefs.getInstance().isSotdPromptEnabled()
                && sessionCount >= getAdoptionPromptKeyboardSession("sotd_prompt")
                && sessionCount < getAdoptionPromptKeyboardSession("sotd_prompt")
                        + AiUiPrefs.getInstance().getSotdPromptSessionCount()
                && !AiUiPrefs.getInstance().isSotdPromptShown()
                && StringUtils2.isEmpty(getCurrentText());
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
                && StringUtils2.isEmpty(TextHolder.getInstance().getText());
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

    // Returns the keyboard session at which the given adoption prompt is due.
    private int getAdoptionPromptKeyboardSession(String promptName) {
        // Unknown prompt names, and any exception thrown while reading prefs or content items,
        // fall through to the final return of 0.
        try {
            // Prompt names are matched ignoring case.
            if (promptName.equalsIgnoreCase("language_prompt")) {
                // Once the language view has been seen, this branch returns nothing, so the method
                // ends with 0.
                if (!AiUiPrefs.getInstance().isKbLanguageViewed()) {
                    return 3;
                }
            } else if (promptName.equalsIgnoreCase("turn_on_score_bar_prompt")) {
                if (ContentManager.getInstance().getStickerItem() != null) {
                    ContentManager.getInstance().getStickerItem().getPosition();
                }
                if (ContentManager.getInstance().getGifItem() != null) {
                    ContentManager.getInstance().getGifItem().getPosition();
                }
                if (ContentManager.getInstance().getThemeItem() != null) {
                    ContentManager.getInstance().getThemeItem().getPosition();
                }
                if (ContentManager.getInstance().getFontItem() != null) {
                    ContentManager.getInstance().getFontItem().getPosition();
                }
                if (ContentManager.getInstance().getScorebarItem() != null) {
                    ContentManager.getInstance().getScorebarItem().getPosition();
                }
                int maxCount;
                int initialPromptGap;
                // The limit and gap come from the score bar content item when one exists.
                // Otherwise they come from the cricket prefs if the kill switch enables the
                // cricket score bar, and from the football prefs in every other case.
                if (ContentManager.getInstance().getScorebarItem() != null) {
                    maxCount = ContentManager.getInstance().getScorebarItem().getLimit();
                    initialPromptGap = ContentManager.getInstance().getScorebarItem().getOrder();
                } else if (KillSwitchPrefs.getInstance().isCricketScoreBarEnabled()) {
                    maxCount = CricketPrefs.getInstance().getMaxCount();
                    initialPromptGap = CricketPrefs.getInstance().getRepeatKbSessionCount();
                } else {
                    maxCount = FootballPref.getInstance().getMaxCount();
                    initialPromptGap = FootballPref.getInstance().getRepeatKbSessionCount();
                }
                // Base session for the score bar prompt. For example, repeat count 2 and a
                // language prompt max of 4 give 2 + 3 + (4 - 2) = 7.
                int lastSession = AiUiPrefs.getInstance().getRepeatSessionCount() + 3 + (AiUiPrefs.getInstance().getKbLanguagesPromptMaxCount() - 2);
                int initialStart = initialPromptGap + lastSession;
                int overallGap = initialStart + (maxCount);

                // Inside the window [initialStart + maxCount, initialStart + 2 * maxCount) this
                // method has side effects, so every call in that range increments the counters
                // again. For example, gap 5, maxCount 3 and lastSession 7 give initialStart 12 and
                // a window of sessions 15 to 17.
                if (AppPrefs.getInstance().getKeyboardSessionsMsgApps() >= overallGap && AppPrefs.getInstance().getKeyboardSessionsMsgApps() < initialStart + maxCount * 2) {
                    // Both the football and cricket counters are updated and applied, whichever
                    // source supplied maxCount and initialPromptGap.
                    FootballPref.getInstance().incrementFootballEducationShownCount(true);
                    FootballPref.getInstance().apply();
                    CricketPrefs.getInstance().updateEducationPromptCount(true);
                    CricketPrefs.getInstance().apply();
                    if (ContentManager.getInstance().getScorebarItem() != null) {
                        ContentManager.getInstance().getScorebarItem().setSelected(false);
                    }
                    return overallGap;
                } else {
                    // Outside the window the prompt is scheduled at the base session, with no side
                    // effects.
                    return lastSession;
                }
            } else if (promptName.equalsIgnoreCase("theme_prompt")) {
                // Theme prompt session. For example, repeat 2 and a language prompt max of 4 give
                // 3 + 4 + 2 = 9. Note that this uses max - 2 where the later prompts use max - 1.
                return 3 + AiUiPrefs.getInstance().getRepeatSessionCount() * 2 + (AiUiPrefs.getInstance().getKbLanguagesPromptMaxCount() - 2);
            } else if (promptName.equalsIgnoreCase("s2_head_repeat_prompt")) {
                // Each later fixed prompt steps out by another repeat count and adds the previous
                // prompts' max counts minus one.
                return 3 + AiUiPrefs.getInstance().getRepeatSessionCount() * 3 + (AiUiPrefs.getInstance().getKbLanguagesPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbFontPromptMaxCount() - 1);
            } else if (promptName.equalsIgnoreCase("big_emoji_prompt")) {
                return 3 + AiUiPrefs.getInstance().getRepeatSessionCount() * 4 + (AiUiPrefs.getInstance().getKbLanguagesPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbFontPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbThemePromptMaxCount() - 1);
            } else if (promptName.equalsIgnoreCase("font_prompt")) {
                return 3 + AiUiPrefs.getInstance().getRepeatSessionCount() * 5 + (AiUiPrefs.getInstance().getKbLanguagesPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbFontPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbThemePromptMaxCount() - 1);
            } else if (promptName.equalsIgnoreCase("sticker_update_prompt")) {
                // Without a sticker item there is no schedule, and 0 is returned as for an unknown
                // name.
                if (ContentManager.getInstance().getStickerItem() == null)
                    return 0;
                int footballSessionGap = ContentManager.getInstance().getStickerItem().getPosition();
                // repeat * 3 + repeat * 2 adds up to five repeat gaps after the sticker position.
                // For example, repeat 2, position 4, and prompt maxima 4, 3 and 2 give 3 + 4 + 10
                // + 3 + 2 + 1 = 23.
                int sessionGap = 3 + footballSessionGap + AiUiPrefs.getInstance().getRepeatSessionCount() * 3 + AiUiPrefs.getInstance().getRepeatSessionCount() * 2 + (AiUiPrefs.getInstance().getKbLanguagesPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbFontPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbThemePromptMaxCount() - 1);
                int maxCount = ContentManager.getInstance().getStickerItem().getLimit();
                int promptFrequency = ContentManager.getInstance().getStickerItem().getOrder();
                // Same window rule as the score bar prompt. The window is [sessionGap + order +
                // limit, sessionGap + order + 2 * limit), and inside it the sticker item is
                // deselected and the window start is returned. For example, sessionGap 23, order 5
                // and limit 3 give a window of 31 to 33 and a result of 31.
                if (AppPrefs.getInstance().getKeyboardSessionsMsgApps() >= sessionGap + promptFrequency + maxCount && AppPrefs.getInstance().getKeyboardSessionsMsgApps() < sessionGap + promptFrequency + maxCount * 2) {
                    ContentManager.getInstance().getStickerItem().setSelected(false);
                    return sessionGap + promptFrequency + maxCount;
                } else {
                    return sessionGap;
                }
            } else if (promptName.equalsIgnoreCase("gif_update_prompt")) {
                // The sticker position shifts the gif schedule when a sticker item exists. A
                // missing sticker item contributes 0 and does not stop the calculation.
                int footballSessionGap = 0;
                if (ContentManager.getInstance().getStickerItem() != null) {
                    footballSessionGap = ContentManager.getInstance().getStickerItem().getPosition();
                }
                // Only a missing gif item makes this prompt return 0.
                if (ContentManager.getInstance().getGifItem() == null)
                    return 0;
                int sessionGap = 3 + footballSessionGap + ContentManager.getInstance().getGifItem().getPosition() + AiUiPrefs.getInstance().getRepeatSessionCount() * 3 + AiUiPrefs.getInstance().getRepeatSessionCount() * 2 + (AiUiPrefs.getInstance().getKbLanguagesPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbFontPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbThemePromptMaxCount() - 1);
                int maxCount = ContentManager.getInstance().getGifItem().getLimit();
                int promptFrequency = ContentManager.getInstance().getGifItem().getOrder();
                // Within the gif window the gif item is deselected and the window start is
                // returned. Outside it the base gap is returned.
                if (AppPrefs.getInstance().getKeyboardSessionsMsgApps() >= sessionGap + promptFrequency + maxCount && AppPrefs.getInstance().getKeyboardSessionsMsgApps() < sessionGap + promptFrequency + maxCount * 2) {
                    ContentManager.getInstance().getGifItem().setSelected(false);
                    return sessionGap + promptFrequency + maxCount;
                } else {
                    return sessionGap;
                }
            } else if (promptName.equalsIgnoreCase("theme_update_prompt")) {
                // Each content item that exists adds its position to the offset, and missing items
                // add nothing. This branch therefore never returns 0 for lack of items.
                int footballSessionGap = 0;
                if (ContentManager.getInstance().getStickerItem() != null) {
                    footballSessionGap = ContentManager.getInstance().getStickerItem().getPosition();
                }
                if (ContentManager.getInstance().getGifItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getGifItem().getPosition();
                }
                if (ContentManager.getInstance().getThemeItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getThemeItem().getPosition();
                }
                return 3 + footballSessionGap + AiUiPrefs.getInstance().getRepeatSessionCount() * 3 + AiUiPrefs.getInstance().getRepeatSessionCount() * 2 + (AiUiPrefs.getInstance().getKbLanguagesPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbFontPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbThemePromptMaxCount() - 1);
            } else if (promptName.equalsIgnoreCase("theme_update_prompt")) {
                int footballSessionGap = 0;
                if (ContentManager.getInstance().getStickerItem() != null) {
                    footballSessionGap = ContentManager.getInstance().getStickerItem().getPosition();
                }
                if (ContentManager.getInstance().getGifItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getGifItem().getPosition();
                }
                if (ContentManager.getInstance().getThemeItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getThemeItem().getPosition();
                }
                if (ContentManager.getInstance().getFontItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getFontItem().getPosition();
                }
                return 3 + footballSessionGap + AiUiPrefs.getInstance().getRepeatSessionCount() * 3 + AiUiPrefs.getInstance().getRepeatSessionCount() * 2 + (AiUiPrefs.getInstance().getKbLanguagesPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbFontPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbThemePromptMaxCount() - 1);
            } else if (promptName.equalsIgnoreCase("content_prompt")) {
                int footballSessionGap = 0;
                if (ContentManager.getInstance().getStickerItem() != null) {
                    footballSessionGap = ContentManager.getInstance().getStickerItem().getPosition();
                }
                if (ContentManager.getInstance().getGifItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getGifItem().getPosition();
                }
                if (ContentManager.getInstance().getThemeItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getThemeItem().getPosition();
                }
                if (ContentManager.getInstance().getFontItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getFontItem().getPosition();
                }
                if (ContentManager.getInstance().getScorebarItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getScorebarItem().getPosition();
                }
                return 3 + footballSessionGap + AiUiPrefs.getInstance().getRepeatSessionCount() * 3 + AiUiPrefs.getInstance().getRepeatSessionCount() * 3 + (AiUiPrefs.getInstance().getKbLanguagesPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbFontPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbThemePromptMaxCount() - 1);
            } else if (promptName.equalsIgnoreCase("sotd_prompt")) {
                int footballSessionGap = 0;
                if (ContentManager.getInstance().getStickerItem() != null) {
                    footballSessionGap = ContentManager.getInstance().getStickerItem().getPosition();
                }
                if (ContentManager.getInstance().getGifItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getGifItem().getPosition();
                }
                if (ContentManager.getInstance().getThemeItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getThemeItem().getPosition();
                }
                if (ContentManager.getInstance().getFontItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getFontItem().getPosition();
                }
                if (ContentManager.getInstance().getScorebarItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getScorebarItem().getPosition();
                }
                return 3 + footballSessionGap + AiUiPrefs.getInstance().getRepeatSessionCount() * 3 + AiUiPrefs.getInstance().getRepeatSessionCount() * 4 + (AiUiPrefs.getInstance().getKbLanguagesPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbFontPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbThemePromptMaxCount() - 1);
            } else if (promptName.equalsIgnoreCase("exclusive_deal_prompt_tag_text")) {
                int footballSessionGap = 0;
                if (ContentManager.getInstance().getStickerItem() != null) {
                    footballSessionGap = ContentManager.getInstance().getStickerItem().getPosition();
                }
                if (ContentManager.getInstance().getGifItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getGifItem().getPosition();
                }
                if (ContentManager.getInstance().getThemeItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getThemeItem().getPosition();
                }
                if (ContentManager.getInstance().getFontItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getFontItem().getPosition();
                }
                if (ContentManager.getInstance().getScorebarItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getScorebarItem().getPosition();
                }
                return 3 + footballSessionGap + AiUiPrefs.getInstance().getRepeatSessionCount() * 3 + AiUiPrefs.getInstance().getRepeatSessionCount() * 5 + (AiUiPrefs.getInstance().getKbLanguagesPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbFontPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbThemePromptMaxCount() - 1);
            } else if (promptName.equalsIgnoreCase("clipboard_prompt")) {
                int footballSessionGap = 0;
                if (ContentManager.getInstance().getStickerItem() != null) {
                    footballSessionGap = ContentManager.getInstance().getStickerItem().getPosition();
                }
                if (ContentManager.getInstance().getGifItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getGifItem().getPosition();
                }
                if (ContentManager.getInstance().getThemeItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getThemeItem().getPosition();
                }
                if (ContentManager.getInstance().getFontItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getFontItem().getPosition();
                }
                if (ContentManager.getInstance().getScorebarItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getScorebarItem().getPosition();
                }
                return 3 + footballSessionGap + AiUiPrefs.getInstance().getRepeatSessionCount() * 3 + AiUiPrefs.getInstance().getRepeatSessionCount() * 6 + (AiUiPrefs.getInstance().getKbLanguagesPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbFontPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbThemePromptMaxCount() - 1);
            } else if (promptName.equalsIgnoreCase("mi_music_prompt")) {
                int footballSessionGap = 0;
                if (ContentManager.getInstance().getStickerItem() != null) {
                    footballSessionGap = ContentManager.getInstance().getStickerItem().getPosition();
                }
                if (ContentManager.getInstance().getGifItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getGifItem().getPosition();
                }
                if (ContentManager.getInstance().getThemeItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getThemeItem().getPosition();
                }
                if (ContentManager.getInstance().getFontItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getFontItem().getPosition();
                }
                if (ContentManager.getInstance().getScorebarItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getScorebarItem().getPosition();
                }
                // Unlike its neighbours, this prompt also adds the music prompt max count minus
                // one.
                return 3 + footballSessionGap + AiUiPrefs.getInstance().getRepeatSessionCount() * 3 + AiUiPrefs.getInstance().getRepeatSessionCount() * 7 + (AiUiPrefs.getInstance().getKbLanguagesPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbFontPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbThemePromptMaxCount() - 1) + (MiMusicPrefs.getInstance().getPromptMaxCount() - 1);
            } else if (promptName.equalsIgnoreCase("textual_content_prompt_tag_text")) {
                int footballSessionGap = 0;
                if (ContentManager.getInstance().getStickerItem() != null) {
                    footballSessionGap = ContentManager.getInstance().getStickerItem().getPosition();
                }
                if (ContentManager.getInstance().getGifItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getGifItem().getPosition();
                }
                if (ContentManager.getInstance().getThemeItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getThemeItem().getPosition();
                }
                if (ContentManager.getInstance().getFontItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getFontItem().getPosition();
                }
                if (ContentManager.getInstance().getScorebarItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getScorebarItem().getPosition();
                }
                return 3 + footballSessionGap + AiUiPrefs.getInstance().getRepeatSessionCount() * 3 + AiUiPrefs.getInstance().getRepeatSessionCount() * 8 + (AiUiPrefs.getInstance().getKbLanguagesPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbFontPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbThemePromptMaxCount() - 1);
            } else if (promptName.equalsIgnoreCase("meme_chat_prompt_tag_text")) {
                int footballSessionGap = 0;
                if (ContentManager.getInstance().getStickerItem() != null) {
                    footballSessionGap = ContentManager.getInstance().getStickerItem().getPosition();
                }
                if (ContentManager.getInstance().getGifItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getGifItem().getPosition();
                }
                if (ContentManager.getInstance().getThemeItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getThemeItem().getPosition();
                }
                if (ContentManager.getInstance().getFontItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getFontItem().getPosition();
                }
                if (ContentManager.getInstance().getScorebarItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getScorebarItem().getPosition();
                }
                return 3 + footballSessionGap + AiUiPrefs.getInstance().getRepeatSessionCount() * 3 + AiUiPrefs.getInstance().getRepeatSessionCount() * 9 + (AiUiPrefs.getInstance().getKbLanguagesPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbFontPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbThemePromptMaxCount() - 1);
            } else if (promptName.equalsIgnoreCase("big_emoji_repeat_prompt")) {
                // This is based on three repeat gaps and has no content item offsets. It is pushed
                // further out by the emoji tutorial repeat count.
                return 3 + AiUiPrefs.getInstance().getRepeatSessionCount() * 3 + (AiUiPrefs.getInstance().getKbLanguagesPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbFontPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbThemePromptMaxCount() - 1) + EmojiStickerPrefs.getInstance().getRepeatTutorialSessionCount();
            } else if (promptName.equalsIgnoreCase("cricket_score_bar_prompt")) {
                int footballSessionGap = 0;
                if (ContentManager.getInstance().getStickerItem() != null) {
                    footballSessionGap = ContentManager.getInstance().getStickerItem().getPosition();
                }
                if (ContentManager.getInstance().getGifItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getGifItem().getPosition();
                }
                if (ContentManager.getInstance().getThemeItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getThemeItem().getPosition();
                }
                if (ContentManager.getInstance().getFontItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getFontItem().getPosition();
                }
                if (ContentManager.getInstance().getScorebarItem() != null) {
                    footballSessionGap = footballSessionGap + ContentManager.getInstance().getScorebarItem().getPosition();
                }
                return 3 + footballSessionGap + AiUiPrefs.getInstance().getRepeatSessionCount() * 3 + AiUiPrefs.getInstance().getRepeatSessionCount() * 10 + (AiUiPrefs.getInstance().getKbLanguagesPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbFontPromptMaxCount() - 1) + (AiUiPrefs.getInstance().getKbThemePromptMaxCount() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 0 is the value for "no session" on every path that does not return a schedule.
        return 0;
    }


    /**
     * A new data object is built on each call. mThemeContext and the current theme must be
     * non-null, because the theme is dereferenced and a string is resolved from the context.
     */
    private MintMusicData getMiMusicData() {
        MintMusicData mintMusicData = new MintMusicData();
        mintMusicData.setContext(mThemeContext);
        mintMusicData.setScreenName(BobbleKeyboardService.currentScreenName);
        mintMusicData.setPackageName(getCurrentPackageName());
        mintMusicData.setLightTheme(ThemeIconManager.getInstance().getTheme().isLightTheme());
        mintMusicData.setXiaomiDevice(Utils.isXiaomiDevice());
        mintMusicData.setKeyboardHeightPercent(AiUiPrefs.getInstance().getServerConfiguredKeyboardHeightPercent());
        mintMusicData.setDismissText(MiMusicPrefs.getInstance().getDismissTextEn());
        mintMusicData.setSettingRedirectText(MiMusicPrefs.getInstance().getSettingRedirectTextEn());
        mintMusicData.setShowOnHideMinimumConsecutiveSessions(MiMusicPrefs.getInstance().getShowOnHideMinimumConsecutiveSessions());
        mintMusicData.setShowOnHideFrequency(MiMusicPrefs.getInstance().getShowOnHideFrequency());
        mintMusicData.setLingerTimer(MiMusicPrefs.getInstance().getLingerTimer());
        // The toast text is resolved through the theme context rather than the service.
        mintMusicData.setNoNextSongText(mThemeContext.getString(com.lorlemex.keyboard.R.string.no_next_song_toast));
        return mintMusicData;
    }

    private int getSuggestionBarHeightInPx(Context context) {

        // Height is 0 when the strip cannot show, unless the notification view is up. Even then it
        // drops to 0 while the top items are hidden.
        if (!canShowSuggestionStrip() && !mIsNotificationViewShown) {
            return 0;
        } else if (topItemsSuggestionBarHidden) {
            return 0;
        } else {
            // The height is fixed at 43.64 dp. For example, at density 2.0 this is 87.28, which
            // gives 87 px.
            return ViewUtils.dpToPxRounded(43.64f, context);
        }
    }

    /**
     * Any key input always hides the arrow popup and the adoption prompt. The add views stay
     * visible while the score bar turn-on prompt is showing. The adoption add view also stays
     * while a contextual prompt is active.
     */
    private void handlePromptVisibilityOnKeyInput() {
        // The views are null-checked because they may not have been created yet.
        if (mPopupWindowArrow != null) {
            mPopupWindowArrow.dismiss();
        }
        if (mAdoptionPrompt != null)
            mAdoptionPrompt.setVisibility(View.GONE);
        if (mAdoptionPromptAdd != null && !mIsScoreBarTurnOnPromptVisible && !mIsContextualPromptViewActive)
            mAdoptionPromptAdd.setVisibility(View.GONE);
        if (mScorebarTurnOnAdd != null && !mIsScoreBarTurnOnPromptVisible)
            mScorebarTurnOnAdd.setVisibility(View.GONE);
    }

    /**
     * Sets the IME's instance used by the switcher.
     *
     * @param latinIme the IME's instance
     */
    public static void init(final BobbleKeyboardService latinIme) {
        SharedPreferences prefs = AiPrefsProvider.getAiPrefs(latinIme);
        KeyboardSwitcher.sInstance.initInternal(latinIme, prefs);
    }

    private void initInternal(final BobbleKeyboardService latinIme, final SharedPreferences prefs) {
        mLatinIME = latinIme;
        mPrefs = prefs;
        mSubtypeSwitcher = SubtypeSwitcher.getInstance();
        // The state machine calls back into this switcher through KeyboardState.SwitchActions.
        mState = new KeyboardState(this);
        mIsHardwareAcceleratedDrawingEnabled = true;
    }

    private void initMiMusicBar() {
        try {
            // The flag is set only after the media browser client is created. If creation throws,
            // the flag stays false and the next call tries again.
            if (!mIsMusicBarInitialised) {
                MintMusicManager.registerMintMusicInterface(this);
                MintMusicManager.createMediaBrowserClient(mThemeContext);
                mIstMusicHideViewShown = false;
                mIsMusicBarInitialised = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the current layout's language id is one of the five ids listed. The current
     * layout is looked up again for each comparison.
     */
    private boolean isCJKLanguage() {
        return (ActiveLayouts.getInstance().getCurrentLayout().getLanguageId() == 127L
                || ActiveLayouts.getInstance().getCurrentLayout().getLanguageId() == 126L
                || ActiveLayouts.getInstance().getCurrentLayout().getLanguageId() == 128L
                || ActiveLayouts.getInstance().getCurrentLayout().getLanguageId() == 91L
                || ActiveLayouts.getInstance().getCurrentLayout().getLanguageId() == 125L);
    }

    /**
     * Only themes of type "image" count as custom, and a null theme counts as not custom.
     */
    private boolean isCustomThemeApplied() {
        Theme theme = ThemeIconManager.getInstance().getTheme();

        if (theme != null && theme.getThemeType().equals("image"))
            return true;
        else
            return false;
    }

    /**
     * A stored deep link applies only to the editor field it was recorded for, matched by field
     * id. It is false when no link is stored or init has not run.
     */
    private boolean isDeepLinkAvailable() {
        return (deepLink != null && mLatinIME != null && deepLink.fieldId == mLatinIME.getFieldId()) ? true : false;
    }

    /**
     * Case-insensitive match against the listed codes. A null argument throws
     * NullPointerException.
     */
    private boolean isHindiScript(String scriptLang) {
        return (scriptLang.equalsIgnoreCase("hi") ||
                scriptLang.equalsIgnoreCase("mr") ||
                scriptLang.equalsIgnoreCase("sd") ||
                scriptLang.equalsIgnoreCase("bho") ||
                scriptLang.equalsIgnoreCase("sa") ||
                scriptLang.equalsIgnoreCase("doi") ||
                scriptLang.equalsIgnoreCase("kok") ||
                scriptLang.equalsIgnoreCase("mwr") ||
                scriptLang.equalsIgnoreCase("brx") ||
                scriptLang.equalsIgnoreCase("raj") ||
                scriptLang.equalsIgnoreCase("sn") ||
                scriptLang.equalsIgnoreCase("mai") ||
                scriptLang.equalsIgnoreCase("sat")
        );
    }

    /**
     * The item is marked selected and stored as the current font item before the content view is
     * toggled, so the toggle sees it.
     */
    private void onFontEntryClicked(ContentEntry item, View anchorView) {
        item.setSelected(true);
        ContentManager.getInstance().setFontItem(item);
        mLatinIME.toggleContent(ContentType2.FONT, (int) item.getTimestamp(), null);
    }

    /**
     * The story source depends on whether the pref allows opening in the sotd view.
     */
    private void onSotdPromptClicked(View anchorView) {
        BobbleStoryUiSDK.INSTANCE
                .getStoryUiController()
                .newBuilder(mThemeContext)
                .setScreenName("kb_sotd_prompt")
                .setKeyboardView(true)
                .setSource(AiUiPrefs.getInstance().isCanOpenInSotdView() ? StoryUIController.Source.ICON : StoryUIController.Source.VERTICAL_STORIES)
                .startActivity();
        // The viewed flag is set after the activity start is requested.
        AiUiPrefs.getInstance().setKbSotdViewed(true);
        // Logging reads the prompt text from mAdoptionPromptText, so that view must exist when
        // this runs.
        SettingsEventLogger.logPromptClicked(BobbleKeyboardService.currentPackageName,
                BobbleKeyboardService.currentScreenName, mAdoptionPromptText.getText().toString(),
                "user_story", -2, "kb_home");
    }

    private void onFontUpdateClicked(String contentId, View anchorView) {

        // Opens fonts at the destination content id in ContentPrefs, not at contentId. contentId is only
        // logged.
        mLatinIME.toggleContent(ContentType2.FONT, (int) ContentPrefs.getInstance().getDestinationContentId(), null);
        analytics2.KeyboardEventLogger.logPromptClicked(AppPrefs.getInstance().getKeyboardSessionsMsgApps(), PromptPrefs.getInstance().getPromptShownSession(), contentId, (int) ContentPrefs.getInstance().getDestinationContentId());
    }

    private void onSecondaryFontClicked(String contentId, View anchorView) {

        // Same as the font update click, but uses the selected id from ContentManager.
        mLatinIME.toggleContent(ContentType2.FONT, (int) ContentManager.getInstance().getSelectedId(), null);
        analytics2.KeyboardEventLogger.logPromptClicked(AppPrefs.getInstance().getKeyboardSessionsMsgApps(), PromptPrefs.getInstance().getPromptShownSession(), contentId, (int) ContentManager.getInstance().getSelectedId());
    }

    /**
     * An analytics failure is only printed. The meme chat content opens either way.
     */
    private void adoptionPromptClicked(String text, View adoptionPromptAdd) {
        try {
            JSONObject js = new JSONObject();
            js.put("session_id", BobbleKeyboardService.currentScreenName);
            js.put("session_count", AppPrefs.getInstance().getKeyboardSessionsMsgApps());
            js.put("prompt_shown_count", PromptPrefs.getInstance().getExclusiveDealsPromptMaxCount());
            js.put(AnalyticsKeys.promptTypeKey, "meme_chat_prompt");
            js.put(AnalyticsKeys.packageNameKey, BobbleKeyboardService.currentPackageName);
            js.put("prompt_text", text);
            KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.featureKey, "prompt_clicked",
                    "", "kb_home", 1, js.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLatinIME.toggleContent(ContentType2.MEME_CHAT, -1, null);
    }

    // Picks a campaign by its distribution percentage; the last one is the fallback.
    private static Pair<Boolean, CricketCampaignItem> pickCricketCampaign() {
        Random rand = new Random();
        // The roll is uniform over 1..100, inclusive at both ends.
        int percentage = rand.nextInt(100) + 1;
        CricketCampaignItemList campaignItems = CricketPrefs.getInstance().getCampaignDetails();

        // A missing or empty campaign list yields (false, null). The first value is a found flag
        // and the second is the picked item.
        if (!StringUtils2.hasItems(campaignItems)) return new Pair<>(false, null);

        for (int i = 0; i < campaignItems.size(); i++) {

            CricketCampaignItem item = campaignItems.get(i);

            // One item without a percentage cancels the whole pick, even if later items have one.
            if (item.getDistributionPercentage() == null) {
                return new Pair<>(false, null);
            }

            int presencePercent = item.getDistributionPercentage();

            // Each item is compared to the roll by its own percentage, not a running total, and
            // the first match wins. With 30, 50, 20: a roll of 40 skips the first and takes the
            // second. A roll of 70 passes both and lands on the last item, whatever its
            // percentage.
            if (percentage <= presencePercent || i == campaignItems.size() - 1) {

                return new Pair<>(true, item);
            }
        }


        // The loop always returns on its last pass, so this line is reached only when the loop
        // never runs.
        return new Pair<>(false, null);

    }

    // Picks a campaign by its distribution percentage; the last one is the fallback.
    private static Pair<Boolean, FootballCampaignItem> pickFootballCampaign() {
        Random rand = new Random();
        // Same rules as the cricket pick. The roll is 1..100, a null percentage aborts, and the
        // first item whose own percentage covers the roll wins, else the last one.
        int percentage = rand.nextInt(100) + 1;
        FootballCampaign campaignItems = FootballPref.getInstance().getFootballCampaignList();

        if (!StringUtils2.hasItems(campaignItems)) return new Pair<>(false, null);

        for (int i = 0; i < campaignItems.size(); i++) {

            FootballCampaignItem item = campaignItems.get(i);

            if (item.getDistributionPercentage() == null) {
                return new Pair<>(false, null);
            }

            int presencePercent = item.getDistributionPercentage();

            if (percentage <= presencePercent || i == campaignItems.size() - 1) {

                return new Pair<>(true, item);
            }
        }

        return new Pair<>(false, null);

    }

    /**
     * The input target is restored first, then the overlay is removed, then the sticker and gif
     * view is brought back.
     */
    private void restoreAfterSearch() {
        restoreInputTarget();
        removeTopOverlayView();
        restoreStickerAndGifView();
    }

    /**
     * Returns Unit so it can serve as a Kotlin callback. It only runs the given restore action.
     */
    private static Unit onSearchDismissed(Runnable runnable) {
        runnable.run();
        return Unit.INSTANCE;
    }

    /**
     * The restore action runs first. The query is passed on only if a content view exists, read
     * once into a local.
     */
    private Unit onSearchSubmitted(Runnable runnable, String query) {
        runnable.run();
        ContentView contentView = mContentView;
        if (contentView != null) {
            contentView.search(query);
        }
        return Unit.INSTANCE;
    }

    /**
     * Unlike closeEmojiSearch, this leaves the sticker and gif view as it is.
     */
    private void onEmojiSearchCloseClicked(View view) {
        mIsEmojiSearchPanelVisible = false;
        restoreInputTarget();
        removeTopOverlayView();
        removeTopView();
    }

    private void closeEmojiSearch() {
        mIsEmojiSearchPanelVisible = false;
        restoreInputTarget();
        removeTopOverlayView();
        removeTopView();
        restoreStickerAndGifView();
    }

    private static Unit onEmojiSearchDismissed(Runnable runnable) {
        runnable.run();
        return Unit.INSTANCE;
    }

    private Unit onEmojiSearchSubmitted(Runnable runnable, String query) {
        runnable.run();
        ContentView contentView = mContentView;
        if (contentView != null) {
            contentView.search(query);
        }
        return Unit.INSTANCE;
    }

    /**
     * Prefs are set even when scoreBarItem is null. Both the cricket and football flags are
     * committed before the sport bar is requested.
     */
    private void scoreBarTurnOnClicked(ContentEntry scoreBarItem, View adoptionPromptAdd) {
        removeAdoptionPrompt(true);
        if (scoreBarItem != null) {
            scoreBarItem.setSelected(true);
            ContentManager.getInstance().setScorebarItem(scoreBarItem);
        }
        CricketPrefs.getInstance().setBarEnabled(true);
        CricketPrefs.getInstance().apply();
        FootballPref.getInstance().setTurnOnPromptClicked(true);
        FootballPref.getInstance().apply();
        FootballEventListener.INSTANCE.onScorebarTurnOnClick();
        mIsScoreBarTurnOnPromptVisible = false;
        canShowSportBar(true);
    }

    private void contextualPromptClicked(final Trackers trackers, String requestType, final Prompt contextualPrompt, String promptType, final String deeplinkId, final Actions action, boolean isContextualPromptDefault, View view) {
        try {

            // Returning here also skips the delayed hide of the contact suggestion overlay at the
            // end.
            if (!Utils.isClickAllowed()) return;

            AiUiPrefs.getInstance().setClickedTopBarShoppingIcon(false);
            AiUiPrefs.getInstance().applyChanges();

            // one request id shared by all calls made for this click
            String requestId = UUID.randomUUID().toString();

            if (trackers != null)
                Tracker.Companion.logMultiple(trackers.getClick(), requestId, requestType);


            // Event logging has its own try, so a bad field drops only the event and not the click
            // action.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("package_name", BobbleKeyboardService.currentPackageName);
                jsonObject.put("session_id", BobbleKeyboardService.currentScreenName);
                jsonObject.put("prompt_type", "contextual_prompt");
                jsonObject.put("otf_text", TextHolder.getInstance().getOtfText());
                jsonObject.put("brand_campaign_id", contextualPrompt.getBrandCampaignId());
                jsonObject.put("prompt_id", contextualPrompt.getId());
                jsonObject.put("language_code", AppUtils.getLocaleCode());
                jsonObject.put("theme_id", ThemeIconManager.getInstance().getTheme().getThemeId());

                // put replaces the earlier value, so an empty promptType logs "auto_default"
                // instead of "contextual_prompt". A null promptType throws here and the event is
                // dropped.
                if (promptType.isEmpty()) jsonObject.put("prompt_type", "auto_default");
                if (StringUtils2.isNotEmpty(deeplinkId))
                    jsonObject.put("deeplink_id", deeplinkId);
                if (contextualPrompt.getSearchString() != null)
                    jsonObject.put("keyword", contextualPrompt.getSearchString());
                KeyboardEventLogger.getInstance().logEvent("feature", "prompt_clicked", "", "kb_home", 1, jsonObject.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
            // With no action, the click only logs.
            if (action != null) {

                // Deeplinks need a theme context. Without one, or with an empty deeplink, the
                // click goes straight to clickedOnContextualPrompt.
                if (StringUtils2.isNotEmpty(action.getDeeplink()) && mThemeContext != null) {
                    String deeplink = action.getDeeplink();
                    // The prompt image slides away before the deeplink is resolved.
                    slideUp(mContextualPromptImageView, true);

                    DeepLinkHandlerKt.handleDeeplinkRxWithPrompt(
                                    mThemeContext,
                                    deeplink,
                                    "" + contextualPrompt.getId(),
                                    BobbleKeyboardService.currentPackageName,
                                    contextualPrompt.getBrandCampaignId(),
                                    TextHolder.getInstance().getOtfText(),
                                    new DeepLinkHandleSource(DeepLinkHandleSourceType.KEYBOARD, DeepLinkSourcePlacement.PROMPT),
                                    requestId,
                                    requestType
                            )
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new SingleObserver<Boolean>() {
                                @Override
                                public void onSubscribe(@NonNull Disposable d) {
                                }

                                @Override
                                public void onError(@NonNull Throwable e) {
                                    // An error is only logged, and only when a package name is
                                    // known. Nothing falls back to clickedOnContextualPrompt here.
                                    String packageName = BobbleKeyboardService.currentPackageName;
                                    if (packageName != null) {
                                        ErrorEventLogger.logError("feature", packageName,
                                                "", "" + e.getMessage(), "deep_link",
                                                "click");
                                    }
                                }

                                @Override
                                public void onSuccess(Boolean isDeeplinkHandledSuccessfully) {
                                    // The fallback runs only when the deeplink was not handled.
                                    if (!isDeeplinkHandledSuccessfully) {
                                        clickedOnContextualPrompt(contextualPrompt, isContextualPromptDefault, action);
                                    }
                                }
                            });

                } else clickedOnContextualPrompt(contextualPrompt, isContextualPromptDefault, action);
            }

        } catch (Exception e) {
            // Uses a default message when the exception carries none.
            String errMsg = (e.getMessage() != null) ? e.getMessage() : "After click on contextual prompt some error has been occurred, couldn't proceed with the click.";
            ErrorEventLogger.logError(AnalyticsKeys.homeAdKey, BobbleKeyboardService.currentPackageName, null,
                    errMsg, AnalyticsKeys.contextualPromptKey, AnalyticsKeys.clickKey);
            e.printStackTrace();
        }

        // Runs after both a completed and a failed click, but not after the early return above.
        if (mIsContactSuggestionViewShown) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Hides the contact suggestion overlay 500 ms after the click.
                    mSuggestionOverlayContainer.setVisibility(View.GONE);
                    mIsContactSuggestionViewShown = false;
                    mHandler.removeCallbacks(this);
                }
            }, 500L);
        }
    }


    private void languageChanged(LayoutsModel a, LayoutsModel b) {
        if (mLatinIME != null) {
            mLatinIME.onLanguageChanged(a, b);
        }
    }


    private void loadInitialEmojis() {
        if (mLatinIME == null) {
            return;
        }
        // tryLock does not wait. If the suggestion lock is held, the initial emojis are skipped
        // for this call. The unlock in finally runs only when the lock was taken.
        if (mLatinIME.getSuggestionLock().tryLock()) {
            try {
                // The order is happy, then love, then angry. An empty category adds nothing.
                ArrayList<String> listOfEmoji = new ArrayList<>();
                if (!BobbleKeyboardUtilsKt.getSuggestions(mLatinIME, "happy").isEmpty()) {
                    listOfEmoji.addAll(BobbleKeyboardUtilsKt.getSuggestions(mLatinIME, "happy"));
                }
                if (!BobbleKeyboardUtilsKt.getSuggestions(mLatinIME, "love").isEmpty()) {
                    listOfEmoji.addAll(BobbleKeyboardUtilsKt.getSuggestions(mLatinIME, "love"));
                }
                if (!BobbleKeyboardUtilsKt.getSuggestions(mLatinIME, "angry").isEmpty()) {
                    listOfEmoji.addAll(BobbleKeyboardUtilsKt.getSuggestions(mLatinIME, "angry"));
                }

                // A null number row view throws here. The exception is printed and the lock is
                // still released.
                mEmojiNumberViewHolder.setInitialEmojis(listOfEmoji);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mLatinIME.getSuggestionLock().unlock();
            }
        }
    }


    private void logStoreIconClickEvent() {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("session_id", BobbleKeyboardService.currentScreenName);
            jsonObject.put("package_name", BobbleKeyboardService.currentPackageName);
            jsonObject.put("icon_type", AnalyticsKeys.dynamicKey.equalsIgnoreCase(AiUiPrefs.getInstance().getShoppingIconType()) ? AnalyticsKeys.dynamicKey : AnalyticsKeys.staticKey);
            jsonObject.put("last_top_bar_icon", AiUiPrefs.getInstance().getLastTopBarIcon());
            KeyboardEventLogger.getInstance().logEvent("feature",
                    "store_icon_clicked", "", "kb_home", 1, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops every cached view reference so released layouts are not kept alive. Every view field
     * is null afterwards and must be bound again before use.
     */
    private void nullifyKbViews() {
        mMainKeyboardFrame = null;
        mSuggestedTextView = null;
        mTopOverlayView = null;
        mTopSeparatorView = null;
        mCustomContainerLayout = null;
        mSuggestionStripView = null;
        mSuggestionOverlayContainer = null;
        dummyBlackFrame = null;
        //region adoption Prompt
        mAdoptionPrompt = null;
        mAdoptionPromptText = null;
        mAdoptionPromptIcon = null;
        mAdoptionPromptImageView = null;
        mAdoptionPromptLastIcon = null;
        mAdoptionPromptAdd = null;
        mAdoptionPromptTextAdd = null;
        mScorebarTurnOnAdd = null;
        mContextualPromptImageView = null;
        mScorebarTurnOnTextAdd = null;
        mAScorebarTurnOnAddButton = null;
        mScorebarTurnOnIconAdd = null;
        mAdoptionPromptIconAdd = null;
        mAdoptionPromptAddButton = null;
        //endregion adoption prompt
        //region CustomTheme
        customThemeBackgroundHolder = null;
        //endregion
        //region MainKeyboard
        mKeyboardView = null;
        //endregion
        //region Smart Compose
        smartComposeContainer = null;
        smartComposepromptText = null;
        //endregion
        //region MainKeyboardFrame
        mMainKeyboardOverlayFrame = null;
        //endregion

        //region OverlayKeyboardView
        mOverlayContainerLayout = null;
        animationHolder = null;
        //endregion

        //region numberRow
        mEmojiNumberViewHolder = null;
        //endregion
        mTopContainer = null;
        mContentSuggestionDrawerView = null;
        //region Onboarding
        mOnboardingView = null;
        mOnboardingPrivatePolicyView = null;
        //endregion
        uepPermissionView = null;
        mCurrentInputView = null;
    }

    private void openChomeTabAndWebView(Prompt prompt, boolean isContextualPromptDefault, Actions action) {
        try {
            // Nothing happens without a theme context or when typed prompts are switched off.
            if (mThemeContext == null || !KillSwitchPrefs.getInstance().isTypedPromptsEnabled()) {
                return;
            }
            if (action.getType() == null) return;
            if (Objects.equals(action.getType(), "webView") ||
                    Objects.equals(action.getType(), "chrometab")) {
                // Metadata is read without a null check. A missing one throws, and the outer catch
                // ends the click after printing.
                String companionUrl = action.getMetadata().getUrl();
                if (companionUrl != null) {
                    // A null URL does nothing, while an empty or invalid one removes the
                    // contextual prompt.
                    if (!StringUtils2.isEmpty(companionUrl) && URLUtil.isValidUrl(companionUrl)) {

                        // The window is hidden 100 ms later, after startActivity below has been
                        // issued.
                        mContextualPromptHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideWindow();
                                mContextualPromptHandler.removeCallbacks(this);
                            }
                        }, 100L);

                        clearTextOnShare();

                        Intent intent =
                                new Intent(mThemeContext, WebSearchView.class);
                        // A custom tab is used only when one is requested and Chrome is installed
                        // with custom tab support. Otherwise WebSearchView opens.
                        if (Objects.equals(action.getType(), "chrometab") && Utils.isChromeInstalled(mThemeContext) && AppUtils.isPackageInstalled("com.android.chrome")) {
                            intent = new Intent(mThemeContext, ChromeTab.class);
                        }
                        intent.putExtra("COMPANION_WEB_URL", companionUrl);
                        intent.putExtra("comes_from",
                                isContextualPromptDefault ? "auto_default" :
                                        "contextual_prompt");
                        if (mLatinIME != null && mLatinIME.getInputAttributes() != null) {
                            intent.putExtra("is_general_field",
                                    AppUtils.isGeneralTextInputAllowed(mLatinIME.getInputAttributes(), mThemeContext));
                        }
                        intent.putExtra("source", 0);
                        intent.putExtra("field_id", getCurrentFieldId());
                        if (action.getMetadata() != null && action.getMetadata().getUtmCampaign() != null) {
                            intent.putExtra("utmCampaign", action.getMetadata().getUtmCampaign());
                        }
                        if (action.getMetadata() != null && action.getMetadata().getUtmMedium() != null) {
                            intent.putExtra("utmMedium", action.getMetadata().getUtmMedium());
                        }
                        if (action.getMetadata() != null && action.getMetadata().getUtmSource() != null) {
                            intent.putExtra("utm_source", action.getMetadata().getUtmSource());
                        }
                        if (prompt.getBrandCampaignId() != null) {
                            intent.putExtra("contextual_prompt_brand_campaign_id", prompt.getBrandCampaignId());
                        }
                        intent.putExtra("contextual_prompt_banner_id", prompt.getId());
                        if (action.getMetadata() != null && action.getMetadata().getProductShareMessage() != null) {
                            intent.putExtra("productShareMessage", action.getMetadata().getProductShareMessage());
                        }
                        intent.putExtra("package_name_to_share",
                                BobbleKeyboardService.currentPackageName);
                        intent.putExtra("contextual_prompt_web_view_url", companionUrl);
                        intent.putExtra("prompt_tap_time_stamp", System.currentTimeMillis());
                        // NEW_TASK is required to start an activity from a non-activity context.
                        // CLEAR_TASK clears any existing task for that activity before it starts.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        // window_height is sent only when the action names a package. It is the
                        // default scale if that app is installed, else the configured web view
                        // height percentage.
                        if (action.getMetadata() != null && action.getMetadata().getPackageName() != null) {
                            if (AppUtils.isPackageInstalled(action.getMetadata().getPackageName())) {
                                intent.putExtra("window_height", AppConstants.defaultScale);
                            } else {
                                intent.putExtra("window_height", WebViewSearchPrefs.Companion.getInstance().getWebViewHeightPercentage());
                            }
                        }
                        if (prompt.getBrandCampaignId() != null) {
                            EventPrefs.getInstance().setLastBrandCampaignId(prompt.getBrandCampaignId());
                            EventPrefs.getInstance().applyEdits();
                        }
                        mContextualPromptClicked = true;
                        mThemeContext.startActivity(intent);
                    } else {
                        removeContextualPrompt();
                    }
                }
            } else if (Objects.equals(action.getType(), "browser")
                    || Objects.equals(action.getType(), "deeplink")) {
                String companionUrl = action.getMetadata().getUrl();
                if (companionUrl != null) {
                    try {
                        Utils.openUrlInPackage("", mThemeContext, companionUrl);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processAndLoadContextualPrompt(AppCompatImageView imageView, String promptUrl, String thumbUrl) {
        try {
            // A one-element array lets the anonymous callbacks share a mutable flag.
            final boolean[] needToShow = {true};
            // Neither load starts without a view and a context that can show UI.
            if (imageView != null && Utils.canShowUi(mThemeContext)) {
                // The thumbnail loads through Glide while the full prompt image loads through
                // ImageLoader below, so either may arrive first.
                Glide.with(mThemeContext)
                        .asBitmap()
                        .load(thumbUrl)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA).into(new CustomTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Nothing is shown while the content drawer is open.
                        if (mLatinIME != null && mLatinIME.isContentDrawerShown()) {
                            return;
                        }
                        // A thumbnail that arrives after the full image must not replace it.
                        if (needToShow[0]) {
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageBitmap(resource);
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                    }
                });

                ImageLoader.loadImage(mThemeContext,
                        new ImageLoadListener() {
                            @Override
                            public void onResourceReady() {
                                // Visibility alone. The drawable comes through the resource
                                // listener.
                                if (mLatinIME != null && mLatinIME.isContentDrawerShown()) return;
                                imageView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadFailed() {

                            }
                        },
                        new ResourceLoadListener() {
                            @Override
                            public void onResourceReady(Drawable drawable) {
                                if (mLatinIME != null && mLatinIME.isContentDrawerShown()) return;
                                imageView.setImageDrawable(drawable);
                                // From here on, a late thumbnail is ignored.
                                needToShow[0] = false;
                            }

                            @Override
                            public void onLoadCleared() {
                                // Clears the image when the loader releases the resource.
                                imageView.setImageDrawable(null);
                            }
                        },
                        promptUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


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
                        .listener(new RequestListener<Drawable>() {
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
                Glide.with(mThemeContext).load(contentEntry.getSource()).centerCrop().into(scorebarTurnOnIconAdd);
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
        scorebarTurnOnAdd.setOnClickListener(v -> scoreBarTurnOnClicked(contentEntry, v));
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

	private void showAdoptionPrompt(final View contextualPromptView, final TopIconView arrowIcon, final boolean showArrow) {

		if (contextualPromptView == null || arrowIcon == null) return;

		// The session count is recorded before any delay, even if the suggestion strip is gone by
		// the time the runnable runs.
		AiUiPrefs.getInstance().setKbPromptShowResult(AppPrefs.getInstance().getKeyboardSessionsMsgApps());

		AiUiPrefs.getInstance().applyChanges();

		// The popup is built after 100 ms and positioned 200 ms later. The icon's position is
		// therefore read only after the prompt view has been made visible.
		mHandler.postDelayed(new Runnable() {
			public void run() {

				if (getBobbleKeyboard().hasSuggestionStrip()) {

					try {

						LayoutInflater inflater = (LayoutInflater) mThemeContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

						View layout = inflater.inflate(R.layout.prompt_pointer_arrow, null);
						ImageView promptArrowIcon = layout.findViewById(R.id.promptArrowIcon);
						Theme theme = ThemeIconManager.getInstance().getTheme();
						promptArrowIcon.setBackground(mThemeContext.getDrawable(R.drawable.ic_arrow_drop_down_prompt_24dp));

						promptArrowIcon.getBackground().setColorFilter(Color.parseColor(theme.getSelectedIconColor()), PorterDuff.Mode.SRC_IN);

						mPopupWindowArrow = new PopupWindow(
								layout,
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT, false);

						// With showArrow false, the popup is still created and shown, only with
						// its content GONE.
						if(showArrow){
							layout.setVisibility(View.VISIBLE);
						} else {
							layout.setVisibility(View.GONE);
						}
						mPopupWindowArrow.setFocusable(false);
						mPopupWindowArrow.setOutsideTouchable(false);
						mPopupWindowArrow.setBackgroundDrawable(new ColorDrawable());

						//Show prompt
						contextualPromptView.setVisibility(View.VISIBLE);

						mHandler.postDelayed(new Runnable() {
							public void run() {

								try {
									if (getBobbleKeyboard().hasSuggestionStrip()) {

										Rect loc = new Rect();
										if (arrowIcon != null) {
											arrowIcon.getGlobalVisibleRect(loc);
										}

										if (mPopupWindowArrow != null) {
											// x centres a 30dp arrow on the icon. For example,
											// left 100, width 48 and 30dp at density 2 (60 px)
											// give 100 + 24 - 30 = 94. Tag 6 shifts a further 9dp
											// left and lifts by 40.5dp. Other tags lift by raw
											// pixels: 50 for tags 4 and 7, 40 otherwise. Tags
											// compare equal only when stored as Integer.
											if (!mAdoptionPrompt.getTag().equals(6)) {
												mPopupWindowArrow.showAtLocation(getMainKeyboardView(), Gravity.TOP | Gravity.START,
														loc.left + arrowIcon.getWidth() / 2 - ViewUtils.dpToPxRounded(30, mThemeContext) / 2,
														!mAdoptionPrompt.getTag().equals(4) && !mAdoptionPrompt.getTag().equals(7) ? loc.top - 40 : loc.top - 50);
											} else {
												mPopupWindowArrow.showAtLocation(getMainKeyboardView(), Gravity.TOP | Gravity.START,
														loc.left + arrowIcon.getWidth() / 2 - ViewUtils.dpToPxRounded(30, mThemeContext) / 2 - ViewUtils.dpToPxRounded(9, mThemeContext),
														loc.top - ViewUtils.dpToPxRounded(40.5F, mThemeContext));
											}
										}
									}

									mHandler.removeCallbacks(this);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, 200);
						mPopupWindowArrow.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								mPopupWindowArrow.dismiss();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				mHandler.removeCallbacks(this);
			}
		}, 100);
	}

	/**
	 * Each guard returns without showing anything. A null mKeyboardView passes the last guard.
	 */
	private void showContactsPermissionView() {
		if (mIsAutoFillMode)
			return;

		if (isCustomViewVisible())
			return;

		if (isShowingTopOverlay())
			return;

		if (isOverlayViewVisible())
			return;

		if (mKeyboardView != null && mKeyboardView.getVisibility() != View.VISIBLE) {
			return;
		}

		View contactsPermissionView = LayoutInflater.from(mThemeContext).inflate(R.layout.layout_contacts_permission, null);
		TextView textView = contactsPermissionView.findViewById(R.id.text_view);
		contactsPermissionView.setBackgroundColor(Color.parseColor(ThemeIconManager.getInstance().getTheme().getTopBarBackgroundColor()));
		textView.setTextColor(Color.parseColor(ThemeIconManager.getInstance().getTheme().getSelectedIconColor()));
		showSuggestionOverlayView(contactsPermissionView);
		mIsContactSuggestionViewShown = true;
		// The counter and the event count each time the view is shown, not each time it is
		// clicked.
		AiUiPrefs.getInstance().incrementContactPopupShownCount();

		SettingsEventLogger.logPromptDisplayed(BobbleKeyboardService.currentPackageName, BobbleKeyboardService.currentScreenName, textView.getText().toString(), "contact_suggestion", "kb_home");
		mIsContactSuggestionShown = true;
		contactsPermissionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without mLatinIME, a click does nothing and the overlay stays.
				if (mLatinIME != null) {
					mLatinIME.requestContactsPermission();
					AiUiPrefs.getInstance().setContactPermissionScreenName("kb_home");
					removeSuggestionOverlayView();
					// The strip returns only if canShowSuggestionStrip allows it, which undoes the
					// GONE set in showSuggestionOverlayView.
					mSuggestionStripView.setVisibility(canShowSuggestionStrip() ? View.VISIBLE : View.GONE);
					mIsNotificationViewShown = false;
					mIsContactSuggestionClicked = true;
					mIsContactSuggestionViewShown = false;
				}
			}
		});
	}

	/**
	 * Attaches the existing card, if any, and makes sure one subscription to the match feed
	 * exists.
	 */
	private void showCricketScoreCard(final boolean canFireNotification) {
		if (cricketScoreCardView != null) {
			cricketScoreCardView.handleKBOpen(canFireNotification);
			if (cricketScoreCardView.getParent() == null && getMainKeyboardView().getVisibility() == View.VISIBLE)
				addTopView(cricketScoreCardView, false, false);
		}
		// The observer is built once and reused, so it keeps the canFireNotification value of the
		// call that created it. onComplete clears it so the next call builds a new one.
		if (null == matchObserver) {
			matchObserver = new Observer<Match>() {
				@Override
				public void onSubscribe(Disposable d) {
					matchDisposable = d;
				}

				@Override
				public void onNext(Match match) {
					if (cricketScoreCardView == null && mThemeContext != null) {
						cricketScoreCardView = new CricketScoreCardView(mThemeContext, getBobbleKeyboard(), match);
						// A card shown for its education, the bar not on, opens on the turn-on prompt.
						if (!CricketPrefs.getInstance().isIPLScoreBarEnabled() && CricketPrefs.getInstance().canShowCricketEducation())
							cricketScoreCardView.setHasUserAcknowledgedBar(false, false);
						cricketScoreCardView.handleKBOpen(canFireNotification);
						if (cricketScoreCardView.getParent() == null && getMainKeyboardView().getVisibility() == View.VISIBLE) {
							// The card is attached only when neither the contextual prompt nor the
							// adoption prompt is active. Otherwise it is created but stays
							// detached until a later call adds it.
							if (!mIsContextualPromptViewActive) {
								if (!mIsAdoptionPromptVisible) {
									if (canFireNotification && mTopContainer != null && mThemeContext != null) {
										mTopContainer.setVisibility(View.VISIBLE);
										Utils.slideInVertically(mTopContainer, ViewUtils.dpToPxRounded(48, mThemeContext));
									}
									addTopView(cricketScoreCardView, false, false);
								}
							}
						}
					} else if (cricketScoreCardView != null) {
						// When notifications are allowed, the sticker event is cleared before the
						// match reaches the existing card.
						if (canFireNotification) {
							match.setStickerEvent(null);
						}
						cricketScoreCardView.setMatchData(match);
					}
				}

				@Override
				public void onError(Throwable e) {
					stopCricketScoreCard(true);
					// The rating prompt fires only if the feed ends within 15000 ms of the last
					// stamped start. If no start was ever stamped, the field is 0, the difference
					// is huge, and no prompt fires.
					long cricketBarSinceMills = System.currentTimeMillis() - startCricketBarCalledAt;
					if (cricketBarSinceMills < 15000)
						showRatingPrompt();
				}

				@Override
				public void onComplete() {
					cricketScoreCardView = null;
					if (matchDisposable != null) {
						matchDisposable.dispose();
					}
					matchDisposable = null;
					matchObserver = null;
					long cricketBarSinceMills = System.currentTimeMillis() - startCricketBarCalledAt;
					if (cricketBarSinceMills < 15000) {
						showRatingPrompt();
					}
				}
			};
		}
		// Subscribe only when there is no live subscription, so repeated calls do not stack
		// observers. reemitLastMatch runs after subscribe so whatever it emits reaches this
		// observer.
		if (null == matchDisposable || matchDisposable.isDisposed()) {
			CricketScoreManager instance = CricketScoreManager.getInstance();
			if (instance != null) {
				instance.getMatchSubject().observeOn(MainThreadScheduler.getMainScheduler()).subscribe(matchObserver);
				instance.reemitLastMatch();
			}
		}
		if (canFireNotification) {
			// The start time is stamped only when notifications are allowed, and the rating-prompt
			// window in onError and onComplete is measured from it.
			this.startCricketBarCalledAt = System.currentTimeMillis();
		}
		// The HTTP fetch runs on every call, whether or not a subscription already exists.
		CricketLiveScoreManager.getInstance().fetchLiveScoreHttp(canFireNotification, this);
	}

	/**
	 * The tutorial is shown only when the SSL pinning preference is enabled.
	 */
	private void showEmojiAsStickePopup() {
		if (!SslPinningPrefs.getInstance().isSslPinningEnabled()) return;
		int kbSession = AppPrefs.getInstance().getKeyboardSessionsVersionSpecific();
		mEmojiNumberViewHolder.showEAASTutorialAtPosition(kbSession);
	}

	/**
	 * Same pattern as the cricket card, but the football card is added without checking prompt
	 * state, and errors do not lead to a rating prompt.
	 */
	private void showFootballScoreCard(final boolean canFireNotification) {
		if (footballScoreCardView != null) {
			footballScoreCardView.handleKBOpen(canFireNotification, getBobbleKeyboard());
			if (footballScoreCardView.getParent() == null && getMainKeyboardView().getVisibility() == View.VISIBLE)
				addTopView(footballScoreCardView, false, false);
		}


		if (null == footballMatchObserver) {
			footballMatchObserver = new Observer<FootballMatch>() {
				@Override
				public void onSubscribe(Disposable d) {
					footballMatchDisposable = d;
				}

				@Override
				public void onNext(FootballMatch match) {
					if (footballScoreCardView == null && mThemeContext != null) {
						// Read before the card is made: its start turns the bar on.
						boolean forEducation = !FootballPref.getInstance().isIPLScoreBarEnabled() && FootballPref.getInstance().canShowFootballEducation();
						footballScoreCardView = new FootballScoreCardView(mThemeContext, getBobbleKeyboard(), match);
						if (forEducation)
							footballScoreCardView.setHasUserAcknowledgedBar(false, false);
						footballScoreCardView.handleKBOpen(canFireNotification, getBobbleKeyboard());
						if (footballScoreCardView.getParent() == null && getMainKeyboardView().getVisibility() == View.VISIBLE) {
							if (canFireNotification && mTopContainer != null && mThemeContext != null) {
								mTopContainer.setVisibility(View.VISIBLE);
								Utils.slideInVertically(mTopContainer, ViewUtils.dpToPxRounded(48, mThemeContext));
							}
							addTopView(footballScoreCardView, false, false);
						}
					} else if (footballScoreCardView != null) {
						// Both the sticker event and the branded sticker event are cleared before
						// the match reaches the existing card.
						if (canFireNotification) {
							match.setStickerEvent(null);
							match.setBrandedStickerEvent(null);
						}
						footballScoreCardView.setMatchData(match);
					}
				}

				@Override
				public void onError(Throwable e) {
					stopFootballScoreCard(true);
				}

				@Override
				public void onComplete() {
					footballScoreCardView = null;
					if (footballMatchDisposable != null) {
						footballMatchDisposable.dispose();
					}
					footballMatchDisposable = null;
					footballMatchObserver = null;
					// Completing also clears the stream held by FootballLiveScore.
					FootballLiveScore instance = FootballLiveScore.getInstance();
					if (instance != null) {
						instance.setStreamNull();
					}
				}
			};
		}
		if (null == footballMatchDisposable || footballMatchDisposable.isDisposed()) {
			FootballLiveScore instance = FootballLiveScore.getInstance();
			if (instance != null) {
				instance.getStream().observeOn(MainThreadScheduler.getMainScheduler()).subscribe(footballMatchObserver);
				instance.dispatchLastMatchIfAvailable();
			}
		}

		if (canFireNotification) {
			this.startFootballBarCalledAt = System.currentTimeMillis();
		}
		FootballLiveStreamManager.getInstance().fetchLiveScoreHttp(canFireNotification);
	}

	private void showLanguageSwitchPopup() {
		// Without another language there is nothing to switch to. The check also keeps get(0)
		// below from failing on an empty list.
		if(ActiveLayouts.getInstance().getOtherLanguageIds().size() == 0){
			return;
		}
		try {
			LayoutInflater inflater = (LayoutInflater) mThemeContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View layout = inflater.inflate(R.layout.language_switcher_prompt, null);
			AppCompatImageView switcherPromptIconCenter = layout.findViewById(R.id.switcherPromptIconCenter);
			TextView txtPromptText = layout.findViewById(R.id.switcherPromptText);
			txtPromptText.setText(AiUiPrefs.getInstance().getKbSwitchKeyboardLayoutPromptSettingsTextEn());
			long prodId = ActiveLayouts.getInstance().getOtherLanguageIds().get(0);
			// Ids not matched fall back to the hindi drawable. If canShowUi is false, no image
			// loads, but the popup is still shown.
			if(Utils.canShowUi(mThemeContext) && prodId == 2){
				Glide.with(mThemeContext).asDrawable().load(R.drawable.gujarati_transliteration_light).centerCrop().apply(Colors.LOAD_OPTION).into(switcherPromptIconCenter);
			}else if(Utils.canShowUi(mThemeContext) && prodId == 4) {
				Glide.with(mThemeContext).asDrawable().load(R.drawable.kannada_transliteration_light).centerCrop().apply(Colors.LOAD_OPTION).into(switcherPromptIconCenter);
			}else if(Utils.canShowUi(mThemeContext) &&  prodId == 8) {
				Glide.with(mThemeContext).asDrawable().load(R.drawable.bengali_transliteration_light).centerCrop().apply(Colors.LOAD_OPTION).into(switcherPromptIconCenter);
			}else if(Utils.canShowUi(mThemeContext) &&  prodId == 9) {
				Glide.with(mThemeContext).asDrawable().load(R.drawable.malayalam_transliteration_light).centerCrop().apply(Colors.LOAD_OPTION).into(switcherPromptIconCenter);
			}else if(Utils.canShowUi(mThemeContext) &&  prodId == 27) {
				Glide.with(mThemeContext).asDrawable().load(R.drawable.marathi_transliteration_light).centerCrop().apply(Colors.LOAD_OPTION).into(switcherPromptIconCenter);
			}else if(Utils.canShowUi(mThemeContext)){
				Glide.with(mThemeContext).asDrawable().load(R.drawable.hindi_transliteration_light).centerCrop().apply(Colors.LOAD_OPTION).into(switcherPromptIconCenter);
			}
			final PopupWindow mTutsPrompt = new PopupWindow(
					layout,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, false);
			mTutsPrompt.setFocusable(false);
			mTutsPrompt.setOutsideTouchable(true);
			mTutsPrompt.setBackgroundDrawable(new ColorDrawable());
			// The popup is built before these checks. A missing keyboard or key returns without
			// showing it.
			if(getKeyboard() == null) return;
			final Key key = getKeyboard().getKey(-10);
			if(key == null) return;
				int x = key.getX() - key.getWidth();
				// With BOTTOM gravity, y is an offset from the bottom. For example, key y 300,
				// height 100 and a 120 px bar give 300 - 50 - 120 = 130.
				int y = key.getY()- (key.getHeight() / 2 ) -  getSuggestionBarHeightInPx(mThemeContext);
				mTutsPrompt.showAtLocation(getMainKeyboardView(), Gravity.BOTTOM | Gravity.START, x, y);
				// Any touch on the prompt dismisses it and consumes the event.
				layout.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(mTutsPrompt != null && mTutsPrompt.isShowing()){
							mTutsPrompt.dismiss();
						}
						return true;
					}
				});
			// The prompt closes by itself after 5000 ms if it is still showing.
			mHandler.postDelayed(new Runnable() {
				public void run() {
					if(mTutsPrompt != null && mTutsPrompt.isShowing()){
						mTutsPrompt.dismiss();
					}
					mHandler.removeCallbacks(this);
				}
			}, 5000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only one overlay is shown at a time, and the strip is hidden while it shows. With no
	 * container this does nothing, though callers still set their flags.
	 */
	private void showSuggestionOverlayView(View view) {
		if (mSuggestionOverlayContainer == null) return;
		mSuggestionOverlayContainer.removeAllViews();
		mSuggestionOverlayContainer.setVisibility(View.VISIBLE);
		mSuggestionOverlayContainer.addView(view);
		mSuggestionStripView.setVisibility(View.GONE);
	}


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
                dynamicEmojiRowStatusValue = EmojiDataStoreHelper.INSTANCE.getLastEmojiNumberRowStateCache();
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
                    BobbleKeyboardService.animateViewHeight(mContentSuggestionDrawerView);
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

        if (Utils.isContextValid(mThemeContext)) {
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

    public void canShowAdoptionPrompt(){
        try {
            mSuggestionOverlayContainer.setVisibility(View.GONE);
            // Removing the current prompt and top view before the checks means an early return
            // still leaves nothing on screen.
            removeAdoptionPrompt(true);
            removeTopView();
            // No prompt in autofill, email, phone or secure fields, or while another view is shown
            if (mIsAutoFillMode
                    ||mIsRemoveAdoptionPromptDuringAutofillIme
                    || Settings.getInstance().getCurrent().mInputAttributes.mIsEmail
                    || Settings.getInstance().getCurrent().mInputAttributes.mIsPhone
                    || (mContextualPromptImageView != null && mContextualPromptImageView.isShown())
                    || mAdoptionPrompt == null
                    || mAdoptionPromptAdd == null || mScorebarTurnOnAdd == null
                    || StringUtils2.isNullOrEmpty(AiUiPrefs.getInstance().getKbLanguagesPromptTextEnHi())
                    || isNotificationViewShown()
                    || mCurrentPromptCount == AppPrefs.getInstance().getKeyboardSessionsMsgApps()
                    || Settings.getInstance().getCurrent().mInputAttributes.isSecureField()
                    || StringUtils2.containsHintKeyword((String) Settings.getInstance().getCurrent().mInputAttributes.getEditorInfo().hintText)
                    || (AiUiPrefs.getInstance().isUepPermissionViewActive() && mAutofillImeEditorInfoFieldTypes.contains(Settings.getInstance().getCurrent().mInputAttributes.getEditorInfo().hintText.toString()))) {
                // Returning here leaves the prompt area empty, and no counter has been changed
                // yet.
                return;
            }
            // All three prompt containers and the arrow popup are hidden so that the branch below
            // can make exactly one of them visible.
            mAdoptionPrompt.setVisibility(View.GONE);
            mAdoptionPromptAdd.setVisibility(View.GONE);
            mScorebarTurnOnAdd.setVisibility(View.GONE);
            if (mPopupWindowArrow != null) {
                mPopupWindowArrow.dismiss();
            }

            // Prompts appear only in a valid content app that is not this app itself, and never in
            // landscape. A null mThemeContext throws here, and the outer catch ends the call.
            if (Utils.isValidContentApp(KeyboardSwitcher.getInstance().getCurrentPackageName()) && !KeyboardSwitcher.getInstance().getCurrentPackageName().equalsIgnoreCase(AppConstants.packageName) && mThemeContext.getResources().getConfiguration().orientation!=Configuration.ORIENTATION_LANDSCAPE) {
                // Records the session count. It survives only on the all-prompts sport-bar return
                // below; the entry guard then skips every later call until the session count
                // changes. Every other path overwrites it with the shown count.
                mCurrentPromptCount = AppPrefs.getInstance().getKeyboardSessionsMsgApps();
                if (AiUiPrefs.getInstance().isKbShortCutViewed() && AiUiPrefs.getInstance().isKbContentViewed() && AiUiPrefs.getInstance().isKbThemeViewed() && AiUiPrefs.getInstance().isKbFontViewed() && AiUiPrefs.getInstance().isKbLanguageViewed() && AiUiPrefs.getInstance().isS2HeadViewed() && ContentManager.getInstance().isAllReady()) {
                    // The flag is rebuilt on every call. It is true only when all six viewed flags
                    // are set and ContentManager reports everything ready, so values set by the
                    // branches below last only until the next call.
                    AiUiPrefs.getInstance().setAllPromptsShown(true);
                    AiUiPrefs.getInstance().applyChanges();
                } else {
                    AiUiPrefs.getInstance().setAllPromptsShown(false);
                    AiUiPrefs.getInstance().applyChanges();
                }
                // With everything shown and nothing already visible, the sport bar replaces the
                // prompt chain for this call.
                if (AiUiPrefs.getInstance().isAllPromptsShown() && !mIsAdoptionPromptVisible && !mIsNotificationViewShown) {
                    canShowSportBar(true);
                    return;
                }
                mCurrentPromptCount = AiUiPrefs.getInstance().getKeyboardShownCount();
                Theme theme = ThemeIconManager.getInstance().getTheme();
                mAdoptionPrompt.setOnClickListener(null);
                // Color.parseColor throws IllegalArgumentException for an unparseable color
                // string. The outer catch then ends the call with all prompt views already hidden.
                mAdoptionPrompt.setBackgroundColor(Color.parseColor(theme.getSelectedIconColor()));
                mAdoptionPromptAdd.setBackgroundColor(Color.parseColor(theme.getSelectedIconColor()));
                mScorebarTurnOnAdd.setBackgroundColor(Color.parseColor(theme.getSelectedIconColor()));
                mAdoptionPromptTextAdd.setTextColor(Color.parseColor(AiUiPrefs.getInstance().getPromptTextColor()));
                mScorebarTurnOnTextAdd.setTextColor(Color.parseColor(AiUiPrefs.getInstance().getPromptTextColor()));
                if (LanguagePrefs.getInstance().getKeyboardLanguageSwitcher().equalsIgnoreCase(AppConstants.topBarIconName)) {
                    // Top-bar icon nudge. It needs at least 3 sessions, icon mode, one completed
                    // language download, and an open count of 0, 2, 5 or 8 since that download, so
                    // it appears on at most four of those opens.
                    if (AppPrefs.getInstance().getKeyboardSessionsMsgApps() >= 3 && !LanguagePrefs.getInstance().isKeyboardSwitcherLabelMode() && LanguagePrefs.getInstance().getLanguageDownloadedOnce() == 1 && (LanguagePrefs.getInstance().getKbOpenCountAfterLanguageDownloadedOnce() == 0 || LanguagePrefs.getInstance().getKbOpenCountAfterLanguageDownloadedOnce() == 2 || LanguagePrefs.getInstance().getKbOpenCountAfterLanguageDownloadedOnce() == 5 || LanguagePrefs.getInstance().getKbOpenCountAfterLanguageDownloadedOnce() == 8)) {
                        mAdoptionPromptText.setText(AiUiPrefs.getInstance().getKbPreferredLanguagesSelectedPromptTextEn());
                        final TopIconView mLanguageSwitcherIcon = getBobbleKeyboard().getSuggestionStripView().mLeftStripView.mLanguageSwitcherIcon;
                        mAdoptionPrompt.setVisibility(View.VISIBLE);
                        mAdoptionPromptAdd.setVisibility(View.GONE);
                        // The tag marks which prompt is showing and is always set on
                        // mAdoptionPrompt, even where mAdoptionPromptAdd is the visible view.
                        // Numbers used: 1 language, 2 font, 3 theme, 4 content, 5 clipboard and
                        // music, 6 switcher drop-down, 7 s2_head.
                        mAdoptionPrompt.setTag(1);
                        mAdoptionPromptAddButton.setVisibility(View.GONE);
                        mAdoptionPromptIcon.setVisibility(View.GONE);
                        mAdoptionPromptLastIcon.setVisibility(View.GONE);
                        showAdoptionPrompt(mAdoptionPrompt, mLanguageSwitcherIcon, true);
                        // Every early-return prompt in this block decrements the shown count by
                        // one and persists it before returning.
                        AiUiPrefs.getInstance().setKeyboardShownCount(AiUiPrefs.getInstance().getKeyboardShownCount() - 1);
                        AiUiPrefs.getInstance().applyChanges();
                        return;
                    } else if (AppPrefs.getInstance().getKeyboardSessionsMsgApps() >= 3 && LanguagePrefs.getInstance().isKeyboardSwitcherLabelMode() && LanguagePrefs.getInstance().getLayoutSelectedFromKbOnce() < 3 && LanguagePrefs.getInstance().getLayoutSelectedFromKbOnce() <= AiUiPrefs.getInstance().getKbUpdatePreferredLanguagesSelectedPromptMaxCount()) {
                        mAdoptionPromptText.setText(AiUiPrefs.getInstance().getKbUpdatePreferredLanguagesSelectedPromptTextEn());
                        final TopIconView mSwitcherDropDown = getBobbleKeyboard().getSuggestionStripView().mLeftStripView.mSwitcherDropDown;
                        mAdoptionPrompt.setVisibility(View.VISIBLE);
                        mAdoptionPromptAdd.setVisibility(View.GONE);
                        mAdoptionPrompt.setTag(6);
                        mAdoptionPromptIcon.setVisibility(View.GONE);
                        mAdoptionPromptAddButton.setVisibility(View.GONE);
                        mAdoptionPromptLastIcon.setVisibility(View.GONE);
                        showAdoptionPrompt(mAdoptionPrompt, mSwitcherDropDown, true);
                        LanguagePrefs.getInstance().setLayoutSelectedFromKbOnce(LanguagePrefs.getInstance().getLayoutSelectedFromKbOnce() + 1);
                        AiUiPrefs.getInstance().setKeyboardShownCount(AiUiPrefs.getInstance().getKeyboardShownCount() - 1);
                        AiUiPrefs.getInstance().applyChanges();
                        // Both preference sets are persisted because the count above lives in
                        // LanguagePrefs and the shown count in AiUiPrefs.
                        LanguagePrefs.getInstance().applyChanges();
                        return;
                    }
                } else if (ActiveLayouts.getInstance().getOtherLanguageIds().size() == 1) {
                    // Shown on every tenth open counted since the switcher appeared (0, 10, 20,
                    // ...) until the layout switcher is used.
                    if (!LanguagePrefs.getInstance().isLayoutSwitcherUsed() && LanguagePrefs.getInstance().getKbOpenCountAfterLayoutSwitcherShown() % 10 == 0) {
                        showLanguageSwitchPopup();
                        AiUiPrefs.getInstance().setKeyboardShownCount(AiUiPrefs.getInstance().getKeyboardShownCount() - 1);
                        AiUiPrefs.getInstance().applyChanges();
                        return;
                    }
                }

                // Session window [start, start + max). With start 5 and max 3 the prompt can
                // appear in sessions 5, 6 and 7, and never once the language prompt is marked
                // viewed. The chain below is in priority order: the first matching branch is the
                // only prompt for this call.
                if (AppPrefs.getInstance().getKeyboardSessionsMsgApps() >= getAdoptionPromptKeyboardSession("language_prompt") && AppPrefs.getInstance().getKeyboardSessionsMsgApps() < getAdoptionPromptKeyboardSession("language_prompt") + AiUiPrefs.getInstance().getKbLanguagesPromptMaxCount() && !AiUiPrefs.getInstance().isKbLanguageViewed()) {

                    // In top-bar icon mode the prompt points at the language icon. Otherwise an
                    // add-style prompt with a settings button is anchored to the font icon.
                    if (LanguagePrefs.getInstance().getKeyboardLanguageSwitcher().equalsIgnoreCase(AppConstants.topBarIconName)) {
                        mAdoptionPromptText.setText(AiUiPrefs.getInstance().getKbLanguagesPromptTextEnHi());
                        final TopIconView mLanguageSwitcherIcon = getBobbleKeyboard().getSuggestionStripView().mLeftStripView.mLanguageSwitcherIcon;
                        mAdoptionPrompt.setVisibility(View.VISIBLE);
                        mAdoptionPromptAdd.setVisibility(View.GONE);
                        mAdoptionPrompt.setTag(1);
                        mAdoptionPromptAddButton.setVisibility(View.GONE);
                        mAdoptionPromptIcon.setVisibility(View.VISIBLE);
                        mAdoptionPromptLastIcon.setVisibility(View.GONE);
                        mAdoptionPromptIcon.setImageResource(R.drawable.ic_language_globe_icon_for_prompt);
                        showAdoptionPrompt(mAdoptionPrompt, mLanguageSwitcherIcon, true);
                    } else {
                        mAdoptionPromptTextAdd.setText(AiUiPrefs.getInstance().getKbLanguagesPromptTextEnHi());
                        mAdoptionPrompt.setVisibility(View.GONE);
                        mAdoptionPromptAdd.setVisibility(View.VISIBLE);
                        mAdoptionPromptIconAdd.setVisibility(View.GONE);
                        mAdoptionPromptAddButton.setVisibility(View.VISIBLE);
                        mAdoptionPromptLastIcon.setVisibility(View.GONE);
                        mAdoptionPromptAddButton.setTextColor(Color.parseColor(theme.getSelectedIconColor()));
                        mAdoptionPrompt.setTag(1);
                        final TopIconView mFontIcon = getBobbleKeyboard().getSuggestionStripView().mLeftStripView.mFontIcon;
                        showAdoptionPrompt(mAdoptionPromptAdd, mFontIcon, false);
                        mAdoptionPromptAddButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mLatinIME.openLanguageSettings(false, "other", "other", "other");
                            }
                        });
                    }

                    // Marks all prompts shown when the other four viewed flags are set, counting
                    // the language prompt shown now.
                    if (AiUiPrefs.getInstance().isKbShortCutViewed() && AiUiPrefs.getInstance().isKbContentViewed() && AiUiPrefs.getInstance().isKbThemeViewed() && AiUiPrefs.getInstance().isKbFontViewed()) {
                        AiUiPrefs.getInstance().setAllPromptsShown(true);
                        AiUiPrefs.getInstance().applyChanges();
                    }
                    mIsAdoptionPromptVisible = true;
                } else if (Utils.updateFootballEducation() && (AppPrefs.getInstance().getKeyboardSessionsMsgApps() >= getAdoptionPromptKeyboardSession("turn_on_score_bar_prompt")) && (ContentManager.getInstance().getScorebarItem() != null) && !ContentManager.getInstance().getScorebarItem().isSelected() && ((AppPrefs.getInstance().getKeyboardSessionsMsgApps() < (getAdoptionPromptKeyboardSession("turn_on_score_bar_prompt") + ContentManager.getInstance().getScorebarItem().getLimit())) || FootballPref.getInstance().getFootballEducationShownCount() < ContentManager.getInstance().getScorebarItem().getLimit())) {
                    com.lorlemex.keyboard.content.ContentEntry contentEntry = ContentManager.getInstance().getScorebarItem();
                    // The count is incremented and saved before the view is built, so the first
                    // showing reports 1 to setScoreBarView and the listeners.
                    FootballPref.getInstance().incrementFootballEducationShownCount(false);
                    FootballPref.getInstance().apply();
                    int footballEducationShownCount = FootballPref.getInstance().getFootballEducationShownCount();
                    // The last-shown time is stamped only when the count reaches exactly twice the
                    // limit and is reset to 0 on every other showing. With a limit of 3 it is set
                    // on the sixth showing.
                    if (footballEducationShownCount == contentEntry.getLimit() * 2) {
                        FootballPref.getInstance().setFootballEducationLastShown(System.currentTimeMillis());
                    } else {
                        FootballPref.getInstance().setFootballEducationLastShown(0L);
                    }
                    FootballPref.getInstance().apply();
                    // An icon id of -1 selects the plain add-style view instead of the score-bar
                    // turn-on view.
                    if (contentEntry.getId()!=-1L) {
                        mAdoptionPromptAdd.setVisibility(View.GONE);
                        mScorebarTurnOnAdd.setVisibility(View.VISIBLE);
                        setScoreBarView(mScorebarTurnOnAdd, mScorebarTurnOnTextAdd, mAScorebarTurnOnAddButton, mScorebarTurnOnIconAdd, contentEntry, theme, footballEducationShownCount);
                        FootballEventListener.INSTANCE.onScorebarTutorialIconDisplayed(Long.toString(contentEntry.getId()), footballEducationShownCount);
                    } else {
                        mAdoptionPromptAdd.setVisibility(View.VISIBLE);
                        mScorebarTurnOnAdd.setVisibility(View.GONE);
                        setScoreBarView(mAdoptionPromptAdd, mAdoptionPromptTextAdd, mAdoptionPromptAddButton, mAdoptionPromptIconAdd, contentEntry, theme, footballEducationShownCount);
                    }
                    // The entry's own count is raised and written back through setScorebarItem,
                    // separately from the FootballPref count.
                    FootballEventListener.INSTANCE.onScoreCardEducationShown(footballEducationShownCount);
                    contentEntry.setCount(contentEntry.getCount() + 1);
                    TYPE_LAST_SEEN_FEATURE_PROMPT = contentEntry.getType().name();
                    ContentManager.getInstance().setScorebarItem(contentEntry);
                    if (AiUiPrefs.getInstance().isKbShortCutViewed() && AiUiPrefs.getInstance().isKbContentViewed()) {
                        AiUiPrefs.getInstance().setAllPromptsShown(true);
                        AiUiPrefs.getInstance().applyChanges();
                    }
                    mIsAdoptionPromptVisible = true;
                    mIsScoreBarTurnOnPromptVisible = true;
                    // Auto-dismiss after getPinnedAt() milliseconds. Each call posts a new
                    // Runnable, so removeCallbacks(this) drops only further copies of this
                    // instance. It does not cancel timers posted by earlier calls.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A "system" dismissal is logged only if the turn-on button was not
                            // clicked and the visible flag is still set. A prompt whose flag was
                            // already cleared logs nothing.
                            if(!FootballPref.getInstance().isTurnOnPromptClicked() && mIsScoreBarTurnOnPromptVisible) {
                                FootballEventListener.INSTANCE.scoreCardDismissReason("system");
                            }

                            mIsScoreBarTurnOnPromptVisible = false;
                            mIsPromptAutoCancelled = true;
                            removeAdoptionPrompt(true);
                            mHandler.removeCallbacks(this);
                        }
                    }, contentEntry.getPinnedAt());
                }else if (CricketPrefs.getInstance().isEligibleToEnable() && (AppPrefs.getInstance().getKeyboardSessionsMsgApps() >= getAdoptionPromptKeyboardSession("turn_on_score_bar_prompt")) && ( (AppPrefs.getInstance().getKeyboardSessionsMsgApps() < (getAdoptionPromptKeyboardSession("turn_on_score_bar_prompt") + CricketPrefs.getInstance().getMaxCount())) || CricketPrefs.getInstance().getEducationPromptCount() < CricketPrefs.getInstance().getMaxCount())) {
                    CricketPrefs.getInstance().updateEducationPromptCount(false);
                    int shownCount = CricketPrefs.getInstance().getEducationPromptCount();
                    // Stamps the time at the max count and at twice it, and stores 0 otherwise.
                    // With a max of 3 that is the third and sixth showing.
                    if (shownCount == CricketPrefs.getInstance().getMaxCount() || shownCount == CricketPrefs.getInstance().getMaxCount() * 2) {
                        CricketPrefs.getInstance().setEducationLastShown(System.currentTimeMillis());
                    } else {
                        CricketPrefs.getInstance().setEducationLastShown(0L);
                    }
                    CricketPrefs.getInstance().apply();
                    setScoreBarView(mAdoptionPromptAdd, mAdoptionPromptTextAdd, mAdoptionPromptAddButton, mAdoptionPromptIconAdd, null, theme, shownCount);
                    FootballEventListener.INSTANCE.onScoreCardEducationShown(shownCount);
                    if (AiUiPrefs.getInstance().isKbShortCutViewed() && AiUiPrefs.getInstance().isKbContentViewed()) {
                        AiUiPrefs.getInstance().setAllPromptsShown(true);
                        AiUiPrefs.getInstance().applyChanges();
                    }
                    mIsAdoptionPromptVisible = true;
                    mIsScoreBarTurnOnPromptVisible = true;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(!FootballPref.getInstance().isTurnOnPromptClicked() && mIsScoreBarTurnOnPromptVisible) {
                                FootballEventListener.INSTANCE.scoreCardDismissReason("system");
                            }

                            mIsScoreBarTurnOnPromptVisible = false;
                            mIsPromptAutoCancelled = true;
                            removeAdoptionPrompt(true);
                            mHandler.removeCallbacks(this);
                        }
                    }, CricketPrefs.getInstance().getPromptDisplayInterval());
                } else if (Utils.updateFootballEducation() && (AppPrefs.getInstance().getKeyboardSessionsMsgApps() >= getAdoptionPromptKeyboardSession("turn_on_score_bar_prompt")) && ((AppPrefs.getInstance().getKeyboardSessionsMsgApps() < (getAdoptionPromptKeyboardSession("turn_on_score_bar_prompt") + FootballPref.getInstance().getMaxCount())) || FootballPref.getInstance().getFootballEducationShownCount() < FootballPref.getInstance().getMaxCount())) {
                    FootballPref.getInstance().incrementFootballEducationShownCount(false);
                    int footballEducationShownCount = FootballPref.getInstance().getFootballEducationShownCount();
                    if (footballEducationShownCount == FootballPref.getInstance().getMaxCount() || footballEducationShownCount == FootballPref.getInstance().getMaxCount() * 2) {
                        FootballPref.getInstance().setFootballEducationLastShown(System.currentTimeMillis());
                    } else {
                        FootballPref.getInstance().setFootballEducationLastShown(0L);
                    }
                    FootballPref.getInstance().apply();
                    setScoreBarView(mAdoptionPromptAdd, mAdoptionPromptTextAdd, mAdoptionPromptAddButton, mAdoptionPromptIconAdd, null, theme, footballEducationShownCount);
                    FootballEventListener.INSTANCE.onScoreCardEducationShown(footballEducationShownCount);
                    if (AiUiPrefs.getInstance().isKbShortCutViewed() && AiUiPrefs.getInstance().isKbContentViewed()) {
                        AiUiPrefs.getInstance().setAllPromptsShown(true);
                        AiUiPrefs.getInstance().applyChanges();
                    }
                    mIsAdoptionPromptVisible = true;
                    mIsScoreBarTurnOnPromptVisible = true;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(!FootballPref.getInstance().isTurnOnPromptClicked() && mIsScoreBarTurnOnPromptVisible) {
                                FootballEventListener.INSTANCE.scoreCardDismissReason("system");
                            }

                            mIsScoreBarTurnOnPromptVisible = false;
                            mIsPromptAutoCancelled = true;
                            removeAdoptionPrompt(true);
                            mHandler.removeCallbacks(this);
                        }
                    }, FootballPref.getInstance().getMinFootballPromptDisplayDurationInMs());
                } else if (AppPrefs.getInstance().getKeyboardSessionsMsgApps() >= getAdoptionPromptKeyboardSession("font_prompt") && AppPrefs.getInstance().getKeyboardSessionsMsgApps() < getAdoptionPromptKeyboardSession("font_prompt") + AiUiPrefs.getInstance().getKbFontPromptMaxCount() && !AiUiPrefs.getInstance().isKbFontViewed() && StringUtils2.isNullOrEmpty(getCurrentText())) {
                    mAdoptionPromptText.setText(AiUiPrefs.getInstance().getKbFontPromptTextEn());
                    final TopIconView mFontIcon = getBobbleKeyboard().getSuggestionStripView().mLeftStripView.mFontIcon;
                    resetScorebarTurnOnPrompt();
                    mAdoptionPrompt.setVisibility(View.VISIBLE);
                    mAdoptionPromptAdd.setVisibility(View.GONE);
                    mAdoptionPrompt.setTag(2);
                    mAdoptionPromptAddButton.setVisibility(View.GONE);
                    mAdoptionPromptIcon.setVisibility(View.VISIBLE);
                    mAdoptionPromptIcon.setImageResource(R.drawable.ic_prompt_font_icon_white);
                    showAdoptionPrompt(mAdoptionPrompt, mFontIcon, true);
                    if (AiUiPrefs.getInstance().isKbShortCutViewed() && AiUiPrefs.getInstance().isKbContentViewed() && AiUiPrefs.getInstance().isKbThemeViewed()) {
                        AiUiPrefs.getInstance().setAllPromptsShown(true);
                        AiUiPrefs.getInstance().applyChanges();
                    }
                    mIsAdoptionPromptVisible = true;
                } else if (AppPrefs.getInstance().getKeyboardSessionsMsgApps() >= getAdoptionPromptKeyboardSession("theme_prompt") && AppPrefs.getInstance().getKeyboardSessionsMsgApps() < getAdoptionPromptKeyboardSession("theme_prompt") + AiUiPrefs.getInstance().getKbThemePromptMaxCount() && !AiUiPrefs.getInstance().isKbThemeViewed()) {
                    mAdoptionPromptTextAdd.setText(AiUiPrefs.getInstance().getKbThemePromptTextEn());

                    resetScorebarTurnOnPrompt();
                    if (mThemeContext != null) {
                        // Sets 12 dp left and 8 dp right padding on the add-style view and zeroes
                        // the vertical padding.
                        mAdoptionPromptAdd.setPadding(ViewUtils.dpToPxRounded(12, mThemeContext), 0, ViewUtils.dpToPxRounded(8, mThemeContext), 0);
                    }

                    mAdoptionPrompt.setVisibility(View.GONE);
                    mAdoptionPromptAdd.setVisibility(View.VISIBLE);
                    mAdoptionPrompt.setTag(3);
                    mAdoptionPromptAddButton.setVisibility(View.VISIBLE);
                    mAdoptionPromptIconAdd.setVisibility(View.VISIBLE);
                    mAdoptionPromptAddButton.setAllCaps(true);
                    mAdoptionPromptLastIcon.setVisibility(View.GONE);
                    mAdoptionPromptIconAdd.setImageResource(R.drawable.ic_prompt_theme_icon_white);

                    if (AiUiPrefs.getInstance().isKbShortCutViewed() && AiUiPrefs.getInstance().isKbContentViewed() && AiUiPrefs.getInstance().isKbFontViewed() && AiUiPrefs.getInstance().isS2HeadViewed()) {
                        AiUiPrefs.getInstance().setAllPromptsShown(true);
                        AiUiPrefs.getInstance().applyChanges();
                    }
                    mIsAdoptionPromptVisible = true;
                    mAdoptionPromptAddButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mLatinIME.openThemeSettings();

                        }
                    });
                } else if (AppPrefs.getInstance().getKeyboardSessionsMsgApps() >= getAdoptionPromptKeyboardSession("s2_head_repeat_prompt") && !AiUiPrefs.getInstance().isS2HeadViewed() && KillSwitchPrefs.getInstance().isS2HeadEnabled() && AiUiPrefs.getInstance().getKbS2HeadUpdatePromptCurrentCount() < AiUiPrefs.getInstance().getKbS2HeadUpdatePromptMaxCount()) {
                    // Prompt text per language code, stored as JSON
                    String userStoryText = AiUiPrefs.getInstance().getKbS2HeadPromptTextEn();
                    String promptText = "";
                    Type map = new com.google.gson.reflect.TypeToken<HashMap<String, String>>() {
                    }.getType();
                    // Gson returns null for null or empty JSON, which leads to the string-resource
                    // fallback below. Malformed JSON throws, and the outer catch ends the call
                    // with no prompt.
                    HashMap<String, String> userStoryMap = BobbleApp.getInstance().getGson().fromJson(userStoryText, map);
                    if (userStoryMap != null) {
                        String layourLocae = ActiveLayouts.getInstance().getCurrentLayout().getLanguageLocale();
                        // For a layout locale such as "hi_IN" the lookup key is "hi".
                        String[] localeArray = layourLocae.split("_");
                        String localeLanguage = "en";
                        if (localeArray.length > 0)
                            localeLanguage = localeArray[0];
                        if (userStoryMap.containsKey(localeLanguage)) {
                            mAdoptionPromptText.setText(userStoryMap.get(localeLanguage));
                            promptText = userStoryMap.get(localeLanguage);
                        }
                    }
                    // promptText stays empty when the map is null or has no entry for the
                    // language, so the built-in string is shown.
                    if (promptText.isEmpty()) {
                        mAdoptionPromptText.setText(mThemeContext.getText(R.string.customise_sticker_with_your_face));
                    }
                    final TopIconView mContentIcon = getBobbleKeyboard().getSuggestionStripView().mRightStripView.mContentIcon;
                    resetScorebarTurnOnPrompt();
                    mAdoptionPrompt.setVisibility(View.VISIBLE);
                    mAdoptionPromptAdd.setVisibility(View.GONE);
                    mAdoptionPrompt.setTag(7);
                    mAdoptionPromptAddButton.setVisibility(View.GONE);
                    mAdoptionPromptIcon.setVisibility(View.VISIBLE);
                    mAdoptionPromptIcon.setImageResource(R.drawable.ic_female_head);
                    // These sizes are written into the icon's layout params. The other branches
                    // here change only its image, so the sizes stay on the view for later prompts.
                    mAdoptionPromptIcon.getLayoutParams().height = ViewUtils.dpToPxRounded(32, mThemeContext);
                    mAdoptionPromptIcon.getLayoutParams().width = ViewUtils.dpToPxRounded(30, mThemeContext);
                    mAdoptionPromptLastIcon.setVisibility(View.VISIBLE);
                    mAdoptionPromptLastIcon.setImageResource(R.drawable.ic_male_head);
                    mAdoptionPromptLastIcon.getLayoutParams().height = ViewUtils.dpToPxRounded(32, mThemeContext);
                    mAdoptionPromptLastIcon.getLayoutParams().width = ViewUtils.dpToPxRounded(21.9f, mThemeContext);
                    showAdoptionPrompt(mAdoptionPrompt, mContentIcon, true);
                    if (AiUiPrefs.getInstance().isKbShortCutViewed() && AiUiPrefs.getInstance().isKbContentViewed() && AiUiPrefs.getInstance().isKbFontViewed()) {
                        // Not persisted on its own. The applyChanges() call after the count update
                        // saves it together with the count.
                        AiUiPrefs.getInstance().setAllPromptsShown(true);
                    }
                    // Counting each showing caps this prompt at getKbS2HeadUpdatePromptMaxCount()
                    // showings, which the branch condition checks.
                    AiUiPrefs.getInstance().setKbS2HeadUpdatePromptCurrentCount(AiUiPrefs.getInstance().getKbS2HeadUpdatePromptCurrentCount() + 1);
                    AiUiPrefs.getInstance().applyChanges();
                    mIsAdoptionPromptVisible = true;
                } else if (AppPrefs.getInstance().getKeyboardSessionsMsgApps() >= getAdoptionPromptKeyboardSession("big_emoji_prompt") && AppPrefs.getInstance().getKeyboardSessionsMsgApps() < getAdoptionPromptKeyboardSession("big_emoji_prompt") + 1) {
                    if (canShowEmojiNumberRow() && mEmojiNumberViewHolder.getCurrentPosition() == 0 && !EmojiStickerPrefs.getInstance().isFeatureUsed()) {
                        showEmojiAsStickePopup();
                        if (AiUiPrefs.getInstance().isKbShortCutViewed() && AiUiPrefs.getInstance().isKbContentViewed() && AiUiPrefs.getInstance().isKbThemeViewed() && AiUiPrefs.getInstance().isS2HeadViewed()) {
                            AiUiPrefs.getInstance().setAllPromptsShown(true);
                            AiUiPrefs.getInstance().applyChanges();
                        }
                        mIsAdoptionPromptVisible = true;
                    }
                } else if (AppPrefs.getInstance().getKeyboardSessionsMsgApps() >= getAdoptionPromptKeyboardSession("font_prompt") && AppPrefs.getInstance().getKeyboardSessionsMsgApps() < getAdoptionPromptKeyboardSession("font_prompt") + AiUiPrefs.getInstance().getKbFontPromptMaxCount() && !AiUiPrefs.getInstance().isKbFontViewed() && StringUtils2.isNullOrEmpty(getCurrentText())) {
                    mAdoptionPromptText.setText(AiUiPrefs.getInstance().getKbFontPromptTextEn());
                    final TopIconView mFontIcon = getBobbleKeyboard().getSuggestionStripView().mLeftStripView.mFontIcon;
                    resetScorebarTurnOnPrompt();
                    mAdoptionPrompt.setVisibility(View.VISIBLE);
                    mAdoptionPromptAdd.setVisibility(View.GONE);
                    mAdoptionPrompt.setTag(2);
                    mAdoptionPromptAddButton.setVisibility(View.GONE);
                    mAdoptionPromptIcon.setVisibility(View.VISIBLE);
                    mAdoptionPromptLastIcon.setVisibility(View.GONE);
                    mAdoptionPromptIcon.setImageResource(R.drawable.ic_prompt_font_icon_white);
                    showAdoptionPrompt(mAdoptionPrompt, mFontIcon, true);
                    if (AiUiPrefs.getInstance().isKbShortCutViewed() && AiUiPrefs.getInstance().isKbContentViewed()) {
                        AiUiPrefs.getInstance().setAllPromptsShown(true);
                        AiUiPrefs.getInstance().applyChanges();
                    }
                    mIsAdoptionPromptVisible = true;
                } else if (AppPrefs.getInstance().getKeyboardSessionsMsgApps() >= getAdoptionPromptKeyboardSession("sticker_update_prompt") && ContentManager.getInstance().getStickerItem() != null && !ContentManager.getInstance().getStickerItem().isSelected() && ((AppPrefs.getInstance().getKeyboardSessionsMsgApps() - AiUiPrefs.getInstance().getKbPromptShowResult()) > ContentManager.getInstance().getStickerItem().getTimestamp() || ContentManager.getInstance().getStickerItem().getType().name().equals(TYPE_LAST_SEEN_FEATURE_PROMPT)) && !ContentPrefs.getInstance().isViewedDestinationStickerPack()) {
                    final com.lorlemex.keyboard.content.ContentEntry contentVisitedPromptModel = ContentManager.getInstance().getStickerItem();
                    mAdoptionPromptText.setText(contentVisitedPromptModel.getText());
                    final TopIconView mContentIcon = getBobbleKeyboard().getSuggestionStripView().mRightStripView.mContentIcon;
                    mContentIcon.handleContentIcon(true);
                    resetScorebarTurnOnPrompt();
                    mAdoptionPrompt.setVisibility(View.VISIBLE);
                    mAdoptionPromptAdd.setVisibility(View.GONE);
                    mAdoptionPrompt.setTag(4);
                    mAdoptionPromptAddButton.setVisibility(View.GONE);
                    mAdoptionPromptIcon.setVisibility(View.VISIBLE);
                    mAdoptionPromptLastIcon.setVisibility(View.GONE);
                    mAdoptionPromptIcon.setImageResource(R.drawable.ic_content_icon_light);
                    showAdoptionPrompt(mAdoptionPrompt, mContentIcon, true);

                    contentVisitedPromptModel.setCount(contentVisitedPromptModel.getCount() + 1);
                    // Recording the type lets this same item pass the branch condition again on
                    // the next call, until it is selected or its destination pack is viewed.
                    TYPE_LAST_SEEN_FEATURE_PROMPT = contentVisitedPromptModel.getType().name();
                    ContentManager.getInstance().setStickerItem(contentVisitedPromptModel);
                    if (AiUiPrefs.getInstance().isKbShortCutViewed() && AiUiPrefs.getInstance().isKbContentViewed()) {
                        AiUiPrefs.getInstance().setAllPromptsShown(true);
                        AiUiPrefs.getInstance().applyChanges();
                    }
                    mIsAdoptionPromptVisible = true;
                    mAdoptionPrompt.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Marking the item selected and storing it back makes the !isSelected
                            // test of this branch fail on later calls.
                            contentVisitedPromptModel.setSelected(true);
                            ContentManager.getInstance().setStickerItem(contentVisitedPromptModel);
                            mLatinIME.toggleContent(com.lorlemex.keyboard.content.ContentType2.STICKER, (int) contentVisitedPromptModel.getId(), null);
                        }
                    });
                } else if (AppPrefs.getInstance().getKeyboardSessionsMsgApps() >= getAdoptionPromptKeyboardSession("gif_update_prompt") && ContentManager.getInstance().getGifItem() != null && !ContentManager.getInstance().getGifItem().isSelected() && ((AppPrefs.getInstance().getKeyboardSessionsMsgApps() - AiUiPrefs.getInstance().getKbPromptShowResult()) > ContentManager.getInstance().getGifItem().getTimestamp() || ContentManager.getInstance().getGifItem().getType().name().equals(TYPE_LAST_SEEN_FEATURE_PROMPT)) && !ContentPrefs.getInstance().isViewedDestinationGifPack()) {
                    final com.lorlemex.keyboard.content.ContentEntry contentVisitedPromptModel = ContentManager.getInstance().getGifItem();
                    mAdoptionPromptText.setText(contentVisitedPromptModel.getText());
                    final TopIconView mContentIcon = getBobbleKeyboard().getSuggestionStripView().mRightStripView.mContentIcon;
                    mContentIcon.handleContentIcon(true);
                    resetScorebarTurnOnPrompt();
                    mAdoptionPrompt.setVisibility(View.VISIBLE);
                    mAdoptionPromptAdd.setVisibility(View.GONE);
                    mAdoptionPrompt.setTag(4);
                    mAdoptionPromptAddButton.setVisibility(View.GONE);
                    mAdoptionPromptIcon.setVisibility(View.VISIBLE);
                    mAdoptionPromptLastIcon.setVisibility(View.GONE);
                    mAdoptionPromptIcon.setImageResource(R.drawable.ic_content_icon_light);
                    showAdoptionPrompt(mAdoptionPrompt, mContentIcon, true);
                    contentVisitedPromptModel.setCount(contentVisitedPromptModel.getCount() + 1);
                    TYPE_LAST_SEEN_FEATURE_PROMPT = contentVisitedPromptModel.getType().name();
                    ContentManager.getInstance().setGifItem(contentVisitedPromptModel);
                    if (AiUiPrefs.getInstance().isKbShortCutViewed() && AiUiPrefs.getInstance().isKbContentViewed()) {
                        AiUiPrefs.getInstance().setAllPromptsShown(true);
                        AiUiPrefs.getInstance().applyChanges();
                    }
                    mAdoptionPrompt.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            contentVisitedPromptModel.setSelected(true);
                            ContentManager.getInstance().setGifItem(contentVisitedPromptModel);
                            mLatinIME.toggleContent(com.lorlemex.keyboard.content.ContentType2.GIF, (int) contentVisitedPromptModel.getId(), null);
                        }
                    });
                    mIsAdoptionPromptVisible = true;

                } else if (AppPrefs.getInstance().getKeyboardSessionsMsgApps() >= getAdoptionPromptKeyboardSession("theme_update_prompt") && ContentManager.getInstance().getThemeItem() != null && !ContentManager.getInstance().getThemeItem().isSelected() && ((AppPrefs.getInstance().getKeyboardSessionsMsgApps() - AiUiPrefs.getInstance().getKbPromptShowResult()) > ContentManager.getInstance().getThemeItem().getTimestamp() || ContentManager.getInstance().getThemeItem().getType().name().equals(TYPE_LAST_SEEN_FEATURE_PROMPT))) {
                    final com.lorlemex.keyboard.content.ContentEntry contentVisitedPromptModel = ContentManager.getInstance().getThemeItem();
                    mAdoptionPromptTextAdd.setText(contentVisitedPromptModel.getText());
                    resetScorebarTurnOnPrompt();
                    mAdoptionPrompt.setVisibility(View.GONE);
                    mAdoptionPromptAdd.setVisibility(View.VISIBLE);
                    mAdoptionPrompt.setTag(3);
                    mAdoptionPromptAddButton.setVisibility(View.VISIBLE);
                    mAdoptionPromptIconAdd.setVisibility(View.VISIBLE);
                    mAdoptionPromptAddButton.setAllCaps(true);
                    mAdoptionPromptLastIcon.setVisibility(View.GONE);
                    mAdoptionPromptIconAdd.setImageResource(R.drawable.ic_prompt_theme_icon_white);
                    contentVisitedPromptModel.setCount(contentVisitedPromptModel.getCount() + 1);
                    TYPE_LAST_SEEN_FEATURE_PROMPT = contentVisitedPromptModel.getType().name();
                    ContentManager.getInstance().setThemeItem(contentVisitedPromptModel);
                    mAdoptionPromptAddButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            contentVisitedPromptModel.setSelected(true);
                            ContentManager.getInstance().setThemeItem(contentVisitedPromptModel);

                            mLatinIME.openThemeSettings();
                        }
                    });
                    if (AiUiPrefs.getInstance().isKbShortCutViewed() && AiUiPrefs.getInstance().isKbContentViewed()) {
                        AiUiPrefs.getInstance().setAllPromptsShown(true);
                        AiUiPrefs.getInstance().applyChanges();
                    }
                    mIsAdoptionPromptVisible = true;
                } else if (AppPrefs.getInstance().getKeyboardSessionsMsgApps() >= getAdoptionPromptKeyboardSession("theme_update_prompt") && ContentManager.getInstance().getFontItem() != null && !ContentManager.getInstance().getFontItem().isSelected() && ((AppPrefs.getInstance().getKeyboardSessionsMsgApps() - AiUiPrefs.getInstance().getKbPromptShowResult()) > ContentManager.getInstance().getFontItem().getTimestamp() || ContentManager.getInstance().getFontItem().getType().name().equals(TYPE_LAST_SEEN_FEATURE_PROMPT))) {
                    final com.lorlemex.keyboard.content.ContentEntry contentVisitedPromptModel = ContentManager.getInstance().getFontItem();
                    mAdoptionPromptText.setText(contentVisitedPromptModel.getText());
                    final TopIconView mFontIcon = getBobbleKeyboard().getSuggestionStripView().mLeftStripView.mFontIcon;
                    resetScorebarTurnOnPrompt();
                    mAdoptionPrompt.setVisibility(View.VISIBLE);
                    mAdoptionPromptAdd.setVisibility(View.GONE);
                    mAdoptionPrompt.setTag(2);
                    mAdoptionPromptAddButton.setVisibility(View.GONE);
                    mAdoptionPromptIcon.setVisibility(View.GONE);
                    mAdoptionPromptLastIcon.setVisibility(View.GONE);
                    showAdoptionPrompt(mAdoptionPrompt, mFontIcon, true);
                    contentVisitedPromptModel.setCount(contentVisitedPromptModel.getCount() + 1);
                    TYPE_LAST_SEEN_FEATURE_PROMPT = contentVisitedPromptModel.getType().name();
                    ContentManager.getInstance().setFontItem(contentVisitedPromptModel);
                    if (AiUiPrefs.getInstance().isKbShortCutViewed() && AiUiPrefs.getInstance().isKbContentViewed()) {
                        AiUiPrefs.getInstance().setAllPromptsShown(true);
                        AiUiPrefs.getInstance().applyChanges();
                    }
                    mAdoptionPrompt.setOnClickListener(v -> {
                        mLatinIME.toggleContent(com.lorlemex.keyboard.content.ContentType2.FONT, (int) contentVisitedPromptModel.getId(), null);
                    });
                    mIsAdoptionPromptVisible = true;

                } else if (AppPrefs.getInstance().getKeyboardSessionsMsgApps() >= getAdoptionPromptKeyboardSession("content_prompt") && AppPrefs.getInstance().getKeyboardSessionsMsgApps() < getAdoptionPromptKeyboardSession("content_prompt") + AiUiPrefs.getInstance().getKbContentPromptMaxCount() && !AiUiPrefs.getInstance().isKbContentViewed() && StringUtils2.isNullOrEmpty(getCurrentText())) {
                    mAdoptionPromptText.setText(AiUiPrefs.getInstance().getKbContentPromptTextEn());
                    final TopIconView mContentIcon = getBobbleKeyboard().getSuggestionStripView().mRightStripView.mContentIcon;
                    showAdoptionPrompt(mAdoptionPrompt, mContentIcon, true);

                    resetScorebarTurnOnPrompt();
                    mAdoptionPrompt.setVisibility(View.VISIBLE);
                    mAdoptionPromptAdd.setVisibility(View.GONE);
                    mAdoptionPrompt.setTag(4);
                    mAdoptionPromptAddButton.setVisibility(View.GONE);
                    mAdoptionPromptIcon.setVisibility(View.VISIBLE);
                    mAdoptionPromptLastIcon.setVisibility(View.GONE);
                    mAdoptionPromptIcon.setImageResource(R.drawable.ic_content_icon_light);
                    showAdoptionPrompt(mAdoptionPrompt, mContentIcon, true);
                    if (AiUiPrefs.getInstance().isKbShortCutViewed()) {
                        AiUiPrefs.getInstance().setAllPromptsShown(true);
                        AiUiPrefs.getInstance().applyChanges();
                    }
                    mIsAdoptionPromptVisible = true;
                } else if (canShowSOTDFeaturePrompt()) {
                    // Layout code "hi" selects the Hi text; every other code gets the En text.
                    String userStoryText = ActiveLayouts.getInstance().getCurrentLayout().getLanguageCode().equalsIgnoreCase("hi") ? AiUiPrefs.getInstance().getKbSotdPromptTextHi() : AiUiPrefs.getInstance().getKbSotdPromptTextEn();
                    mAdoptionPromptText.setText(userStoryText);

                    final TopIconView mSOTDIcon = getBobbleKeyboard().getSuggestionStripView().mLeftStripView.mSOTDIcon;
                    resetScorebarTurnOnPrompt();
                    mAdoptionPrompt.setVisibility(View.VISIBLE);
                    mAdoptionPromptAdd.setVisibility(View.GONE);
                    mAdoptionPrompt.setTag("sotd_prompt");
                    mAdoptionPromptAddButton.setVisibility(View.GONE);
                    mAdoptionPromptIcon.setVisibility(View.GONE);
                    mAdoptionPromptLastIcon.setVisibility(View.GONE);
                    showAdoptionPrompt(mAdoptionPrompt, mSOTDIcon, true);
                    if (AiUiPrefs.getInstance().isKbShortCutViewed()) {
                        AiUiPrefs.getInstance().setAllPromptsShown(true);
                        AiUiPrefs.getInstance().applyChanges();
                    }
                    mIsAdoptionPromptVisible = true;
                    mAdoptionPrompt.setOnClickListener(v -> {
                        mSOTDIcon.performClick();
                    });

                    SettingsEventLogger.logPromptDisplayed(BobbleKeyboardService.currentPackageName, BobbleKeyboardService.sessionId, mAdoptionPromptText.getText().toString(), "user_story", "kb_home");
                } else if (canShowExclusiveDealsPrompt()) {
                    HashMap<String, String> languageCodeMap = PromptPrefs.getInstance().getExclusiveDealsPromptTexts();
                    String currentLocale = ActiveLayouts.getInstance().getCurrentLayout().getLanguageCode();
                    // Text precedence: the entry for the current language, then the "en" entry,
                    // then the string resource. With {"en": A, "hi": B}, language "hi" gives B,
                    // "ta" gives A, and a null map gives the resource.
                    String promptText = languageCodeMap != null && languageCodeMap.containsKey("en") ? languageCodeMap.get("en") : mThemeContext.getString(R.string.exclusive_deals_prompt_text);
                    promptText = languageCodeMap != null && languageCodeMap.containsKey(currentLocale) ? languageCodeMap.get(currentLocale) : promptText;
                    mAdoptionPromptText.setText(promptText);
                    final TopIconView mFontIcon = getBobbleKeyboard().getSuggestionStripView().mLeftStripView.mFontIcon;
                    resetScorebarTurnOnPrompt();
                    mAdoptionPrompt.setVisibility(View.VISIBLE);
                    mAdoptionPromptAdd.setVisibility(View.GONE);
                    mAdoptionPrompt.setTag("exclusive_deal_prompt_tag_text");
                    mAdoptionPromptAddButton.setVisibility(View.GONE);
                    mAdoptionPromptIcon.setVisibility(View.GONE);
                    mAdoptionPromptLastIcon.setVisibility(View.GONE);
                    showAdoptionPrompt(mAdoptionPrompt, mFontIcon, true);
                    // promptText is reassigned above, so the lambda needs this effectively final
                    // copy.
                    String finalPromptText = promptText;
                    mAdoptionPrompt.setOnClickListener(v -> {
                        mLatinIME.launchExclusiveDealsPromptActivity(finalPromptText);
                    });
                    if (AiUiPrefs.getInstance().isKbShortCutViewed()) {
                        AiUiPrefs.getInstance().setAllPromptsShown(true);
                        AiUiPrefs.getInstance().applyChanges();
                    }
                    mIsAdoptionPromptVisible = true;
                    analytics2.KeyboardEventLogger.logPromptDisplayed(AppPrefs.getInstance().getKeyboardSessionsMsgApps(), PromptPrefs.getInstance().getPromptShownSession(), promptText, PromptPrefs.getInstance().getDefaultTextualCategoryId());
                } else if (AppPrefs.getInstance().getKeyboardSessionsMsgApps() >= getAdoptionPromptKeyboardSession("clipboard_prompt") && AppPrefs.getInstance().getKeyboardSessionsMsgApps() < getAdoptionPromptKeyboardSession("clipboard_prompt") + AiUiPrefs.getInstance().getKbShortCutPromptMaxCount() && !AiUiPrefs.getInstance().isKbShortCutViewed() && StringUtils2.isNullOrEmpty(getCurrentText())) {
                    mAdoptionPromptText.setText(AiUiPrefs.getInstance().getKbShortCutPromptTextEn());
                    final TopIconView mSettingsIcon = getBobbleKeyboard().getSuggestionStripView().mLeftStripView.mSettingsIcon;
                    resetScorebarTurnOnPrompt();
                    mAdoptionPrompt.setVisibility(View.VISIBLE);
                    mAdoptionPromptAdd.setVisibility(View.GONE);
                    mAdoptionPrompt.setTag(5);
                    mAdoptionPromptAddButton.setVisibility(View.GONE);
                    mAdoptionPromptIcon.setVisibility(View.VISIBLE);
                    mAdoptionPromptLastIcon.setVisibility(View.GONE);
                    mAdoptionPromptIcon.setImageResource(R.drawable.ic_prompt_clipboard_icon_white);
                    showAdoptionPrompt(mAdoptionPrompt, mSettingsIcon, true);

                    // The clipboard prompt marks all prompts shown without checking any viewed
                    // flags.
                    AiUiPrefs.getInstance().setAllPromptsShown(true);
                    AiUiPrefs.getInstance().applyChanges();
                    mIsAdoptionPromptVisible = true;
                } else if (Utils.isXiaomiDevice() && Utils.isAppVersionSupported(mThemeContext) && KillSwitchPrefs.getInstance().isMiMusicBarEnabled() && AppPrefs.getInstance().getKeyboardSessionsMsgApps() >= getAdoptionPromptKeyboardSession("mi_music_prompt") && (AppPrefs.getInstance().getKeyboardSessionsMsgApps() < (getAdoptionPromptKeyboardSession("mi_music_prompt") + MiMusicPrefs.getInstance().getMusicPromptMaxCount()) || MiMusicPrefs.getInstance().getMiMusicPromptViewedCount() < MiMusicPrefs.getInstance().getMusicPromptMaxCount()) && !AiUiPrefs.getInstance().isMiMusicBarViewed() && StringUtils2.isNullOrEmpty(getCurrentText())) {
                    //to show the music icon prompt in kb
                    mAdoptionPromptText.setText(MiMusicPrefs.getInstance().getMusicPromptTextEn());
                    // Anchors to the music icon when it sits on the top bar, otherwise to the
                    // settings icon.
                    final TopIconView musicIcon = MiMusicPrefs.getInstance().isMiMusicIconOnTopbar() ? getBobbleKeyboard().getSuggestionStripView().mLeftStripView.mMiMusicIcon : getBobbleKeyboard().getSuggestionStripView().mLeftStripView.mSettingsIcon;
                    resetScorebarTurnOnPrompt();
                    mAdoptionPrompt.setVisibility(View.VISIBLE);
                    mAdoptionPromptAdd.setVisibility(View.GONE);
                    mAdoptionPrompt.setTag(5);
                    mAdoptionPromptAddButton.setVisibility(View.GONE);
                    mAdoptionPromptIcon.setVisibility(View.VISIBLE);
                    mAdoptionPromptLastIcon.setVisibility(View.GONE);
                    mAdoptionPromptIcon.setImageResource(R.drawable.ic_music_icon_prompt_light);
                    showAdoptionPrompt(mAdoptionPrompt, musicIcon, true);
                    AiUiPrefs.getInstance().setAllPromptsShown(true);
                    AiUiPrefs.getInstance().applyChanges();

                    // The viewed count is a long, so it is raised with 1L.
                    MiMusicPrefs.getInstance().setMiMusicPromptViewedCount(MiMusicPrefs.getInstance().getMiMusicPromptViewedCount() + 1L);
                    MiMusicPrefs.getInstance().apply();
                    mIsAdoptionPromptVisible = true;

                } else if (Utils.isXiaomiDevice() && Utils.isAppVersionSupported(mThemeContext) && KillSwitchPrefs.getInstance().isMiMusicBarEnabled() && !MiMusicPrefs.getInstance().isMiMusicBarEnable() && MiMusicPrefs.getInstance().isCanShowMusicAppRedirectionCount() && StringUtils2.isNullOrEmpty(getCurrentText())) {
                    //Turn on mi music button prompt
                    resetScorebarTurnOnPrompt();
                    // The redirection flag is cleared as soon as this prompt shows, so it appears
                    // once until that flag is set again. The media bar is enabled before any
                    // click.
                    mAdoptionPrompt.setVisibility(View.GONE);
                    mAdoptionPromptAdd.setVisibility(View.VISIBLE);
                    mAdoptionPromptTextAdd.setText(MiMusicPrefs.getInstance().getSettingTutorialPromptTextEn());
                    mAdoptionPromptAddButton.setVisibility(View.VISIBLE);
                    mAdoptionPromptAddButton.setText(mThemeContext.getString(R.string.turn_on_music));
                    mAdoptionPromptIconAdd.setVisibility(View.VISIBLE);
                    mAdoptionPromptAddButton.setAllCaps(false);
                    mAdoptionPromptLastIcon.setVisibility(View.GONE);
                    mAdoptionPromptIconAdd.setImageResource(R.drawable.ic_music_icon_prompt_light);
                    MiMusicPrefs.getInstance().setCanShowMusicAppRedirectionCount(false);
                    MiMusicPrefs.getInstance().apply();
                    MintMusicManager.enableMediaBar(mThemeContext);
                    mAdoptionPromptAddButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MiMusicPrefs.getInstance().setMiMusicBarEnable(true);
                            MiMusicPrefs.getInstance().apply();
                            removeAdoptionPrompt(true);
                        }
                    });
                    mIsAdoptionPromptVisible = true;
                } else if (canShowTextualPrompt()) {
                    HashMap<String, String> textualContentTextMap = PromptPrefs.getInstance().getTextualContentPromptTexts();
                    String currentLocale = ActiveLayouts.getInstance().getCurrentLayout().getLanguageCode();
                    // Same precedence as the deals prompt: current language, then "en", then the
                    // resource string.
                    String promptText = textualContentTextMap != null && textualContentTextMap.containsKey("en") ? textualContentTextMap.get("en") : mThemeContext.getString(R.string.textual_content_prompt_text);
                    promptText = textualContentTextMap != null && textualContentTextMap.containsKey(currentLocale) ? textualContentTextMap.get(currentLocale) : promptText;
                    mAdoptionPromptText.setText(promptText);
                    final TopIconView mFontIcon = getBobbleKeyboard().getSuggestionStripView().mLeftStripView.mFontIcon;
                    resetScorebarTurnOnPrompt();
                    mAdoptionPrompt.setVisibility(View.VISIBLE);
                    mAdoptionPromptAdd.setVisibility(View.GONE);
                    mAdoptionPrompt.setTag("textual_content_prompt_tag_text");
                    mAdoptionPromptAddButton.setVisibility(View.GONE);
                    mAdoptionPromptIcon.setVisibility(View.GONE);
                    mAdoptionPromptLastIcon.setVisibility(View.GONE);
                    showAdoptionPrompt(mAdoptionPrompt, mFontIcon, true);
                    // Effectively final copy for the click lambda.
                    String finalPromptText = promptText;
                    mAdoptionPrompt.setOnClickListener(v -> {
                        mLatinIME.launchTextualPromptActivity(finalPromptText);
                    });
                    if (AiUiPrefs.getInstance().isKbShortCutViewed()) {
                        AiUiPrefs.getInstance().setAllPromptsShown(true);
                        AiUiPrefs.getInstance().applyChanges();
                    }
                    mIsAdoptionPromptVisible = true;
                    analytics2.KeyboardEventLogger.logPromptDisplayed(AppPrefs.getInstance().getKeyboardSessionsMsgApps(), PromptPrefs.getInstance().getPromptShownSession(), promptText, PromptPrefs.getInstance().getDefaultTextualCategoryId());
                } else if (AppPrefs.getInstance().getKeyboardSessionsMsgApps() >= getAdoptionPromptKeyboardSession("big_emoji_repeat_prompt") && AppPrefs.getInstance().getKeyboardSessionsMsgApps() < getAdoptionPromptKeyboardSession("big_emoji_repeat_prompt") + 1) {
                    if (canShowEmojiNumberRow() && mEmojiNumberViewHolder.getCurrentPosition() == 0 && !EmojiStickerPrefs.getInstance().isFeatureUsed()) {
                        showEmojiAsStickePopup();
                        mIsAdoptionPromptVisible = true;
                    }
                } else if (canShowMemeChatPrompt()) {
                    HashMap<String, String> memeChatPromptText = PromptPrefs.getInstance().getMemeChatPromptTexts();
                    String currentLocale = ActiveLayouts.getInstance().getCurrentLayout().getLanguageCode();
                    // Same precedence as the deals prompt: current language, then "en", then the
                    // resource string.
                    String promptText = memeChatPromptText != null && memeChatPromptText.containsKey("en") ? memeChatPromptText.get("en") : mThemeContext.getString(R.string.meme_chat_prompt_text);
                    promptText = memeChatPromptText != null && memeChatPromptText.containsKey(currentLocale) ? memeChatPromptText.get(currentLocale) : promptText;
                    mAdoptionPromptText.setText(promptText);
                    final TopIconView mContentIcon = getBobbleKeyboard().getSuggestionStripView().mRightStripView.mContentIcon;
                    showAdoptionPrompt(mAdoptionPrompt, mContentIcon, true);
                    resetScorebarTurnOnPrompt();
                    mAdoptionPrompt.setVisibility(View.VISIBLE);
                    mAdoptionPromptAdd.setVisibility(View.GONE);
                    mAdoptionPrompt.setTag("meme_chat_prompt_tag_text");
                    mAdoptionPromptAddButton.setVisibility(View.GONE);
                    mAdoptionPromptIcon.setVisibility(View.VISIBLE);
                    mAdoptionPromptLastIcon.setVisibility(View.GONE);
                    mAdoptionPromptIcon.setImageResource(R.drawable.ic_content_icon_light);
                    showAdoptionPrompt(mAdoptionPrompt, mContentIcon, true);
                    // Logging failures are caught here, so the click listener and the visible flag
                    // below are still set.
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("session_id", BobbleKeyboardService.sessionId);
                        jsonObject.put("session_count", AppPrefs.getInstance().getKeyboardSessionsMsgApps());
                        jsonObject.put("prompt_shown_count", PromptPrefs.getInstance().getPromptShownSession());
                        jsonObject.put(AnalyticsKeys.promptTypeKey, "meme_chat_prompt");
                        jsonObject.put(AnalyticsKeys.packageNameKey, BobbleKeyboardService.currentPackageName);
                        jsonObject.put("prompt_text", promptText);
                        KeyboardEventLogger.getInstance().logEvent("feature", "prompt_displayed", "", "kb_home", 1, jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Effectively final copy for the click lambda.
                    String finalPromptText = promptText;
                    mAdoptionPrompt.setOnClickListener(v -> {
                        mLatinIME.launchMemeChatDetailActivity(finalPromptText);
                    });
                    if (AiUiPrefs.getInstance().isKbShortCutViewed()) {
                        AiUiPrefs.getInstance().setAllPromptsShown(true);
                        AiUiPrefs.getInstance().applyChanges();
                    }
                    mIsAdoptionPromptVisible = true;
                } else if (mIsAdoptionPromptVisible || mIsNotificationViewShown) {
                    if(Utils.canShowFootballPrompt(mThemeContext)) {
                        initMiMusicBar();
                    }

                } else {
                    // Fall back to the sport bar, then to the music bar
                    if (!canShowSportBar(true) && Utils.canShowFootballPrompt(mThemeContext)) {
                        // canShowSportBar(true) runs first; the music bar is tried only when it
                        // returns false.
                        initMiMusicBar();
                    }

                    // Persisted here, but the check at the start of the content-app path
                    // recomputes it from the viewed flags on the next call.
                    AiUiPrefs.getInstance().setAllPromptsShown(true);
                    AiUiPrefs.getInstance().applyChanges();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The checks run from cheapest to most specific, and any of them ends the search with false.
     * The contact prompt is shown at most twice. The first time needs a general text field in a
     * content app. The second needs a search field in a contact app.
     */
    public boolean canShowContactPermissionView(String packageName, InputAttributes inputAttributes) {
        boolean canshow = false;
        if (mIsAutoFillMode) {
            return false;
        }

        if (mIsRemoveAdoptionPromptDuringAutofillIme) {
            return false;
        }

        if (mThemeContext.checkSelfPermission(Manifest.permission.READ_CONTACTS) ==
                PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        // Two or more earlier prompts close this path for good.
        if (AiUiPrefs.getInstance().getContactPromptCount() >= 2) {
            return false;
        }

        if (packageName == null) {
            return canshow;
        }

        if (packageName.equalsIgnoreCase(AppConstants.packageName)) {
            return canshow;
        }

        if (Utils.isDeviceProvisioned()) {
            return canshow;
        }

        // Requires at least two keyboard sessions in messaging apps before any prompt.
        if (AppPrefs.getInstance().getKeyboardSessionsMsgApps() < 2) {
            return canshow;
        }

        // A quick search prompt takes priority; both are never offered for the same field.
        if (AdUtils.canShowQuickSearchPrompt(BobbleKeyboardService.currentPackageName)) {
            return canshow;
        }

        if (AiUiPrefs.getInstance().getContactPromptCount() == 0) {
            if (inputAttributes.mIsGeneralTextInput && AppPackageRegistry.getInstance()
                    .isValidContentApplication(packageName)) {
                canshow = true;
            }
        } else if (AiUiPrefs.getInstance().getContactPromptCount() == 1) {
            if (inputAttributes.mIsSearch && AppPackageRegistry.getInstance()
                    .isValidContactApplication(packageName)) {
                canshow = true;
            }
        }

        return canshow;
    }

    /**
     * Cricket is tried first. Football is only tried when cricket declines. Any exception while
     * reading settings counts as "do not show".
     */
    public boolean canShowSportBar(boolean longPressShiftKey) {
        try {
            if (!BobbleEditTextManager.getInstance().isBobbleEditTextInUse() &&
                    !isAdoptionPromptVisible() && !mIsContextualPromptViewActive) {
                if ((mContentSuggestionDrawerView == null || !mContentSuggestionDrawerView
                        .isShown())) {
                    boolean isSecureField = Settings.getInstance().getCurrent().mInputAttributes.isSecureField();

                    // Every orientation other than portrait, landscape included, allows the sports
                    // arrow to collapse.
                    boolean canCollapseSportsArrow =
                            Settings.getInstance().getCurrent().mDisplayOrientation != Configuration
                                    .ORIENTATION_PORTRAIT;
                    boolean isSearchAppPkg =
                            Settings.getInstance().getCurrent().mInputAttributes.mIsSearch;

                    boolean isValidPackageToDownloadContent =
                            Utils.isValidContentApp(getCurrentPackageName());
                    boolean isUserUnlocked = Utils.isUserUnlocked(mLatinIME);
                    boolean cricketBarValue =
                            showCricketBarIfPossible(longPressShiftKey, isSecureField,
                                    canCollapseSportsArrow, isSearchAppPkg,
                                    isValidPackageToDownloadContent, isUserUnlocked);
                    return cricketBarValue ? cricketBarValue : showFootballBarIfPossible(
                            longPressShiftKey, isSecureField, canCollapseSportsArrow, isSearchAppPkg,
                            isValidPackageToDownloadContent, isUserUnlocked);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void cancelDoubleTapShiftKeyTimer() {
        // No-op before the keyboard view exists.
        final MainKeyboardView keyboardView = getMainKeyboardView();
        if (keyboardView == null) {
            return;
        }
        keyboardView.cancelDoubleTapShiftKeyTimer();
    }

    /**
     * Ignored when the emoji row has not been created.
     */
    public void changeEmojiBar(ArrayList<String> newUrls) {
        if (mEmojiNumberViewHolder != null) {
            mEmojiNumberViewHolder.setEmojiData(newUrls);
        }
    }

    public void changeEmojiBarNew(LinkedHashSet<String> newUrls, boolean newEmoji) {
        if (mEmojiNumberViewHolder != null) {
            mEmojiNumberViewHolder.setEmojiDataNew(newUrls, newEmoji);
        }
    }

    /**
     * On the first run (no stored selection count) every listed font is seeded with 0 and the
     * selected one with 1. Later runs add 1 to the selected font's count. The list is only
     * reordered and saved when a font is selected (id not 0).
     */
    public void changeFontOrder() {
        try {
            int fontId = FontPrefs.getInstance().getSelectedFontId();
            if (TextUtils.isEmpty(FontPrefs.getInstance().getSelectionCount())) {

                HashMap<String, Integer> mapOfOccurances = new HashMap<>();
                List<FontModel> list = FontPrefs.getInstance().getFonts();
                for (FontModel font : list) {
                    mapOfOccurances.put(String.valueOf(font.getId()), 0);
                }
                mapOfOccurances.put(String.valueOf(fontId), 1);
                if (fontId != 0) {
                    // Move the selected font to the second slot of the list
                    if (mapOfOccurances.get(String.valueOf(fontId)) >= 1 && list.size() > 1) {
                        int index = 0;
                        while (index < list.size() && list.get(index).getId() != fontId) {
                            index++;
                        }
                        if (index < list.size()) {
                            // Example: [A, B, C, D] with C selected gives [A, C, B, D]. If the
                            // selected font is already at index 1 the list is unchanged. If it is
                            // at index 0, it trades places with the font after it.
                            list.add(1, list.remove(index));
                        }
                    }

                    FontPrefs.getInstance().saveFonts(list);
                    FontPrefs.getInstance().applyEdits();
                }
                // This runs even when fontId is 0, so a first run with nothing selected stores the
                // map with "0" counted once.
                FontPrefs.getInstance()
                        .saveSelectionCount(BobbleApp.getInstance().getGson().toJson(mapOfOccurances));
                FontPrefs.getInstance().applyEdits();

            } else {
                Type type = new TypeToken<HashMap<String, Integer>>() {
                }.getType();
                HashMap<String, Integer> mapOfOccurances = BobbleApp.getInstance().getGson()
                        .fromJson(FontPrefs.getInstance().getSelectionCount(), type);
                List<FontModel> list = FontPrefs.getInstance().getFonts();
                for (FontModel font : list) {
                    if (!mapOfOccurances.containsKey(String.valueOf(font.getId()))) {
                        mapOfOccurances.put(String.valueOf(font.getId()), 0);
                    }
                }
                if (fontId != 0) {
                    // The loop above adds every listed font, so only a selected id missing from
                    // the list falls back to 0. That font is then not moved.
                    mapOfOccurances.put(String.valueOf(fontId),
                            mapOfOccurances.containsKey(String.valueOf(fontId)) ?
                                    mapOfOccurances.get(String.valueOf(fontId)) + 1 : 0);
                    if (mapOfOccurances.get(String.valueOf(fontId)) >= 1 && list.size() > 1) {
                        int index = 0;
                        while (index < list.size() && list.get(index).getId() != fontId) {
                            index++;
                        }
                        if (index < list.size()) {
                            list.add(1, list.remove(index));
                        }
                    }
                    FontPrefs.getInstance().saveFonts(list);
                    FontPrefs.getInstance()
                            .saveSelectionCount(BobbleApp.getInstance().getGson().toJson(mapOfOccurances));
                    FontPrefs.getInstance().applyEdits();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hidden before its layout listener and children are removed, so the drawer is never drawn
     * half-emptied. The strip's category tabs belong to the drawer and go with it.
     */
    public void cleanupContentSuggestionDrawerView() {
        try {
            if (mContentSuggestionDrawerView == null) {
                return;
            }
            mContentSuggestionDrawerView.setVisibility(View.GONE);
            removeContentSuggestionViewOnGlobalLayoutListener(mContentSuggestionDrawerView);
            mContentSuggestionDrawerView.removeAllViews();
            if (mSuggestionStripView != null) {
                mSuggestionStripView.removeCategoryTabContainer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearSuggestedText() {
        try {
            if (mSuggestedTextView != null && smartComposeContainer != null
                    && smartComposeContainer.getChildCount() > 0) {
                // Both Long fields are unboxed here, so they must be set whenever the container
                // has children. A null goes to the catch below and leaves the suggestion visible.
                // Example: start 1000, now 3000, threshold 5000 with no stored time stores 2000
                // and does not count the prompt. The next dismissal sees a non-zero time and
                // counts it.
                if (SmartComposePrefs.getInstance().getLastPromptTime() == 0L && System.currentTimeMillis() - startTimeForSmartComposePrompt < durationThresholdInMs) {
                    SmartComposePrefs.getInstance().setLastPromptTime(System.currentTimeMillis() - startTimeForSmartComposePrompt);
                } else {
                    // A counted prompt resets the stored time and records the session, so the next
                    // prompt starts from a clean timer.
                    int promptCountValue =  SmartComposePrefs.getInstance().getPromptCount();
                    SmartComposePrefs.getInstance().setPromptCount(promptCountValue+1);
                    SmartComposePrefs.getInstance().setLastPromptTime(0L);
                    int currentSession = AppPrefs.getInstance().getKeyboardSessionsVersionSpecific();
                    SmartComposePrefs.getInstance().setLastPromptSession(currentSession);
                    startTimeForSmartComposePrompt = 0L;
                }
                SmartComposePrefs.getInstance().applyChanges();
                smartComposeContainer.removeAllViews();
            }
            if (mSuggestedTextView != null) {
                mSuggestedTextView.setText("");
                mSuggestedTextView.setVisibility(View.GONE);
                SuggestionState.lastSuggestion = "";
                SuggestionState.lastSuggestionInput = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes without the prompt bookkeeping in clearSuggestedText, so a keyboard close never adds
     * to the prompt count.
     */
    public void clearSuggestedTextWithKBClose() {
        if (mSuggestedTextView != null && smartComposeContainer != null
                && smartComposeContainer.getChildCount() > 0) {
            SmartComposePrefs.getInstance().applyChanges();
            smartComposeContainer.removeAllViews();
        }
        if (mSuggestedTextView != null) {
            mSuggestedTextView.setText("");
            mSuggestedTextView.setVisibility(View.GONE);
            SuggestionState.lastSuggestion = "";
            SuggestionState.lastSuggestionInput = "";
        }
    }

    /**
     * The view type is read before the dialog is dropped, so toggleContent can restore the
     * matching tab. A dialog that is not attached keeps its reference and is closed on a later
     * call.
     */
    public void closeDialog(boolean longPressShiftKey) {
        if (mCommonSearchDialog != null) {
            if (mCommonSearchDialog != null && mCommonSearchDialog.isViewAttached()) {
                removeTopOverlayView();
                mCommonSearchDialog.cleanText();
                String selectedKeyImageViewTag = mCommonSearchDialog.getViewType();
                ContentEvents.logPopupClosed(BobbleKeyboardService.currentScreenName, getCurrentPackageName(),
                        "search_poup", "top_bar_icons");
                restoreInputTarget();
                toggleContent(selectedKeyImageViewTag);
                mCommonSearchDialog = null;
            }
        }
        if (mPhrasedialog != null) {
            if (mPhrasedialog != null && mPhrasedialog.isViewAttached()) {
                removeTopOverlayView();
                restoreInputTarget();
                // mSuggestionStripView is used without a null check, so it must exist whenever a
                // phrase dialog is attached.
                mSuggestionStripView.toggleClipboard(false);
                mPhrasedialog = null;
            }

        }
    }

    /**
     * The view slides down by its own height over 250 ms and is removed only when the animation
     * ends. The suggestion-bar flag clears at once, but the emoji-bar flag clears only after
     * removal.
     */
    public void closeSmartSearchView(boolean valueFor) {
        try {
            if (appNextSmartSearchView != null) {
                topItemsSuggestionBarHidden = false;
                appNextSmartSearchView.animate().translationY(appNextSmartSearchView.getHeight())
                        .setDuration(250).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Checked again because deallocateMemory may already have removed and
                        // cleared the view during the animation.
                        if (mTopContainer != null && appNextSmartSearchView != null) {
                            removeTopView();
                            appNextSmartSearchView = null;
                            mTopSeparatorView.setVisibility(View.VISIBLE);
                            topItemsEmojiBarHidden = false;
                            updateKeyboardViewVisibility(true);
                            mSuggestionStripView.showMenuIcons();
                            mSuggestionStripView.clearSuggestionsStrip();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeVoiceInputView() {
        if (mSuggestionStripView != null) {
            mSuggestionStripView.removeMicView();
        }
    }

    /**
     * Top views are removed before the keyboard view is released, and setTopVisuals(true) then
     * restores its top area. mHandler must be set, since it is used without a check.
     */
    public void deallocateMemory(String tag) {
        if (mTopContainer != null && cricketScoreCardView != null) {
            mTopContainer.removeView(cricketScoreCardView);
        }
        if (mTopContainer != null && appNextSmartSearchView != null) {
            mTopContainer.removeView(appNextSmartSearchView);
            mIsVelviTecPromptShown = false;
            showTopBars();
            appNextSmartSearchView = null;
            resetContentViewOverlay();
        }

        cleanupContentSuggestionDrawerView();

        deallocateSportsData();

        if (mKeyboardView != null) {
            mKeyboardView.cancelAllOngoingEvents();
            mKeyboardView.deallocateMemory();
        }
        if (getMainKeyboardView() != null) {
            getMainKeyboardView().setTopVisuals(true);
        }
        if (mPopupWindowArrow != null) {
            mPopupWindowArrow.dismiss();
            mPopupWindowArrow = null;
        }

        // Passing null removes every pending callback and message on this handler.
        mHandler.removeCallbacksAndMessages(null);
        if (mSuggestionStripView != null && mSuggestionStripView.mRightStripView != null) {
            mSuggestionStripView.mRightStripView.deallocateMemory();
        }
        if (Objects.equals(tag, "destroy")) {
        }
    }

    /**
     * Only stores the target; nothing opens until these fields are read.
     */
    public void deepLinkToStickers(int fieldId, int packId) {
        mFieldIdForDeepLink = fieldId;
        mStickerPackIdToOpen = packId;
    }

    /**
     * Disconnects only after a contextual prompt click, and only once per click.
     */
    public void disconnectToChromeTabsService() {
        if (mContextualPromptClicked) {
            mContextualPromptClicked = false;
            ChromeTabServiceProvider.INSTANCE.getInstance().disconnectToChromeTabsService();
        }
    }

    /**
     * Keyboard height plus the suggestion bar, plus the emoji bar when that row can show. Example:
     * 600 + 110 + 118 = 828 px with the row, 710 px without it.
     */
    public int expandKBHeightForDynamicContent(boolean canExpand) {
        int totalHeight = getKeyboardHeight();
        totalHeight += canShowEmojiNumberRow() ? getEmojiBarHeightInPx(mThemeContext)
                + getSuggestionBarHeightInPx(mThemeContext) : getSuggestionBarHeightInPx(mThemeContext);
        return totalHeight;
    }

    /**
     * Only the first visible prompt in this order is measured. Two visible prompts are never
     * summed, and 0 means none is visible.
     */
    public int getAdoptionPromptHeight() {
        int adoptionPromptHeight = 0;
        if (mAdoptionPrompt != null && mAdoptionPrompt.getVisibility() == View.VISIBLE) {
            adoptionPromptHeight = mAdoptionPrompt.getHeight();
        } else if (mAdoptionPromptAdd != null && mAdoptionPromptAdd.getVisibility() == View.VISIBLE) {
            adoptionPromptHeight = mAdoptionPromptAdd.getHeight();
        } else if (mScorebarTurnOnAdd != null && mScorebarTurnOnAdd.getVisibility() == View.VISIBLE) {
            adoptionPromptHeight = mScorebarTurnOnAdd.getHeight();
        } else if (mContextualPromptImageView != null && mContextualPromptImageView.getVisibility() == View.VISIBLE) {
            adoptionPromptHeight = mContextualPromptImageView.getHeight();
        }
        return adoptionPromptHeight;
    }

    public void getCampaignResponseData(View promptView, Context context, int viewType) {
        // mPromptDisposable is shared with the football request, so whichever subscribes last
        // replaces the stored handle.
        Single.fromCallable(KeyboardSwitcher::pickCricketCampaign).subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.getMainScheduler())
                .subscribe(new SingleObserver<Pair<Boolean, CricketCampaignItem>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mPromptDisposable = d;
                    }

                    @Override
                    public void onSuccess(Pair<Boolean, CricketCampaignItem> pair) {
                        // A missing campaign item, like an error, shows no prompt.
                        if (pair.second != null) {
                            String clickUrl = CricketPrefs.getInstance().getDefaultPromptDisplayUrl();
                            processAndLoadSportTurnOnPrompt(pair.second.getEnablePromptSettings(), context, promptView, clickUrl);
                        }
                    }

                    // Errors are dropped on purpose of the flow: no prompt appears and nothing is
                    // retried.
                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Returns a new list, so callers may change it without touching the row. With no row the list
     * is empty.
     */
    public ArrayList<String> getCurrentEmojiList() {
        if (mEmojiNumberViewHolder != null) {
            return new ArrayList<>(mEmojiNumberViewHolder.getCurrentEmojiList());
        }
        return new ArrayList<>();
    }

    /**
     * -1 means no service is attached.
     */
    public int getCurrentFieldId() {
        if (mLatinIME != null) {
            return mLatinIME.getFieldId();
        }
        return -1;
    }

    /**
     * -1 means no layout set has been loaded.
     */
    public int getCurrentKeyboardScriptId() {
        if (mKeyboardLayoutSet == null) {
            return -1;
        }
        return mKeyboardLayoutSet.getScriptId();
    }

    public String getCurrentPackageName() {
        return mLatinIME != null ? mLatinIME.getCurrentEditorPackageName() : "";
    }

    @Deprecated
    public String getCurrentText() {
        if (mLatinIME != null) {
            return mLatinIME.getCurrentText();
        } else {
            return "";
        }
    }

    /**
     * A hidden or gone container counts as 0 height.
     */
    public int getCustomViewContainerHeight() {
        if (mCustomContainerLayout == null) {
            return 0;
        }
        return (mCustomContainerLayout.getVisibility() == View.VISIBLE) ?
                mCustomContainerLayout.getHeight() : 0;
    }

    /**
     * Falls back to 39.27 dp when the row has not been created. An existing row that has not been
     * laid out yet reports 0.
     */
    public int getEmojiBarHeightInPx(Context context) {
        if (mEmojiNumberViewHolder != null) {
            return mEmojiNumberViewHolder.getHeight();
        }
        return ViewUtils.dpToPxRounded(39.27f, context);
    }

    /**
     * Returns the fixed 39.27 dp rather than the measured height, and 0 when the row is hidden or
     * absent.
     */
    public int getEmojiNumberRowHeight() {
        int rowHeight = 0;
        if (mEmojiNumberViewHolder != null && mEmojiNumberViewHolder.getVisibility() == View.VISIBLE) {
            rowHeight = ViewUtils.dpToPxRounded(39.27f, mThemeContext);
        }
        return rowHeight;
    }

    public void getFootballCampaignResponseData(View promptView, Context context) {
        // Same flow as the cricket request, reading the prompt URL from the football preferences
        // instead.
        Single.fromCallable(KeyboardSwitcher::pickFootballCampaign).subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.getMainScheduler())
                .subscribe(new SingleObserver<Pair<Boolean, FootballCampaignItem>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mPromptDisposable = d;
                    }

                    @Override
                    public void onSuccess(Pair<Boolean, FootballCampaignItem> pair) {
                        if (pair.second != null) {
                            String clickUrl = FootballPref.getInstance().getDefaultPromptDisplayUrl();
                            processAndLoadSportTurnOnPrompt(pair.second.getEnablePromptSettings(), context, promptView, clickUrl);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    public int getInputViewHeight() {
        return mCurrentInputView != null ? mCurrentInputView.getHeight() : 0;
    }

    public Keyboard getKeyboard() {
        return mKeyboardView != null ? mKeyboardView.getKeyboard() : null;
    }

    /**
     * Sum of the keypad, emoji number row, suggestion bar and top separator; top containers and
     * overlays are not included.
     */
    public int getKeyboardHeight() {
        return getKeyPadHeight() + getEmojiNumberRowHeight() + getSuggestionBarHeightInPx(mThemeContext) + getTopSeparatorHeight();
    }

    public int getKeyboardShiftMode() {
        Keyboard keyboard = getKeyboard();
        // With no keyboard yet, the mode counts as unshifted (0).
        if (keyboard == null) {
            return 0;
        }
        int elementId = keyboard.mId.mElementId;
        // Maps the shifted keyboard element ids to their shift mode values.
        switch (elementId) {
            case 1:
                return 1;
            case 2:
                return 5;
            case 3:
            case 4:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * The pause-session count is updated and persisted before the showBar check, so it advances
     * even for calls that do not show the bar.
     */
    @Override
    public void getMediaConnection(final boolean showBar, boolean pauseAction, MusicPlayerConnector musicSession) {
        if (!pauseAction) {
            MiMusicPrefs.getInstance().setMusicPauseSessionCount((MiMusicPrefs.getInstance().getMusicPauseSessionCount() + 1L));
        } else {
            MiMusicPrefs.getInstance().setMusicPauseSessionCount(0L);
        }
        MiMusicPrefs.getInstance().apply();
        // The bar is skipped once consecutive non-pause calls exceed the maximum. For example,
        // with a maximum of 3, counts 1 to 3 show the bar and the 4th does not, until a pause call
        // resets the count to 0.
        if (!showBar || MiMusicPrefs.getInstance().getMusicPauseSessionCount() > MiMusicPrefs.getInstance().getPasueStateMaxConsecutiveSessions()) {
            return;
        }
        mMintMusicView = MintMusicManager.createMusicView(mThemeContext, getMiMusicData(), getCurrentPackageName(), musicSession);
        addTopView(mMintMusicView, false, false);
        clearSuggestedTextWithKBClose();
        mMintMusicViewVisible = true;
        mIstMusicHideViewShown = false;
        MintMusicManager.showMiMusicBar();
        if (!MiMusicPrefs.getInstance().isMiMusicCancelTutorialShown()) {
            // The minimum initial session duration is in seconds; for example, 5 becomes a 5000 ms
            // delay before the cancel tutorial.
            long duration = MiMusicPrefs.getInstance().getMinimumIntialSessionDuration() * 1000L;
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    // Visibility is rechecked when the delay fires. If the bar was hidden
                    // meanwhile, the tutorial is neither shown nor marked as shown, so a later
                    // session can still show it.
                    if (mMintMusicViewVisible) {
                        MintMusicManager.showMediaCancelTutorial();
                        MiMusicPrefs.getInstance().setMiMusicCancelTutorialShown(true);
                        MiMusicPrefs.getInstance().apply();
                    }
                    mMediaTutorialHandler.removeCallbacks(this);
                }
            };
            mMediaTutorialHandler.postDelayed(r, duration);
        }
    }

    /**
     * Returns 0 when the view is missing or hidden; a visible view not yet laid out also reports
     * 0.
     */
    public int getOverlayViewContainerHeight() {
        if (mOverlayContainerLayout == null) {
            return 0;
        }
        return mOverlayContainerLayout.getVisibility() == View.VISIBLE ? mOverlayContainerLayout.getHeight() : 0;
    }

    /**
     * Returns the input view's top y on screen, or 0 if the lookup throws, for example while the
     * input view is still null.
     */
    public int getStatusBarHeight() {
        try {
            int[] locations = new int[2];
            mCurrentInputView.getLocationOnScreen(locations);
            return locations[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Live suggestions for the current query win; recent suggestions are used only when that list
     * is empty.
     */
    public Collection<com.quadarix.bobblesdk.bigmoji.sdk.EmojiWithScore> getSuggestedEmoji() {
        String currentText = FontStyler.getInstance().unstyle(TextHolder.getInstance().getText(),
                FontPrefs.getInstance().getSelectedFontId());
        Collection<com.quadarix.bobblesdk.bigmoji.sdk.EmojiWithScore> emojiList = mLatinIME.getEmojisWithScore(currentText);
        if (!emojiList.isEmpty()) {
            return emojiList;
        } else
            return recentSuggestedEmojiHolder.getRecentSuggestedEmojis();
    }

    /**
     * With personalization on, a new list copied from the dictionary dump is returned. Otherwise
     * the history list itself is returned, so changes made by the caller reach mSuggestionHistory.
     */
    public ArrayList<String> getSuggestedEmojis() {

        ArrayList<String> emojis = new ArrayList<>();
        if (EmojiDataStoreHelper.getEnableEmojiSuggestionPersonalization()) {
            return new ArrayList<>(mLatinIME.dumpDictionaryForDebug);
        } else {
            emojis = mLatinIME.mSuggestionHistory;
        }
        return emojis;
    }

    public int getSuggestionOverlayContainerHeight() {
        if (mSuggestionOverlayContainer == null) {
            return 0;
        }
        return mSuggestionOverlayContainer.getVisibility() == View.VISIBLE ? mSuggestionOverlayContainer.getHeight() : 0;
    }

    public int getTopSeparatorHeight () {
        if (mTopSeparatorView != null && mTopSeparatorView.getVisibility() == View.VISIBLE) {
            return mTopSeparatorView.getHeight();
        } else {
            return 0;
        }
    }

    public int getTopViewContainerHeight() {
        int height = 0;
        if (mTopContainer != null && mTopContainer.getVisibility() == View.VISIBLE) {
            height = mTopContainer.getHeight();
        }
        if (mContentSuggestionDrawerView != null && mContentSuggestionDrawerView.getVisibility() == View.VISIBLE) {
            // A visible drawer with a nonzero height replaces the top container's height rather
            // than adding to it. For example, a top container of 120 px and a drawer of 300 px
            // give 300; a drawer not yet laid out (height 0) leaves 120.
            if (mContentSuggestionDrawerView.getHeight() != 0) {
                height = mContentSuggestionDrawerView.getHeight();
            }
        }
        return height;
    }

    public StickerEmojiPrefUpdate getUpdatedStickerEmojiPreferences() {
        int numberOfAnimation = EmojiStickerPrefs.getInstance().getNumPhases();
        // numPhases must be nonzero or this division throws. For example, a 3000 ms timeout over 3
        // phases gives 1000 ms per animation; integer division drops any remainder.
        int singleDurationPerAnimation = EmojiStickerPrefs.getInstance().getShareTimeoutInterval() / numberOfAnimation;
        int maximumWidth = EmojiStickerPrefs.getInstance().getMaxEmojiWidth();
        int minimumWidth = EmojiStickerPrefs.getInstance().getMinEmojiWidth();
        // -1 means the sticker is not shown; otherwise the phase count is passed on.
        int shouldShowSticker = EmojiStickerPrefs.getInstance().shouldShowTutorial() ? -1 : numberOfAnimation;

        // The sticker is also hidden for an unknown package, for fields that disallow GIF and
        // sticker icons, for apps not registered as content apps, and for this app's own package.
        if (getInstance().getCurrentPackageName() == null || !Settings.getInstance().getCurrent().mInputAttributes.canShowGifAndStickerIcon || !AppPackageRegistry.getInstance().isValidContentApplication(getInstance().getCurrentPackageName()) || getInstance().getCurrentPackageName().equalsIgnoreCase(AppConstants.packageName)) {
            shouldShowSticker = -1;
        }
        return new StickerEmojiPrefUpdate(shouldShowSticker, singleDurationPerAnimation, maximumWidth, minimumWidth);
    }

    /**
     * Resets every per-session flag and tears down session-bound views, subscriptions and pending
     * callbacks, so nothing from this session runs after the keyboard closes.
     */
    public void handleOnKeyboardHide() {
        mIsAutoFillMode = false;
        mIsRemoveAdoptionPromptDuringAutofillIme = false;
        mIsScoreBarTurnOnPromptVisible = false;
        mIsPromptAutoCancelled = false;
        mIsContextualPromptDefaultOpen = false;
        mIsContactSuggestionViewShown = false;
        removeTopView();
        removeAdoptionPrompt(true);
        mIsAdoptionPromptVisible = false;
        mIsContextualPromptViewActive = false;
        if (mContextualPromptImageView != null) {
            mContextualPromptImageView.setImageDrawable(null);
            mContextualPromptImageView.setVisibility(View.GONE);
        }
        if (mContentView != null) {
            mContentView.destroy();
            mContentView = null;
        }
        clearSuggestedTextWithKBClose();
        mIsVelviTecPromptShown = false;
        mIsNotificationViewShown = false;
        mIsKeyboardOpen = false;

        if (currentTutorialWindow != null && currentTutorialWindow.isShowing()) {
            currentTutorialWindow.dismiss();
        }
        if (mEmojiNumberViewHolder != null) {
            mEmojiNumberViewHolder.dismissPopupWindowEAS();
        }
        if (CricketScoreManager.isActive()) {
            stopCricketScoreCard(false);
        }
        // Leaves the keypad view shown for the next open.
        showKeyboardView(true);
        removeTopOverlayView();
        removeSuggestionOverlayView();
        if (mSuggestionStripView != null) {
            mSuggestionStripView.hideBackPressImage();
        }
        CricketLiveScoreManager.getInstance().setKeyboardOpen(false);
        FootballLiveStreamManager.getInstance().setKeyboardOpen(false);
        if (matchDisposable != null) {
            matchDisposable.dispose();
        }
        if (footballMatchDisposable != null) {
            footballMatchDisposable.dispose();
        }
        if (cricketScoreCardView != null) {
            cricketScoreCardView.handleKBClose();
        }
        if (footballScoreCardView != null) {
            footballScoreCardView.handleKBClose();
        }

        if (mPromptDisposable != null) {
            mPromptDisposable.dispose();
        }
        // Passing null removes all pending callbacks and messages on these handlers.
        mHandler.removeCallbacksAndMessages(null);
        mContextualPromptHandler.removeCallbacksAndMessages(null);

        MintMusicManager.clearInterfaces();
        if (mMintMusicView != null) {
            mMintMusicView = null;
        }
        if (mMediaTutorialHandler != null) {
            mMediaTutorialHandler.removeCallbacksAndMessages(null);
        }
        if (footballScoreCardView != null) {
            footballScoreCardView.handleKBClose();
        }
        CricketLiveScoreManager.getInstance().clearKBInstance();
        if (mInputViewInterface != null) {
            mInputViewInterface.dismiss();
        }
        // A contact suggestion click is logged once, at close, then cleared so the next session
        // starts unlogged.
        if (mIsContactSuggestionClicked) {
            SettingsEventLogger.logPromptClicked(BobbleKeyboardService.currentPackageName, BobbleKeyboardService.currentScreenName,
                    mThemeContext.getResources().getString(com.lorlemex.keyboard.R.string.tap_to_get_contact_suggestions),
                    "contact_suggestion", -1, "kb_home");
            mIsContactSuggestionClicked = false;
        }
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    /**
     * Chooses between the UEP permission view, the privacy policy overlay and language onboarding
     * for this session. Unless the method returns early, the top bar starts with its keys and no
     * suggestions.
     */
    public void handleOnKeyboardShown() {
        // After the user returns from the UEP settings screen, the system upload-log setting is
        // read again and crash collection follows it. The flag is cleared below, so this runs once
        // per visit.
        if (isUEPGoToSettingsClicked) {
            if (Utils.isXiaomiDevice()) {
                boolean isUEPEnabled = (Utils.getUploadLogPref(BobbleApp.getInstance().getAppContext()) == 1);
                if (isUEPEnabled != UserPrefs.getInstance().isUserExperienceProgrammeOnDevice()) {
                    Utils.setCrashlyticsCollection(isUEPEnabled);
                    UserPrefs.getInstance().setUserExperienceProgrammeOnDevice(isUEPEnabled);
                    UserPrefs.getInstance().apply();
                }
            }
            Utils.setupFirebaseAnalyticsEvents();
        }
        isUEPGoToSettingsClicked = false;
        // While the privacy policy view is active and the orientation has not changed, the view is
        // left as it is. The rest of this method is skipped, including the keyboard-open flags for
        // live scores.
        if (AiUiPrefs.getInstance().isPrivacyPolicyViewActive() && !checkIfOrientationChangesOnPP()) {
            return;
        }
        CricketLiveScoreManager.getInstance().setKeyboardOpen(true);
        FootballLiveStreamManager.getInstance().setKeyboardOpen(true);

        boolean isPrebundledApp = AppPrefs.getInstance().isAppPrebundled();
        boolean shouldShowPrivacyPolicy = !AppPrefs.getInstance().isAppPrebundled() && !UserPrefs.getInstance().isPrivacyPolicyAccepted();
        // Equivalent to: the device is provisioned, or the app is not prebundled and the policy
        // was already accepted.
        if (Utils.isDeviceProvisioned() || (!isPrebundledApp && !shouldShowPrivacyPolicy)) {
            if (shouldShowUepPermissionView()) {
                uepPermissionView.setVisibility(View.VISIBLE);
                uepPermissionView.update();
                AiUiPrefs.getInstance().setUepPermissionViewActive(true);
                // Overlays are sized to the full keyboard height so they cover the keypad, emoji
                // row, suggestion bar and separator.
                uepPermissionView.getLayoutParams().height = getKeyboardHeight();
            } else {
                if (AiUiPrefs.getInstance().isUepPermissionViewActive()) {
                    AiUiPrefs.getInstance().setUepPermissionViewActive(false);
                }
                uepPermissionView.setVisibility(View.GONE);
            }
            mOnboardingPrivatePolicyView.setVisibility(View.GONE);
            handleOnPrivacyPolicyShown();
        } else if (mOnboardingPrivatePolicyView != null) {
            if (AcdPrefs.getInstance().isPrivacyPolicyAccepted()) {
                mOnboardingPrivatePolicyView.setVisibility(View.GONE);
                handleOnPrivacyPolicyShown();
            } else {
                String packageName = getCurrentPackageName();
                if (StringUtils2.isExcludedPackage(packageName)) {
                    mOnboardingPrivatePolicyView.setVisibility(View.GONE);
                    handleOnPrivacyPolicyShown();
                } else if (Settings.getInstance().getCurrent().mInputAttributes == null || (Settings.getInstance().getCurrent().mInputAttributes != null
                        && Settings.getInstance().getCurrent().mInputAttributes.isSecureField() || (UserPrefs.getInstance().getIgnorePrivacyPolicyCurrentCount() >= UserPrefs.getInstance().getIgnorePrivacyPolicyServerCount()))
                        || mIsLanguageSelectionShown) {
                    mOnboardingPrivatePolicyView.setVisibility(View.GONE);
                    handleOnPrivacyPolicyShown();
                } else {
                    mOnboardingPrivatePolicyView.setPackageName(packageName);
                    AiUiPrefs.getInstance().setPrivacyPolicyViewActive(true);
                    AiUiPrefs.getInstance().applyChanges();
                    mOnboardingPrivatePolicyView.update(this);
                    mOnboardingPrivatePolicyView.setVisibility(View.VISIBLE);
                    mOnboardingPrivatePolicyView.getLayoutParams().height = getKeyboardHeight();
                    // Every display counts as an ignore; once the current count reaches the server
                    // count, the check above stops showing the policy.
                    int currentCount = UserPrefs.getInstance().getIgnorePrivacyPolicyCurrentCount();
                    UserPrefs.getInstance().setIgnorePrivacyPolicyCurrentCount(currentCount + 1);
                    UserPrefs.getInstance().apply();
                    mIsPrivacyPolicyShown = true;
                }
            }
        }
        mLatinIME.showMenuBar();
    }

    /**
     * Does nothing on provisioned devices, including the campaign view count. Language onboarding
     * shows only for users not yet onboarded, outside excluded packages, and when
     * canShowOnboardingView allows it.
     */
    public void handleOnPrivacyPolicyShown() {
        if (Utils.isDeviceProvisioned()) {
            return;
        }
        if (mOnboardingView != null) {
            if (UserPrefs.getInstance().isUserOnboarded()) {
                mIsLanguageSelectionShown = false;
                mOnboardingView.setVisibility(View.GONE);
            } else {
                String packageName = getCurrentPackageName();
                if (StringUtils2.isExcludedPackage(packageName)) {
                    mOnboardingView.setVisibility(View.GONE);
                } else if (canShowOnboardingView()) {

                    mIsLanguageSelectionShown = true;
                    mOnboardingView.updateList();
                    mOnboardingView.setPackageName(packageName);
                    mOnboardingView.update();
                    mOnboardingView.setVisibility(View.VISIBLE);
                    mOnboardingView.getLayoutParams().height = getKeyboardHeight();

                } else {
                    mOnboardingView.setVisibility(View.GONE);
                }
            }
        }
        // Each call made while the campaign icon is visible counts one more view and reports the
        // new total.
        if (mSuggestionStripView != null && mSuggestionStripView.isCampaignIconVisible()) {
            CampaignPrefs.getInstance().incrementViewCount();
            CampaignReporter.report(2, CampaignPrefs.getInstance().getViewCount());
        }
    }

    public void hideTopBars() {
        this.hideTopBars(topItemsEmojiBarHidden, topItemsSuggestionBarHidden);
    }

    public void hideWindow() {
        if (mLatinIME != null) {
            mLatinIME.hideWindow();
        }
    }

    /**
     * The anchor is set only if the input view already exists; otherwise only the host is stored.
     */
    public void initialiseKeyboardInputView(PopupHost mInputViewInterface) {
        this.mInputViewInterface = mInputViewInterface;
        if (this.mCurrentInputView != null && this.mInputViewInterface != null) {
            this.mInputViewInterface.setAnchorView(mCurrentInputView);
        }
    }

    public boolean isFormatDirectShareSupported(String packageName) {
        if (mLatinIME != null && AppPackageRegistry.getInstance().isValidContentApplication(packageName)) {
            return mLatinIME.handleInputWithSmartActions(packageName);
        }
        return false;
    }

    @Override
    public boolean isGifSupported() {
        if (mLatinIME != null) {
            return mLatinIME.isSplitLayout();
        }
        return false;
    }

    @Override
    public boolean isInDoubleTapShiftKeyTimeout() {
        final MainKeyboardView keyboardView = getMainKeyboardView();
        return keyboardView != null && keyboardView.isInDoubleTapShiftKeyTimeout();
    }

    /**
     * True whenever the contact permission view can show, regardless of the adoption prompt flag.
     */
    public boolean isNotificationViewShown() {
        if (!canShowContactPermissionView(getCurrentPackageName(), Settings.getInstance().getCurrent().mInputAttributes))
            return mIsAdoptionPromptVisible;
        else
            return true;
    }

    @Override
    public boolean isStickerSupported() {
        if (mLatinIME != null) {
            return mLatinIME.isEmojiCapable();
        }
        return false;
    }

    public void loadAppNextAds() {
        if (Utils.isDeviceProvisioned()) {
            return;
        }
        // Ads load only in portrait and only once the emoji number row exists.
        if (mEmojiNumberViewHolder == null || Settings.getInstance().getCurrent().mDisplayOrientation != Configuration.ORIENTATION_PORTRAIT) {
            return;
        }
        mCanShowVelviTecPrompt = AdUtils.canShowQuickSearchPrompt(getCurrentPackageName());
        // The native row ad is off whenever the quick-search prompt may show; the static variant
        // ignores that prompt, so it can still be enabled alongside it.
        boolean isAppNextNativeAdEnabled = KillSwitchPrefs.getInstance().isAdLayoutEmojiNumRowEnabled() && AdsPrefs.getInstance().isRecommendedAdsEnabled() && canShowEmojiNumberRow() && !getCurrentPackageName().equalsIgnoreCase("ai.bobble.tools.keyboardmonkey") && !mCanShowVelviTecPrompt;
        boolean isAppNextNativeAdEnabledStatic = KillSwitchPrefs.getInstance().isStaticAdLayoutEmojiNumRowEnabled() && AdsPrefs.getInstance().isRecommendedAdsEnabled() && canShowEmojiNumberRow() && !getCurrentPackageName().equalsIgnoreCase("ai.bobble.tools.keyboardmonkey");
        if (!isAppNextNativeAdEnabled) {
            if (!isAppNextNativeAdEnabledStatic) {
                mEmojiNumberViewHolder.hideAds();
                return;
            }
            mEmojiNumberViewHolder.updateStaticAds();
        } else {
            // With native ads on, a smart-search view still on screen is removed and its shown
            // flag cleared.
            if (appNextSmartSearchView != null && appNextSmartSearchView.isShown()) {
                removeTopView();
                mIsVelviTecPromptShown = false;
            }
        }
        // Secure fields hide ads, even when the static layout was just updated above.
        if (Settings.getInstance().getCurrent().mInputAttributes.isSecureField()) {
            mEmojiNumberViewHolder.hideAds();
            return;
        }
        // Without a network the current ad state is left as it is: ads are neither hidden nor
        // reloaded.
        if (!NetworkUtils.isNetworkAvailable(mThemeContext)) {
            return;
        }
        if (isAppNextNativeAdEnabled) {
            // Cached icon ads are reused when some are loaded and the last fetch is younger than
            // the fetch interval, which is in seconds. For example, with an interval of 300 and a
            // last fetch 200000 ms ago, 200000 < 300000, so the cached ads are shown and no
            // request is made.
            if (!(mEmojiNumberViewHolder.getNativeAdSize() > 0
                    && AdsPrefs.getInstance().getLastAppnextIconAdsCallTimestamp() != 0L
                    && System.currentTimeMillis() - AdsPrefs.getInstance().getLastAppnextIconAdsCallTimestamp() <
                    AdsPrefs.getInstance().getFetchedTimeInterval() * 1000L)) {
                // The timestamp is stamped before the load is issued, so the interval counts from
                // the request whether or not it returns ads.
                AdsPrefs.getInstance().setLastAppnextIconAdsCallTimestamp(System.currentTimeMillis());
                AdsPrefs.getInstance().apply();
            } else {
                mEmojiNumberViewHolder.showAds();
                mEmojiNumberViewHolder.updateAdLayout();
                return;
            }
        } else {
            // Banner ads are refetched when the cached trending list is empty, no fetch was ever
            // stamped (0), or the interval has fully elapsed; otherwise nothing is loaded.
            if (StringUtils2.isEmptyList(AppNextCachedAds.getInstance().getTrendingNativeAdList())
                    || AdsPrefs.getInstance().getLastAppnextTopBannerAdsCallTimestamp() == 0L
                    || System.currentTimeMillis() - AdsPrefs.getInstance().getLastAppnextTopBannerAdsCallTimestamp() >=
                    AdsPrefs.getInstance().getFetchedTopBannerAdsTimeInterval() * 1000L) {
                AdsPrefs.getInstance().setLastAppnextTopBannerAdsCallTimestamp(System.currentTimeMillis());
                AdsPrefs.getInstance().apply();
            } else {
                return;
            }
        }
        mEmojiNumberViewHolder.loadAppNextAds(getCurrentPackageName());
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
        // after this block even if no branch matched, so it fires at most once. While the
        // keyboard's own edit text takes the input, its restart keeps that field and the panel.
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
            } else if (!mContentViewMode && !BobbleEditTextManager.getInstance().isBobbleEditTextInUse()) {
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
        String deeplink = AiUiPrefs.getInstance().getContextualNudgeIconDeeplink();
        List<Tracker> trackers = AiUiPrefs.getInstance().getIconClickTrackers();

        if (deeplink != null && !deeplink.isEmpty()) {
            logStoreIconClickEvent();
            DeeplinkUtilKt.executeContextualNudgeIconDeeplink(mLatinIME.getApplicationContext(), deeplink, trackers);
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
        AiUiPrefs.getInstance().setUepPermissionViewActive(false);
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
                (EmojiDataStoreHelper.getIsEmojiAnimationShownForKbSession()?1:0), BobbleKeyboardService.currentScreenName, getInstance().getCurrentPackageName());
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
            if (!AiUiPrefs.getInstance().isTopKeyNumberUsed()) {
                AiUiPrefs.getInstance().setTopKeyNumberUsed();
                AiUiPrefs.getInstance().applyChanges();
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
        AiUiPrefs.getInstance().setUepPermissionViewActive(false);
    }


    @Override
    public void onEmojiTap(String emojiText) {
        clearSuggestedText();
        if (mIsAutoFillMode) {
            removeSuggestionOverlayView();
            updateKeyboardViewVisibility(true);
        }
        handlePromptVisibilityOnKeyInput();
        resetKeyBoardHeight();
        if (mSuggestionStripView != null) {
            if (!VoiceInputManager.Companion.getInstance().isKeyboardViewLoaded()) {
                mSuggestionStripView.removeMicView();
            }
        }
        // The emoji is counted in the frequency list before it is committed.
        EmojiByFrequencyLoader.getInstance().insertEmoji(emojiText);
        // For CJK languages the emoji goes through onTextTap instead of the emoji commit path.
        if (isCJKLanguage()) {
            onTextTap(emojiText);
        } else {
            mLatinIME.onCommitChosenEmoji(mLatinIME.getSettings().getCurrent(), emojiText, 1, "");
        }
    }

    public void onHideWindow() {
        if (mKeyboardView != null)
            mKeyboardView.onHideWindow();
    }

    @Override
    public void onInitMediaRedirection() {
        AiUiPrefs.getInstance().setMiMusicBarViewed(true);
        AiUiPrefs.getInstance().applyChanges();
    }

    /**
     * Runs on every show, but the prompt block is gated by mIsKeyboardOpen, so it runs once per
     * open until that flag is reset.
     */
    public void onKeyboardShown() {
        if (mLatinIME.isHardwareKeyboard() && mLatinIME.currentWord.isEmpty()) {
            showKeyboardView(true);
        }
        if (mLatinIME.isInputPaused()) {
            mLatinIME.isKeyboardVisible = false;
            mSuggestionStripView.openMicView();
        }

        if (mEmojiNumberViewHolder != null) {
            mEmojiNumberViewHolder.updatePreferences();
            mEmojiNumberViewHolder.updateAdditionalEmojiView();
        }

        // Both onboarding flags are one-shot: the event is logged on the first show after the view
        // was raised, then cleared.
        if (mIsLanguageSelectionShown) {
            LanguageEvents.logLanguageSelectionLanded(getCurrentPackageName());
            mIsLanguageSelectionShown = false;
        }

        if (mIsPrivacyPolicyShown) {
            OnboardingEventLogger.logTermsDisplayed();
            mIsPrivacyPolicyShown = false;
        }
        if (!mIsKeyboardOpen) {
            mCanShowVelviTecPrompt = AdUtils.canShowQuickSearchPrompt(getCurrentPackageName());
            // The smart-search prompt takes priority: it stops an active cricket score card and
            // hides emoji-row ads. When it cannot show, a visible one is removed instead.
            if (mCanShowVelviTecPrompt && !isNotificationViewShown()) {
                if (CricketScoreManager.isActive()) {
                    stopCricketScoreCard(true);
                }
                showAppNextSmartSearchView(false);
                if (mEmojiNumberViewHolder != null) {
                    mEmojiNumberViewHolder.hideAds();
                }
            } else {
                if (appNextSmartSearchView != null && appNextSmartSearchView.isShown()) {
                    removeTopView();
                    mIsVelviTecPromptShown = false;
                }
                canShowContextualPrompt();

                // The rating prompt only shows when no onboarding or permission view is on screen.
                if (mOnboardingView != null && mOnboardingView.getVisibility() == View.GONE) {
                    if (mOnboardingPrivatePolicyView != null && mOnboardingPrivatePolicyView.getVisibility() == View.GONE) {
                        if (!AiUiPrefs.getInstance().isShowMicView()) {
                            if (uepPermissionView != null && uepPermissionView.getVisibility() == View.GONE)
                                showRatingPrompt();
                        }
                    }


                }
            }

            mIsKeyboardOpen = true;
        }
    }

    public void onLanguageChange() {
        if (mLatinIME != null) {
            mLatinIME.updateSmartBar();
        }
        changeSubtype();
    }

    @Override
    public void onLiveStreamFailed() {
        // A failed live stream falls back to the music bar only where the football prompt is
        // allowed.
        if (Utils.canShowFootballPrompt(mThemeContext)) {
            initMiMusicBar();
        }
    }

    @Override
    public void onMediaStateChanged(boolean isPlaying) {
        MiMusicPrefs.getInstance().setMiMusicPlaying(isPlaying);
        MiMusicPrefs.getInstance().apply();
    }

    public void onNetworkStateChanged() {
        if (mKeyboardView != null)
            mKeyboardView.updateShortcutKey(mSubtypeSwitcher.isShortcutImeReady());
    }

    @Override
    public void onPrivacyPolicyAccept() {

        // Only accepting, not exiting, asks for the notification permission and forces the log
        // syncs.
        DeepLinkHandlerKt.handleDeeplinkRx(getInstance().getBobbleKeyboard(),
                "askPermission?id=notification",
                new DeepLinkHandleSource(DeepLinkHandleSourceType.KEYBOARD, DeepLinkSourcePlacement.NOTIFICATION)).subscribe();

        if (mOnboardingPrivatePolicyView != null) {
            mOnboardingPrivatePolicyView.setVisibility(View.GONE);
        }
        AiUiPrefs.getInstance().setPrivacyPolicyViewActive(false);
        AiUiPrefs.getInstance().applyChanges();
        OnboardingEventLogger.logTermsAgreed();
        // Each sync is wrapped on its own, so one failure neither skips the others nor prevents
        // handleOnPrivacyPolicyShown.
        try {
            KbSessionLogger.getInstance(BobbleApp.getInstance().getApplicationContext()).forceSync(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            EventLogger.getInstance(BobbleApp.getInstance().getApplicationContext()).requestForceSync(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SessionLogger.getInstance(BobbleApp.getInstance().getApplicationContext()).forceSync(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        handleOnPrivacyPolicyShown();
    }

    @Override
    public void onPrivacyPolicyExit() {
        if (mOnboardingPrivatePolicyView != null) {
            mOnboardingPrivatePolicyView.setVisibility(View.GONE);
        }
        AiUiPrefs.getInstance().setPrivacyPolicyViewActive(false);
        AiUiPrefs.getInstance().applyChanges();
        OnboardingEventLogger.logTermsExited();
        handleOnPrivacyPolicyShown();
    }

    /**
     * The state machine processes the release first, so any mode checks below see the layout after
     * the key took effect.
     */
    public void onReleaseKey(final int code, final boolean withSliding, final int x, final int y,
                             final int locale) {
        mState.onReleaseKey(code, withSliding, x, y);
        // Codes -3, -17 and -10, or any locale above 0, reset the varnmala text to empty.
        if (code == -3 || code == -17 || code == -10 || locale > 0)
            updateForVarnmala("", false);
        if (code == -10)
            mLatinIME.initInputViews();
        // Input views are rebuilt before the smart bar and content mapping dictionary are reloaded
        // for the same code.
        if (code == -10) {
            mLatinIME.updateSmartBar();
            mLatinIME.loadContentMappingDictionary();
        }

        if (code == -3) {
            // This is evaluated after mState.onReleaseKey, so it reads the mode the key just
            // switched to.
            if (mState.isAlphabetMode()) {
                AiUiPrefs.getInstance().markNumberLayoutSwitched();
                AiUiPrefs.getInstance().applyChanges();
                animateEmojiRow();
            }
        }
    }

    @Override
    public void onRowStateChange(int rowState, boolean isEmojiTextToggleSupported) {
        SettingsValues currentSettingsValues = Settings.getInstance().getCurrent();
        if (isEmojiTextToggleSupported && currentSettingsValues.mInputAttributes
                .mIsGeneralTextInput && Utils.isValidContentApp(getCurrentPackageName()) &&
                Settings.getInstance().isEmojiBarInDynamicMode()) {
            EmojiDataStoreHelper.setLastEmojiNumberRowState(rowState);
        }
        ActiveLayouts.getInstance().getCurrentLayout();
        // Top visuals are turned off only for the emoji row; every other row state turns them on.
        if (rowState == EmojiNumberRowView.ROW_TYPE.TYPE_EMOJI.ordinal()) {
            mKeyboardView.setTopVisuals(false);
        } else {
            mKeyboardView.setTopVisuals(true);
        }
    }

    /**
     * Moves the existing search bar into an overlay wrapper and routes keyboard input to its
     * field. Any exception is printed and the overlay is left unfinished.
     */
    @Override
    public void onSearchClicked(ContentSearchBarView searchBar) {
        try {
            setCustomInputTarget(searchBar.getEditText());
            searchBar.getEditText().requestFocus();
            showKeyboardView(false, false);

            // The wrapper is inflated without attaching; addTopOverlayView below attaches it.
            ContentSearchBarWrapperBinding wrapperBinding = ContentSearchBarWrapperBinding.inflate(LayoutInflater.from(mThemeContext), mTopOverlayView, false);
            ViewGroup root = wrapperBinding.getRoot();

            ViewGroup originalParent = (ViewGroup) searchBar.getParent();

            // A view can have only one parent, so adding it to the wrapper first would throw
            // IllegalStateException.
            if (originalParent != null) {
                originalParent.removeView(searchBar);
            }

            root.addView(searchBar);
            ViewGroup.LayoutParams params = searchBar.getLayoutParams();
            // This cast holds only if the wrapper root gives the bar FrameLayout params; otherwise
            // the ClassCastException lands in the catch and no overlay is added.
            FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) params;
            frameParams.gravity = Gravity.BOTTOM;
            frameParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;


            addTopOverlayView(root, false);
            setTopOverlayViewDimensions();

            // The same close action is shared by back press and item commit, so both leave the
            // search the same way.
            Runnable closeSearch = this::restoreAfterSearch;

            searchBar.setOnBackClickListener(() -> onSearchDismissed(closeSearch));

            searchBar.setOnItemCommitListener(queryText -> onSearchSubmitted(closeSearch, queryText));


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * When the search dialog is still attached at a new input start, the overlay is removed and
     * the input target is restored before the keyboard is shown again. Otherwise keys would keep
     * going into the dialog's field instead of the newly focused editor. The listener is notified
     * and suggestions are cleared on every start, dialog or not.
     */
    public void onStartInputInternal(final EditorInfo editorInfo, final boolean restarting) {
        if (null != mCommonSearchDialog && mCommonSearchDialog.isViewAttached()) {
            removeTopOverlayView();
            restoreInputTarget();
            mCommonSearchDialog.cleanText();
            restoreInputTarget();
            mLatinIME.showKeyboardOnly();
        }
        if (mStartInputViewListener != null) {
            mStartInputViewListener.onStartInputView(restarting);
        }
        clearSuggestedText();
    }

    @Override
    public void onTextTap(String actionTitle) {
        if (mIsAutoFillMode) {
            TextHolder.getInstance().setText(actionTitle);
            removeSuggestionOverlayView();
            updateKeyboardViewVisibility(true);
        }
        // Numeric text is sent as one digit key code. Other text is only stored in autofill mode
        // and is never committed here.
        if (StringUtils2.isNumeric(actionTitle)) {
            clearSuggestedText();
            try {
                int charCode = Integer.parseInt(actionTitle);
                mLatinIME.onDigitInput(charCode);
            } catch (final NumberFormatException e) {
                mLatinIME.onPhoneTextCommitted(actionTitle);
            } finally {
                if (mSuggestionStripView != null) {
                    if (!VoiceInputManager.Companion.getInstance().isKeyboardViewLoaded()) {
                        mSuggestionStripView.removeMicView();
                    }
                }
            }

        }
    }

    public void openAppNextAppsView(int position, List<NativeAd> appList) {
        if (CricketScoreManager.isActive()) {
            stopCricketScoreCard(true);
        }
        clearSuggestedText();
        removeSuggestionOverlayView();
        removeTopView();
        try {
            // A null list logs a "static" click. A position at or beyond the list size, or an
            // entry without a package name, logs nothing. Logging failures never block opening the
            // view.
            if (appList != null) {
                if (appList.size() > position && appList.get(position).getAppPackageName() != null) {
                    AdEventLogger.logAdIconClicked("dynamic", appList.get(position).getAppPackageName());
                }
            } else {
                AdEventLogger.logAdIconClicked("static", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        View topRecommendedAppsView = new RecommendedAppView(mThemeContext, position, mLatinIME, getCurrentPackageName(), appList);
        cleanupContentSuggestionDrawerView();
        BobbleKeyboardService.emojiEnabled2 = false;
        showCustomView(topRecommendedAppsView);
    }

    /**
     * The panel opens only in portrait. In landscape the prompt, top view and height are still
     * reset, but nothing is shown. Any exception ends the setup without a trace.
     */
    public void openContentSearchPanel(String text, String stickerSessionId, boolean isOmojiActive) {
        try {
            mIsAutoFillMode = false;
            resetContextualPromptFlag();
            removeTopView();
            removeAdoptionPrompt(true);
            resetKeyBoardHeight();
            Configuration configuration = mThemeContext.getResources().getConfiguration();

            if (Configuration.ORIENTATION_PORTRAIT == configuration.orientation) {
                removeCustomView();
                // The separator stays hidden while the dialog is open; closeDialog brings it back.
                mTopSeparatorView.setVisibility(View.GONE);
                mCommonSearchDialog = new CommonSearchDialog(mThemeContext, text, stickerSessionId, isOmojiActive, TextHolder.getInstance().getText(), mLatinIME.getFieldId());
                String packageName = getCurrentPackageName();
                // A null package name counts as not the onboarding keyboard; the comparison
                // ignores case.
                if (packageName != null && packageName.equalsIgnoreCase(AppConstants.packageName)) {
                    mCommonSearchDialog.isVisibleOnboardingKeyboard(true);
                } else {
                    mCommonSearchDialog.isVisibleOnboardingKeyboard(false);
                }

                mCommonSearchDialog.setActionListener(new CommonSearchDialog.CommonSearchDialogInterface() {
                    @Override
                    public void closeDialog() {
                        if (mTopSeparatorView != null) {
                            mTopSeparatorView.setVisibility(View.VISIBLE);
                        }
                    }
                });
                mCommonSearchDialog.setListener(this);
                mCommonSearchDialog.init();
                BobbleEditText editText = (BobbleEditText) mCommonSearchDialog.findViewById(com.lorlemex.keyboard.R.id.gif_movies_edittext);
                if (mSuggestionStripView != null) {
                    mSuggestionStripView.showBackPressImage();
                }
                // The overlay is attached before the edit text becomes the input target and takes
                // focus.
                addTopOverlayView(mCommonSearchDialog, true);
                setCustomInputTarget(editText);
                editText.requestFocus();
                setTopOverlayViewDimensions();
                if (mLatinIME != null) {
                    mLatinIME.closeSuggestionDrawer();
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public void openSecuritySettings(final Context context) {
        try {
            // Only Xiaomi devices get a settings screen. If nothing resolves security settings, it
            // falls back to general settings. Other devices just set the user experience
            // preference.
            if (Utils.isXiaomiDevice()) {
                final Intent intent = new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS);
                // NEW_TASK is required when starting an activity from a non-activity context such
                // as the input method service.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                } else {
                    final Intent intent2 = new Intent(android.provider.Settings.ACTION_SETTINGS);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent2);
                }
                hideWindow();
            } else {
                UserPrefs.getInstance().setUserExperienceProgramme(true);
                UserPrefs.getInstance().apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openWebViewTab() {
        try {
            getInstance().clearTextOnShare();
            boolean isContextualPromptNudgeAnimating = AiUiPrefs.getInstance().isContextualPromptNudgeAnimating();
            Intent intent = null;
            int type = 0;
            // While the nudge animates, the tap follows the last used view type; otherwise it
            // follows the nudge action type. type 1 marks ChromeTab.
            if (isContextualPromptNudgeAnimating) {
                if (Objects.equals(AiUiPrefs.getInstance().getLastUsedWebViewIntentType(), "webView")) {
                    intent = new Intent(mThemeContext, WebSearchView.class);
                } else {
                    intent = new Intent(mThemeContext, ChromeTab.class);
                    type = 1;
                }
                // Clearing the flag makes the next tap use the action type instead.
                AiUiPrefs.getInstance().setContextualPromptNudgeIsAnimating(false);
                AiUiPrefs.getInstance().applyChanges();

            } else {
                boolean isChromeTab = Objects.equals(AiUiPrefs.getInstance().getContextualNudgeActionType(), "chrometab");
                if (isChromeTab) {
                    intent = new Intent(mThemeContext, ChromeTab.class);
                    type = 1;
                } else {
                    intent = new Intent(mThemeContext, WebSearchView.class);
                }
            }
            // Height uses the default scale when the nudge app is installed, otherwise the stored
            // web view percentage.
            boolean canShowContextualNudgePeekInd = AppUtils.isPackageInstalled(AiUiPrefs.getInstance().getContextualNudgeActionAppPackageName());
            if (canShowContextualNudgePeekInd) {
                ChromeTabServiceProvider.INSTANCE.getInstance().setWindowHeightProvider(AppConstants.defaultScale);
            } else {
                ChromeTabServiceProvider.INSTANCE.getInstance().setWindowHeightProvider(WebViewSearchPrefs.Companion.getInstance().getWebViewHeightPercentage());
            }

            // Analytics sit in their own try, so a logging failure never stops the launch.
            try {
                String brandId = EventPrefs.getInstance().getLastBrandCampaignId();
                JSONObject properties = new JSONObject();
                properties.put("session_id", BobbleKeyboardService.currentScreenName);
                properties.put("package_name", BobbleKeyboardService.currentPackageName);
                properties.put("icon_type", isContextualPromptNudgeAnimating ? AnalyticsKeys.dynamicKey : AnalyticsKeys.staticKey);
                properties.put("last_top_bar_icon", AiUiPrefs.getInstance().getLastTopBarIcon());

                // An open web tab reports its own brand id; otherwise the prompt's campaign id is used.
                if ((ChromeTab.isRunningChromeTab || WebSearchView.isRunningWebView) && brandId != null) {
                    properties.put("brand_id", brandId);
                    intent.putExtra("contextual_prompt_brand_campaign_id", brandId);
                } else {
                    properties.put("brand_campaign_id", AiUiPrefs.getInstance().getContextualNudgeBrandCampaignId());
                    intent.putExtra("contextual_prompt_brand_campaign_id", AiUiPrefs.getInstance().getContextualNudgeBrandCampaignId());
                }
                KeyboardEventLogger.getInstance().logEvent("feature"
                        , "store_icon_clicked", "", "kb_home", 1, properties.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.putExtra("utmCampaign", WebViewSearchPrefs.Companion.getInstance().getUtmCampaign());
            intent.putExtra("utmMedium", WebViewSearchPrefs.Companion.getInstance().getUtmMedium());
            intent.putExtra("utm_source", WebViewSearchPrefs.Companion.getInstance().getUtmSource());
            intent.putExtra("COMPANION_WEB_URL", AiUiPrefs.getInstance().getContextualNudgeActionUrl());
            intent.putExtra("comes_from", AnalyticsKeys.iconKey);
            if (mLatinIME != null && mLatinIME.getInputAttributes() != null) {
                intent.putExtra("is_general_field", AppUtils.isGeneralTextInputAllowed(mLatinIME.getInputAttributes(), mThemeContext));
            }
            intent.putExtra("source", 0);
            intent.putExtra("field_id", getCurrentFieldId());
            intent.putExtra("package_name_to_share", BobbleKeyboardService.currentPackageName);
            ChromeTabServiceProvider.INSTANCE.getInstance().connectToChromeTabsService(mThemeContext);
            intent.putExtra("productShareMessage", WebViewSearchPrefs.Companion.getInstance().getShareMessage());
            // ChromeTab is brought to the front over existing instances. WebSearchView reuses its
            // task only when stopped; otherwise CLEAR_TASK starts it in a fresh task.
            if (type != 0) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("contextual_prompt_web_view_url", AiUiPrefs.getInstance().getContextualNudgeActionUrl());
            } else {
                if (WebSearchView.Companion.isOnStop()) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("contextual_prompt_web_view_url", AiUiPrefs.getInstance().getContextualNudgeActionUrl());
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("contextual_prompt_web_view_url", AiUiPrefs.getInstance().getContextualNudgeActionUrl());
                }
            }
            mThemeContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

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
        if (mTopContainer != null && mTopContainer.getVisibility() == View.VISIBLE && !AdUtils.canShowQuickSearchPrompt(BobbleKeyboardService.currentPackageName) && removeTopView) {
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
        BobbleKeyboardService.emojiEnabled2 = true;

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

        LottieEmojiMap.INSTANCE.setDismissed(true);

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
        mLatinIME.removeMenuBar();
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
                    Utils.showToastIfAllowed(mThemeContext, mThemeContext.getString(R.string.cannot_open_web_search));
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
                intent.putExtra("package_name_to_share", BobbleKeyboardService.currentPackageName);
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

    /**
     * Shows the add or edit phrase dialog as a top overlay and routes key input into its edit
     * text. Every callback except tap removes the overlay and restores the input target first.
     */
    public void showAddOrEditShortcutView(long shortcutId, String updatedText) {
        mPhrasedialog = new AddOrEditPhraseDialog(mThemeContext, shortcutId, updatedText);

        BobbleEditText inputTarget = (BobbleEditText) mPhrasedialog.findViewById(com.lorlemex.keyboard.R.id.add_new_phrase_editText);

        // The dialog goes into the top overlay before its edit text becomes the input target and
        // takes focus.
        addTopOverlayView(mPhrasedialog, false);
        setCustomInputTarget(inputTarget);
        inputTarget.requestFocus();

        setTopOverlayViewDimensions();
        mPhrasedialog.setListener(new PhraseDialogListener() {
            @Override
            public void onShortcutAdd(final String sourceText) {
                // The overlay is removed and input returns to the host field before the insert
                // starts. This happens whatever the outcome of the write.
                removeTopOverlayView();
                restoreInputTarget();

                Single.fromCallable(new Callable<Long>() {
                    @Override
                    public Long call() {
                        // The phrase is stored trimmed. The value returned by insert reaches
                        // onSuccess but is not used there.
                        SyncRecord sourceRecord = new SyncRecord(sourceText.trim());
                        return AppDatabase.getInstance().phraseDao().insert(sourceRecord);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.getMainScheduler()).
                        subscribe(new SingleObserver<Long>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {

                            }


                            @Override
                            public void onSuccess(Long s) {
                                mSuggestionStripView.toggleClipboard(false);
                                mPhrasedialog = null;
                            }

                            @Override
                            public void onError(Throwable error) {

                            }
                        });
            }

            @Override
            public void onShortcutCancel() {
                removeTopOverlayView();
                restoreInputTarget();
                mSuggestionStripView.toggleClipboard(false);
                mPhrasedialog = null;
            }

            @Override
            public void onShortcutEdit(final long id, final String updatedText) {
                removeTopOverlayView();
                restoreInputTarget();
                Single.fromCallable(new Callable<Long>() {
                    @Override
                    public Long call() {
                        // The record is read, renamed with the trimmed text, given a new timestamp
                        // and written back. The callable returns the id it was given.
                        SyncRecord record = AppDatabase.getInstance().phraseDao().getById(id);
                        record.setName(updatedText.trim());
                        record.updateTimestamp();
                        AppDatabase.getInstance().phraseDao().update(record);
                        return id;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.getMainScheduler()).
                        subscribe(new SingleObserver<Long>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {

                            }

                            @Override
                            public void onSuccess(Long s) {
                                ClipQuickReplyLogger.logEditedQuickReply();
                                mSuggestionStripView.toggleClipboard(false);
                                mPhrasedialog = null;
                            }

                            @Override
                            public void onError(Throwable error) {

                            }
                        });
            }

            @Override
            public void onShortcutTap() {
                // false skips the double-tap shift timer. The tap only brings the keyboard back
                // and clears strip selections.
                showKeyboardView(false);
                if (mSuggestionStripView != null) {
                    mSuggestionStripView.removeSelections();
                    mSuggestionStripView.removeIconSelectionColor();
                }
            }
        });
    }

    public void   showAppNextSmartSearchView(boolean forceReset) {
        int orientation = Settings.getInstance().getCurrent().mDisplayOrientation;
        getCurrentPackageName();
        // forceReset drops the current view so the check below can build a fresh one. Without it,
        // a visible view is kept and only the repeat is logged.
        if (forceReset) {
            removeTopView();
            appNextSmartSearchView = null;
        }
        if (appNextSmartSearchView != null && appNextSmartSearchView.isVisible()) {
            VelviTecEventLogger.Companion.logVisibility("smart_suggestion_already_shown");
            return;
        }

        kotlin.Pair<String, VelviTecConfig> suggestion = mLatinIME.getVelviTec();
        // A new view is built only when nothing else covers the top area and a suggestion exists.
        // A non-null view that is not visible also blocks a rebuild unless forceReset is passed.
        if (!isShowingTopOverlay() &&
                !isCustomViewVisible() &&
                !isOverlayViewVisible() &&
                appNextSmartSearchView == null &&
                suggestion != null) {
            appNextSmartSearchView = new AppNextSmartSearchView(mThemeContext, BobbleKeyboardService.currentPackageName, TextHolder.getInstance().getText());
            appNextSmartSearchView.initView(suggestion);

        }
    }

    public void showContextualPrompt(String promptUrl, Prompt prompt, String otfText, String iconUrl,boolean isContextualPromptDefault,String deeplinkId) {
        try {
            // The flag is set before any view work, so the prompt counts as active from the start
            // of this call.
            mIsContextualPromptViewActive = true;
            removeAdoptionPrompt(true);
            if (mSuggestionStripView != null)
                mSuggestionStripView.removeCategoryTabContainer();
            processAndLoadContextualPrompt(mContextualPromptImageView, promptUrl, iconUrl);
            KeyboardDrawerCacheData.markPromptConsumed(prompt.getId());
            try {
                JSONObject prop = new JSONObject();
                prop.put("package_name", BobbleKeyboardService.currentPackageName);
                prop.put("session_id", BobbleKeyboardService.currentScreenName);
                prop.put("prompt_type", "contextual_prompt");
                prop.put("otf_text",otfText);
                // An empty otfText overrides the prompt_type set above with "auto_default".
                if(otfText.isEmpty()) {
                    prop.put("prompt_type", "auto_default");
                }
                if (prompt.getBrandCampaignId() != null) {
                    prop.put("brand_campaign_id", prompt.getBrandCampaignId());
                }
                prop.put("prompt_id", prompt.getId());
                prop.put("language_code", AppUtils.getLocaleCode());
                if (StringUtils2.isNotEmpty(prompt.getSearchString())) {
                    prop.put("keyword", prompt.getSearchString());
                }
                prop.put("theme_id", ThemeIconManager.getInstance().getTheme().getThemeId());
                if(StringUtils2.isNotEmpty(deeplinkId)){
                    prop.put("deeplink_id", deeplinkId);
                }
                KeyboardEventLogger.getInstance().logEvent("feature", "prompt_displayed", "", "kb_home", 1, prop.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This drops any auto-hide still pending from an earlier prompt, so only the timer for
            // the prompt shown now can remove it.
            mContextualPromptHandler.removeCallbacksAndMessages(null);
            // The display interval is stored in seconds. Casting to long before multiplying keeps
            // large values from overflowing int: 8 gives 8000 ms.
            mContextualPromptHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeContextualPrompt();
                    mContextualPromptHandler.removeCallbacks(this);

                }
            }, ((long) AppPrefs.getInstance().getContextualPromptsDisplayInterval()) * 1000);


            // Only the first action of the prompt drives the browser height, impressions,
            // pre-caching and the click.
            Actions actions = prompt.getActions().get(0);
            // When the target package is installed, the fixed provider from AppConstants is used;
            // otherwise the stored web view height percentage is used. Nothing is set when the
            // metadata has no package name.
            if (actions.getMetadata() != null && actions.getMetadata().getPackageName() != null) {
                if (AppUtils.isPackageInstalled(actions.getMetadata().getPackageName())) {
                    ChromeTabServiceProvider.INSTANCE.getInstance().setWindowHeightProvider((float) AppConstants.WINDOW_HEIGHT_PERCENTAGE);
                } else {
                    ChromeTabServiceProvider.INSTANCE.getInstance().setWindowHeightProvider(WebViewSearchPrefs.Companion.getInstance().getWebViewHeightPercentage());
                }
            }
            Trackers trackers = actions.getTrackers();
            // The placement id is read once here and reused by the click listener, so impressions
            // and clicks report the same id.
            String promptPlacementId = AdsPlacementsPrefs.getInstance().getKbPromptsPlacementId();
            if (trackers!= null) {
                Tracker.Companion.logMultiple(trackers.getImpression(), null,promptPlacementId);
            }
            ChromeTabServiceProvider.INSTANCE.getInstance().connectToChromeTabsService(mThemeContext);
            if(actions.getMetadata()!=null && StringUtils2.isNotEmpty(actions.getMetadata().getUrl())){
                // The page is pre-cached only when the action carries a non-empty URL.
                CacheUrlResourcesKt.processCacheResourcesRx(mThemeContext, actions.getMetadata().getUrl(), AppPrefs.getInstance().getPreCacheWebviewUrls()).subscribe();
            }
            mContextualPromptImageView.setOnClickListener(view -> contextualPromptClicked(trackers,promptPlacementId,prompt,otfText,deeplinkId,actions,isContextualPromptDefault,view));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the bar is shown. Returns false whenever any condition fails,
     * including before the match window opens.
     */
    public boolean showCricketBarIfPossible(boolean runTimer, boolean blockCustomView, boolean isScoreCardPresent, boolean isTextOutOfBound, boolean inInputView, boolean addToSuggestionStrip) {
        boolean isTimeReached = false;
        boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(mThemeContext);
        long timeStampUsed = TimeUnit.SECONDS.toMillis(CricketPrefs.getInstance().getPreMatchInterval());
        long preMatchThreshold = CricketPrefs.getInstance().getUpcomingMatchTime() - timeStampUsed;
        long currentTime = System.currentTimeMillis();
        // The window opens preMatchInterval seconds before the stored match time. For example, an
        // interval of 1800 s puts the threshold 1,800,000 ms before the match. From that moment on
        // isTimeReached is true.
        if (preMatchThreshold < currentTime) {
            isTimeReached = true;
        }
        boolean canShowEducation = CricketPrefs.getInstance().canShowCricketEducation();
        // Every condition must hold: a network connection, an input view, no autofill, the kill
        // switch and the bar or education enabled, no score card present, a place in the strip, no
        // block and text in bounds.
        canShowCricketBar = isTimeReached && isNetworkAvailable &&
                inInputView && !mIsRemoveAdoptionPromptDuringAutofillIme && !mIsAutoFillMode && KillSwitchPrefs.getInstance().isCricketScoreBarEnabled()
                && (CricketPrefs.getInstance().isIPLScoreBarEnabled() || canShowEducation) && !isScoreCardPresent &&
                addToSuggestionStrip && !blockCustomView && !isTextOutOfBound;

        if (canShowCricketBar) {
            // When the score manager is not active, the card is stopped before it is shown again.
            if (!CricketScoreManager.isActive())
                stopCricketScoreCard(true);
            if (isTimeReached)
                showCricketScoreCard(runTimer);
            return isTimeReached;
        } else {
            if (runTimer) {
                // The argument is true only when no score card is present, the custom view is not
                // blocking and the text fits. Any one of those conditions passes false.
                stopCricketScoreCard(!(isScoreCardPresent || blockCustomView || isTextOutOfBound));
                // A keyboard session is counted only on the timer path and only when cricket
                // education can no longer be shown.
                if (!canShowEducation) {
                    CricketPrefs.getInstance().incrementUserKbSession(false);
                }
            }
            return false;
        }
    }

    public void showCustomView(View view) {
        // Without a container this does nothing, and the flags below keep their values.
        if (mCustomContainerLayout == null) return;
        // Showing a custom view always ends autofill mode. Top, adoption and overlay views are
        // cleared first so only the custom view remains.
        mIsAutoFillMode = false;
        removeTopView();
        removeAdoptionPrompt(true);
        removeOverlayView();
        mIsKeyboardOpen = true;
        // The container holds one view at a time. Earlier content is removed before the new view
        // is added.
        mCustomContainerLayout.removeAllViews();

        mCustomContainerLayout.setVisibility(View.VISIBLE);
        setCustomViewDimensions();

        removeTabLayout();

        mLatinIME.closeSuggestionDrawer();
        updateKeyboardViewVisibility(false);
        mCustomContainerLayout.addView(view);

        ClipboardTextState clipboardState = BobbleKeyboardService.clipboardState;
        // A pending clipboard action is cancelled only while the clipboard is active.
        if (clipboardState.active) {
            clipboardState.pending = false;
        }

    }

    public boolean showFootballBarIfPossible(boolean runTimer, boolean blockCustomView, boolean isScoreCardPresent, boolean isTextOutOfBound, boolean inInputView, boolean addToSuggestionStrip) {
        long nextMatchTimeStamp = FootballPref.getInstance().getUpcomingMatchTime();
        boolean isTimeReached = false;
        long timeStampUsed = TimeUnit.SECONDS.toMillis(FootballPref.getInstance().getPreMatchInterval());
        long preMatchThreshold = nextMatchTimeStamp - timeStampUsed;
        long currentTime = System.currentTimeMillis();
        if (preMatchThreshold < currentTime) {
            isTimeReached = true;

        }
        boolean canShowEducation = FootballPref.getInstance().canShowFootballEducation();
        // Unlike the cricket check, this also needs the cricket IPL bar to be enabled and no
        // custom view on screen. The network check comes last, so it runs only when every earlier
        // condition already holds.
        boolean toShowFootballBar = isTimeReached
                && inInputView && KillSwitchPrefs.getInstance().isFootballScoreBarEnabled()
                && (FootballPref.getInstance().isIPLScoreBarEnabled() || canShowEducation)
                && (CricketPrefs.getInstance().isIPLScoreBarEnabled()) && !isScoreCardPresent &&
                !blockCustomView && !isTextOutOfBound && !isCustomViewVisible() && addToSuggestionStrip
                && NetworkUtils.isNetworkAvailable(mThemeContext);

        if (toShowFootballBar) {
            if (!FootballLiveScore.exists())
                stopFootballScoreCard(true);
            if (isTimeReached)
                showFootballScoreCard(runTimer);
            return isTimeReached;
        } else {
            if (runTimer) {
                stopFootballScoreCard(!(isScoreCardPresent || blockCustomView || isTextOutOfBound));
                if (!canShowEducation)
                    FootballPref.getInstance().incrementUserKbSession(false);
            }
            return false;
        }
    }



    public void showKeyboardView(boolean startDoubleTapShiftKeyTimer) {
        // The two-argument form is called with true as its second argument.
        showKeyboardView(startDoubleTapShiftKeyTimer, true);
    }

    public void showLongPressPromptOnLanguageSelection() {
        if (LanguagePrefs.getInstance().getLayoutSelectedFromKbOnce() == 1) {
            // The count is lowered by one before the adoption prompt check runs again. This
            // applies only when a layout has been picked from the keyboard exactly once.
            mCurrentPromptCount--;
            canShowAdoptionPrompt();
        }
    }

    public void showMenubarOnLanguageChange() {
        if(mLatinIME!=null){
            mLatinIME.showMenuBar();
        }
    }

    public void showOverlayView(View view) {

        if (mOverlayContainerLayout == null) {
            return;
        }
        // A String tag equal to "mic" in any case keeps the top view, and so does a tag that is
        // not a String. Untagged views and other String tags remove it, unless the smart
        // suggestion prompt is showing.
        if (view.getTag() == null ||
                (view.getTag() instanceof String && !((String) view.getTag()).equalsIgnoreCase("mic"))) {
            if (!mIsVelviTecPromptShown) {
                removeTopView();
            }
        }
        if (mLatinIME != null) {
            mLatinIME.closeSuggestionDrawer();
        }
        removeAdoptionPrompt(true);
        mOverlayContainerLayout.removeAllViews();
        mOverlayContainerLayout.setVisibility(View.VISIBLE);
        setOverlayViewDimensions(view);

        // The overlay hides the keyboard, its overlay frame and the emoji row directly, not
        // through updateKeyboardViewVisibility.
        mKeyboardView.setVisibility(View.GONE);
        mMainKeyboardOverlayFrame.setVisibility(View.GONE);
        mEmojiNumberViewHolder.setVisibility(View.GONE);
        mOverlayContainerLayout.addView(view);
        ClipboardTextState clipboardState = BobbleKeyboardService.clipboardState;
        if (clipboardState.active) {
            clipboardState.pending = false;
        }
    }

    public void showSmartComposePrompt(float mediumStepSpeedX, float mediumStepSpeedY) {
        try {
            Settings settings = Settings.getInstance();
            int mDisplayOrientation = settings.getCurrent().mDisplayOrientation;
            // The prompt is portrait-only. In other orientations the suggested text is also
            // cleared.
            boolean shouldShow = mDisplayOrientation == Configuration.ORIENTATION_PORTRAIT;
            if (!shouldShow) {
                clearSuggestedText();
                return;
            }
            if (SmartComposePrefs.getInstance().isTutorialCompleted())
                return;
            if (!mSuggestedTextView.isShown()) {
                return;
            }

            SmartComposeSettings smartComposeSettings = SmartComposePrefs.getInstance().getSmartComposeSettings();
            if (smartComposeSettings == null || smartComposeSettings.getTextFieldSettings() == null) {
                return;
            }
            TextFieldSettings textFieldSettings = smartComposeSettings.getTextFieldSettings();
            if (textFieldSettings.getTutorialPromptSettings() == null)
                return;
            TutorialPromptSettings tutorialSettings = textFieldSettings.getTutorialPromptSettings();
            if (tutorialSettings.getText() == null)
                return;
            HashMap<String, String> textMap = tutorialSettings.getText();
            Locale locale = LocaleUtils.constructLocaleFromString(ActiveLayouts.getInstance().getCurrentLayout().getLanguageLocale());
            String localeString = locale.getLanguage();
            // The text is looked up by the layout's language code first, then "en", then the
            // built-in string resource. getLanguage drops any country part, so only the language
            // code is used as the key.
            if (textMap != null && smartComposepromptText != null) {
                if (textMap.containsKey(localeString))
                    smartComposepromptText.setText(textMap.get(localeString));
                else if (textMap.containsKey("en"))
                    smartComposepromptText.setText(textMap.get("en"));
                else
                    smartComposepromptText.setText(mLatinIME.getResources().getString(com.lorlemex.keyboard.R.string.smart_compose_prompt_message));
            }
            if (tutorialSettings.getMaxRetries() != null) {
                int promptCount = SmartComposePrefs.getInstance().getPromptCount();
                int lastPromptVersion = SmartComposePrefs.getInstance().getLastPromptVersion();
                int currentVersion = AppPrefs.getInstance().getKeyboardSessionsVersionSpecific();

                // A stored version of 0 means the prompt has never been shown. It is then shown
                // without checking promptCount.
                if (lastPromptVersion == 0) {
                    // First Time Show Prompt
                    showSmartComposePrompt(mediumStepSpeedX, mediumStepSpeedY, tutorialSettings.getDurationThresholdMs());
                } else if (promptCount <= tutorialSettings.getMaxRetries()) {
                    // A repeat show needs promptCount at or below maxRetries and more than the
                    // retry threshold of sessions since the last show. For example, last 10,
                    // current 25 and threshold 10 gives 15 > 10, so the prompt is shown.
                    if (tutorialSettings.getDurationThresholdMs() != null &&
                            tutorialSettings.getMaxRetries() != null &&
                            (currentVersion - lastPromptVersion) > tutorialSettings.getSuggestedTextRetryThreshold()) {
                        showSmartComposePrompt(mediumStepSpeedX, mediumStepSpeedY, tutorialSettings.getDurationThresholdMs());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showSystemFontSizeDialog(final float oldFontScale,final float newFontScale){
        FontSizeEventLogger.logDisplayedFontSizeChanged();
        SystemFontSizeDialog systemFontSizeDialog = new SystemFontSizeDialog(mThemeContext);
        addTopOverlayView(systemFontSizeDialog, false);
        setTopOverlayViewDimensions();
        // Both buttons remove the overlay, store the choice, reload the strip when it is visible
        // and log the old and new scales.
        systemFontSizeDialog.setListener(new SystemFontSizeDialog.SystemFontSizeDialogListener() {
            @Override
            public void onSystemFontSizeDialogCancel() {
                removeTopOverlayView();
                AiUiPrefs.getInstance().setUseSystemFontSize(false);
                AiUiPrefs.getInstance().applyChanges();
                if (mSuggestionStripView != null && mSuggestionStripView.getVisibility() == View.VISIBLE) {
                    mSuggestionStripView.reloadIfVisible();

                }
                FontSizeEventLogger.logCancelFontSizeChanged(String.valueOf(oldFontScale),String.valueOf(newFontScale));

            }

            @Override
            public void onSystemFontSizeDialogOK() {
                removeTopOverlayView();
                AiUiPrefs.getInstance().setUseSystemFontSize(true);
                AiUiPrefs.getInstance().applyChanges();
                if (mSuggestionStripView != null && mSuggestionStripView.getVisibility() == View.VISIBLE) {
                    mSuggestionStripView.reloadIfVisible();
                }
                FontSizeEventLogger.logOkFontSizeChange(String.valueOf(oldFontScale),String.valueOf(newFontScale));


            }
        });
    }

    public void showTopBars() {
        // While the smart suggestion prompt is showing, the bars stay hidden and their flags are
        // kept.
        if(mIsVelviTecPromptShown)
            return;
        // Each bar is restored only if it was hidden, and its flag is reset at the same time.
        if (topItemsSuggestionBarHidden) {
            topItemsSuggestionBarHidden = false;
            if (mLatinIME != null) {
                mLatinIME.setSuggestionStripVisible(true);
            }
        }
        if (topItemsEmojiBarHidden) {
            topItemsEmojiBarHidden = false;
            updateKeyboardViewVisibility(true);
        }
    }

    public void showViewOnAdsLoad(boolean canShowAdoptionPrompt) {
        // The current hidden states of both bars are passed on unchanged.
        showViewOnAdsLoad(canShowAdoptionPrompt, topItemsEmojiBarHidden, topItemsSuggestionBarHidden);
    }

    @Override
    public void startDoubleTapShiftKeyTimer() {
        MainKeyboardView keyboardView = getMainKeyboardView();
        if (keyboardView != null) {
            keyboardView.startDoubleTapShiftKeyTimer();
        }
    }

    public void slideUp(final View view, boolean closeAllDrawer) {
        try {
            if (view != null) {
                // The height is read before posting, so it is the height the view had when slideUp
                // was called. That value is put back once the collapse ends.
                final int height = view.getHeight();
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // This is checked when the posted runnable runs, not when slideUp is
                            // called. If the keyboard has closed by then, nothing animates.
                            if (isKeyboardOpen()) {
                                ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), 0);
                                animator.addUpdateListener(animation -> {
                                    int value = (int) animation.getAnimatedValue();
                                    // Intermediate frames shrink the view. The final frame of 0
                                    // never sets a height; it runs the cleanup instead.
                                    if (value > 0) {
                                        ViewGroup.LayoutParams params = view.getLayoutParams();
                                        params.height = value;
                                        view.setLayoutParams(params);
                                    } else {
                                        cleanupContentSuggestionDrawerView();
                                        // Only a full close restores the original height and hides
                                        // the view. The next time the view is shown, it starts at
                                        // its old size rather than collapsed.
                                        if (closeAllDrawer) {
                                            ViewGroup.LayoutParams params = view.getLayoutParams();
                                            params.height = height;
                                            view.setLayoutParams(params);
                                            view.setVisibility(View.GONE);
                                        }

                                    }
                                });
                                animator.start();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
        int type = EmojiPersonalizationUtils.decideEmojiType(BobbleKeyboardService.currentPackageName);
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
            CricketScoreManager.getInstance().release();
            if (closeLiveFeed) {
                CricketLiveScoreManager.getInstance().closeSSELiveFeed();
            }
            if (cricketScoreCardView != null) {
                removeTopView(cricketScoreCardView);
            } else if (Settings.getInstance().getCurrent().mInputAttributes != null) {
                if (Settings.getInstance().getCurrent().mInputAttributes.isJustSecureAndNotIncognito()) {
                    if (appNextSmartSearchView == null || !appNextSmartSearchView.isShown()) {
                        if (mLatinIME == null || !mLatinIME.isStripInTopRegion()) {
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
            mLatinIME.onPhoneTextCommitted("");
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
            if (!mLatinIME.getCurrentEditorPackageName().equals(AppConstants.packageName))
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
            mLatinIME.onKeyboardRefresh();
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
            } else {
                mThemeContext = new ContextThemeWrapper(mThemeContext, R.style.KeyboardLayout);
            }
            // The forced rebuild is done in either branch, so the next start of input keeps the
            // input view and the panel it shows.
            mLayoutOptimisationFlag = false;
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
            BobbleKeyboardService.emojiEnabled = true;
            mSuggestionStripView.removeSelections();
        }
    }

    public void updateLanguage(LayoutsModel previousModel, LayoutsModel currentModel) {
        // Layout switching touches views, so it is posted to the main thread scheduler.
        Completable.fromAction(() -> languageChanged(previousModel, currentModel))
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
            mLatinIME.onKeyboardRefresh();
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
     * Removes the given view from the top container; views made in code (the score cards) have no
     * id, so the view itself is removed.
     */
    private void removeTopView(View view) {
        if (mTopContainer != null && view != null) {
            mTopContainer.removeView(view);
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
            rootView.setOnClickListener(v -> KeyboardSwitcher.this.onEmojiSearchCloseClicked(v));

            //Handle Back Click
            Runnable searchBackClicked = () -> closeEmojiSearch();
            searchBar.setOnBackClickListener(() -> onEmojiSearchDismissed(searchBackClicked));

            //Handle Search result item click
            searchBar.setOnItemCommitListener(commitText -> onEmojiSearchSubmitted(searchBackClicked, commitText));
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

    public boolean isTopItemsSuggestionBarHidden() {
        return topItemsSuggestionBarHidden;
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
        return mLatinIME.handleContentUri(imageUri);
    }

    public void updateContactSuggestionFlag() {
        mIsContactSuggestionClicked = false;
    }

    @Override
    public void updateEmojiNumber() {
        updateEmojiNumberMode();
    }
}
