/*
 * Renders a horizontally scrollable football score bar inside the keyboard and sends every tap on
 * it to a deeplink. setMatchData fills a left compartment with the regular or penalty score. It
 * then switches one middle compartment among upcoming, penalty, rotating stats, commentary and
 * description, while event stickers and brand banners take over that slot for a while and
 * restoreLastKnownCompartment brings the recorded one back. Campaigns are drawn at random by
 * distribution percentage on an RxJava background thread and stored in mCurrentCampaign, which
 * then wins over preference defaults for links, trackers, stats and the side logo. A swipe left
 * snaps the bar open to show remove and change-score options, and a repeating Timer re-shows the
 * banner.
 */
package com.lorlemex.keyboard.football;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import androidx.constraintlayout.widget.Group;
import androidx.core.graphics.drawable.DrawableCompat;

import com.android.inputmethod.indic.AudioAndHapticFeedbackManager;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.cricketScore.SportsBarDeeplinkActions;
import com.lorlemex.keyboard.cricketScore.ScoreBarUtilKt;
import com.lorlemex.keyboard.football.model.ContentEvent;
import com.lorlemex.keyboard.football.model.FootballCampaign;
import com.lorlemex.keyboard.football.model.FootballCampaignItem;
import com.lorlemex.keyboard.football.model.FootballMatch;
import com.lorlemex.keyboard.football.model.MatchStatsClickData;
import com.lorlemex.keyboard.model.ImpressionTracker;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.services.BobbleKeyboardService;
import com.lorlemex.keyboard.singletons.KeyboardEventLogger;
import com.lorlemex.keyboard.singletons.ThemeIconManager;
import com.quadarix.bobblesdk.core.deeplink.DeepLinkSourcePlacement;
import com.quadarix.bobblesdk.core.enums.PlacementName;
import com.quadarix.bobblesdk.core.interfaces.GlideRequestListener;
import com.quadarix.bobblesdk.core.model.Tracker;
import com.quadarix.bobblesdk.core.utils.BLog;
import com.quadarix.bobblesdk.core.utils.GlideUtilsKt;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.request.target.Target;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.language.ActiveLayouts;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui.binding2.FootballLayoutBinding;

import app.deeplink.DeepLinkData;
import app.deeplink.DeepLinkFeature;

import app.util3.StringUtils2;
import app.util3.AppConstants;
import app.util3.Utils;

import app.prefs.CricketPrefs;

public class FootballScoreCardView extends HorizontalScrollView {
    /**
     * View tag key for the ContentEvent shown on the sticker image; the same resource id is passed
     * directly where that tag is written and read.
     */
    private static final int STICKER_TAG_ID = com.lorlemex.keyboard.R.id.cricket_sticker;
    /**
     * View tag key under which a successfully loaded sidebar campaign is stored on the side logo.
     */
    private static final int BRAND_TAG_ID = com.lorlemex.keyboard.R.id.cricket_branding;

    /**
     * Values for setFirstCompartment; any value other than GENERAL_COMPARTMENT shows the penalty
     * score group.
     */
    private static final String GENERAL_COMPARTMENT = "general_compartment";
    private static final String PENALTY_COMPARTMENT = "penalty_compartment";

    /**
     * Ids for setMiddleCompartment. RECURRING, UPCOMING, NON_SHAREABLE_DESC, SHAREABLE_DESC and
     * PENALTY each show one compartment and hide the others. BANNER and EVENT only show their own
     * views and are not recorded as the last known compartment. EVENT_SHARE and EVENT_DESC are not
     * compartments but sticker display modes, passed as the second argument. The pre-match
     * rotation info uses the same numbers (0, 1 and 4) for its compartment type.
     */
    private static final int COMPARTMENT_RECURRING = 0;
    private static final int COMPARTMENT_UPCOMING = 1;
    private static final int COMPARTMENT_NON_SHAREABLE_DESC = 2;
    private static final int COMPARTMENT_EVENT_SHARE = 3;
    private static final int COMPARTMENT_EVENT_DESC = 4;
    private static final int COMPARTMENT_SHAREABLE_DESC = 5;
    private static final int COMPARTMENT_BANNER = 6;
    private static final int COMPARTMENT_PENALTY = 7;
    private static final int COMPARTMENT_EVENT = 8;
    /**
     * Inflated in init with this view as parent; every UI access goes through it, so it must exist
     * before any listener or setter runs.
     */
    FootballLayoutBinding binding;
    /**
     * True while the options area is scrolled into view. The remove and change-score buttons act
     * only then, and processScroll keeps this state when a drag is too short to decide.
     */
    private boolean isOptionsOpen;
    /**
     * Set once the recurring or pre-match stats have been filled, so later setMatchData calls do
     * not restart the rotation; the change-score button clears it. While it is true, switching to
     * any compartment other than RECURRING re-arms recurringRunnable.
     */
    private boolean isRecurringUiSetOnce;
    /**
     * Scroll offset at the start of the current drag, taken from the first scroll callback of a
     * gesture and compared with the offset at finger lift.
     */
    private int previousScrollX;
    private GestureDetector mGestureDetector;
    private Animation animZoomIn;
    /**
     * Language code of the active keyboard layout, read once at construction and used as the key
     * into the prompt and CTA text JSON.
     */
    String currentLanguage = ActiveLayouts.getInstance().getCurrentLayout().getLanguageCode();
    /**
     * Persisted session counter plus one, computed in getCampaignBanner and read by pickCampaign
     * to decide whether a new campaign is drawn.
     */
    private int mCurrentSessionCount = 0;
    KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
    /**
     * Drives the periodic banner re-show; it is replaced on every schedule because a cancelled
     * java.util.Timer cannot take new tasks.
     */
    Timer mBrandDisplayTimer = new Timer();
    /**
     * Checked by the banner timer, which posts no banner while it is true; removeHideUi sets it
     * back to false.
     */
    boolean isHideUIVisible = false;
    /**
     * Gate for the whole bar: while false, the prompt is shown, touches are consumed without
     * scrolling, options do not open and campaigns are not shown.
     */
    private boolean hasUserAcknowledgedBar = false;
    /**
     * Period in milliseconds of the banner timer; init replaces this default with the campaign
     * repeat interval from preferences.
     */
    private long mBannerRepeatDuration = 45000;
    /**
     * Campaign chosen by pickCampaign. When set, its links, trackers, stats map and powered-by
     * entry win over the preference defaults, and branded stickers are matched against its id.
     */
    private FootballCampaignItem mCurrentCampaign = null;
    /**
     * True while preMatchRecurringRunnable is scheduled; setMatchData uses it to stop that
     * rotation once the match leaves the upcoming state.
     */
    boolean isRunningPreMatchRecurring = false;
    /**
     * Wall-clock time in milliseconds recorded when the prompt appears or the keyboard opens with
     * the bar turned on.
     */
    long promptDisplayDuration = 0;
    /**
     * Rotation indexes passed to getRecurringInfo and getPreMatchRecurringInfo; each runnable tick
     * adds one, and nothing here resets them.
     */
    int currentRecurring = 0;
    int preMatchCurrentRecurring = 0;
    /**
     * Preference defaults for the side logo, stats click data and powered-by entry; pickCampaign
     * reloads all three before every campaign decision.
     */
    SportsBarDeeplinkActions defaultSideLogo = FootballPref.getInstance().getLiveFootballSideBarLogo();
    MatchStatsClickData statsClickData = FootballPref.getInstance().getLiveFootballMatchStatsClickData();
    SportsBarDeeplinkActions defaultPoweredBy = FootballPref.getInstance().getLiveFootballPoweredBy();
    /**
     * Powered-by entry taken from the current campaign in setPreMatchRecurringUi; while it is null
     * the pre-match info uses defaultPoweredBy instead.
     */
    SportsBarDeeplinkActions brandedPoweredBy = null;
    /**
     * Last full compartment shown, recorded by setMiddleCompartment for every id except BANNER and
     * EVENT. It stays null until the first compartment is set, and until then
     * restoreLastKnownCompartment does nothing.
     */
    Integer lastKnownNonBannerCompartment = null;
    /**
     * Null when the view comes from XML until handleKBOpen supplies it; the hide prompt needs its
     * input view and suggestion control.
     */
    private BobbleKeyboardService keyboard;
    private FootballMatch currentMatch;

    /**
     * Returned by getCampaignDeeplinkId for an empty link, so every slot in the combined id string
     * sent by sendScoreBarDisplayedEvent is filled.
     */
    public static final String NONE = "";

    /**
     * Re-shows the current campaign from the banner timer: isCached false lets the banner load
     * again, and isLogoNeeded false leaves the side logo as it is.
     */
    private final Runnable mCampaignBannerRunnable = () -> showCampaignBanner(mCurrentCampaign, false, false, false);

    /**
     * Sets the current match and the keyboard instance used later on.
     */
    public FootballScoreCardView(Context context, BobbleKeyboardService keyboard, FootballMatch currentMatch) {
        super(context);
        this.keyboard = keyboard;
        this.currentMatch = currentMatch;
        // keyboard and currentMatch are assigned before init because init, through
        // setHasUserAcknowledgedBar, renders currentMatch at once and requests a first-launch
        // campaign.
        init();
    }

