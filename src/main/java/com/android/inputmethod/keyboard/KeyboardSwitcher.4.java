package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import com.android.inputmethod.indic.InputView;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.content.ContentEntry;
import com.lorlemex.keyboard.content.ContentType;
import com.lorlemex.keyboard.content.ContentView;
import com.lorlemex.keyboard.content.contentDialog.TrendingSearchAdapter;
import com.lorlemex.keyboard.cricketScore.CricketCampaignItem;
import com.lorlemex.keyboard.cricketScore.CricketCampaignItemList;
import com.lorlemex.keyboard.custom.webSearch.ChromeTab;
import com.lorlemex.keyboard.custom.webSearch.WebSearchView;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.emojirow.EmojiNumberRowView;
import com.lorlemex.keyboard.football.FootballEventListener;
import com.lorlemex.keyboard.football.FootballPref;
import com.lorlemex.keyboard.football.model.FootballCampaign;
import com.lorlemex.keyboard.football.model.FootballCampaignItem;
import com.lorlemex.keyboard.interfaces.ContentShareSupport;
import com.lorlemex.keyboard.keyboardPrompts.models.Actions;
import com.lorlemex.keyboard.keyboardPrompts.models.Prompt;
import com.lorlemex.keyboard.login.ui.OnboardingLanguageSelectionView;
import com.lorlemex.keyboard.login.ui.OnboardingPrivatePolicyView;
import com.lorlemex.keyboard.login.ui.UepPermissionView;
import com.lorlemex.keyboard.model.ads.Trackers;
import com.lorlemex.keyboard.services.KeyboardServiceBase;
import com.lorlemex.keyboard.singletons.CricketLiveScoreManager;
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;
import com.lorlemex.keyboard.singletons.ThemeIconManager;
import com.lorlemex.keyboard.voiceToText.KeyboardMicViewLoader;
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource;
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSourceType;
import com.quadarix.bobblesdk.core.deeplink.DeepLinkSourcePlacement;
import com.quadarix.bobblesdk.core.model.Tracker;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;

import kotlin.Unit;

import org.json.JSONObject;

import music.MusicManager;

import app.banner.SearchClickListener;

import app.deeplink.DeepLinkHandlerKt;

import app.util3.AnalyticsKeys;
import app.util3.AppConstants;
import app.util3.AppUtils;
import app.util3.EmojiSuggestionUtils;
import app.util3.ImageLoadListener;
import app.util3.ImageLoader;
import app.util3.ResourceLoadListener;
import app.util3.StringUtils2;
import app.util3.Utils;

import acid.TextHolder;

import app.analytics3.ErrorEventLogger;

import app.prefs.AppPrefs;
import app.prefs.CricketPrefs;
import app.prefs.EventPrefs;
import app.prefs.KillSwitchPrefs;
import app.prefs.PromptPrefs;
import app.prefs.SettingsManager;
import app.prefs.WebViewSearchPrefs;

import app.content2.ContentManager;