    /**
     * Layout-inflation constructors: keyboard and currentMatch stay null here, so the first render
     * waits for setMatchData and the hide prompt for handleKBOpen.
     */
    public FootballScoreCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FootballScoreCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared click handler. On the RxJava computation scheduler it picks a deeplink, click
     * trackers and an event source by which view was tapped, fills placeholders, opens the link
     * and logs the click. It returns false without opening anything when no link is found, a
     * placeholder stays unfilled or any exception is thrown; nothing observes that result.
     */
    private final View.OnClickListener deeplinkClick = view -> Single.fromCallable(new Callable<Boolean>() {
        @Override
        public Boolean call() {
            try {
                String deeplink = "";
                String eventSource = "";
                String eventId = "";
                List<Tracker> trackerList = null;
                // Share taps: the campaign's share link and trackers are used when non-empty, each
                // checked on its own, otherwise the preference's share action.
                if (view == binding.shareIcon || view == binding.shareButton) {
                    eventSource = view == binding.shareIcon ? "share_icon" : "share_button";
                    SportsBarDeeplinkActions sportsBarDeeplinkActions = FootballPref.getInstance().getLiveFootballScoreShareDeeplink();
                    trackerList = mCurrentCampaign != null && StringUtils2.isNotEmptyList(mCurrentCampaign.getScoreShareDeeplinkClickTrackers()) ?
                            mCurrentCampaign.getScoreShareDeeplinkClickTrackers() : sportsBarDeeplinkActions.getClickTrackers();
                    deeplink = mCurrentCampaign != null && StringUtils2.isNotEmpty(mCurrentCampaign.getScoreShareDeeplink()) ?
                            mCurrentCampaign.getScoreShareDeeplink() : sportsBarDeeplinkActions.getDeeplink();
                } else if (view == binding.bannerImage) {
                    eventSource = "banner";
                    if (mCurrentCampaign != null && StringUtils2.isNotEmptyList(mCurrentCampaign.getBannerDeeplinkClickTrackers())) {
                        trackerList = mCurrentCampaign.getBannerDeeplinkClickTrackers();
                    }
                    if (mCurrentCampaign != null) {
                        deeplink = mCurrentCampaign.getBannerDeeplink();
                    }
                } else if (view == binding.sideLogo) {
                    eventSource = "side_icon";
                    SportsBarDeeplinkActions sportsBarDeeplinkActions;
                    if (mCurrentCampaign != null) {
                        if (StringUtils2.isNotEmptyList(mCurrentCampaign.getLogoDeeplinkClickTrackers())) {
                            trackerList = mCurrentCampaign.getLogoDeeplinkClickTrackers();
                        }
                        deeplink = mCurrentCampaign.getLogoDeeplink();
                    } else {
                        sportsBarDeeplinkActions = defaultSideLogo;
                        if (sportsBarDeeplinkActions != null) {
                            if (StringUtils2.isNotEmptyList(defaultSideLogo.getClickTrackers())) {
                                trackerList = defaultSideLogo.getClickTrackers();
                            }
                            deeplink = defaultSideLogo.getDeeplink();
                        }
                    }
                } else {
                    // A ConstraintLayout Group is not itself the clicked view, so the tapped view
                    // is matched against the ids each score group references.
                    if (containView(binding.generalScoreGroup, view) || containView(binding.penaltyScoreGroup, view) || containView(binding.upcomingGroup, view)) {
                        eventSource = "score_card";
                        SportsBarDeeplinkActions scoreBarBaseDeeplink = FootballPref.getInstance().getLiveFootballMatchScoreDeeplink();
                        trackerList = mCurrentCampaign != null && StringUtils2.isNotEmptyList(mCurrentCampaign.getMatchScoreDeeplinkClickTrackers()) ?
                                mCurrentCampaign.getMatchScoreDeeplinkClickTrackers() : scoreBarBaseDeeplink.getClickTrackers();
                        deeplink = mCurrentCampaign != null && StringUtils2.isNotEmpty(mCurrentCampaign.getMatchScoreDeeplink()) ?
                                mCurrentCampaign.getMatchScoreDeeplink() : scoreBarBaseDeeplink.getDeeplink();
                    } else if (view == binding.statsView) {
                        eventSource = "stats_view";
                        SportsBarDeeplinkActions scoreBarBaseDeeplink = FootballPref.getInstance().getLiveFootballMatchStatsDeeplink();
                        // The stats tag is set by the recurring and pre-match rotation; its id
                        // becomes eventId, which fills the __MATCH_EVENT_ID__ placeholder below.
                        Object tag = binding.statsView.getTag();
                        if (tag instanceof SportsBarDeeplinkActions) {
                            trackerList = ((SportsBarDeeplinkActions) tag).getClickTrackers();
                            deeplink = ((SportsBarDeeplinkActions) tag).getDeeplink();
                            eventId = ((SportsBarDeeplinkActions) tag).getId();
                        }
                        // An absent tag or an empty tag link falls back to the campaign's stats
                        // link, then the preference stats link, and the trackers are replaced
                        // along with it.
                        if (StringUtils2.isEmpty(deeplink)) {
                            trackerList = mCurrentCampaign != null && StringUtils2.isNotEmptyList(mCurrentCampaign.getMatchStatsDeeplinkClickTrackers()) ?
                                    mCurrentCampaign.getMatchStatsDeeplinkClickTrackers() : scoreBarBaseDeeplink.getClickTrackers();
                            deeplink = mCurrentCampaign != null && StringUtils2.isNotEmpty(mCurrentCampaign.getMatchStatsDeeplink()) ?
                                    mCurrentCampaign.getMatchStatsDeeplink() : scoreBarBaseDeeplink.getDeeplink();
                        }
                    } else if (isEventClickedView(view)) {
                        // Event sticker taps: a deeplink action tagged on the sticker layout by
                        // the pre-match rotation wins, then the sticker from getStickerDeeplink,
                        // then the same stats link fallback.
                        eventSource = "";
                        Object tag = binding.eventStickerLayout.getTag();
                        SportsBarDeeplinkActions scoreBarBaseDeeplink = FootballPref.getInstance().getLiveFootballMatchStatsDeeplink();
                        ContentEvent sticker = getStickerDeeplink();
                        if (tag instanceof SportsBarDeeplinkActions) {
                            trackerList = ((SportsBarDeeplinkActions) tag).getClickTrackers();
                            deeplink = ((SportsBarDeeplinkActions) tag).getDeeplink();
                            eventId = ((SportsBarDeeplinkActions) tag).getId();
                        } else if (sticker != null) {
                            trackerList = sticker.getShareTrackers();
                            deeplink = sticker.getDeeplink();
                        }
                        if (StringUtils2.isEmpty(deeplink)) {
                            trackerList = mCurrentCampaign != null && StringUtils2.isNotEmptyList(mCurrentCampaign.getMatchStatsDeeplinkClickTrackers()) ?
                                    mCurrentCampaign.getMatchStatsDeeplinkClickTrackers() : scoreBarBaseDeeplink.getClickTrackers();
                            deeplink = mCurrentCampaign != null && StringUtils2.isNotEmpty(mCurrentCampaign.getMatchStatsDeeplink()) ?
                                    mCurrentCampaign.getMatchStatsDeeplink() : scoreBarBaseDeeplink.getDeeplink();
                        }

                    } else {
                        if (containView(binding.generalScoreGroup, view)) {
                            Object tag = binding.upcomingGroup.getTag();
                            ContentEvent sticker = getStickerDeeplink();
                            SportsBarDeeplinkActions scoreBarBaseDeeplink = FootballPref.getInstance().getLiveFootballMatchStatsDeeplink();

                            if (tag instanceof SportsBarDeeplinkActions) {
                                trackerList = ((SportsBarDeeplinkActions) tag).getClickTrackers();
                                deeplink = ((SportsBarDeeplinkActions) tag).getDeeplink();
                                eventId = ((SportsBarDeeplinkActions) tag).getId();
                            } else if (sticker != null) {
                                trackerList = sticker.getShareTrackers();
                                deeplink = sticker.getDeeplink();
                            }

                            if (StringUtils2.isEmpty(deeplink)) {
                                trackerList = mCurrentCampaign != null && StringUtils2.isNotEmptyList(mCurrentCampaign.getMatchStatsDeeplinkClickTrackers()) ?
                                        mCurrentCampaign.getMatchStatsDeeplinkClickTrackers() : scoreBarBaseDeeplink.getClickTrackers();
                                deeplink = mCurrentCampaign != null && StringUtils2.isNotEmpty(mCurrentCampaign.getMatchStatsDeeplink()) ?
                                        mCurrentCampaign.getMatchStatsDeeplink() : scoreBarBaseDeeplink.getDeeplink();
                            }

                        }
                    }
                }

                // No link from any source: the tap is ignored and no tracker or event is logged.
                if (TextUtils.isEmpty(deeplink)) {
                    return false;
                }

                // Matches runs of non-whitespace text between double underscores. Each known token
                // is replaced with its match or campaign value; for example a link ending in
                // "?id=__FOOTBALL_MATCH_ID__" with match id "42" ends in "?id=42". The first four
                // tokens are left in place when their value is empty.
                Pattern pattern = Pattern.compile("__[^\\s]+?__");
                Matcher matcher = pattern.matcher(deeplink);
                while (matcher.find()) {
                    String placeHolder = matcher.group();
                    switch (placeHolder) {
                        case "__FOOTBALL_MATCH_SCORE_SUMMARY__":
                            String scoreUrl = currentMatch.getScoreSummary();
                            if (StringUtils2.isNotEmpty(scoreUrl)) {
                                deeplink = deeplink.replace("__FOOTBALL_MATCH_SCORE_SUMMARY__", scoreUrl);
                            }
                            break;

                        case "__FOOTBALL_MATCH_ID__":
                            String matchUrl = currentMatch.getId();
                            if (StringUtils2.isNotEmpty(matchUrl)) {
                                deeplink = deeplink.replace("__FOOTBALL_MATCH_ID__", matchUrl);
                            }
                            break;

                        case "__BRAND_CAMPAIGN_ID__":
                            String campaignId = mCurrentCampaign.getId();
                            if (StringUtils2.isNotEmpty(campaignId)) {
                                deeplink = deeplink.replace("__BRAND_CAMPAIGN_ID__", campaignId);
                            }
                            break;
                        case "__TOURNAMENT_NAME__":
                            String tournamentName = currentMatch.getSeasonName();
                            if (StringUtils2.isNotEmpty(tournamentName)) {
                                deeplink = deeplink.replace("__TOURNAMENT_NAME__", tournamentName);
                            }
                            break;
                        case "__MATCH_EVENT_ID__":
                            if (eventId != null) {
                                deeplink = deeplink.replace("__MATCH_EVENT_ID__", eventId);
                            }
                            break;
                        default:
                            break;
                    }
                }
                // Any token still present, whether unknown or left unfilled, stops the tap here,
                // so a link with raw placeholders is not opened.
                if (pattern.matcher(deeplink).find()) {
                    return false;
                }

                DeepLinkData deeplinkData = new DeepLinkData(deeplink);

                // Taps whose link targets the feature path also vibrate for 100 ms before the link
                // runs.
                if (deeplinkData.getPath().equals(DeepLinkFeature.FEATURE.getLowercasePath())) {
                    AudioAndHapticFeedbackManager.getInstance().vibrate(100l);
                }

                ScoreBarUtilKt.executeScoreBarDeeplink(getContext(), deeplink, PlacementName.FOOTBALL_SCORE_BAR, DeepLinkSourcePlacement.FOOTBALL_BAR, trackerList);
                // The click event is logged only when a match is set; the campaign id is empty
                // when no campaign is set.
                if (currentMatch != null) {
                    String campaignId = mCurrentCampaign != null ? mCurrentCampaign.getId() : "";
                    FootballEventListener.INSTANCE.onScoreClickAction(currentMatch, eventSource,
                            campaignId, deeplinkData.getDeeplinkId(), eventId);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).subscribe();

    /**
     * Compares views by identity against each id the group references; the first hit returns true.
     */
    private boolean containView(Group group, View view) {
        boolean doesContain = false;
        int[] tags = group.getReferencedIds();
        for (int tag : tags) {
            if (findViewById(tag) == view) {
                return true;
            }
        }
        return doesContain;
    }

    /**
     * Resolves the sticker for a tap or display: a ContentEvent tagged on the sticker layout wins.
     * Otherwise, with a campaign and branded stickers, the branded sticker whose campaign id
     * equals the campaign's id is taken, else the match's own sticker event. Returns null when no
     * match is set.
     */
    private ContentEvent getStickerDeeplink() {
        Object tag = binding.eventStickerLayout.getTag();
        if (tag instanceof ContentEvent) {
            return (ContentEvent) tag;
        }

        if (currentMatch == null) {
            return null;
        }

        List<ContentEvent> brandedStickerEvent = currentMatch.getBrandedStickerEvent();
        ContentEvent sticker = null;
        if (!StringUtils2.isEmptyList(brandedStickerEvent) && mCurrentCampaign != null) {
            for (int i = 0; i < brandedStickerEvent.size(); i++) {
                sticker = brandedStickerEvent.get(i);
                if (Objects.equals(mCurrentCampaign.getId(), sticker.getBrandCampaignId())) {
                    return sticker;
                }
            }
            if (currentMatch.getStickerEvent() != null) {
                sticker = currentMatch.getStickerEvent();
            } else {
                sticker = null;
            }
        } else {
            sticker = currentMatch.getStickerEvent();
        }
        return sticker;
    }

    /**
     * Full physical screen width in pixels from the system resources, not this view's own width.
     */
    public int getDeviceWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * True for any view in the event sticker area, which all share one click rule in
     * deeplinkClick.
     */
    public boolean isEventClickedView(View v) {
        if (v == binding.eventStickerImage) {
            return true;
        }
        if (v == binding.eventTitle) {
            return true;
        }
        if (v == binding.eventSubtitle1) {
            return true;
        }
        if (v == binding.eventSubtitle2) {
            return true;
        }
        if (v == binding.eventTeamIcon) {
            return true;
        }
        if (v == binding.tapToShareText) {
            return true;
        }
        return v == binding.eventStickerLayout;
    }

    private void init() {
        // Inflating with this view as root attaches the layout directly, so every binding field
        // exists before the setup below.
        binding = FootballLayoutBinding.inflate(LayoutInflater.from(getContext()), this);

        try {
            // The share button text takes the bar background colour; an unparsable colour string
            // is logged and the default text colour kept.
            int bgColor = Color.parseColor(FootballPref.getInstance().getLiveScoreBarBackgroundColor());
            binding.shareButton.setTextColor(bgColor);
        } catch (Exception e) {
            BLog.printStackTrace(e);
        }

        // The score container is made one screen wide, so the options placed after it stay
        // off-screen until the bar is scrolled.
        binding.scoreContainer.getLayoutParams().width = getDeviceWidth();
        animZoomIn = AnimationUtils.loadAnimation(getContext(), com.lorlemex.keyboard.R.anim.zoom_in);
        // Replaces the 45000 ms default before onAttachedToWindow first schedules the banner
        // timer.
        mBannerRepeatDuration = FootballPref.getInstance().getCampaignBannerRepeatIntervalInMilli();
        // Shared by every sticker load. Start makes the image visible; end logs the display,
        // preloads the sticker's deeplink when a campaign is set, and schedules the sticker to
        // hide after its display duration.
        animZoomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                binding.eventStickerImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    String brandId = "";
                    String eventId = "";
                    if (mCurrentCampaign != null) {
                        brandId = mCurrentCampaign.getId();
                        ContentEvent sticker = getStickerDeeplink();
                        if (StringUtils2.isNotNull(sticker)) {
                            if (StringUtils2.isNotEmpty(sticker.getDeeplink())) {
                                // The event id logged for the display is the sticker deeplink's
                                // id; without a campaign it stays empty.
                                eventId = new DeepLinkData(sticker.getDeeplink()).getDeeplinkId();
                                ScoreBarUtilKt.preloadDeeplink(sticker.getDeeplink());
                            }
                        }
                    }
                    FootballEventListener.INSTANCE.onEventStickerDisplayed(currentMatch, brandId, eventId);

                    // The ContentEvent stored under the sticker tag key supplies the display time;
                    // without it the sticker stays for 15000 ms.
                    Object tag = binding.eventStickerImage.getTag(com.lorlemex.keyboard.R.id.cricket_sticker);
                    Integer timeoutInMilis = null;
                    if (tag instanceof ContentEvent) {
                        timeoutInMilis = ((ContentEvent) tag).getDisplayDurationMs();
                    }
                    if (timeoutInMilis == null) {
                        timeoutInMilis = 15 * 1000;
                    }
                    Integer finalTimeoutInMilis = timeoutInMilis;
                    // Clearing the drawable matters: setMatchData picks a new sticker only when
                    // the image has no drawable, and the banner timer skips while one is present.
                    binding.eventStickerImage.postDelayed(() -> {
                        hideEventSticker();
                        binding.eventStickerImage.clearAnimation();
                        binding.eventStickerImage.setImageDrawable(null);
                        binding.eventStickerImage.setTag(com.lorlemex.keyboard.R.id.cricket_sticker, null);
                    }, finalTimeoutInMilis);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Marks the bar acknowledged on every construction, which hides the prompt, schedules the
        // tutorial and renders currentMatch if one was passed in.
        setHasUserAcknowledgedBar(true, false);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The remove button acts only with the options open; it logs the click and opens the
        // hide-choice overlay on the keyboard.
        binding.removeButton.setOnClickListener(view -> {
            if (isOptionsOpen) {
                FootballEventListener.INSTANCE.logRemoveButtonClicked(currentMatch);
                showHideUi();
            }
        });

        // Persists the acknowledgement before requesting a first-launch campaign and then showing
        // the bar.
        binding.promptCtaButton.setOnClickListener(v -> {
            FootballEventListener.INSTANCE.onScorebarTurnOnClick();
            FootballPref.getInstance().setUserAcknowledgedFootballBar();
            FootballPref.getInstance().apply();
            getCampaignBanner(true);
            setHasUserAcknowledgedBar(true, true);
        });

        // Switches the score preference, snaps closed and clears isRecurringUiSetOnce, so the next
        // setMatchData refills the rotating stats for the new choice.
        binding.changeScoresButton.setOnClickListener(v -> {
            if (isOptionsOpen) {
                FootballLiveScore liveScore = FootballLiveScore.getInstance();
                if (liveScore != null) {
                    liveScore.changePreference(true);
                }
                closeOptions(false);
                isRecurringUiSetOnce = false;
            }
        });

        // Every tappable part shares deeplinkClick, which tells the views apart by identity.
        binding.sideLogo.setOnClickListener(deeplinkClick);
        binding.bannerImage.setOnClickListener(deeplinkClick);

        binding.shareButton.setOnClickListener(deeplinkClick);
        binding.shareIcon.setOnClickListener(deeplinkClick);

        // A Group only lists view ids, so setGroupClickListener attaches the listener to each
        // referenced view instead.
        setGroupClickListener(binding.generalScoreGroup, deeplinkClick);
        setGroupClickListener(binding.penaltyScoreGroup, deeplinkClick);
        setGroupClickListener(binding.upcomingGroup, deeplinkClick);

        binding.statsView.setOnClickListener(deeplinkClick);

        binding.eventStickerImage.setOnClickListener(deeplinkClick);
        binding.eventTitle.setOnClickListener(deeplinkClick);
        binding.eventSubtitle1.setOnClickListener(deeplinkClick);
        binding.eventSubtitle2.setOnClickListener(deeplinkClick);
        binding.eventTeamIcon.setOnClickListener(deeplinkClick);
        binding.tapToShareText.setOnClickListener(deeplinkClick);
        binding.eventStickerLayout.setOnClickListener(deeplinkClick);

        // On a fresh view restoreLastKnownCompartment does nothing because no compartment is
        // recorded yet; the campaign is then requested as a first launch.
        initSnapping();
        restoreLastKnownCompartment();
        hideEventSticker();
        if (hasUserAcknowledgedBar) {
            getCampaignBanner(true);
        }
    }

    /**
     * HorizontalScrollView clamps the scroll target to its largest offset, so scrolling to the
     * full width lands at the right end where the options sit.
     */
    private void openOptions(boolean fromUser) {
        if (!hasUserAcknowledgedBar) {
            //do nothing when bar is not acknowledged.
            return;
        }
        isOptionsOpen = true;
        smoothScrollTo(getWidth(), 0);
        // A user swipe logs the open and cancels a pending tutorial, so the tutorial does not open
        // and close the options again.
        if (fromUser) {
            FootballEventListener.INSTANCE.logUserOpenOptions(currentMatch);
            removeCallbacks(tutorialRunnable);
        }
    }

    /**
     * Finger-lift snaps close at once; flings and the change-score and hide paths close with a
     * smooth scroll.
     */
    private void closeOptions(boolean immediate) {
        isOptionsOpen = false;
        if (immediate) {
            scrollTo(0, 0);
        } else {
            smoothScrollTo(0, 0);
        }
    }

    private void initSnapping() {

        // The start offset is taken only on the first scroll event of a gesture; processScroll
        // clears isScrolling at finger lift.
        setOnScrollChangeListener((view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (!isScrolling) {
                previousScrollX = oldScrollX;
            }
            isScrolling = true;
        });

        setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent e) {
                if (!hasUserAcknowledgedBar) {
                    //do not have elastic scrollview when bar is not acknowledged.
                    return true;
                }

                // On finger lift or cancel the bar snaps open or closed; consuming the event keeps
                // the scroll view from running its own fling afterwards.
                if (e.getAction() == MotionEvent.ACTION_CANCEL || e.getAction() == MotionEvent.ACTION_UP) {
                    processScroll();
                    return true;
                }

                return false;
            }
        });
    }

    private boolean isScrolling = false;

    /**
     * Snaps by the drag distance since the gesture began. For example, starting at 0 and lifting
     * at 35 gives 35, more than 20, so the options open; lifting at 10 keeps the current state.
     * Opening animates while closing jumps, and the stored start offset is reset for the next
     * gesture.
     */
    private void processScroll() {
        int scrollX = getScrollX();
        int scrollDelta = scrollX - previousScrollX;
        if (scrollDelta > FlingGestureDetector.SWIPE_MIN_DISTANCE) {
            openOptions(true);
        } else if (scrollDelta < -FlingGestureDetector.SWIPE_MIN_DISTANCE) {
            closeOptions(true);
        } else {
            if (isOptionsOpen) {
                openOptions(true);
            } else {
                closeOptions(true);
            }
        }
        previousScrollX = getScrollX();
        isScrolling = false;
    }

    /**
     * Fling rules: a horizontal fling longer than 20 px and faster than 35 px per second opens the
     * options when leftward and closes them smoothly when rightward. Errors are logged and the
     * fling is not consumed.
     */
    class FlingGestureDetector extends GestureDetector.SimpleOnGestureListener {
        /**
         * Also the drag threshold that processScroll uses for snapping.
         */
        private static final float SWIPE_MIN_DISTANCE = 20;
        private static final float SWIPE_THRESHOLD_VELOCITY = 35;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            try {
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    openOptions(true);
                    return true;
                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    closeOptions(false);
                    return true;
                }
            } catch (Exception e) {
                BLog.e("Fling", "There was an error processing the Fling event:" + e.getMessage());
            }
            return false;
        }
    }

    /**
     * Anything other than GENERAL_COMPARTMENT shows the penalty group and hides the general one.
     */
    private void setFirstCompartment(String type) {
        if (type.equals(GENERAL_COMPARTMENT)) {
            binding.generalScoreGroup.setVisibility(View.VISIBLE);
            binding.penaltyScoreGroup.setVisibility(View.GONE);
        } else {
            binding.generalScoreGroup.setVisibility(View.GONE);
            binding.penaltyScoreGroup.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Prompt content: resource strings are set first, then replaced by per-language JSON from
     * preferences, and colours applied. A JSON or colour parse error stops the remaining steps, so
     * whatever was already set stays on screen.
     */
    private void setPromptData() {
        if (Utils.isContextValid(getContext())) {
            // Glide shows the bundled prompt drawable while loading and on error or a null URL;
            // only a successful load logs the icon display and parses the stored impression
            // tracker string as a JSON array.
            Glide.with(getContext()).load(FootballPref.getInstance().getLogoUrl()).placeholder(R.drawable.drawable_football_prompt).error(R.drawable.drawable_football_prompt).fallback(R.drawable.drawable_football_prompt).listener(new GlideRequestListener() {
                @Override
                public void onComplete(boolean success) {
                    if (success) {
                        try {
                            FootballEventListener.INSTANCE.onScorebarTutorialIconDisplayed(FootballPref.getInstance().getLogoCampaignId(), FootballPref.getInstance().getFootballEducationShownCount());
                            if (StringUtils2.isNotEmpty(FootballPref.getInstance().getImpressionTracker())) {
                                ImpressionTracker.logMultiple(null, new JSONArray(FootballPref.getInstance().getImpressionTracker()));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).into(binding.promptLogo);
        }
        // The season name falls back to "Football" when there is no match; a null season name is
        // replaced again below before substitution.
        String tournamentName = currentMatch != null ? currentMatch.getSeasonName() : "Football";
        String promptText = getContext().getString(R.string.cricket_theme_education_text, tournamentName);
        String ctaText = getContext().getString(R.string.cricket_education_cta_text);

        binding.promptText.setText(promptText);
        binding.promptText.setSelected(true);
        binding.promptCtaButton.setText(ctaText);
        binding.promptCtaButton.setSelected(true);

        try {
            JSONObject promptJson = new JSONObject(FootballPref.getInstance().getPromptText());
            JSONObject ctaJson = new JSONObject(FootballPref.getInstance().getCtaText());
            // The current language wins and "en" is the fallback. For example with language "fr"
            // and a prompt JSON holding only "en": "Follow __TOURNAMENT_NAME__", season "Cup"
            // gives "Follow Cup". A missing "en" key throws and ends the step.
            String prompt = promptJson.has(currentLanguage) ? promptJson.getString(currentLanguage) : promptJson.getString("en");
            String cta = ctaJson.has(currentLanguage) ? ctaJson.getString(currentLanguage) : ctaJson.getString("en");
            String finalText = prompt;
            if (StringUtils2.isNotEmpty(prompt)) {
                finalText = prompt.replace("__TOURNAMENT_NAME__", tournamentName == null ? "Football" : tournamentName);
            }
            binding.promptText.setText(finalText);
            binding.promptText.setSelected(true);
            binding.promptCtaButton.setText(cta);
            binding.promptCtaButton.setSelected(true);

            binding.promptBackground.setBackgroundColor(Color.parseColor(FootballPref.getInstance().getBgColor()));
            binding.promptCtaButton.getBackground().setColorFilter(Color.parseColor(FootballPref.getInstance().getCtaBgColor()), PorterDuff.Mode.SRC_IN);
            binding.promptCtaButton.setTextColor(Color.parseColor(FootballPref.getInstance().getCtaTextColor()));
            binding.promptText.setTextColor(Color.parseColor(FootballPref.getInstance().getTextColor()));

        } catch (JSONException | IllegalArgumentException | IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }


    /**
     * Called on each keyboard open: removes a leftover hide overlay, snaps closed and schedules
     * the tutorial. With turnedOn, the sticker and banner drawables are cleared so a fresh sticker
     * can be chosen and the middle slot shows its last full compartment, then a non-first-launch
     * campaign request follows.
     */
    public void handleKBOpen(boolean turnedOn, BobbleKeyboardService keyboard) {
        this.keyboard = keyboard;
        removeHideUi();
        closeOptions(true);
        if (hasUserAcknowledgedBar) {
            showTutorial();
        }
        if (turnedOn) {
            promptDisplayDuration = System.currentTimeMillis();

            hideEventSticker();
            binding.eventStickerImage.setImageDrawable(null);
            binding.eventStickerImage.setVisibility(View.GONE);
            restoreLastKnownCompartment();

            binding.bannerImage.setImageDrawable(null);
            getCampaignBanner(false);
        }
    }

    /**
     * Drops a pending tutorial so it does not run while the keyboard is hidden.
     */
    public void handleKBClose() {
        removeCallbacks(tutorialRunnable);
    }

    /**
     * Removes every overlay tagged as the hide prompt, looping because more than one can have been
     * added, after resetting the keyboard's overlay flag.
     */
    public void removeHideUi() {
        isHideUIVisible = false;
        if (keyboard != null && keyboard.inputView != null) {
            keyboard.resetOverlayFlag();
            ViewGroup viewGroup = (ViewGroup) keyboard.inputView;
            View hideUiPrompt;
            do {
                hideUiPrompt = viewGroup.findViewWithTag("CricketViewHidePrompt");
                if (hideUiPrompt != null) {
                    viewGroup.removeView(hideUiPrompt);
                }
            } while (hideUiPrompt != null);//There can be duplicate views added so we need to make sure all are removed.
        }
    }

    private static final String TAG_FOR_HIDE_UI = "CricketViewHidePrompt";

    /**
     * Adds a full-size hide-choice overlay over the keyboard input view after clearing any earlier
     * one and hiding the suggestion strip. Tapping the overlay background dismisses it; the two
     * buttons disable the bar either until the next morning or with no reactivation time.
     */
    private void showHideUi() {
        if (keyboard == null || keyboard.inputView == null) {
            return;
        }
        isHideUIVisible = true;
        ViewGroup viewGroup = (ViewGroup) keyboard.inputView;
        closeOptions(false);
        removeHideUi();
        keyboard.setSuggestionHidden();
        View hideUiView = LayoutInflater.from(getContext()).inflate(R.layout.layout_football_hide_dialog, null);
        hideUiView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewGroup.addView(hideUiView);
        hideUiView.setTag(TAG_FOR_HIDE_UI);
        hideUiView.setOnClickListener(view -> removeHideUi());
        hideUiView.findViewById(R.id.hide_current_match).setOnClickListener(v -> {
            FootballEventListener.INSTANCE.logHideUiOptionsClicked(currentMatch, false);
            removeHideUi();
            // Reactivation is 06:00:00 on the next calendar day. For a tap at 22:15 that is 7 h 45
            // min later; a tap at 01:00 still waits until 06:00 of the following day, 29 hours
            // later.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 6);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            CricketPrefs.getInstance().setBarEnabled(false);
            CricketPrefs.getInstance().setReactivateBarAt(calendar.getTimeInMillis());
            CricketPrefs.getInstance().apply();
            if (keyboard.mKeyboardSwitcher != null) {
                keyboard.mKeyboardSwitcher.stopFootballScoreCard(true);
            }
        });
        // Disables the bar without storing a reactivation time and logs both a hide event and a
        // setting change from on to off.
        hideUiView.findViewById(R.id.hide_completely).setOnClickListener(v -> {
            FootballEventListener.INSTANCE.logHideUiOptionsClicked(currentMatch, true);
            removeHideUi();
            CricketPrefs.getInstance().setBarEnabled(false);
            CricketPrefs.getInstance().apply();
            if (keyboard != null && keyboard.mKeyboardSwitcher != null) {
                keyboard.mKeyboardSwitcher.stopFootballScoreCard(true);
            }
            KeyboardEventLogger.getInstance().log("kb_home",
                    "Cricket score bar", "score_bar_hide_completely_clicked", "{ \"sport\": \"football\"}", System.currentTimeMillis());
            try {
                JSONObject jo = new JSONObject();
                jo.put("from", "on");
                jo.put("to", "off");
                jo.put("source", "via_popup");
                jo.put("sport", "football");
                KeyboardEventLogger.getInstance().log("Keyboard settings inapp", "Cricket score bar", "cricket_score_bar_setting_tapped", jo.toString(), System.currentTimeMillis() / 1000);
            } catch (Exception ignore) {
            }
        });
        FootballEventListener.INSTANCE.logHideUiShown(currentMatch);
    }

    /**
     * False shows the prompt and records when it appeared. True enables the bar in preferences,
     * hides the prompt, schedules the tutorial and renders the stored match; showAnim only adds a
     * dismiss-reason log.
     */
    public void setHasUserAcknowledgedBar(boolean acknowledged, boolean showAnim) {
        hasUserAcknowledgedBar = acknowledged;
        if (!hasUserAcknowledgedBar) {
            promptDisplayDuration = System.currentTimeMillis();
            binding.promptContainer.setVisibility(View.VISIBLE);
            setPromptData();
        } else {
            FootballPref.getInstance().setIPLScoreBarEnabled(true);
            FootballPref.getInstance().apply();
            binding.promptContainer.setVisibility(View.GONE);
            if (showAnim) {
                FootballEventListener.INSTANCE.scoreCardDismissReason("system");
            }
            showTutorial();
            if (currentMatch != null) {
                setMatchData(currentMatch);
            }
        }
    }

    /**
     * Keeps the match even while the bar is not acknowledged, so setHasUserAcknowledgedBar can
     * render it later. The middle compartment follows a fixed precedence: upcoming, then penalty,
     * recurring, commentary and completed; a match in none of these leaves the current compartment
     * unchanged.
     */
    public void setMatchData(FootballMatch match) {
        if (match == null) {
            return;
        }
        currentMatch = match;
        if (!hasUserAcknowledgedBar) {
            return;
        }
        // Penalty matches show the penalty group on the left; other matches fill flags, team
        // codes, goals and timer instead.
        if (match.isPenalty()) {
            setFirstCompartment(PENALTY_COMPARTMENT);
        } else {
            setFirstCompartment(GENERAL_COMPARTMENT);
            Glide.with(binding.team1Flag).load(match.getTeam1FlagIcon()).into(binding.team1Flag);
            Glide.with(binding.team2Flag).load(match.getTeam2FlagIcon()).into(binding.team2Flag);
            binding.team1Code.setText(match.getTeam1Code());
            binding.team1Code.setSelected(true);
            binding.team2Code.setText(match.getTeam2Code());
            binding.team2Code.setSelected(true);
            binding.goals.setText(match.getGoals());
            binding.goals.setSelected(true);
            binding.matchTimer.setText(match.getMatchTimer());
            binding.matchTimer.setSelected(true);
        }

        boolean isUpcoming = "upcomingMatch".equals(match.getMatchStatusCode());
        String.valueOf(isUpcoming);
        // Leaving the upcoming state stops the pre-match rotation and clears the stats and event
        // tags, so stat and event taps fall back to the sticker, campaign or pref links.
        if (!isUpcoming && isRunningPreMatchRecurring) {
            removeCallbacks(preMatchRecurringRunnable);
            isRunningPreMatchRecurring = false;
            binding.statsView.setTag(null);
            binding.eventStickerLayout.setTag(null);
        }
        // Titles are refreshed on every update, but the pre-match rotation is started only the
        // first time; after that preMatchRecurringRunnable drives it.
        if (isUpcoming) {
            setMiddleCompartment(COMPARTMENT_UPCOMING);
            binding.upcomingTitle.setText(match.getUpcomingTitle());
            binding.upcomingTitle.setSelected(true);
            binding.upcomingSubtitle.setText(match.getUpcomingSubtitle());
            binding.upcomingSubtitle.setSelected(true);
            if (!isRecurringUiSetOnce) {
                setPreMatchRecurringUi(match);
            }
        } else if (match.isPenalty()) {
            setMiddleCompartment(COMPARTMENT_PENALTY);
            binding.penaltyTeam1Score.setText(match.getPenaltyTeam1Score());
            binding.penaltyTeam2Score.setText(match.getPenaltyTeam2Score());

            // Each penalty side arrives as a pair of name and icon URL.
            kotlin.Pair<String, String> nameIcon1 = match.getPenaltyTeam1NameAndIcon();
            binding.penaltyTeam1Name.setText(nameIcon1.getFirst());
            Glide.with(binding.penaltyTeam1Icon).load(nameIcon1.getSecond()).into(binding.penaltyTeam1Icon);
            kotlin.Pair<String, String> nameIcon2 = match.getPenaltyTeam2NameAndIcon();
            binding.penaltyTeam2Name.setText(nameIcon2.getFirst());
            Glide.with(binding.penaltyTeam2Icon).load(nameIcon2.getSecond()).into(binding.penaltyTeam2Icon);
            binding.penaltyTeam1Balls.setData(match.getPenaltyTeam1Balls());
            binding.penaltyTeam2Balls.setData(match.getPenaltyTeam2Balls());
        } else if (match.isRecurring()) {
            setMiddleCompartment(COMPARTMENT_RECURRING);
            // Stats are filled once here; afterwards recurringRunnable advances them on its own
            // timer.
            if (!isRecurringUiSetOnce) {
                setRecurringUi(match);
                isRecurringUiSetOnce = true;
            }
        } else if (match.isCommentary()) {
            setMiddleCompartment(COMPARTMENT_NON_SHAREABLE_DESC);
            binding.commentaryText.setText(match.getCommentary());
            binding.commentaryText.setSelected(true);
        } else if (match.isCompleted()) {
            setMiddleCompartment(COMPARTMENT_SHAREABLE_DESC);
            binding.descriptionText.setText(match.getDescription());
            binding.descriptionText.setSelected(true);
        }

        // The change-score button appears only when the live score source offers other choices.
        FootballLiveScore instance = FootballLiveScore.getInstance();
        if (instance != null && instance.isChoicesAvailable()) {
            binding.changeScoresButton.setVisibility(View.VISIBLE);
        } else {
            binding.changeScoresButton.setVisibility(View.GONE);
        }

        // The share icon is hidden when the match has no share text.
        if (StringUtils2.isEmpty(match.getScoreForShare())) {
            binding.shareIcon.setVisibility(View.GONE);
        } else {
            binding.shareIcon.setVisibility(View.VISIBLE);
        }

        List<ContentEvent> brandedStickerEvent = match.getBrandedStickerEvent();

        //Logic for event sticker.
        if (binding.eventStickerImage.getDrawable() == null) {
            ContentEvent sticker = null;
            if (!StringUtils2.isEmptyList(brandedStickerEvent) && mCurrentCampaign != null) {
                for (int i = 0; i < brandedStickerEvent.size(); i++) {
                    sticker = brandedStickerEvent.get(i);
                    if (Objects.equals(mCurrentCampaign.getId(), sticker.getBrandCampaignId())) {
                        break;
                    }
                    sticker = null;
                }
            } else {
                sticker = match.getStickerEvent();
            }
            if (sticker == null) {
                sticker = match.getStickerEvent();
            }
            // Clears the resource tag left by a previous sticker before loading a new one.
            binding.eventStickerImage.setTag(null);
            binding.eventTitle.setText(match.getEventStickerTitle(sticker));
            binding.eventTitle.setSelected(true);
            binding.eventSubtitle2.setText(match.getEventStickerSubtitle2(sticker));
            binding.eventSubtitle2.setSelected(true);
            Glide.with(binding.eventTeamIcon).load(match.getEventStickerTeamIcon(sticker)).into(binding.eventTeamIcon);

            boolean shouldShowSubtitle1 = false;
            if (StringUtils2.isNotEmpty(match.getEventStickerSubtitle1(sticker))) {
                shouldShowSubtitle1 = true;
                binding.eventSubtitle1.setText(match.getEventStickerSubtitle1(sticker));
                binding.eventSubtitle1.setSelected(true);
            }

            // The loaders decide between tap-to-share and description mode from the match's
            // tap-to-share timeout.
            showEventSticker(sticker, match.getTapToShareTimeout(sticker), shouldShowSubtitle1);
        }

    }

    /**
     * Hides the sticker views but keeps the drawable; handleKBOpen and the display timeout clear
     * it separately.
     */
    private void hideEventSticker() {
        binding.eventStickerImage.setVisibility(View.GONE);
        binding.eventSubtitle1.setVisibility(View.GONE);
        binding.eventSubtitle2.setVisibility(View.GONE);
        binding.eventTeamIcon.setVisibility(View.GONE);
        binding.eventTitle.setVisibility(View.GONE);
        binding.tapToShareText.setVisibility(View.GONE);
        binding.eventStickerLayout.setVisibility(View.GONE);
    }

    /**
     * The listener goes on each referenced view found under this bar, since the Group holds only
     * ids.
     */
    private void setGroupClickListener(Group group, View.OnClickListener listener) {
        int[] tags = group.getReferencedIds();
        for (int tag : tags) {
            View listenerFor = findViewById(tag);
            listenerFor.setOnClickListener(listener);
        }
    }

    /**
     * A sticker mode of -1 selects the tap-to-share layout if the id is EVENT.
     */
    private void setMiddleCompartment(int compartmentId) {
        setMiddleCompartment(compartmentId, -1);
    }

    private void setMiddleCompartment(int compartmentId, int stickerWithTitle) {
        setMiddleCompartment(compartmentId, stickerWithTitle, false);
    }

    /**
     * Records the compartment, then, once the stats rotation has started, pushes the next
     * recurringRunnable tick a full interval ahead whenever another compartment is shown, so the
     * stats keep rotating in the background.
     */
    private void setMiddleCompartment(int compartmentId, int stickerWithTitle, boolean showSubtitle) {
        if (compartmentId != COMPARTMENT_BANNER && compartmentId != COMPARTMENT_EVENT) {
            lastKnownNonBannerCompartment = compartmentId;
        }

        if (compartmentId != COMPARTMENT_RECURRING && isRecurringUiSetOnce) {
            removeCallbacks(recurringRunnable);
            postDelayed(recurringRunnable, FootballMatch.Companion.getRecurringTimeMs());
        }

        // Full compartments hide the other middle compartments and the banner. BANNER and EVENT
        // only turn their own views on, and restoreLastKnownCompartment later re-applies a full
        // case to hide the banner again.
        switch (compartmentId) {
            case COMPARTMENT_RECURRING:
                binding.recurringCompartment.setVisibility(View.VISIBLE);
                binding.upcomingGroup.setVisibility(View.GONE);
                binding.commentaryCompartment.setVisibility(View.GONE);
                binding.descriptionCompartment.setVisibility(View.GONE);
                binding.bannerImage.setVisibility(View.GONE);
                binding.penaltyCompartment.setVisibility(View.GONE);
                break;
            case COMPARTMENT_UPCOMING:
                binding.recurringCompartment.setVisibility(View.GONE);
                binding.upcomingGroup.setVisibility(View.VISIBLE);
                binding.commentaryCompartment.setVisibility(View.GONE);
                binding.descriptionCompartment.setVisibility(View.GONE);
                binding.bannerImage.setVisibility(View.GONE);
                binding.penaltyCompartment.setVisibility(View.GONE);
                break;
            case COMPARTMENT_NON_SHAREABLE_DESC:
                binding.recurringCompartment.setVisibility(View.GONE);
                binding.upcomingGroup.setVisibility(View.GONE);
                binding.commentaryCompartment.setVisibility(View.VISIBLE);
                binding.descriptionCompartment.setVisibility(View.GONE);
                binding.bannerImage.setVisibility(View.GONE);
                binding.penaltyCompartment.setVisibility(View.GONE);
                break;
            case COMPARTMENT_SHAREABLE_DESC:
                binding.recurringCompartment.setVisibility(View.GONE);
                binding.upcomingGroup.setVisibility(View.GONE);
                binding.commentaryCompartment.setVisibility(View.GONE);
                binding.descriptionCompartment.setVisibility(View.VISIBLE);
                binding.bannerImage.setVisibility(View.GONE);
                binding.penaltyCompartment.setVisibility(View.GONE);
                break;
            case COMPARTMENT_PENALTY:
                binding.recurringCompartment.setVisibility(View.GONE);
                binding.upcomingGroup.setVisibility(View.GONE);
                binding.commentaryCompartment.setVisibility(View.GONE);
                binding.descriptionCompartment.setVisibility(View.GONE);
                binding.bannerImage.setVisibility(View.GONE);
                binding.penaltyCompartment.setVisibility(View.VISIBLE);
                break;
            case COMPARTMENT_BANNER:
                binding.bannerImage.setVisibility(View.VISIBLE);
                break;
            case COMPARTMENT_EVENT:
                showEventSticker(stickerWithTitle, showSubtitle);
                break;
        }
    }

    /**
     * EVENT_DESC shows the title, second subtitle, team icon and, when asked, the first subtitle;
     * any other mode shows only the tap-to-share text.
     */
    private void showEventSticker(int stickerWithTitle, boolean showSubtitle) {
        binding.eventStickerImage.setVisibility(View.VISIBLE);
        binding.eventStickerLayout.setVisibility(View.VISIBLE);
        if (stickerWithTitle == COMPARTMENT_EVENT_DESC) {
            binding.eventSubtitle1.setVisibility(showSubtitle ? View.VISIBLE : View.GONE);
            binding.eventSubtitle2.setVisibility(View.VISIBLE);
            binding.eventTeamIcon.setVisibility(View.VISIBLE);
            binding.eventTitle.setVisibility(View.VISIBLE);
            binding.tapToShareText.setVisibility(View.GONE);
        } else {
            binding.eventSubtitle1.setVisibility(View.GONE);
            binding.eventSubtitle2.setVisibility(View.GONE);
            binding.eventTeamIcon.setVisibility(View.GONE);
            binding.eventTitle.setVisibility(View.GONE);
            binding.tapToShareText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses one format and loads it at 512 by 512 centre-crop. WebP is used when its URL is set
     * and either WebP direct share works or neither a static nor a GIF URL exists; GIF follows the
     * same rule; the static image is last. With WebP and GIF URLs, WebP sharing unsupported and
     * GIF supported, the GIF branch loads. A failed load restores the last full compartment.
     */
    private void showEventSticker(ContentEvent sticker, long tapToShareTimeout, boolean showSubtitle) {
        if (!Utils.isContextValid(getContext())) {
            return;
        }
        if (sticker == null) {
            return;
        }
        if (StringUtils2.isNotEmpty(sticker.getStickerWebpUrl()) && (keyboardSwitcher.isFormatDirectShareSupported(AppConstants.mimeTypeWebpSticker)
                || StringUtils2.isEmpty(sticker.getUrl()) && StringUtils2.isEmpty(sticker.getStickerGifUrl()))) {
            Glide.with(getContext()).load(sticker.getStickerWebpUrl()).transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop()).optionalTransform(com.bumptech.glide.integration.webp.decoder.WebpDrawable.class, new com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation(new com.bumptech.glide.load.resource.bitmap.CenterCrop())).override(512, 512).listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                    restoreLastKnownCompartment();
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object o, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean b) {
                    // On success trackers log; a positive tapToShareTimeout keeps tap-to-share
                    // mode that long, otherwise description mode starts at once. The drawable and
                    // ContentEvent are tagged for sharing and display timing, and the zoom-in
                    // triggers the shared display listener.
                    Tracker.Companion.logMultiple(sticker.getImpressionTrackers());
                    removeCallbacks(tapToShareDismissRunnable);
                    int session = COMPARTMENT_EVENT_DESC;
                    if (tapToShareTimeout > 0) {
                        session = COMPARTMENT_EVENT_SHARE;
                        postDelayed(tapToShareDismissRunnable, tapToShareTimeout);
                    }
                    setMiddleCompartment(COMPARTMENT_EVENT, session, showSubtitle);
                    binding.eventStickerImage.setTag(resource);
                    // Marks the match's own sticker event as animated, which can differ from the
                    // branded sticker being shown.
                    ContentEvent stickerEvent = currentMatch.getStickerEvent();
                    if (stickerEvent != null) {
                        stickerEvent.setContentType("animated");
                    }
                    currentMatch.setStickerEvent(stickerEvent);
                    binding.eventStickerImage.startAnimation(animZoomIn);
                    binding.eventStickerImage.setTag(com.lorlemex.keyboard.R.id.cricket_sticker, sticker);
                    return false;
                }
            }).into(binding.eventStickerImage);
        } else if (StringUtils2.isNotEmpty(sticker.getStickerGifUrl()) && (keyboardSwitcher.isFormatDirectShareSupported(AppConstants.mimeTypeGif)
                || StringUtils2.isEmpty(sticker.getUrl()))) {

            String url = sticker.getStickerGifUrl();
            Glide.with(getContext()).asGif().override(512, 512).centerCrop()
                    .load(url)
                    .apply(new RequestOptions().override(512, 512).centerCrop())
                    .listener(new com.bumptech.glide.request.RequestListener<com.bumptech.glide.load.resource.gif.GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<com.bumptech.glide.load.resource.gif.GifDrawable> target, boolean isFirstResource) {
                            restoreLastKnownCompartment();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(com.bumptech.glide.load.resource.gif.GifDrawable resource, Object model, Target<com.bumptech.glide.load.resource.gif.GifDrawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            Tracker.Companion.logMultiple(sticker.getImpressionTrackers());
                            // GIF and static loads enter tap-to-share mode and post the switch to
                            // description after tapToShareTimeout, even when it is zero.
                            setMiddleCompartment(COMPARTMENT_EVENT, COMPARTMENT_EVENT_SHARE);
                            removeCallbacks(tapToShareDismissRunnable);
                            postDelayed(tapToShareDismissRunnable, tapToShareTimeout);
                            binding.eventStickerImage.setTag(resource);
                            binding.eventStickerImage.setTag(com.lorlemex.keyboard.R.id.cricket_sticker, sticker);
                            ContentEvent stickerEvent = currentMatch.getStickerEvent();
                            if (stickerEvent != null) {
                                stickerEvent.setContentType("animated");
                            }
                            currentMatch.setStickerEvent(stickerEvent);
                            binding.eventStickerImage.startAnimation(animZoomIn);
                            return false;
                        }
                    }).into(binding.eventStickerImage);

        } else if (StringUtils2.isNotEmpty(sticker.getUrl())) {
            // A CustomTarget receives the bitmap so it can be set and tagged here; when Glide
            // clears the target, the last full compartment comes back.
            Glide.with(getContext()).asBitmap().load(sticker.getUrl()).into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                    Tracker.Companion.logMultiple(sticker.getImpressionTrackers());
                    setMiddleCompartment(COMPARTMENT_EVENT, COMPARTMENT_EVENT_SHARE);
                    removeCallbacks(tapToShareDismissRunnable);
                    postDelayed(tapToShareDismissRunnable, tapToShareTimeout);
                    binding.eventStickerImage.setImageBitmap(resource);
                    ContentEvent stickerEvent = currentMatch.getStickerEvent();
                    if (stickerEvent != null) {
                        // Static images mark the match sticker as "image" rather than "animated".
                        stickerEvent.setContentType("image");
                    }
                    currentMatch.setStickerEvent(stickerEvent);
                    binding.eventStickerImage.startAnimation(animZoomIn);
                    binding.eventStickerImage.setTag(resource);
                    binding.eventStickerImage.setTag(com.lorlemex.keyboard.R.id.cricket_sticker, sticker);
                }


                @Override
                public void onLoadCleared(Drawable placeholder) {
                    restoreLastKnownCompartment();
                }
            });
        }
    }

    /**
     * Fills one pre-match rotation step. The campaign's stats map replaces the preference one
     * whenever a campaign is set, and the match picks the step from preMatchCurrentRecurring. Type
     * 0 fills the stats compartment, 4 the sticker layout in description mode without an image, 1
     * the upcoming texts; each stores its deeplink action as a tag for deeplinkClick and logs its
     * impression trackers. A null step returns before rescheduling.
     */
    private void setPreMatchRecurringUi(FootballMatch match) {
        isRecurringUiSetOnce = true;
        hideEventSticker();
        Map matchStatsData = statsClickData != null ? statsClickData.getData() : null;
        if (mCurrentCampaign != null) {
            brandedPoweredBy = mCurrentCampaign.getPoweredBy();
            matchStatsData = mCurrentCampaign.getMatchStats();
        }
        FootballMatch.PreRecurringInfo preRecurringInfo = match.getPreMatchRecurringInfo(preMatchCurrentRecurring, brandedPoweredBy == null ? defaultPoweredBy : brandedPoweredBy, matchStatsData);
        if (preRecurringInfo == null) {
            return;
        }
        if (preRecurringInfo.getCompartmentType() == 0) {
            binding.recurringTitle.setText(preRecurringInfo.getTitle());
            binding.recurringTitle.setSelected(true);
            Glide.with(this).load(preRecurringInfo.getTeam1Icon()).into(binding.recurringTeam1Icon);
            Glide.with(this).load(preRecurringInfo.getTeam2Icon()).into(binding.recurringTeam2Icon);
            binding.recurringTeam1Desc.setText(preRecurringInfo.getTeam1Desc());
            binding.recurringTeam1Desc.setSelected(true);
            binding.recurringTeam2Desc.setText(preRecurringInfo.getTeam2Desc());
            binding.recurringTeam2Desc.setSelected(true);
            binding.statsView.setTag(preRecurringInfo.getFootballDefaultActions());
            if (preRecurringInfo.getFootballDefaultActions() != null) {
                Tracker.Companion.logMultiple(preRecurringInfo.getFootballDefaultActions().getImpressionTrackers());
            }
            setMiddleCompartment(COMPARTMENT_RECURRING);
        } else if (preRecurringInfo.getCompartmentType() == 4) {
            // Clears the resource tag left by a previous sticker.
            binding.eventStickerImage.setTag(null);
            binding.eventTitle.setText(preRecurringInfo.getTitle());
            binding.eventTitle.setSelected(true);
            binding.eventSubtitle2.setText(preRecurringInfo.getSubTitle());
            binding.eventSubtitle2.setSelected(true);
            Glide.with(binding.eventTeamIcon).load(preRecurringInfo.getTeam1Icon()).into(binding.eventTeamIcon);
            binding.eventStickerLayout.setTag(preRecurringInfo.getFootballDefaultActions());
            if (preRecurringInfo.getFootballDefaultActions() != null) {
                Tracker.Companion.logMultiple(preRecurringInfo.getFootballDefaultActions().getImpressionTrackers());
            }
            setMiddleCompartment(COMPARTMENT_EVENT, COMPARTMENT_EVENT_DESC);
            // The image is hidden after showEventSticker made it visible, leaving only text and
            // team icon.
            binding.eventStickerImage.setVisibility(View.GONE);
        } else if (preRecurringInfo.getCompartmentType() == COMPARTMENT_UPCOMING) {
            binding.upcomingTitle.setText(preRecurringInfo.getTitle());
            binding.upcomingTitle.setSelected(true);
            binding.upcomingSubtitle.setText(preRecurringInfo.getSubTitle());
            binding.upcomingSubtitle.setSelected(true);
            binding.upcomingGroup.setTag(preRecurringInfo.getFootballDefaultActions());
            if (preRecurringInfo.getFootballDefaultActions() != null) {
                Tracker.Companion.logMultiple(preRecurringInfo.getFootballDefaultActions().getImpressionTrackers());
            }
            setMiddleCompartment(COMPARTMENT_UPCOMING);
        }
        // Re-arms the next step after getRecurringPreMatchStatTimeout and marks the rotation
        // running.
        removeCallbacks(preMatchRecurringRunnable);
        isRunningPreMatchRecurring = true;
        postDelayed(preMatchRecurringRunnable, FootballMatch.Companion.getRecurringPreMatchStatTimeout());
    }

    /**
     * In-play counterpart of the pre-match step: fills the stats texts, icons and tag from
     * currentRecurring without changing which compartment is visible, then re-arms
     * recurringRunnable; a null result stops the loop.
     */
    private void setRecurringUi(FootballMatch match) {
        isRecurringUiSetOnce = true;
        Map matchStatsData = statsClickData != null ? statsClickData.getData() : null;
        if (mCurrentCampaign != null) {
            matchStatsData = mCurrentCampaign.getMatchStats();
        }
        FootballMatch.RecurringInfo recurringInfo = match.getRecurringInfo(currentRecurring, matchStatsData);
        if (recurringInfo == null) {
            return;
        }
        binding.recurringTitle.setText(recurringInfo.getTitle());
        binding.recurringTitle.setSelected(true);
        Glide.with(this).load(recurringInfo.getTeam1Icon()).into(binding.recurringTeam1Icon);
        Glide.with(this).load(recurringInfo.getTeam2Icon()).into(binding.recurringTeam2Icon);
        binding.recurringTeam1Desc.setText(recurringInfo.getTeam1Desc());
        binding.recurringTeam1Desc.setSelected(true);
        binding.recurringTeam2Desc.setText(recurringInfo.getTeam2Desc());
        binding.recurringTeam2Desc.setSelected(true);
        binding.statsView.setTag(recurringInfo.getFootballDefaultActions());
        if (recurringInfo.getFootballDefaultActions() != null) {
            Tracker.Companion.logMultiple(recurringInfo.getFootballDefaultActions().getImpressionTrackers());
        }
        removeCallbacks(recurringRunnable);
        postDelayed(recurringRunnable, FootballMatch.Companion.getRecurringTimeMs());
    }

    /**
     * Each tick advances the index and renders the next step for whatever match is current at that
     * moment.
     */
    Runnable preMatchRecurringRunnable = new Runnable() {
        @Override
        public void run() {
            preMatchCurrentRecurring++;
            setPreMatchRecurringUi(currentMatch);
        }
    };

    Runnable recurringRunnable = new Runnable() {
        @Override
        public void run() {
            currentRecurring++;
            setRecurringUi(currentMatch);
        }
    };

    /**
     * Shows a campaign's banner and side logo. The banner loads only when neither first launch nor
     * cached, so a first launch or a kept campaign shows just the logo.
     */
    private void showCampaignBanner(final FootballCampaignItem campaign, boolean isLogoNeeded, boolean isFirstLaunch, boolean isCached) {
        if (!hasUserAcknowledgedBar) {
            //Do not show anything if bar is not acknowledged.
            return;
        }
        if (!Utils.isContextValid(getContext()) || campaign == null || StringUtils2.isEmptyList(campaign.getPlacements())) {
            return;
        }
        // A campaign with neither a banner nor a sidebar placement clears mCurrentCampaign, so
        // taps and stats use the defaults.
        boolean campaignHasImage = campaign.getPlacements().contains("banner") || campaign.getPlacements().contains("sidebar");
        if (!campaignHasImage) {
            mCurrentCampaign = null;
        }

        if (campaign.getPlacements().contains("banner") && !isFirstLaunch && !isCached) {
            String bannerUrl = campaign.getAnimatedBannerImageURL();
            if (StringUtils2.isEmpty(bannerUrl)) {
                bannerUrl = campaign.getBannerImageURL();
            }
            // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so the image loads at its own
            // size. On success trackers log, the banner takes the middle slot and the timer
            // restarts so the next repeat counts from now.
            Glide.with(getContext()).load(bannerUrl).override(Integer.MIN_VALUE).listener(new GlideRequestListener() {
                @Override
                public void onComplete(boolean isSuccess) {
                    if (!isSuccess) {
                        return;
                    }
                    if (StringUtils2.isNotEmptyList(campaign.getBannerImpressionTrackers())) {
                        ImpressionTracker.logMultiple(campaign.getBannerImpressionTrackers(), null);
                    }
                    setMiddleCompartment(COMPARTMENT_BANNER);
                    Animation zoomIn = AnimationUtils.loadAnimation(getContext(), com.lorlemex.keyboard.R.anim.zoom_in);

                    binding.bannerImage.startAnimation(zoomIn);
                    // The campaign is tagged on the banner while it is shown; the delayed clean-up
                    // removes the tag.
                    binding.bannerImage.setTag(campaign);
                    scheduleBannerTimer();
                    zoomIn.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (StringUtils2.isNotEmpty(campaign.getBannerDeeplink())) {
                                FootballEventListener.INSTANCE.onBrandStickerDisplayed(currentMatch, "banner",
                                        campaign.getId(), new DeepLinkData(campaign.getBannerDeeplink()).getDeeplinkId());
                            } else {
                                FootballEventListener.INSTANCE.onBrandStickerDisplayed(currentMatch, "banner",
                                        campaign.getId(), "");
                            }
                            // After the zoom-in the banner stays for the campaign interval from
                            // preferences, then the last full compartment returns and the banner
                            // is cleared.
                            binding.bannerImage.postDelayed(() -> {
                                restoreLastKnownCompartment();
                                binding.bannerImage.setImageDrawable(null);
                                binding.bannerImage.clearAnimation();
                                binding.bannerImage.setTag(null);
                            }, FootballPref.getInstance().getIntervalForCampaign());
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            }).into(binding.bannerImage);
        }
        // Side logo precedence: the campaign's sidebar logo, then the preference default, then
        // hidden; with isLogoNeeded false the logo is left as it is. The campaign is tagged on the
        // logo only after a successful load.
        if (campaign.getPlacements().contains("sidebar") && isLogoNeeded) {
            String logoUrl = campaign.getAnimatedLogoImageURL();
            if (StringUtils2.isEmpty(logoUrl)) {
                logoUrl = campaign.getLogoImageURL();
            }
            Glide.with(getContext()).load(logoUrl).override(Integer.MIN_VALUE).listener(new GlideRequestListener() {
                @Override
                public void onComplete(boolean isSuccess) {
                    if (isSuccess) {
                        if (StringUtils2.isNotEmptyList(campaign.getLogoImpressionTrackers())) {
                            ImpressionTracker.logMultiple(campaign.getLogoImpressionTrackers(), null);
                        }
                        if (StringUtils2.isNotEmpty(campaign.getLogoDeeplink())) {
                            FootballEventListener.INSTANCE.onBrandStickerDisplayed(currentMatch, "logo",
                                    campaign.getId(), new DeepLinkData(campaign.getLogoDeeplink()).getDeeplinkId());
                        } else {
                            FootballEventListener.INSTANCE.onBrandStickerDisplayed(currentMatch, "logo",
                                    campaign.getId(), "");
                        }
                        binding.sideLogo.setVisibility(View.VISIBLE);
                        binding.sideLogo.setTag(BRAND_TAG_ID, campaign);
                    }
                }
            }).into(binding.sideLogo);
        } else if (defaultSideLogo != null && StringUtils2.isNotEmpty(defaultSideLogo.getUrl()) && isLogoNeeded) {
            GlideUtilsKt.renderUrl(binding.sideLogo, defaultSideLogo.getUrl(), builder -> builder.listener(new GlideRequestListener() {
                @Override
                public void onComplete(boolean isSuccess) {
                    if (!isSuccess) {
                        return;
                    }
                    if (StringUtils2.isNotEmptyList(defaultSideLogo.getImpressionTrackers())) {
                        ImpressionTracker.logMultiple(defaultSideLogo.getImpressionTrackers(), null);
                    }
                    binding.sideLogo.setVisibility(View.VISIBLE);
                    // The default logo's display event still reports the passed campaign's id.
                    if (defaultSideLogo != null && StringUtils2.isNotEmpty(defaultSideLogo.getDeeplink())) {
                        FootballEventListener.INSTANCE.onBrandStickerDisplayed(currentMatch, "logo",
                                campaign.getId(), new DeepLinkData(defaultSideLogo.getDeeplink()).getDeeplinkId());
                    } else {
                        FootballEventListener.INSTANCE.onBrandStickerDisplayed(currentMatch, "logo",
                                campaign.getId(), "");
                    }
                }
            }));
        } else if (isLogoNeeded) {
            binding.sideLogo.setVisibility(View.GONE);
        }

    }

    /**
     * Plays the slow shake animation once on the given view.
     */
    public void setShakeAnimation(View view) {
        Animation animShake = AnimationUtils.loadAnimation(getContext(), R.anim.shake_slow);
        view.startAnimation(animShake);
    }

    /**
     * Counts a session and persists it; every Nth session the share icon shakes, so with N 5 and a
     * stored count of 9 the count becomes 10 and the icon shakes. The campaign is then picked on
     * the RxJava io scheduler and applied on the main thread.
     */
    public void getCampaignBanner(boolean isFirstLaunch) {
        mCurrentSessionCount = FootballPref.getInstance().getCurrentSessionCount() + 1;
        FootballPref.getInstance().updateCurrentSessionCount(mCurrentSessionCount);
        if (mCurrentSessionCount % FootballPref.getInstance().getShareIconAnimSession() == 0) {
            setShakeAnimation(binding.shareIcon);
        }
        Single.fromCallable(() -> pickCampaign(isFirstLaunch)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Pair<Boolean, FootballCampaignItem>>() {
                    @Override
                    public void onSuccess(Pair<Boolean, FootballCampaignItem> result) {
                        // FALSE with a campaign means the kept one, shown with isCached true so
                        // only its logo is refreshed. Otherwise the result, possibly null, becomes
                        // the current campaign and is shown in full; on a first launch a running
                        // pre-match rotation is refilled to use the new campaign's stats and
                        // powered-by entry.
                        if (!result.first && result.second != null) {
                            showCampaignBanner(result.second, true, isFirstLaunch, true);
                        } else {
                            mCurrentCampaign = result.second;
                            showCampaignBanner(mCurrentCampaign, true, isFirstLaunch, false);
                            boolean isUpcoming = currentMatch != null && "upcomingMatch".equals(currentMatch.getMatchStatusCode());
                            if (isFirstLaunch && isRecurringUiSetOnce && isUpcoming) {
                                setPreMatchRecurringUi(currentMatch);
                            }
                        }
                        // isFirstLaunch is passed as isLogoNeeded, so the shown event is logged
                        // only on first launches.
                        sendScoreBarDisplayedEvent(isFirstLaunch);
                    }

                    // Errors are dropped and the bar keeps its current campaign.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

                    }
                });
    }

    // Returns TRUE with a freshly picked campaign (by distribution percentage), or FALSE with the kept or no campaign.
    private Pair<Boolean, FootballCampaignItem> pickCampaign(boolean isFirstLaunch) {
        // The defaults are reloaded on every call; this runs on the io scheduler, off the main
        // thread.
        defaultSideLogo = FootballPref.getInstance().getLiveFootballSideBarLogo();
        statsClickData = FootballPref.getInstance().getLiveFootballMatchStatsClickData();
        defaultPoweredBy = FootballPref.getInstance().getLiveFootballPoweredBy();
        // Outside a first launch a campaign is drawn only every getCampaignSessionCount sessions;
        // with 3, sessions 4 and 5 keep the current campaign and session 6 draws again.
        if (!isFirstLaunch && mCurrentSessionCount % FootballPref.getInstance().getCampaignSessionCount() != 0) {
            return new Pair<>(Boolean.FALSE, mCurrentCampaign);
        }
        // random is 1 to 100, and each entry's percentage is compared on its own, not summed. With
        // 30 then 70 and random 45, the first fails and the second is chosen; the last entry is
        // taken whenever the walk reaches it. An entry without a percentage ends the walk with no
        // campaign.
        int random = new Random().nextInt(100) + 1;
        FootballCampaign campaigns = FootballPref.getInstance().getFootballCampaignList();
        if (StringUtils2.isNotEmptyList(campaigns)) {
            for (int i = 0; i < campaigns.size(); i++) {
                FootballCampaignItem item = campaigns.get(i);
                if (item.getDistributionPercentage() == null) {
                    return new Pair<>(Boolean.FALSE, null);
                }
                if (random <= item.getDistributionPercentage() || i == campaigns.size() - 1) {
                    return new Pair<>(Boolean.TRUE, item);
                }
            }
        }
        return new Pair<>(Boolean.FALSE, null);
    }

    /**
     * Logs the bar display with the share, match score and stats link ids joined by commas in that
     * order; with a campaign its links are used even when empty, and an empty link gives NONE in
     * its slot.
     */
    private void sendScoreBarDisplayedEvent(boolean isLogoNeeded) {
        if (isLogoNeeded) {
            String scorebarShareDeeplink = FootballPref.getInstance().getLiveFootballScoreShareDeeplink().getDeeplink();
            String scorebarMatchScoreDeeplink = FootballPref.getInstance().getLiveFootballMatchScoreDeeplink().getDeeplink();
            String scorebarMatchStatDeeplink = FootballPref.getInstance().getLiveFootballMatchStatsDeeplink().getDeeplink();

            String scoreshareDeeplink = mCurrentCampaign != null ? mCurrentCampaign.getScoreShareDeeplink() : scorebarShareDeeplink;
            String scoreshareDeeplinkId = getCampaignDeeplinkId(scoreshareDeeplink);

            String matchScoreDeeplink = mCurrentCampaign != null ? mCurrentCampaign.getMatchScoreDeeplink() : scorebarMatchScoreDeeplink;
            String matchScoreDeeplinkId = getCampaignDeeplinkId(matchScoreDeeplink);

            String matchStatsDeeplink = mCurrentCampaign != null ? mCurrentCampaign.getMatchStatsDeeplink() : scorebarMatchStatDeeplink;
            String matchStatsDeeplinkId = getCampaignDeeplinkId(matchStatsDeeplink);

            String combinedDeeplinkIds = scoreshareDeeplinkId + "," + matchScoreDeeplinkId + "," + matchStatsDeeplinkId;
            FootballEventListener.INSTANCE.logScoreBarShownEvent(currentMatch, combinedDeeplinkIds);
        }
    }

    /**
     * Ends the tap-to-share phase by switching the sticker to its description layout.
     */
    Runnable tapToShareDismissRunnable = () -> {
        setMiddleCompartment(COMPARTMENT_EVENT, COMPARTMENT_EVENT_DESC);
    };

    /**
     * Shows the options once: opens them, closes after 3000 ms, and stores the shown flag so
     * showTutorial schedules nothing afterwards.
     */
    Runnable tutorialRunnable = () -> {
        removeCallbacks(this.tutorialRunnable);
        openOptions(false);
        postDelayed(() -> closeOptions(false), 3000);
        FootballEventListener.INSTANCE.onTutorialPromptDisplayed();
        FootballPref.getInstance().putFootballBarTutorialShown(true);
        FootballPref.getInstance().apply();
    };

    /**
     * Removing before posting keeps one tutorial pending; it runs 4000 ms after the latest call.
     */
    private void showTutorial() {
        // SHOW TUTORIAL IF FIRST TIME
        if (!FootballPref.getInstance().getFootballBarTutorialShown()) {
            removeCallbacks(tutorialRunnable);
            postDelayed(tutorialRunnable, 4000);
        }
    }

    /**
     * Id of a link through DeepLinkData, or NONE when the link is empty.
     */
    private String getCampaignDeeplinkId(String deeplink) {
        if (StringUtils2.isEmpty(deeplink)) {
            return NONE;
        }
        DeepLinkData deepLinkData = new DeepLinkData(deeplink);
        return deepLinkData.getDeeplinkId();
    }

    /**
     * Replaces the timer with a fresh one that fires first after mBannerRepeatDuration and then
     * every period. The task runs on the timer thread, so the banner is posted back to the view,
     * and it is skipped while the hide flag is set or a sticker drawable is present.
     */
    private void scheduleBannerTimer() {

        if (mBrandDisplayTimer != null) {
            mBrandDisplayTimer.cancel();
            mBrandDisplayTimer.purge();
        }

        mBrandDisplayTimer = new Timer();
        mBrandDisplayTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!isHideUIVisible && binding.eventStickerImage.getDrawable() == null) {
                    //when not showing hide ui prompt and stickers then only we add banner ad.
                    post(mCampaignBannerRunnable);
                }
            }
        }, mBannerRepeatDuration, mBannerRepeatDuration);
    }

    /**
     * Attaching starts the banner timer; detaching cancels it so no task outlives the view.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleBannerTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mBrandDisplayTimer != null) {
            mBrandDisplayTimer.cancel();
            mBrandDisplayTimer.purge();
        }
    }

    /**
     * Applies theme colours: key text colour to texts and re-tinted icons, top bar colour to side
     * controls and team cells, top key text colour to secondary texts, popup background to the
     * bar. Only non-null values are applied, and Color.parseColor throws for an unparsable string.
     */
    public void updateUIOneThemeChange() {
        Theme theme = ThemeIconManager.getInstance().getTheme();
        if (theme == null) return;
        if (theme.getKeyPopUpPreviewBackgroundColor() != null) {
            setBackgroundColor(Color.parseColor(theme.getKeyPopUpPreviewBackgroundColor()));
        }
        if (theme.getKeyTextColor() != null) {
            binding.team1Code.setTextColor(Color.parseColor(theme.getKeyTextColor()));
            binding.team2Code.setTextColor(Color.parseColor(theme.getKeyTextColor()));
            binding.tapToShareText.setTextColor(Color.parseColor(theme.getKeyTextColor()));
            binding.eventTitle.setTextColor(Color.parseColor(theme.getKeyTextColor()));
            binding.eventSubtitle1.setTextColor(Color.parseColor(theme.getKeyTextColor()));
            binding.eventSubtitle2.setTextColor(Color.parseColor(theme.getKeyTextColor()));
            binding.promptCtaButton.setTextColor(Color.parseColor(theme.getKeyTextColor()));
            binding.recurringTitle.setTextColor(Color.parseColor(theme.getKeyTextColor()));
            binding.recurringTeam1Desc.setTextColor(Color.parseColor(theme.getKeyTextColor()));
            binding.recurringTeam2Desc.setTextColor(Color.parseColor(theme.getKeyTextColor()));
            binding.upcomingTitle.setTextColor(Color.parseColor(theme.getKeyTextColor()));
            binding.penaltyTeam1Name.setTextColor(Color.parseColor(theme.getKeyTextColor()));
            binding.penaltyTeam2Name.setTextColor(Color.parseColor(theme.getKeyTextColor()));
            binding.penaltyTeam1Score.setTextColor(Color.parseColor(theme.getKeyTextColor()));
            binding.penaltyTeam2Score.setTextColor(Color.parseColor(theme.getKeyTextColor()));
            binding.promptText.setTextColor(Color.parseColor(theme.getKeyTextColor()));
            binding.descriptionText.setTextColor(Color.parseColor(theme.getKeyTextColor()));

            // Icons are wrapped with DrawableCompat before tinting so the tint applies on older
            // Android versions too.
            Drawable crossdrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(getContext(), R.drawable.cross_highlight_off);
            Drawable crossWrappedDrawable = DrawableCompat.wrap(crossdrawable);
            DrawableCompat.setTint(crossWrappedDrawable, Color.parseColor(theme.getKeyTextColor()));
            binding.removeButton.setImageDrawable(crossWrappedDrawable);

            Drawable shareDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(getContext(), R.drawable.share);
            shareDrawable = DrawableCompat.wrap(shareDrawable);
            DrawableCompat.setTint(shareDrawable, Color.parseColor(theme.getKeyTextColor()));
            binding.shareIcon.setImageDrawable(shareDrawable);

            Drawable changeDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(getContext(), R.drawable.change_scores);
            changeDrawable = DrawableCompat.wrap(changeDrawable);
            DrawableCompat.setTint(changeDrawable, Color.parseColor(theme.getKeyTextColor()));
            binding.changeScoresButton.setImageDrawable(changeDrawable);

        }
        if (theme.getTopBarBackgroundColor() != null) {
            binding.sideLogo.setBackgroundColor(Color.parseColor(theme.getTopBarBackgroundColor()));
            binding.shareIcon.setBackgroundColor(Color.parseColor(theme.getTopBarBackgroundColor()));
            binding.removeButton.setBackgroundColor(Color.parseColor(theme.getTopBarBackgroundColor()));
            binding.changeScoresButton.setBackgroundColor(Color.parseColor(theme.getTopBarBackgroundColor()));
            binding.team1Code.setBackgroundColor(Color.parseColor(theme.getTopBarBackgroundColor()));
            binding.team2Code.setBackgroundColor(Color.parseColor(theme.getTopBarBackgroundColor()));
            binding.team1Flag.setBackgroundColor(Color.parseColor(theme.getTopBarBackgroundColor()));
            binding.team2Flag.setBackgroundColor(Color.parseColor(theme.getTopBarBackgroundColor()));
        }
        if (theme.getTopKeyTextColor() != null) {
            binding.upcomingSubtitle.setTextColor(Color.parseColor(theme.getTopKeyTextColor()));
            binding.commentaryText.setTextColor(Color.parseColor(theme.getTopKeyTextColor()));
        }
    }

    /**
     * Also colours the sticker layout and banner so they match the bar behind them.
     */
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        binding.eventStickerLayout.setBackgroundColor(color);
        binding.bannerImage.setBackgroundColor(color);
    }

    /**
     * EVENT is never recorded, so this re-applies the last full compartment when one exists.
     */
    private void restoreLastKnownCompartment() {
        if (lastKnownNonBannerCompartment != null && lastKnownNonBannerCompartment != COMPARTMENT_EVENT) {
            setMiddleCompartment(lastKnownNonBannerCompartment);
        }
    }
}