public final class KeyboardSwitcher implements
        KeyboardState.SwitchActions,
        HomeActivity.SettingsChangeListener,
        EmojiNumberRowView.EmojiNumberRowInterface,
        ContentShareSupport,
        OnboardingLanguageSelectionView.OnboardingLanguageListener,
        TrendingSearchAdapter.TrendingSearchListener,
        OnboardingPrivatePolicyView.PrivacyPolicyListener, KeyboardMicViewLoader.KeyboardMicViewLoaderListener,
        MusicManager.MusicInterface, CricketLiveScoreManager.LiveStreamCallback, SearchClickListener {

    /**
     * Cleared whenever the emoji search panel closes, before the input target and overlays are
     * restored.
     */
    private boolean mIsEmojiSearchPanelVisible;

    /**
     * Posts the delayed hideWindow() after a contextual prompt opens a web view or custom tab.
     */
    private final Handler mContextualPromptHandler;
    /**
     * Set just before that web view or custom tab activity is started.
     */
    private boolean mContextualPromptClicked;

    /**
     * An analytics failure is only printed. The meme chat content opens either way.
     */
    private void adoptionPromptClicked(String text, View adoptionPromptAdd) {
        try {
            JSONObject js = new JSONObject();
            js.put("session_id", KeyboardServiceBase.currentScreenName);
            js.put("session_count", AppPrefs.getInstance().getKeyboardSessionsMsgApps());
            js.put("prompt_shown_count", PromptPrefs.getInstance().getExclusiveDealsPromptMaxCount());
            js.put(AnalyticsKeys.promptTypeKey, "meme_chat_prompt");
            js.put(AnalyticsKeys.packageNameKey, KeyboardServiceBase.currentPackageName);
            js.put("prompt_text", text);
            KeyboardEventLogger.getInstance().logEvent(AnalyticsKeys.featureKey, "prompt_clicked",
                    "", "kb_home", 1, js.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLatinIME.toggleContent(ContentType.MEME_CHAT, -1, null);
    }

    // Picks a campaign by its distribution percentage; the last one is the fallback.
    private static Pair pickCricketCampaign() {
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
    private static Pair pickFootballCampaign() {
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


    private View mMainKeyboardFrame;
    private TextView mSuggestedTextView;
    private LinearLayout mTopOverlayView;
    private View mTopSeparatorView;
    private FrameLayout mCustomContainerLayout;
    private SuggestionStripView mSuggestionStripView;
    private LinearLayout mSuggestionOverlayContainer;
    private LinearLayout dummyBlackFrame;
    private LinearLayout mAdoptionPrompt;
    private TextView mAdoptionPromptText;
    private AppCompatImageView mAdoptionPromptIcon;
    private AppCompatImageView mAdoptionPromptImageView;
    private AppCompatImageView mAdoptionPromptLastIcon;
    private View mAdoptionPromptAdd;
    private TextView mAdoptionPromptTextAdd;
    private View mScorebarTurnOnAdd;
    private AppCompatImageView mContextualPromptImageView;
    private TextView mScorebarTurnOnTextAdd;
    private Button mAScorebarTurnOnAddButton;
    private AppCompatImageView mScorebarTurnOnIconAdd;
    private AppCompatImageView mAdoptionPromptIconAdd;
    private Button mAdoptionPromptAddButton;
    private boolean mIsScoreBarTurnOnPromptVisible;
    private AppCompatImageView customThemeBackgroundHolder;

    private KeyboardServiceBase mLatinIME;

    private InputView mCurrentInputView;

    private Handler mHandler;

    private boolean mIsContactSuggestionViewShown;

    private MainKeyboardView mKeyboardView;
    private Context mThemeContext;
    private ContentView mContentView;
    private FrameLayout smartComposeContainer;
    private TextView smartComposepromptText;
    //region Overlay keyboard view

    private MainKeyboardOverlayView mMainKeyboardOverlayFrame;

    private LinearLayout mOverlayContainerLayout;

    private AppCompatImageView animationHolder;
    //endregion

    private EmojiNumberRowView mEmojiNumberViewHolder;

    private FrameLayout mTopContainer;
    private FrameLayout mContentSuggestionDrawerView;

    private OnboardingLanguageSelectionView mOnboardingView;
    private OnboardingPrivatePolicyView mOnboardingPrivatePolicyView;

    private UepPermissionView uepPermissionView;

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

            SettingsManager.getInstance().setClickedTopBarShoppingIcon(false);
            SettingsManager.getInstance().applyChanges();

            // one request id shared by all calls made for this click
            String requestId = UUID.randomUUID().toString();

            if (trackers != null)
                Tracker.Companion.logMultiple(trackers.getClick(), requestId, requestType);


            // Event logging has its own try, so a bad field drops only the event and not the click
            // action.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("package_name", KeyboardServiceBase.currentPackageName);
                jsonObject.put("session_id", KeyboardServiceBase.currentScreenName);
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
                                    KeyboardServiceBase.currentPackageName,
                                    contextualPrompt.getBrandCampaignId(),
                                    TextHolder.getInstance().getOtfText(),
                                    new DeepLinkHandleSource(DeepLinkHandleSourceType.KEYBOARD, DeepLinkSourcePlacement.PROMPT),
                                    requestId,
                                    requestType
                            )
                            .v(in.a_2.c())
                            .o(mm.a_2.a())
                            .subscribe(new SingleObserver<Boolean>() {
                                @Override
                                public void onSubscribe(@NonNull Disposable d) {
                                }

                                @Override
                                public void onError(@NonNull Throwable e) {
                                    // An error is only logged, and only when a package name is
                                    // known. Nothing falls back to clickedOnContextualPrompt here.
                                    String packageName = KeyboardServiceBase.currentPackageName;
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
            ErrorEventLogger.logError(AnalyticsKeys.homeAdKey, KeyboardServiceBase.currentPackageName, null,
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
                if (!EmojiSuggestionUtils.getEmojisForCategory(mLatinIME, "happy").isEmpty()) {
                    listOfEmoji.addAll(EmojiSuggestionUtils.getEmojisForCategory(mLatinIME, "happy"));
                }
                if (!EmojiSuggestionUtils.getEmojisForCategory(mLatinIME, "love").isEmpty()) {
                    listOfEmoji.addAll(EmojiSuggestionUtils.getEmojisForCategory(mLatinIME, "love"));
                }
                if (!EmojiSuggestionUtils.getEmojisForCategory(mLatinIME, "angry").isEmpty()) {
                    listOfEmoji.addAll(EmojiSuggestionUtils.getEmojisForCategory(mLatinIME, "angry"));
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
            jsonObject.put("session_id", KeyboardServiceBase.currentScreenName);
            jsonObject.put("package_name", KeyboardServiceBase.currentPackageName);
            jsonObject.put("icon_type", SettingsManager.getInstance().isStoreIconDynamic() ? AnalyticsKeys.dynamicKey : AnalyticsKeys.staticKey);
            jsonObject.put("last_top_bar_icon", SettingsManager.getInstance().getLastTopBarIcon());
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
                        if (Objects.equals(action.getType(), "chrometab") && Utils.supportsCustomTabs(mThemeContext) && Utils.isAppInstalled("com.android.chrome", mThemeContext)) {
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
                                KeyboardServiceBase.currentPackageName);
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
                        .diskCacheStrategy(t4.a_2.c).into(new CustomTarget<Bitmap>() {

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

                ImageLoader.load(mThemeContext,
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


}
