package com.lorlemex.keyboard.cricketScore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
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
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.ui.binding2.CricketScoreBinding;
import app.deeplink.DeepLinkData;
import app.deeplink.DeepLinkFeature;
import app.language.ActiveLayouts;
import app.prefs.CricketPrefs;
import app.util3.AppConstants;
import app.util3.Logger;
import app.util3.StringUtils2;
import app.util3.Utils;

import com.android.inputmethod.indic.AudioAndHapticFeedbackManager;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.cricketScore.CricketDefaultDeeplink;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.custom.AutoResizeTextView;
import com.lorlemex.keyboard.football.model.MatchStatsClickData;
import com.lorlemex.keyboard.model.CricketMatch.Batsman;
import com.lorlemex.keyboard.model.CricketMatch.Bowler;
import com.lorlemex.keyboard.model.CricketMatch.CricketPreRecurringInfo;
import com.lorlemex.keyboard.model.CricketMatch.Match;
import com.lorlemex.keyboard.model.CricketMatch.StickerEvent;
import com.lorlemex.keyboard.model.ImpressionTracker;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.services.BobbleKeyboardService;
import com.lorlemex.keyboard.singletons.ThemeIconManager;
import com.quadarix.bobblesdk.core.deeplink.DeepLinkSourcePlacement;
import com.quadarix.bobblesdk.core.enums.PlacementName;
import com.quadarix.bobblesdk.core.interfaces.GlideRequestListener;
import com.quadarix.bobblesdk.core.model.Tracker;
import com.quadarix.bobblesdk.core.utils.GlideUtilsKt;
import com.quadarix.bobblesdk.core.utils.TextUtil;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.request.target.Target;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;

/**
 * A HorizontalScrollView, so the score content and the menu past its right edge form one
 * scrollable row that the snapping code moves between x = 0 and the view's width.
 */
public class CricketScoreCardView extends HorizontalScrollView {

    /**
     * View keys shared by decideScoreView, setValues and toggleViewVisibility. WIN_PROBABILITY,
     * PLAYER_TO_WATCH and POWERED_BY also name pre-match compartment types. Any key can be looked
     * up in the match-stats maps through getMatchStatsData, so changing a value changes which
     * stats-map entry is matched as well as which layout branch runs.
     */
    public static final String BATTING = "batting";
    public static final String BOWLING = "bowling";
    public static final String TOSS_COMPLETED = "tossComplete";
    public static final String UPCOMING_MATCH = "upcoming_match";
    public static final String DESCRIPTION_NON_SHARABLE = "description_ns";
    public static final String DESCRIPTION_SHARABLE = "description_s";
    public static final String MATCH_COMPLETED = "completed";
    public static final String PLAYER_TO_WATCH = "playerToWatch";
    public static final String REQUIRED_RUN_RATE = "requiredRunRate";
    public static final String WIN_PROBABILITY = "winProbability";
    public static final String POWERED_BY = "poweredBy";
    /**
     * Tag keys for the StickerEvent attached to ivStickerEvent and the campaign attached to the
     * sidebar logo; the code below passes the same resource ids directly.
     */
    private static final int STICKER_TAG_ID = R.id.cricket_sticker;
    private static final int BRAND_TAG_ID = R.id.cricket_branding;
    /**
     * Tag set on each hide overlay so removeHideUi can find and remove every copy of it inside the
     * keyboard's input view.
     */
    private static final String TAG_FOR_HIDE_UI = "CricketViewHidePrompt";
    public static final String NONE = "";

    ConstraintLayout parent;
    Group education;
    ConstraintLayout totalScores;
    ConstraintLayout battingOrBowling;
    ConstraintLayout clickHandles;
    private ConstraintLayout menuLeftView;
    ConstraintLayout batting;
    AppCompatImageView strikerIcon;
    TextView strikerName;
    TextView strikerRuns;
    AppCompatImageView ivStickerEvent;
    ConstraintLayout clStickerView;
    AppCompatImageView ivCampaignBanner;
    AppCompatTextView tvCampaignBanner;
    ConstraintLayout clCampaignBanner;
    AppCompatTextView tvStartAt;
    ConstraintLayout clUpcomingMatch;
    AppCompatTextView tvUpcomingMatchDetail;
    TextView shareButton;
    TextView nonStrikerName;
    TextView nonStrikerRuns;
    ConstraintLayout bowling;
    BowlingScoresView bowlingScoresView;
    TextView bowlerName;
    TextView bowlerStats;
    TextView teamOneName;
    TextView teamTwoName;
    TextView teamOneScores;
    TextView teamTwoScore;
    TextView battingTeamOvers;
    TextView statusOrRequiredRuns;
    AppCompatImageView ivEduLogo;
    AutoResizeTextView tvPromptText;
    TextView tvPromptCta;
    AppCompatImageView ivCampaignSideBar;
    Group bar;
    AppCompatImageView shareMatch;
    AppCompatImageView switchMatch;
    AppCompatImageView hideMatch;
    ConstraintLayout clPromptParent;
    private AppCompatImageView mLeftArrow;
    /**
     * Set by setValues when the last render was BOWLING, so the next BATTING render knows to
     * restart the required-rate timer that the BOWLING branch cancelled.
     */
    boolean isLastMatchBowling;
    /**
     * True while the hide overlay is attached; mCampaignBannerRunnable checks it and skips
     * re-showing the banner during that time.
     */
    boolean isHideUIVisible = false;
    private Theme mCurrentTheme;
    private View mPipeView;
    private TextView textVersus;
    private AppCompatTextView tvTapToShare;
    /**
     * Field initializers run when the view is built, so the language code and the prefs values
     * below are read once per instance. setPromptData uses this code as its JSON key, and a later
     * layout change is not seen by this view.
     */
    String currentLanguage = ActiveLayouts.getInstance().getCurrentLayout().getLanguageCode();
    private Animation animZoomIn;
    private Animation animZoomOut;
    /**
     * Session counter copied from prefs and incremented in getCampaignBanner; its remainders
     * against the share-animation and campaign session settings decide when the share icon shakes
     * and when a fresh campaign is rolled.
     */
    private int mCurrentSessionCount = 0;
    private BobbleKeyboardService keyboard;
    private Match currentMatch;
    KeyboardSwitcher keyboardSwitcher = KeyboardSwitcher.getInstance();
    /**
     * Main-looper handler used for the campaign banner repeat; scheduleBannerTimer clears all its
     * messages before posting, so at most one repeat is pending on it.
     */
    final Handler mBrandDisplayTimer = new Handler(Looper.getMainLooper());
    /**
     * Whether the score bar is shown instead of the education prompt; setMatchData and
     * showCampaignBanner return early while it is false.
     */
    private boolean hasUserAcknowledgedBar = false;
    /**
     * Built in the match constructor and posted by showTutorial; the other constructors leave it
     * unset.
     */
    Runnable tutorialRunnable;
    Runnable requiredRunRunnable;
    /**
     * Rotation counter passed to Match.getPreMatchRecurringInfo; preMatchRecurringRunnable
     * increments it by one before each rotation.
     */
    int preMatchCurrentRecurring = 0;
    /**
     * True once the rotating pre-match UI has taken over. While set, setMatchData skips
     * toggleViewVisibility and refreshForReqRun does nothing, so the rotation alone decides which
     * compartment is visible. Leaving the upcoming state, a status decideScoreView does not
     * handle, or a match switch clears it.
     */
    boolean isRecurringUiSetOnce = false;
    /**
     * Prefs default for the powered-by compartment. A campaign's own entry, read in
     * setPreMatchRecurringUi, is stored in brandedPoweredBy and used instead whenever it is not
     * null.
     */
    SportsBarDeeplinkActions defaultPoweredBy = CricketPrefs.getInstance().getPoweredBy();
    SportsBarDeeplinkActions brandedPoweredBy = null;
    /**
     * Banner repeat delay in milliseconds; init replaces this 45-second starting value with the
     * prefs setting.
     */
    private long mBannerRepeatDuration = 45 * 1000L;
    /**
     * Campaign picked by the last getCampaignBanner roll, or null for none. Banner, sidebar logo,
     * sticker choice, stats actions and click deeplinks all read it, so it must be updated on the
     * main thread as onSuccess does.
     */
    private CricketCampaignItem mCurrentCampaign = null;
    /**
     * Prefs default sidebar logo, drawn by showCampaignBanner and opened by sidebar taps when no
     * campaign supplies its own.
     */
    SportsBarDeeplinkActions defaultSideLogo = CricketPrefs.getInstance().getSideBarLogo();
    /**
     * Flipped every 30 seconds by requiredRunRunnable. decideScoreView shows the required-run
     * string during play only while it is true, so live play alternates between the required-rate
     * line and the batting view.
     */
    private boolean canShowRequiredRunRate;
    /**
     * Prefs map of stats click actions keyed by view key; getMatchStatsData falls back to it after
     * the campaign's map.
     */
    MatchStatsClickData statsClickData = CricketPrefs.getInstance().getMatchStats();

    /**
     * Posted on mBrandDisplayTimer by scheduleBannerTimer. It re-shows the current campaign's
     * banner without touching the sidebar logo (changeLogo false) and does nothing while the hide
     * overlay is up. A successful banner load calls scheduleBannerTimer again, which keeps the
     * repeat cycle going.
     */
    private final Runnable mCampaignBannerRunnable = () -> {
        if (!isHideUIVisible) {
            showCampaignBanner(mCurrentCampaign,false,false,false);
        }

    };

    /**
     * Constructor that receives the keyboard service and a match. Both are stored before init, so
     * init's call to setHasUserAcknowledgedBar(true) can render the match at once.
     * tutorialRunnable is also built before init, because init can schedule it through
     * showTutorial.
     */
    public CricketScoreCardView(Context context, BobbleKeyboardService keyboard, Match currentMatch) {
        super(context);
        this.keyboard = keyboard;
        this.currentMatch = currentMatch;
        // One-time slider demo: opens the menu without logging a slider event, scrolls it back
        // after 3 seconds, logs the display and persists the shown flag, so showTutorial will not
        // schedule it again.
        tutorialRunnable = () -> {
            removeCallbacks(tutorialRunnable);
            openOptions(false);
            postDelayed(() -> closeOptions(false), 3000);
            CricketScoreEventLogger.INSTANCE.logTutorialDisplayed();
            CricketPrefs.getInstance().setBarTutorialShown(true);
            CricketPrefs.getInstance().apply();
        };
        init();
    }

    /**
     * Marks the menu closed and scrolls back to x = 0, where only the score content shows; the
     * flag chooses between the immediate scrollTo and the animated smoothScrollTo.
     */
    private void closeOptions(boolean smooth) {
        isOptionsOpen = false;
        if (smooth) {
            scrollTo(0, 0);
        } else {
            smoothScrollTo(0, 0);
        }
    }

    /**
     * Scrolling to the view's own width moves the row to its far right end, exposing the menu
     * beyond the visible area; HorizontalScrollView clamps the value to the real scroll range.
     * With fireEvent set the open counts as a user action: it is logged and any pending tutorial
     * is cancelled so the demo does not replay on top of it.
     */
    private void openOptions(boolean fireEvent) {
        isOptionsOpen = true;
        smoothScrollTo(getWidth(), 0);
        if (fireEvent) {
            CricketScoreEventLogger.INSTANCE.logLeftSliderUsed(currentMatch);
            removeCallbacks(tutorialRunnable);
        }
    }

    /**
     * Menu state read by the arrow toggle and by processScroll when a drag is too short to decide
     * on its own.
     */
    private boolean isOptionsOpen;

    /**
     * Constructors used by layout inflation. They leave keyboard and currentMatch null, so
     * showHideUi does nothing and no match is drawn until setMatchData is called.
     */
    public CricketScoreCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CricketScoreCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Scroll position at the start of the current drag, recorded by the scroll listener and
     * compared with getScrollX in processScroll.
     */
    private int previousScrollX;

    /**
     * Turns quick horizontal flings into menu open or close; a handled fling makes the touch
     * listener skip processScroll.
     */
    class FlingListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                // A leftward fling (start x larger than end x by more than 20 px) faster than 35
                // px/s opens the menu, and the mirror case closes it. Example: e1.x 300, e2.x 250,
                // velocityX -400 is a 50 px leftward move and opens. Anything thrown while reading
                // the events is logged and the fling is reported as unhandled.
                if (e1.getX() - e2.getX() > 20 && Math.abs(velocityX) > 35) {
                    openOptions(true);
                    return true;
                } else if (e2.getX() - e1.getX() > 20 && Math.abs(velocityX) > 35) {
                    closeOptions(false);
                    return true;
                }

            } catch (Exception e) {
                Logger.logEvent("Fling", "There was an error processing the Fling event:" + e.getMessage());
            }
            return false;
        }
    }

    /**
     * Fills the education prompt with a theme-dependent logo, then the prompt and CTA text and
     * colours. It returns before touching any text when the chosen logo URL is empty, so the
     * layout's own text stays in place then.
     */
    private void setPromptData() {
        String logoUrl;
        if (ThemeIconManager.getInstance().getTheme().isLightTheme()) {
            logoUrl = CricketPrefs.getInstance().getLogoUrlLight();
        } else {
            logoUrl = CricketPrefs.getInstance().getLogoUrlDark();
        }
        if (StringUtils2.isEmpty(logoUrl)) {
            return;
        }

        // Prefs impression trackers fire only once the logo bitmap has loaded; a failed load shows
        // the bundled prompt drawable instead.
        if (Utils.canShowUi(getContext())) {
            Glide.with(getContext()).asBitmap().load(logoUrl).into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>(){
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    ivEduLogo.setImageDrawable(ContextCompat.getDrawable(
                            getContext(), R.drawable.ipl_theme_prompt));
                }

                @Override
                public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                    try {
                        ImpressionTracker.logMultiple(null, new JSONArray(CricketPrefs.getInstance().getImpressionTrackers()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ivEduLogo.setImageBitmap(resource);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            });
        }
        // The default texts come from string resources first, so the prompt is still filled when
        // the prefs JSON below cannot be parsed.
        String tournamentName;
        if (currentMatch != null) {
            tournamentName = currentMatch.getSeasonName();
        } else {
            tournamentName = "Cricket";
        }
        String promptText = getContext().getString(R.string.cricket_theme_education_text, tournamentName);
        String ctaText = getContext().getString(R.string.cricket_education_cta_text);
        tvPromptText.setText(promptText);
        tvPromptCta.setText(ctaText);


        try {
            // Prefs hold JSON objects keyed by language code; the active code is tried first and
            // "en" is the fallback. Example: with code "hi" and only an "en" entry "Follow
            // __TOURNAMENT_NAME__", the English text is used and the token becomes the season
            // name, or "Cricket" without a match. A missing "en" key throws JSONException, which
            // skips the rest, colours included.
            JSONObject promptObj = new JSONObject(CricketPrefs.getInstance().getPromptText());
            JSONObject ctaObj = new JSONObject(CricketPrefs.getInstance().getCtaText());
            if (promptObj.has(currentLanguage)) {
                promptText = promptObj.getString(currentLanguage);
            } else {
                promptText = promptObj.getString("en");
            }
            if (ctaObj.has(currentLanguage)) {
                ctaText = ctaObj.getString(currentLanguage);
            } else {
                ctaText = ctaObj.getString("en");
            }
            if (StringUtils2.isNotEmpty(promptText)) {
                String modifiedPromptText = promptText.replace("__TOURNAMENT_NAME__", tournamentName);
                promptText = modifiedPromptText;
            }
            tvPromptText.setText(promptText);
            tvPromptCta.setText(ctaText);

            // Colours are hex strings from prefs; the CTA's background drawable is tinted with
            // SRC_IN, so its shape is kept and only its colour changes.
            clPromptParent.setBackgroundColor(Color.parseColor(CricketPrefs.getInstance().getBackgroundColor()));
            tvPromptCta.getBackground().setColorFilter(
                    Color.parseColor(CricketPrefs.getInstance().getCtaBackgroundColor()),
                    PorterDuff.Mode.SRC_IN);
            tvPromptCta.setTextColor(Color.parseColor(CricketPrefs.getInstance().getCtaTextColor()));
            tvPromptText.setTextColor(Color.parseColor(CricketPrefs.getInstance().getPromptTextColor()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches between the education prompt (false) and the score bar (true). Showing the prompt
     * records the time and bumps the prompt count in prefs before filling it. Showing the bar
     * schedules the tutorial and redraws the stored match, because setMatchData returns early
     * while the prompt is up and skipped any earlier match.
     */
    public void setHasUserAcknowledgedBar(boolean value, boolean fireEvent) {
        this.hasUserAcknowledgedBar = value;
        if (!value) {
            education.setVisibility(VISIBLE);
            bar.setVisibility(View.GONE);

            CricketPrefs.getInstance().setEducationLastShown(System.currentTimeMillis());
            CricketPrefs.getInstance().updateEducationPromptCount(false);
            CricketPrefs.getInstance().apply();
            CricketPrefs.getInstance().getEducationPromptCount();
            setPromptData();

        } else {
            education.setVisibility(GONE);
            bar.setVisibility(VISIBLE);
            showTutorial();
            if (currentMatch != null) {
                setMatchData(currentMatch);
            }
        }
    }

    /**
     * Inflates the layout into this scroll view, binds the stats sub-layout and caches the child
     * views. Every later method uses these fields, so init must finish before any of them runs.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.cricket_score_card, this);
        binding = CricketScoreBinding.bind(this);

        parent = findViewById(R.id.parent_layout);
        totalScores = findViewById(R.id.total_score);
        battingOrBowling = findViewById(R.id.batting_or_bowling);
        clickHandles = findViewById(R.id.click_actions);
        menuLeftView = findViewById(R.id.menu_left);
        batting = findViewById(R.id.batting);
        strikerIcon = findViewById(R.id.striker_icon);
        strikerName = findViewById(R.id.striker_name);
        strikerRuns = findViewById(R.id.striker_run);
        mPipeView = findViewById(R.id.pipe);
        tvTapToShare = findViewById(R.id.tv_tap_to_share);
        nonStrikerName = findViewById(R.id.non_striker_name);
        nonStrikerRuns = findViewById(R.id.non_striker_run);
        bowling = findViewById(R.id.bowling);
        bowlerName = findViewById(R.id.bowler_name);
        bowlerStats = findViewById(R.id.bowler_stats);
        bowlingScoresView = findViewById(R.id.balls_view);
        shareButton = findViewById(R.id.share_score_text);
        teamOneName = findViewById(R.id.team_name);
        teamTwoName = findViewById(R.id.team_name_two);
        teamOneScores = findViewById(R.id.team_score);
        teamTwoScore = findViewById(R.id.team_score_two);
        battingTeamOvers = findViewById(R.id.batting_team_overs);
        textVersus = findViewById(R.id.text_versus);
        statusOrRequiredRuns = findViewById(R.id.status_or_required);
        mLeftArrow = findViewById(R.id.left_arrow);
        ivCampaignSideBar = findViewById(R.id.iv_campaign_sidebar);
        switchMatch = findViewById(R.id.switch_match);
        shareMatch = findViewById(R.id.share_score);
        hideMatch = findViewById(R.id.hide_match);
        bar = findViewById(R.id.group_main_bar);
        education = findViewById(R.id.group_education);
        ivStickerEvent = findViewById(R.id.iv_sticker);
        clStickerView = findViewById(R.id.fl_sticker_event);
        ivCampaignBanner = findViewById(R.id.iv_banner_icon);
        clCampaignBanner = findViewById(R.id.cl_campaign_banner);
        tvCampaignBanner = findViewById(R.id.tv_banner_text);
        tvStartAt = findViewById(R.id.tv_title);
        clUpcomingMatch = findViewById(R.id.cl_upcoming_match);
        tvUpcomingMatchDetail = findViewById(R.id.tv_sub_title);
        ivEduLogo = findViewById(R.id.iv_cricket_edu_logo);
        clPromptParent = findViewById(R.id.cricket_education);
        tvPromptText = findViewById(R.id.cricket_education_text);
        tvPromptCta = findViewById(R.id.text_ipl_cta);
        // The education prompt is stretched to the full screen width so it fills the strip even
        // though the parent scrolls horizontally.
        clPromptParent.getLayoutParams().width = getDeviceWidth();
        animZoomIn = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
        animZoomOut = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_out);
        mBannerRepeatDuration = CricketPrefs.getInstance().getCampaignBannerDisplayInterval();

        // Shared sticker zoom-in. When it ends, the sticker display is logged with the current
        // campaign id and the sticker deeplink id. The sticker is then hidden after its own
        // display duration, or after 3000 ms when the tag holds no StickerEvent.
        animZoomIn.setAnimationListener( new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ivStickerEvent.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                String cId = "";
                String deepLinkid = "";
                if (mCurrentCampaign != null) {
                    cId = mCurrentCampaign.getId();
                    StickerEvent stickerEvent = getStickerDeeplink();

                    String stickerDeeplink = stickerEvent != null ? stickerEvent.getDeeplink() : "";
                    if (StringUtils2.isNotEmpty(stickerDeeplink)) {
                        deepLinkid = new DeepLinkData(stickerDeeplink).getDeeplinkId();
                    }
                }
                CricketScoreEventLogger.INSTANCE.logEventStickerDisplayed(currentMatch, !StringUtils2.isEmpty(cId) ? cId : "", deepLinkid);
                int duration = 3000;
                Object tag = ivStickerEvent.getTag(R.id.cricket_sticker);
                if (tag instanceof StickerEvent) {
                    duration = ((StickerEvent) tag).getDisplayDurationMs();
                }
                ivStickerEvent.postDelayed(this::hideSticker, duration);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {/* NO OP*/}

            // Clearing the drawable matters: setMatchData only picks a new sticker while
            // ivStickerEvent has no drawable, so this is what lets the next sticker appear.
            private void hideSticker() {
                ivStickerEvent.setVisibility(GONE);
                clStickerView.setVisibility(GONE);
                ivStickerEvent.clearAnimation();
                ivStickerEvent.setImageDrawable(null);
                ivStickerEvent.setTag(null);
            }
        });
        // Starts in bar mode; with a match from the constructor this already renders it and
        // schedules the tutorial.
        setHasUserAcknowledgedBar(true, false);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);

        // Logs the tap and opens the hide overlay with its two choices.
        hideMatch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CricketScoreEventLogger.INSTANCE.logRemoveClicked(currentMatch);
                showHideUi();
            }
        });

        // Re-posts itself every 30 seconds: flips canShowRequiredRunRate and re-renders. BOWLING,
        // description, completed and upcoming renders remove it, and BATTING restarts it only
        // right after a bowling render, so the cycle pauses while those views are up. handleKBOpen
        // restarts it and handleKBClose stops it.
        requiredRunRunnable = new Runnable() {
            @Override
            public void run() {
                String.valueOf(canShowRequiredRunRate);
                canShowRequiredRunRate = !canShowRequiredRunRate;
                refreshForReqRun();
                postDelayed(requiredRunRunnable, 30000);
            }
        };


        // Turning the bar on persists first, then fetches a campaign with the roll skipped, then
        // switches to the bar.
        findViewById(R.id.text_ipl_cta).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CricketPrefs.getInstance().setBarEnabled(true);
                CricketPrefs.getInstance().apply();
                getCampaignBanner(true);
                setHasUserAcknowledgedBar(true, true);
            }
        });


        // Toggles the menu from its current state; opening from here is logged as a slider use.
        findViewById(R.id.left_arrow).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOptionsOpen) {
                    closeOptions(false);
                } else {
                    openOptions(true);
                }
            }
        });
        // Clearing isRecurringUiSetOnce lets the next setMatchData lay out the newly selected
        // match instead of keeping the old rotation's layout in place.
        switchMatch.setOnClickListener(v -> {
            CricketScoreManager cricketScoreManager = CricketScoreManager.getInstance();
            if (cricketScoreManager != null) {
                cricketScoreManager.selectNextMatch(true);
            }
            closeOptions(false);
            isRecurringUiSetOnce = false;
        });
        // All content taps share one handler, which tells the source apart by comparing the view
        // against the cached fields.
        shareButton.setOnClickListener(deeplinkClick);
        shareMatch.setOnClickListener(deeplinkClick);
        totalScores.setOnClickListener(deeplinkClick);
        ivCampaignSideBar.setOnClickListener(deeplinkClick);
        clCampaignBanner.setOnClickListener(deeplinkClick);
        clStickerView.setOnClickListener(deeplinkClick);
        batting.setOnClickListener(deeplinkClick);
        bowling.setOnClickListener(deeplinkClick);
        clUpcomingMatch.setOnClickListener(deeplinkClick);
        statusOrRequiredRuns.setOnClickListener(deeplinkClick);
        binding.statsView.winProbabilityView.setOnClickListener(deeplinkClick);
        binding.statsView.playerToWatchView.setOnClickListener(deeplinkClick);
        // A campaign is rolled at build time with skipProb set, so the roll always runs and the
        // display event is not logged.
        initSnapping();
        if (hasUserAcknowledgedBar) {
            getCampaignBanner(true);
        }
    }
    private CricketScoreBinding binding;

    /**
     * Makes the strip snap between two positions, content and menu, instead of resting wherever a
     * drag ends.
     */
    private void initSnapping() {
        // The listener fires on every scroll step, programmatic ones included; only the first step
        // of a gesture stores the start position, because isScrolling stays true until
        // processScroll or a fling clears it.
        setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (!isScrolling) {
                previousScrollX = oldScrollX;
            }
            isScrolling = true;
        });

        mGestureDetector = new GestureDetector(getContext(), new FlingListener());

        OnTouchListener touchListener = new OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A handled fling consumes the event and clears isScrolling so the next drag
                // records a fresh start. Otherwise lifting or cancelling runs processScroll, and
                // returning false for other events leaves HorizontalScrollView's own drag handling
                // in place.
                if (mGestureDetector.onTouchEvent(motionEvent)) {
                    isScrolling = false;
                    return true;
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    processScroll();
                    return true;
                } else {
                    return false;
                }
            }
        };

        setOnTouchListener(touchListener);
    }

    private boolean isScrolling = false;
    private GestureDetector mGestureDetector;

    /**
     * Snaps by the drag distance since the gesture began: more than 20 px right opens, more than
     * 20 px back closes, and anything shorter returns to the state held in isOptionsOpen. Example:
     * a drag from 0 released at 35 opens; from the open end, released 10 px lower, it stays open.
     * The new position becomes the next drag's baseline.
     */
    private void processScroll() {
        if (getScrollX() - previousScrollX > 20) {
            openOptions(true);
        } else if (getScrollX() - previousScrollX < -20) {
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
     * Uses the system display metrics, so the value is the whole screen width, not the width of
     * this view or its parent.
     */
    public int getDeviceWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Schedules the slider demo 4 seconds out until prefs record it as shown; removing first keeps
     * repeated calls from stacking copies.
     */
    private void showTutorial() {
        if (!CricketPrefs.getInstance().isBarTutorialShown()) {
            removeCallbacks(tutorialRunnable);
            postDelayed(tutorialRunnable, 4000);
        }
    }

    /**
     * Draws the hide dialog as a full-size overlay on the keyboard input view. Any earlier overlay
     * is removed and the menu closed first, the suggestion strip is hidden, and each button clears
     * the keyboard's overlay flag before acting.
     */
    private void showHideUi() {
        if (keyboard != null && keyboard.inputView != null) {
            ViewGroup inputView = (ViewGroup) keyboard.inputView;
            closeOptions(false);
            removeHideUi();
            keyboard.setSuggestionHidden();
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            View hideView = layoutInflater.inflate(R.layout.cricket_hide_dialog, null);
            hideView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            inputView.addView(hideView);
            isHideUIVisible = true;
            hideView.setTag(TAG_FOR_HIDE_UI);
            // Tapping outside the buttons dismisses the overlay without changing prefs.
            hideView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeHideUi();
                    keyboard.resetOverlayFlag();
                }
            });
            // Hide for now: logs the choice, disables the bar, stores the reactivation time and
            // stops the score card through the keyboard switcher.
            hideView.findViewById(R.id.hide_current_match).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyboard.resetOverlayFlag();
                    CricketScoreEventLogger.INSTANCE.logHideClicked(currentMatch, false);
                    removeHideUi();
                    Calendar calendar = Calendar.getInstance();
                    // The bar comes back at 06:00 the next day, whatever the hour of the tap.
                    // Milliseconds keep the current value.
                    calendar.add(Calendar.DATE, 1);
                    calendar.set(Calendar.HOUR_OF_DAY, 6);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    CricketPrefs.getInstance().setBarEnabled(false);
                    CricketPrefs.getInstance().setReactivateBarAt(calendar.getTimeInMillis());
                    CricketPrefs.getInstance().apply();
                    if (keyboard.mKeyboardSwitcher != null) {
                        keyboard.mKeyboardSwitcher.stopCricketScoreCard(true);
                    }
                }
            });
            // Hide completely: logs the choice and disables the bar without a reactivation time,
            // then stops the score card.
            hideView.findViewById(R.id.hide_completely).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyboard.resetOverlayFlag();
                    CricketScoreEventLogger.INSTANCE.logHideClicked(currentMatch, true);
                    removeHideUi();
                    CricketPrefs.getInstance().setBarEnabled(false);
                    CricketPrefs.getInstance().apply();
                    if (keyboard != null && keyboard.mKeyboardSwitcher != null) {
                        keyboard.mKeyboardSwitcher.stopCricketScoreCard(true);
                    }
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("from", "on");
                        jsonObject.put("to", "off");
                        jsonObject.put("source", "via_popup");
                    } catch (Exception e) {
                    }
                }
            });
            CricketScoreEventLogger.INSTANCE.logHideOptionDisplayed(currentMatch);
        }
    }

    /**
     * findViewWithTag returns one view per call, so the loop keeps removing until no tagged
     * overlay remains, covering the case where several were attached.
     */
    public void removeHideUi() {
        if (keyboard != null) {
            keyboard.resetOverlayFlag();
        }
        isHideUIVisible=false;
        if (keyboard != null && keyboard.inputView != null) {
            ViewGroup inputView = (ViewGroup) keyboard.inputView;
            View hideView;
            do {
                hideView = inputView.findViewWithTag(TAG_FOR_HIDE_UI);
                if (hideView != null) {
                    inputView.removeView(hideView);
                }
            } while (hideView != null);

        }
    }

    /**
     * Runs when the keyboard opens: drops any hide overlay, snaps the menu shut, re-arms the
     * tutorial and restarts the required-rate cycle with an immediate refresh. A forced open also
     * clears the sticker and banner and rolls the campaign with probability, which logs the
     * display event.
     */
    public void handleKBOpen(boolean forced) {
        new StringBuilder().append("handleKBOpen: ").append(forced);
        removeHideUi();
        closeOptions(true);
        if (hasUserAcknowledgedBar) {
            showTutorial();
        }

        // Starting from false makes the first render after opening show batting rather than the
        // required-run line; the runnable flips it after 30 seconds.
        canShowRequiredRunRate = false;
        removeCallbacks(requiredRunRunnable);
        postDelayed(requiredRunRunnable, 30000);
        refreshForReqRun();

        if (forced) {
            StickerEvent stickerEvent = getStickerDeeplink();
            String stickerDeeplink = stickerEvent != null ? stickerEvent.getDeeplink() : "";
            if (clStickerView != null) {
                clStickerView.setVisibility(GONE);
                ivStickerEvent.setImageDrawable(null);
                ivStickerEvent.setVisibility(GONE);
            }
            if (clCampaignBanner != null) {
                clCampaignBanner.setVisibility(GONE);
                ivCampaignBanner.setImageDrawable(null);
            }
            getCampaignBanner(false);
        }
    }

    /**
     * Cancels the tutorial and required-rate timers; the pre-match rotation and the banner handler
     * are not touched here.
     */
    public void handleKBClose() {
        removeCallbacks(tutorialRunnable);
        removeCallbacks(requiredRunRunnable);
    }

    /**
     * Splits the screen width 38/62 between totals and detail. Example: a 1080 px screen gives 410
     * px and 669 px after int truncation. When the theme has a top bar colour it tints the action
     * strip and the arrow background, and the same wrapped drawable is set on both the arrow and
     * the menu.
     */
    public void showParentViews() {
        totalScores.getLayoutParams().width = (int) (getDeviceWidth() * .38);
        battingOrBowling.getLayoutParams().width = (int) (getDeviceWidth() * .62);
        totalScores.setVisibility(VISIBLE);
        battingOrBowling.setVisibility(VISIBLE);
        clickHandles.setVisibility(VISIBLE);

        mCurrentTheme = ThemeIconManager.getInstance().getTheme();
        if (mCurrentTheme != null && mCurrentTheme.getTopBarBackgroundColor() != null) {
            clickHandles.setBackgroundColor(Color.parseColor(mCurrentTheme.getTopBarBackgroundColor()));
            Drawable drawable = DrawableCompat.wrap(androidx.appcompat.content.res.AppCompatResources.getDrawable(getContext(), R.drawable.cricket_arrow_background));
            DrawableCompat.setTint(drawable, Color.parseColor(mCurrentTheme.getTopBarBackgroundColor()));
            mLeftArrow.setBackground(drawable);
            menuLeftView.setBackground(drawable);
        }
    }

    /**
     * Reapplies theme colours to backgrounds, texts and tinted icons. The team score backgrounds
     * are set twice; when the theme has a top bar colour it wins, because that block runs last.
     */
    public void updateUIOneThemeChange() {
        mCurrentTheme = ThemeIconManager.getInstance().getTheme();
        if (mCurrentTheme != null) {
            if (mCurrentTheme.getKeyPopUpPreviewBackgroundColor() != null) {
                parent.setBackgroundColor(Color.parseColor(mCurrentTheme.getKeyPopUpPreviewBackgroundColor()));
                clStickerView.setBackgroundColor(Color.parseColor(mCurrentTheme.getKeyPopUpPreviewBackgroundColor()));
                clCampaignBanner.setBackgroundColor(Color.parseColor(mCurrentTheme.getKeyPopUpPreviewBackgroundColor()));
                teamOneScores.setBackgroundColor(Color.parseColor(mCurrentTheme.getKeyPopUpPreviewBackgroundColor()));
                teamTwoScore.setBackgroundColor(Color.parseColor(mCurrentTheme.getKeyPopUpPreviewBackgroundColor()));
            }
            if (mCurrentTheme.getKeyTextColor() != null) {
                int textColor = Color.parseColor(mCurrentTheme.getKeyTextColor());
                statusOrRequiredRuns.setTextColor(textColor);
                teamOneScores.setTextColor(textColor);
                teamTwoScore.setTextColor(textColor);
                bowlerName.setTextColor(textColor);
                bowlerStats.setTextColor(textColor);
                textVersus.setTextColor(textColor);
                battingTeamOvers.setTextColor(textColor);
                strikerName.setTextColor(textColor);
                strikerRuns.setTextColor(textColor);
                nonStrikerName.setTextColor(textColor);
                nonStrikerRuns.setTextColor(textColor);
                tvTapToShare.setTextColor(textColor);
                tvCampaignBanner.setTextColor(textColor);
                tvStartAt.setTextColor(textColor);
                tvUpcomingMatchDetail.setTextColor(textColor);
                binding.statsView.playerTitle.setTextColor(textColor);
                binding.statsView.playerSubTitle.setTextColor(textColor);
                binding.statsView.winProbTitle.setTextColor(textColor);
                binding.statsView.team1Desc.setTextColor(textColor);
                binding.statsView.team2Desc.setTextColor(textColor);
                // The divider reuses the text colour at 10% opacity instead of a separate theme
                // value.
                mPipeView.setBackgroundColor(textColor);
                mPipeView.setAlpha(0.1f);
                Drawable drawableHide = DrawableCompat.wrap(
                        androidx.appcompat.content.res.AppCompatResources.getDrawable(getContext(), R.drawable.cross_highlight_off));
                DrawableCompat.setTint(drawableHide, textColor);
                hideMatch.setImageDrawable(drawableHide);

                Drawable drawableShare = DrawableCompat.wrap(
                        androidx.appcompat.content.res.AppCompatResources.getDrawable(getContext(), R.drawable.share));
                DrawableCompat.setTint(drawableShare, textColor);
                shareMatch.setImageDrawable(drawableShare);

                Drawable drawableLeft = DrawableCompat.wrap(
                        androidx.appcompat.content.res.AppCompatResources.getDrawable(getContext(), R.drawable.chevron_left));
                DrawableCompat.setTint(drawableLeft, textColor);
                mLeftArrow.setImageDrawable(drawableLeft);


                Drawable drawableChange = DrawableCompat.wrap(
                        androidx.appcompat.content.res.AppCompatResources.getDrawable(getContext(), R.drawable.change_scores));
                DrawableCompat.setTint(drawableChange, textColor);
                switchMatch.setImageDrawable(drawableChange);


                Drawable drawableStriker = DrawableCompat.wrap(
                        androidx.appcompat.content.res.AppCompatResources.getDrawable(getContext(), R.drawable.strike));
                DrawableCompat.setTint(drawableStriker, textColor);
                strikerIcon.setImageDrawable(drawableStriker);


            }
            if (mCurrentTheme.getTopBarBackgroundColor() != null) {
                teamOneScores.setBackgroundColor(Color.parseColor(mCurrentTheme.getTopBarBackgroundColor()));
                teamTwoScore.setBackgroundColor(Color.parseColor(mCurrentTheme.getTopBarBackgroundColor()));
            }
        }
    }

    /**
     * Entry point for each match update. The match is stored even while the education prompt is
     * up, so it can be drawn once the bar is acknowledged. Order matters: decideScoreView may
     * start the pre-match rotation, which sets isRecurringUiSetOnce and lays out its own
     * compartment, so the check just after it sees the flag and skips the generic layout.
     */
    public void setMatchData(Match match) {
        if (match == null)
            return;
        currentMatch = match;
        if (!hasUserAcknowledgedBar)
            return;
        String scoreView = decideScoreView(match);
        if (StringUtils2.isEmpty(scoreView)) {
            return;
        }
        // Any key other than upcoming cancels the rotation and lets the generic layout run again.
        if (!scoreView.equals(UPCOMING_MATCH)) {
            removeCallbacks(preMatchRecurringRunnable);
            isRecurringUiSetOnce = false;
        }
        if (!isRecurringUiSetOnce) {
            toggleViewVisibility(scoreView, match);
        }
        // setValues runs on every update, even during the rotation, so team names, scores and
        // overs stay current.
        setValues(scoreView, match);
        CricketScoreManager cricketScoreManager = CricketScoreManager.getInstance();
        if (cricketScoreManager != null && cricketScoreManager.hasMultipleMatchesFlag()) {
            switchMatch.setVisibility(VISIBLE);
        } else {
            switchMatch.setVisibility(GONE);
        }

        // The share icon shows only when the match has a share summary.
        if (StringUtils2.isEmpty(match.getScoreForShare())) {
            shareMatch.setVisibility(GONE);
        } else {
            shareMatch.setVisibility(VISIBLE);
        }
        // A sticker is picked only while none is on screen. A branded sticker whose campaign id
        // equals the current campaign's wins; with no match among them, no campaign or no branded
        // list, the match's plain sticker event is used. Example: campaign "c1" with branded
        // events for "c2" and "c1" picks the second. The container tag is cleared here and the
        // loaders store the new drawable in it.
        List<StickerEvent> brandedStickerEvent = match.getBrandedStickerEvent();
        if (ivStickerEvent != null && ivStickerEvent.getDrawable() == null) {
            StickerEvent stickerEvent = null;
            if (!StringUtils2.isEmptyList(brandedStickerEvent) && mCurrentCampaign != null) {
                for (int i = 0; i < brandedStickerEvent.size(); i++) {
                    StickerEvent event = brandedStickerEvent.get(i);
                    if (Objects.equals(mCurrentCampaign.getId(), event.getBrandCampaignId())) {
                        stickerEvent = event;
                        break;
                    }
                }
            } else {
                stickerEvent = match.getStickerEvent();
            }
            if (stickerEvent == null) {
                stickerEvent = match.getStickerEvent();
            }
            clStickerView.setTag(null);
            showEventSticker(stickerEvent);
        }
    }

    /**
     * Called by the required-rate timer and on keyboard open; skipped while the pre-match rotation
     * owns the layout so that rotation is not reset.
     */
    public void refreshForReqRun() {
        if (currentMatch != null && !this.isRecurringUiSetOnce) {
            setMatchData(currentMatch);
        }
    }

    /**
     * Writes the texts for a view key; showing and hiding compartments is toggleViewVisibility's
     * job. Team codes, colours, scores and overs are refreshed for every key.
     */
    public void setValues(String scoreView, Match match) {
        if (match == null)
            return;
        // Captured before isLastMatchBowling is reset, so only a BOWLING render followed by a
        // BATTING render restarts the required-rate timer.
        boolean wasLastMatchBowling = isLastMatchBowling;
        isLastMatchBowling = false;
        teamOneName.setText(match.getTeamOne().getCode());
        teamTwoName.setText(match.getTeamTwo().getCode());
        teamOneName.setBackgroundColor(match.getTeamOne().getColor());
        teamTwoName.setBackgroundColor(match.getTeamTwo().getColor());

        teamTwoScore.setText(match.getTeamTwo().getScore());
        teamOneScores.setText(match.getTeamOne().getScore());
        battingTeamOvers.setText(match.getCurrentInningsOver());

        switch (scoreView) {
            case BATTING:
                if (wasLastMatchBowling) {
                    removeCallbacks(requiredRunRunnable);
                    postDelayed(requiredRunRunnable, 30000);
                }
                Batsman striker = match.getStriker();
                Batsman nonStriker = match.getNonStriker();
                // A missing striker hides name and runs but leaves the strike icon INVISIBLE, so
                // its slot still takes space; the non-striker row collapses fully.
                if (striker != null && !StringUtils2.isEmpty(striker.getName())) {
                    strikerIcon.setVisibility(VISIBLE);
                    strikerName.setVisibility(VISIBLE);
                    strikerRuns.setVisibility(VISIBLE);
                    strikerName.setText(striker.getName());
                    strikerRuns.setText(striker.getScore());
                } else {
                    strikerName.setVisibility(GONE);
                    strikerRuns.setVisibility(GONE);
                    strikerIcon.setVisibility(View.INVISIBLE);
                }
                if (nonStriker != null && !StringUtils2.isEmpty(nonStriker.getName())) {
                    nonStrikerName.setVisibility(VISIBLE);
                    nonStrikerRuns.setVisibility(VISIBLE);
                    nonStrikerName.setText(nonStriker.getName());
                    nonStrikerRuns.setText(nonStriker.getScore());
                } else {
                    nonStrikerName.setVisibility(GONE);
                    nonStrikerRuns.setVisibility(GONE);
                }
                break;

            case BOWLING:
                removeCallbacks(requiredRunRunnable);
                isLastMatchBowling = true;
                Bowler bowler = match.getBowler();
                if (bowler != null && !StringUtils2.isEmpty(bowler.getName())) {
                    bowlerName.setVisibility(VISIBLE);
                    bowlerStats.setVisibility(VISIBLE);
                    bowlerStats.setText(bowler.getScore());
                    bowlerName.setText(bowler.getName());
                    // The balls of the current over are passed on only when present; otherwise the
                    // balls view keeps its earlier content.
                    if (match.getBallsInCurrentOver() != null) {
                        bowlingScoresView.setData(match.getBallsInCurrentOver());
                    }

                } else {
                    bowlerName.setVisibility(GONE);
                    bowlerStats.setVisibility(GONE);
                }
                break;

            // Status views stop the required-rate cycle. Selecting the TextView lets it scroll
            // when its ellipsize mode is marquee.
            case DESCRIPTION_SHARABLE:
            case DESCRIPTION_NON_SHARABLE:
            case TOSS_COMPLETED:
                removeCallbacks(requiredRunRunnable);
                statusOrRequiredRuns.setSelected(true);
                statusOrRequiredRuns.setText(match.getMatchStatusDesc());
                break;

            case MATCH_COMPLETED:
                removeCallbacks(requiredRunRunnable);
                statusOrRequiredRuns.setSelected(true);
                statusOrRequiredRuns.setText(match.getMatchStatusDesc());
                break;

            // Required-rate text falls back in order: the required-run string, the literal
            // "INNINGS BREAK" during an innings break, then the status description. deeplinkClick
            // compares against the same literal to ignore taps, so both must change together.
            case REQUIRED_RUN_RATE:
                statusOrRequiredRuns.setSelected(true);
                if (!StringUtils2.isEmpty(match.getCurrentInningsRequiredString())) {
                    statusOrRequiredRuns.setText(match.getCurrentInningsRequiredString());
                } else {
                    if (match.getMatchStatusCode() != null && match.getMatchStatusCode().equals("inningsBreak")) {
                        statusOrRequiredRuns.setText("INNINGS BREAK");
                    } else {
                        if (match.getMatchStatusDesc() != null) {
                            statusOrRequiredRuns.setText(match.getMatchStatusDesc());
                        }
                    }

                }
                break;

            // Upcoming text and the timer removal happen only when match details exist.
            case UPCOMING_MATCH:
                if (match.getMatchDetails() != null) {
                    removeCallbacks(requiredRunRunnable);
                    tvStartAt.setText(match.getMatchDetails().getMatchTime());
                    tvUpcomingMatchDetail.setText(match.getMatchDetails().getMatchVenue());
                }
                break;

            default:
        }


    }

    /**
     * Advances the compartment counter and redraws the rotation for the stored match;
     * setPreMatchRecurringUi re-posts this runnable, so each run schedules the next.
     */
    Runnable preMatchRecurringRunnable = new Runnable() {
        @Override
        public void run() {
            preMatchCurrentRecurring++;
            setPreMatchRecurringUi(currentMatch);
        }
    };

    /**
     * Shows the rotating pre-match stats UI for an upcoming match.
     */
    private void setPreMatchRecurringUi(Match match) {
        isRecurringUiSetOnce = true;
        // Stats actions come from prefs unless a campaign is current, in which case the campaign's
        // own map replaces them and its powered-by entry is kept.
        Map<String, SportsBarDeeplinkActions> data = statsClickData != null ? statsClickData.getData() : null;
        if (mCurrentCampaign != null) {
            brandedPoweredBy = mCurrentCampaign.getPoweredBy();
            data = mCurrentCampaign.getMatchStats();
        }
        CricketPreRecurringInfo preMatchRecurringInfo = match.getPreMatchRecurringInfo(
                preMatchCurrentRecurring, brandedPoweredBy == null ? defaultPoweredBy : brandedPoweredBy, data);

        // With no info for this index the method returns before the re-post at its end, so the
        // rotation stops here.
        if (preMatchRecurringInfo == null) {
            return;
        }
        removeCallbacks(requiredRunRunnable);
        // Each compartment stores its click actions as the view tag read by deeplinkClick and
        // fires their impression trackers only while the bar is on screen (isShown). Team icons,
        // player icon and player image load through Glide straight into their views.
        if (preMatchRecurringInfo.getCompartmentType().equals(WIN_PROBABILITY)) {
            binding.statsView.winProbTitle.setText(preMatchRecurringInfo.getTitle());
            binding.statsView.winProbTitle.setSelected(true);
            Glide.with(this).load(preMatchRecurringInfo.getTeam1Icon()).into(binding.statsView.team1Icon);
            Glide.with(this).load(preMatchRecurringInfo.getTeam2Icon()).into(binding.statsView.team2Icon);
            binding.statsView.team1Desc.setText(preMatchRecurringInfo.getTeam1Desc());
            binding.statsView.team1Desc.setSelected(true);
            binding.statsView.team2Desc.setText(preMatchRecurringInfo.getTeam2Desc());
            binding.statsView.team2Desc.setSelected(true);
            binding.statsView.winProbabilityView.setTag(preMatchRecurringInfo.getCricketDefaultActions());
            if (preMatchRecurringInfo.getCricketDefaultActions() != null && isShown()) {
                ImpressionTracker.logMultiple(preMatchRecurringInfo.getCricketDefaultActions().getImpressionTrackers(), null);
            }
            toggleViewVisibility(preMatchRecurringInfo.getCompartmentType(), match);
        } else if (preMatchRecurringInfo.getCompartmentType().equals(PLAYER_TO_WATCH)) {
            binding.statsView.playerImage.setTag(null);
            binding.statsView.playerTitle.setText(preMatchRecurringInfo.getTitle());
            binding.statsView.playerTitle.setSelected(true);
            binding.statsView.playerSubTitle.setText(preMatchRecurringInfo.getSubTitle());
            binding.statsView.playerSubTitle.setSelected(true);
            Glide.with(binding.statsView.playerIcon).load(preMatchRecurringInfo.getTeam1Icon()).into(binding.statsView.playerIcon);
            binding.statsView.playerToWatchView.setTag(preMatchRecurringInfo.getCricketDefaultActions());
            if (preMatchRecurringInfo.getCricketDefaultActions() != null && isShown()) {
                ImpressionTracker.logMultiple(preMatchRecurringInfo.getCricketDefaultActions().getImpressionTrackers(), null);

            }
            toggleViewVisibility(preMatchRecurringInfo.getCompartmentType(), match);
            if(StringUtils2.isNotEmpty(preMatchRecurringInfo.getImageUrl())) {
                binding.statsView.playerImage.setVisibility(View.VISIBLE);
                Glide.with(this).load(preMatchRecurringInfo.getImageUrl())
                        .into(binding.statsView.playerImage);
            } else{
                binding.statsView.playerImage.setVisibility(View.GONE);
            }

        } else if (preMatchRecurringInfo.getCompartmentType().equals(UPCOMING_MATCH) || preMatchRecurringInfo.getCompartmentType().equals(POWERED_BY)) {
            // Upcoming and powered-by compartments share one layout and titles are parsed as HTML.
            // A powered-by display is also logged as a brand-campaign view under "stats_card",
            // with the campaign id and its banner deeplink id when present.
            if (preMatchRecurringInfo.getCompartmentType().equals(POWERED_BY)) {
                if (mCurrentCampaign != null && StringUtils2.isNotEmpty(mCurrentCampaign.getBannerDeeplink())) {
                    CricketScoreEventLogger.INSTANCE.logBrandCampaignDisplayed(currentMatch,"stats_card",mCurrentCampaign.getId(),new DeepLinkData(mCurrentCampaign.getBannerDeeplink()).getDeeplinkId());
                } else {
                    CricketScoreEventLogger.INSTANCE.logBrandCampaignDisplayed(currentMatch,"stats_card",mCurrentCampaign == null ? "" : mCurrentCampaign.getId(),"");
                }
            }
            if (StringUtils2.isNotEmpty(preMatchRecurringInfo.getTitle())) {
                binding.statsView.titleText.setText(TextUtil.INSTANCE.parseHtml(preMatchRecurringInfo.getTitle()));
            }
            if (StringUtils2.isNotEmpty(preMatchRecurringInfo.getSubTitle())) {
                binding.statsView.subTitleText.setText(TextUtil.INSTANCE.parseHtml(preMatchRecurringInfo.getSubTitle()));
            }

            binding.statsView.poweredByView.setTag(preMatchRecurringInfo.getCricketDefaultActions());
            if (preMatchRecurringInfo.getCricketDefaultActions() != null && isShown()) {
                ImpressionTracker.logMultiple(preMatchRecurringInfo.getCricketDefaultActions().getImpressionTrackers());

            }
            toggleViewVisibility(UPCOMING_MATCH, match);
        }
        // Removing before posting keeps a single pending rotation; the delay comes from
        // CricketScoreManager.
        removeCallbacks(preMatchRecurringRunnable);
        postDelayed(preMatchRecurringRunnable
                , CricketScoreManager.getRecurringPreMatchStatTimeout());
    }

    /**
     * Shows the compartments for a view key and hides the others, then attaches click actions from
     * getMatchStatsData(currentView) as view tags for deeplinkClick. Team score labels are decided
     * first, from runs and overs.
     */
    public void toggleViewVisibility(String currentView, Match match) {
        // Score labels are hidden when overs are unknown, or when both sides have 0 runs at "0" or
        // "0.0" overs; otherwise a side with 0 runs is hidden only while the other has scored.
        // Example: 145 and 0 at "20.0" shows only team one; 0 and 0 at "3.2" shows both, since no
        // earlier branch matches.
        if (match.getCurrentInningsOver() == null) {
            teamOneScores.setVisibility(GONE);
            teamTwoScore.setVisibility(GONE);
        } else if(match.getTeamOne().getRuns() == 0 && match.getTeamTwo().getRuns() == 0
                && (match.getCurrentInningsOver().equals("0") || match.getCurrentInningsOver().equals("0.0"))) {
            teamOneScores.setVisibility(GONE);
            teamTwoScore.setVisibility(GONE);
        } else if(match.getTeamOne().getRuns() != 0 && match.getTeamTwo().getRuns() == 0
                && !match.getCurrentInningsOver().equals("0") && !match.getCurrentInningsOver().equals("0.0")) {
            teamOneScores.setVisibility(VISIBLE);
            teamTwoScore.setVisibility(GONE);
        } else if(match.getTeamOne().getRuns() == 0 && match.getTeamTwo().getRuns() != 0
                && !match.getCurrentInningsOver().equals("0") && !match.getCurrentInningsOver().equals("0.0")) {
            teamOneScores.setVisibility(GONE);
            teamTwoScore.setVisibility(VISIBLE);
        }
        else {
            teamOneScores.setVisibility(VISIBLE);
            teamTwoScore.setVisibility(VISIBLE);
        }

        SportsBarDeeplinkActions defaultActions = getMatchStatsData(currentView);
        // Cleared first so a tag left from an earlier view key is not used by a tap on the status
        // text.
        statusOrRequiredRuns.setTag(null);
        switch (currentView) {
            case BATTING:
                showParentViews();
                batting.setVisibility(VISIBLE);
                if (defaultActions != null) {
                    batting.setTag(defaultActions);
                    if (isShown())
                        Tracker.Companion.logMultiple(defaultActions.getImpressionTrackers());
                }
                bowling.setVisibility(GONE);
                statusOrRequiredRuns.setVisibility(GONE);
                shareButton.setVisibility(GONE);
                clUpcomingMatch.setVisibility(GONE);
                binding.statsView.winProbabilityView.setVisibility(View.GONE);
                binding.statsView.playerToWatchView.setVisibility(View.GONE);
                break;

            case BOWLING:
                showParentViews();
                batting.setVisibility(GONE);
                bowling.setVisibility(VISIBLE);
                if (defaultActions != null) {
                    bowling.setTag(defaultActions);
                    if (isShown())
                        Tracker.Companion.logMultiple(defaultActions.getImpressionTrackers());
                }
                statusOrRequiredRuns.setVisibility(GONE);
                shareButton.setVisibility(GONE);
                clUpcomingMatch.setVisibility(GONE);
                binding.statsView.winProbabilityView.setVisibility(View.GONE);
                binding.statsView.playerToWatchView.setVisibility(View.GONE);
                break;

            case REQUIRED_RUN_RATE:
            case TOSS_COMPLETED:
            case DESCRIPTION_NON_SHARABLE:
                showParentViews();
                batting.setVisibility(GONE);
                bowling.setVisibility(GONE);
                statusOrRequiredRuns.setVisibility(VISIBLE);

                // Only the required-rate and toss views attach actions to the status text; the
                // non-sharable description leaves it untagged.
                if (currentView.equals(REQUIRED_RUN_RATE)
                        || currentView.equals(TOSS_COMPLETED)) {
                    if (defaultActions != null) {
                        statusOrRequiredRuns.setTag(defaultActions);
                        Tracker.Companion.logMultiple(defaultActions.getImpressionTrackers());
                    }
                }
                shareButton.setVisibility(GONE);
                clUpcomingMatch.setVisibility(GONE);
                binding.statsView.winProbabilityView.setVisibility(View.GONE);
                binding.statsView.playerToWatchView.setVisibility(View.GONE);
                break;

            // The sharable description switches the stats layout to its completed group and hides
            // the header, footer, status group and powered-by view.
            case DESCRIPTION_SHARABLE:
                showParentViews();
                binding.statsView.headerView.setVisibility(View.GONE);
                binding.statsView.footerView.setVisibility(View.GONE);
                binding.statsView.winProbabilityView.setVisibility(View.GONE);
                binding.statsView.playerToWatchView.setVisibility(View.GONE);
                statusOrRequiredRuns.setVisibility(VISIBLE);
                binding.statsView.completedGroup.setVisibility(View.VISIBLE);
                binding.statsView.statusGroup.setVisibility(View.GONE);
                binding.statsView.poweredByView.setVisibility(View.GONE);
                break;

            case UPCOMING_MATCH:
                showParentViews();
                batting.setVisibility(GONE);
                bowling.setVisibility(GONE);
                statusOrRequiredRuns.setVisibility(GONE);
                clUpcomingMatch.setVisibility(VISIBLE);
                shareButton.setVisibility(GONE);
                binding.statsView.winProbabilityView.setVisibility(View.GONE);
                binding.statsView.playerToWatchView.setVisibility(View.GONE);
                break;
            // Completed matches show both the completed and status groups and tag the status text
            // and the share button with the same actions.
            case MATCH_COMPLETED:
                showParentViews();
                batting.setVisibility(GONE);
                bowling.setVisibility(GONE);
                binding.statsView.headerView.setVisibility(View.GONE);
                binding.statsView.footerView.setVisibility(View.GONE);
                binding.statsView.winProbabilityView.setVisibility(View.GONE);
                binding.statsView.playerToWatchView.setVisibility(View.GONE);
                binding.statsView.completedGroup.setVisibility(View.VISIBLE);
                statusOrRequiredRuns.setVisibility(VISIBLE);
                binding.statsView.statusGroup.setVisibility(View.VISIBLE);
                if (defaultActions != null) {
                    statusOrRequiredRuns.setTag(defaultActions);
                    shareButton.setTag(defaultActions);
                    if (isShown())
                        ImpressionTracker.logMultiple(defaultActions.getImpressionTrackers());
                }
                clUpcomingMatch.setVisibility(GONE);
                break;

            case WIN_PROBABILITY:
                showParentViews();
                batting.setVisibility(GONE);
                bowling.setVisibility(GONE);
                statusOrRequiredRuns.setVisibility(GONE);
                clUpcomingMatch.setVisibility(GONE);
                shareButton.setVisibility(GONE);
                binding.statsView.winProbabilityView.setVisibility(View.VISIBLE);
                binding.statsView.playerToWatchView.setVisibility(View.GONE);
                break;
            case PLAYER_TO_WATCH:
                showParentViews();
                batting.setVisibility(GONE);
                bowling.setVisibility(GONE);
                statusOrRequiredRuns.setVisibility(GONE);
                clUpcomingMatch.setVisibility(GONE);
                shareButton.setVisibility(GONE);
                binding.statsView.winProbabilityView.setVisibility(View.GONE);
                binding.statsView.playerToWatchView.setVisibility(View.VISIBLE);
                break;
            default:
        }
    }

    /**
     * Picks which score view to show for the match's current status.
     */
    public String decideScoreView(Match match) {
        // Checks run in order and the first match wins: toss, rain delay or strategic timeout,
        // completion, innings break, then live play. During play an over-complete bowling view
        // beats the required-run line, which beats batting. Example: "playStarted" with a bowler
        // and a complete over returns BOWLING even while canShowRequiredRunRate is true.
        if (match == null || match.getMatchStatusCode() == null)
            return null;
        if (match.getMatchStatusCode().equals(TOSS_COMPLETED))
            return TOSS_COMPLETED;

        if (match.getMatchStatusCode().equals("delayedByRain")) {
            return DESCRIPTION_NON_SHARABLE;
        }

        if (match.getMatchStatusCode().equals("strategicTimeout")) {
            return DESCRIPTION_NON_SHARABLE;
        }

        if (match.getMatchStatusCode().equals(MATCH_COMPLETED)) {
            return MATCH_COMPLETED;
        }

        if (match.getMatchStatusCode().equals("inningsBreak")) {
            return REQUIRED_RUN_RATE;
        }

        if (match.getMatchStatusCode().equals("playStarted")) {

            if (match.hasBowler() && match.isCurrentOverComplete()) {
                return BOWLING;
            }

            if (!StringUtils2.isEmpty(match.getCurrentInningsRequiredString()) && canShowRequiredRunRate) {
                return REQUIRED_RUN_RATE;
            }
            if (match.hasBatsman()) {
                return BATTING;
            }

        }

        // Side effect: the first call for an upcoming match starts the stats rotation, which also
        // lays out its compartment.
        if (match.getMatchStatusCode().equals(UPCOMING_MATCH)) {
            if (!isRecurringUiSetOnce) {
                setPreMatchRecurringUi(match);
            }
            return UPCOMING_MATCH;
        }
        // Any status not handled above, including live play with no bowler or batsman to show,
        // ends the rotation and falls back to the required-run view.
        isRecurringUiSetOnce = false;
        removeCallbacks(preMatchRecurringRunnable);
        return REQUIRED_RUN_RATE;
    }

    /**
     * We will use this to show campaign banner
     */
    public void getCampaignBanner(boolean skipProb) {
        // Every call counts as a session and stores the new count. Example: with a share-animation
        // session setting of 5, sessions 5, 10 and 15 shake the share icon.
        mCurrentSessionCount = CricketPrefs.getInstance().getCurrentSessionCount() + 1;
        CricketPrefs.getInstance().setCurrentSessionCount(mCurrentSessionCount);
        if (mCurrentSessionCount % CricketPrefs.getInstance().getShareIconAnimationSession() == 0) {
            setShakeAnimation(shareMatch);
        }
        // The roll runs on the io scheduler and its result is delivered on the main thread.
        // Without skipProb it first logs the three active deeplink ids, taken from the campaign or
        // else from the prefs defaults.
        Single.<Pair<Boolean, CricketCampaignItem>>fromCallable(() -> {
            if (!skipProb) {
                CricketDefaultDeeplink defaultScoreShareDeeplink = CricketPrefs.getInstance().getScoreShareDeeplink();
                CricketDefaultDeeplink defaultMatchScoreDeeplink = CricketPrefs.getInstance().getMatchScoreDeeplink();
                CricketDefaultDeeplink defaultMatchStatsDeeplink = CricketPrefs.getInstance().getMatchStatsDeeplink();
                String deeplinkIds = getCampaignDeeplinkId(mCurrentCampaign != null
                        ? mCurrentCampaign.getScoreShareDeeplink() : defaultScoreShareDeeplink.getDeeplink())
                        + "," + getCampaignDeeplinkId(mCurrentCampaign != null
                        ? mCurrentCampaign.getMatchScoreDeeplink() : defaultMatchScoreDeeplink.getDeeplink())
                        + "," + getCampaignDeeplinkId(mCurrentCampaign != null
                        ? mCurrentCampaign.getMatchStatsDeeplink() : defaultMatchStatsDeeplink.getDeeplink());
                CricketScoreEventLogger.INSTANCE.logDisplayed(currentMatch, deeplinkIds);
            }
            // Outside a campaign session the current campaign is kept, marked with first = false
            // so onSuccess treats it as a fallback.
            if (!skipProb && mCurrentSessionCount % CricketPrefs.getInstance().getCampaignSession() != 0)
                return new Pair<>(false, mCurrentCampaign);
            // Weighted pick: a roll of 1 to 100 is compared with each item's percentage in list
            // order, and the last item wins if none did, so percentages work as rising thresholds.
            // Example: 30, 70, 100 with a roll of 45 picks the second. An item without a
            // percentage, reached before a pick, ends the roll with no campaign.
            int distribution = new Random().nextInt(100) + 1;
            CricketCampaignItemList cricketCampaignItems = CricketPrefs.getInstance().getCampaignDetails();
            if (StringUtils2.isNotEmptyList(cricketCampaignItems)) {
                for (int i = 0; i < cricketCampaignItems.size(); i++) {
                    CricketCampaignItem campaignItem = cricketCampaignItems.get(i);
                    if (campaignItem.getDistributionPercentage() == null) {
                        return new Pair<>(false, null);
                    }
                    if (distribution <= campaignItem.getDistributionPercentage() || i == cricketCampaignItems.size() - 1) {
                        return new Pair<>(true, campaignItem);
                    }

                }
            }
            return new Pair<>(false, null);
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Pair<Boolean, CricketCampaignItem>>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        //no-op
                    }

                    @Override
                    public void onSuccess(Pair<Boolean, CricketCampaignItem> booleanCricketCampaignItemPair) {
                        // A fresh pick or no campaign replaces mCurrentCampaign and redraws banner
                        // and logo. A kept campaign (first false, not null) is redrawn as a
                        // fallback, which refreshes only the sidebar logo. In both cases the
                        // banner repeat timer follows the result.
                        if (booleanCricketCampaignItemPair.first || booleanCricketCampaignItemPair.second == null) {
                            mCurrentCampaign = booleanCricketCampaignItemPair.second;
                            showCampaignBanner(mCurrentCampaign, true, skipProb, false);
                        } else {
                            showCampaignBanner(booleanCricketCampaignItemPair.second, true, skipProb, true);
                        }
                        updateBannerCampaignTimer(booleanCricketCampaignItemPair.second);
                    }

                    // Errors from the roll are dropped, leaving the current campaign in place.
                    @Override
                    public void onError(Throwable e) {
                        //no-op
                    }
                });

    }

    /**
     * Plays the slow shake on the given view; getCampaignBanner passes the share icon.
     */
    public void setShakeAnimation(View shareButton) {
        Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake_slow);
        shareButton.startAnimation(shake);
    }

    /**
     * Returns an empty string when there is no deeplink, so the logged id list keeps its comma
     * positions. Example: a missing score-share link logs ",id2,id3".
     */
    private String getCampaignDeeplinkId(String deeplink) {
        String deeplinkId = "";
        if (!StringUtils2.isEmpty(deeplink)) {
            DeepLinkData deepLinkData = new DeepLinkData(deeplink);
            deeplinkId = deepLinkData.getDeeplinkId();
        }
        return deeplinkId;
    }

    /**
     * Draws a campaign's banner and sidebar logo, or the default sidebar logo when campaignItem is
     * null. changeLogo allows sidebar changes, while userAction or isFallback suppress the banner.
     * Nothing happens while the education prompt is up, and any exception is printed and dropped.
     */
    private void showCampaignBanner(CricketCampaignItem campaignItem, boolean changeLogo, boolean userAction, boolean isFallback) {
        try {
            if (!hasUserAcknowledgedBar)
                return;
            String bannerImage = null;
            Theme theme = ThemeIconManager.getInstance().getTheme();
            // The theme-specific banner image is tried first, with the generic banner URL as
            // fallback.
            if (campaignItem != null && theme.isLightTheme()) {
                bannerImage = campaignItem.getLightThemeBannerImageURL();
                if (bannerImage == null) {
                    bannerImage = campaignItem.getBannerImageURL();
                }
            } else if (campaignItem != null) {
                bannerImage = campaignItem.getDarkThemeBannerImageURL();
                if (bannerImage == null) {
                    bannerImage = campaignItem.getBannerImageURL();
                }
            }

            // A campaign without a banner image or a placements list draws nothing, not even the
            // sidebar logo.
            if (!Utils.canShowUi(getContext()) || campaignItem != null && (StringUtils2.isEmpty(bannerImage) || StringUtils2.isEmptyList(campaignItem.getPlacements()))) {
                return;
            }
            final CricketCampaignItem campaign = campaignItem;

            // The banner shows only for campaigns placed as "banner". On load it fires banner
            // trackers, starts a fresh zoom-in and arms the next repeat through
            // scheduleBannerTimer. When the zoom-in ends it logs the display and hides itself
            // after the prefs campaign interval, clearing its drawable and tag.
            if ( campaignItem != null && campaignItem.getPlacements().contains("banner") && !userAction && !isFallback) {
                Glide.with(getContext()).asBitmap().load(bannerImage).into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>(){
                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        if (StringUtils2.isNotEmptyList(campaign.getBannerImpressionTrackers())) {
                            Tracker.Companion.logMultiple(campaign.getBannerImpressionTrackers());
                        }
                        clCampaignBanner.setVisibility(VISIBLE);
                        ivCampaignBanner.setImageBitmap(resource);
                        Animation animZoomIn = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
                        clCampaignBanner.startAnimation(animZoomIn);
                        tvCampaignBanner.setText(campaign.getText());
                        clCampaignBanner.setTag(campaign);
                        scheduleBannerTimer();
                        animZoomIn.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if (campaign != null && StringUtils2.isNotEmpty(campaign.getBannerDeeplink())) {
                                    DeepLinkData deepLinkData = new DeepLinkData(campaign.getBannerDeeplink());
                                    CricketScoreEventLogger.INSTANCE.logBrandCampaignDisplayed(currentMatch,"banner",campaign.getId(),deepLinkData.getDeeplinkId());
                                } else {
                                    CricketScoreEventLogger.INSTANCE.logBrandCampaignDisplayed(currentMatch,"banner",campaign.getId(),"");
                                }
                                clCampaignBanner.postDelayed(this::hideBanner, CricketPrefs.getInstance().getCampaignInterval());
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {/* no-op*/ }

                            private void hideBanner() {
                                clCampaignBanner.setVisibility(GONE);
                                ivCampaignBanner.setImageDrawable(null);
                                clCampaignBanner.clearAnimation();
                                clCampaignBanner.setTag(null);
                            }
                        });
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        /* empty NO_OP */
                    }
                });
            } else {
                // With no banner to draw, a logo change hides the sidebar here; only a successful
                // logo load below shows it again.
                if(changeLogo)
                    ivCampaignSideBar.setVisibility(GONE);
            }
            String logoImage = null;

            // Logos have only theme-specific URLs, with no generic fallback.
            if (campaignItem != null && theme.isLightTheme()) {
                logoImage = campaignItem.getLightThemeLogoImageURL();
            } else if (campaignItem != null) {
                logoImage = campaignItem.getDarkThemeLogoImageURL();
            }

            // Campaign sidebar logo: on load it fires logo trackers, logs the display with the
            // logo deeplink id, shows the image and tags it with the campaign.
            if ( campaignItem != null && campaignItem.getPlacements().contains("sidebar") && changeLogo ) {
                Glide.with(getContext()).asBitmap().load(logoImage).into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>(){
                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        if (StringUtils2.isNotEmptyList(campaign.getLogoImpressionTrackers())) {
                            Tracker.Companion.logMultiple(campaign.getLogoImpressionTrackers());
                        }
                        if (campaign != null && StringUtils2.isNotEmpty(campaign.getLogoDeeplink())) {
                            DeepLinkData deepLinkData = new DeepLinkData(campaign.getLogoDeeplink());
                            CricketScoreEventLogger.INSTANCE.logBrandCampaignDisplayed(currentMatch,"logo",campaign.getId(),deepLinkData.getDeeplinkId());
                        } else {
                            CricketScoreEventLogger.INSTANCE.logBrandCampaignDisplayed(currentMatch,"logo",campaign.getId(),"");
                        }

                        ivCampaignSideBar.setImageBitmap(resource);
                        ivCampaignSideBar.setVisibility(VISIBLE);
                        ivCampaignSideBar.setTag(R.id.cricket_branding, campaign);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        /* empty NO_OP */
                    }
                });

            } else {
                // The default logo from prefs is used when the campaign lacks a sidebar placement
                // or there is no campaign. It becomes visible, fires its trackers and logs with an
                // empty campaign id only when the load succeeds.
                if (defaultSideLogo != null && StringUtils2.isNotEmpty(defaultSideLogo.getUrl()) && changeLogo) {
                    GlideUtilsKt.renderUrl(ivCampaignSideBar, defaultSideLogo.getUrl(), glideRequest ->
                            glideRequest.listener(new GlideRequestListener() {
                                @Override
                                public void onComplete(boolean isSuccess) {
                                    if (!isSuccess) {
                                        return;
                                    }

                                    if (StringUtils2.isNotEmptyList(defaultSideLogo.getImpressionTrackers())) {
                                        ImpressionTracker.logMultiple(defaultSideLogo.getImpressionTrackers(), null);
                                    }
                                    ivCampaignSideBar.setVisibility(VISIBLE);
                                    if (defaultSideLogo != null && StringUtils2.isNotEmpty(defaultSideLogo.getDeeplink())) {
                                        DeepLinkData deepLinkData = new DeepLinkData(defaultSideLogo.getDeeplink());
                                        CricketScoreEventLogger.INSTANCE.logBrandCampaignDisplayed(currentMatch,"logo","",deepLinkData.getDeeplinkId());
                                    } else {
                                        CricketScoreEventLogger.INSTANCE.logBrandCampaignDisplayed(currentMatch, "logo", "", "");
                                    }

                                }
                            }));
                } else {
                    if (changeLogo)
                        ivCampaignSideBar.setVisibility(GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a match event sticker once per match state: the match's toString is stored in prefs
     * after each call that passes the UI check, even with no sticker, and an equal stored value
     * skips the next call. WebP is chosen when the keyboard can share it or no other format
     * exists, then GIF on the same rule, then the plain image URL.
     */
    private void showEventSticker(StickerEvent stickerEvent) {
        if (Utils.canShowUi(getContext())) {
            if (StringUtils2.areEqual(CricketPrefs.getInstance().getLastConsumeEvent(), currentMatch.toString())) {
                return;
            }

            if (stickerEvent != null) {
                if (StringUtils2.isNotEmpty(stickerEvent.getStickerWebpUrl()) && (keyboardSwitcher.isFormatDirectShareSupported(AppConstants.mimeTypeWebpSticker)
                        || StringUtils2.isEmpty(stickerEvent.getUrl()) && StringUtils2.isEmpty(stickerEvent.getStickerGifUrl()))) {
                    // Loads are centre-cropped to 512 x 512. A failed load hides the container;
                    // success fires impressions, stores the drawable on the container, tags the
                    // image with the event so the end of the zoom-in can read its duration, and
                    // starts the shared zoom-in.
                    Glide.with(getContext()).load(stickerEvent.getStickerWebpUrl()).transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop())
                            .optionalTransform(WebpDrawable.class, new com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation(new com.bumptech.glide.load.resource.bitmap.CenterCrop())).override(512, 512).listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            clStickerView.setVisibility(GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            ImpressionTracker.logMultiple(null, stickerEvent.getImpressionTrackers());
                            clStickerView.setVisibility(VISIBLE);
                            clStickerView.setTag(resource);
                            ivStickerEvent.startAnimation(animZoomIn);
                            ivStickerEvent.setTag(R.id.cricket_sticker, stickerEvent);
                            // The match's plain sticker event records which format was displayed.
                            StickerEvent event = currentMatch.getStickerEvent();
                            if (event != null) {
                                event.setContentType("animated");
                            }
                            return false;
                        }
                    }).into(ivStickerEvent);
                } else if (StringUtils2.isNotEmpty(stickerEvent.getStickerGifUrl()) && (keyboardSwitcher.isFormatDirectShareSupported(AppConstants.mimeTypeGif) || StringUtils2.isEmpty(stickerEvent.getUrl()))) {
                    String gifUrl = stickerEvent.getStickerGifUrl();
                    Glide.with(getContext()).asGif().override(512, 512).centerCrop().load(gifUrl)
                            .apply(new RequestOptions().override(512, 512).centerCrop()).listener(new com.bumptech.glide.request.RequestListener<com.bumptech.glide.load.resource.gif.GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<com.bumptech.glide.load.resource.gif.GifDrawable> target, boolean isFirstResource) {
                            clStickerView.setVisibility(GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(com.bumptech.glide.load.resource.gif.GifDrawable resource, Object model, Target<com.bumptech.glide.load.resource.gif.GifDrawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            ImpressionTracker.logMultiple(null, stickerEvent.getImpressionTrackers());
                            clStickerView.setVisibility(VISIBLE);
                            clStickerView.setTag(resource);
                            ivStickerEvent.setTag(R.id.cricket_sticker, stickerEvent);
                            ivStickerEvent.startAnimation(animZoomIn);
                            StickerEvent event = currentMatch.getStickerEvent();
                            if (event != null) {
                                event.setContentType("image");
                            }
                            currentMatch.setStickerEvent(event);
                            return false;
                        }
                    }).into(ivStickerEvent);
                } else if (StringUtils2.isNotEmpty(stickerEvent.getUrl())) {
                    Glide.with(getContext()).asBitmap().load(stickerEvent.getUrl()).into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            ImpressionTracker.logMultiple(null, stickerEvent.getImpressionTrackers());
                            clStickerView.setVisibility(VISIBLE);
                            ivStickerEvent.setImageBitmap(resource);
                            ivStickerEvent.startAnimation(animZoomIn);
                            clStickerView.setTag(resource);
                            ivStickerEvent.setTag(R.id.cricket_sticker, stickerEvent);
                            StickerEvent event = currentMatch.getStickerEvent();
                            if (event != null) {
                                event.setContentType("animated");
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                            /* empty */
                        }
                    });
                }
            }
            CricketPrefs.getInstance().setLastConsumeEvent(currentMatch.toString());
        }
    }


    /**
     * Re-arms the banner repeat when a campaign with a banner image is current.
     * updateBannerCampaignTimer already schedules when it returns true, and the second
     * scheduleBannerTimer call clears that message first, so one repeat remains.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (updateBannerCampaignTimer(mCurrentCampaign)) {
            scheduleBannerTimer();
        }
    }

    /**
     * Clears every pending message on the banner handler before posting, so repeated calls leave
     * one repeat pending.
     */
    private void scheduleBannerTimer() {
        try {
            if (mBrandDisplayTimer != null) {
                mBrandDisplayTimer.removeCallbacksAndMessages(null);
            }
            mBrandDisplayTimer.postDelayed(mCampaignBannerRunnable, mBannerRepeatDuration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stops banner repeats while the view is off screen; onAttachedToWindow starts them again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mBrandDisplayTimer != null) {
            mBrandDisplayTimer.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Resolves and opens the deeplink for the tapped view on the computation scheduler. Each
     * source picks its deeplink and click trackers in priority order: a SportsBarDeeplinkActions
     * tag, then the campaign's field, then the prefs default; eventId comes from the tag's id. An
     * empty deeplink, the innings-break text or an unfilled token ends it without action, and any
     * exception is printed and ends it.
     */
    private final View.OnClickListener deeplinkClick = (view) -> Single.fromCallable(() -> {

        try {
            String deeplink = "";

            String controlType = "";
            List<Tracker> clickTrackers = null;
            String eventId = "";
            // Share button and share icon differ only in the logged control type; both use the
            // score-share deeplink and trackers.
            if (view == shareButton || view == shareMatch) {
                controlType = "share_button";
                if (view == shareMatch) {
                    controlType = "share_icon";
                }
                CricketDefaultDeeplink defaultScoreShareDeeplink = CricketPrefs.getInstance().getScoreShareDeeplink();
                clickTrackers = this.mCurrentCampaign != null &&
                        StringUtils2.isNotEmptyList(this.mCurrentCampaign.getScoreShareDeeplinkClickTrackers()) ?
                        mCurrentCampaign.getScoreShareDeeplinkClickTrackers() : defaultScoreShareDeeplink.getClickTrackers();
                deeplink = this.mCurrentCampaign != null ? StringUtils2.isNotEmpty(mCurrentCampaign.getScoreShareDeeplink()) ? mCurrentCampaign.getScoreShareDeeplink() : defaultScoreShareDeeplink.getDeeplink() : defaultScoreShareDeeplink.getDeeplink();

            } else if (view == statusOrRequiredRuns && shareButton.getVisibility() == VISIBLE) {
                // The status text counts as a share button while the share button is visible, with
                // the score-share deeplink as fallback.
                controlType = "share_button";
                Object tag = view.getTag();
                if (tag instanceof SportsBarDeeplinkActions) {
                    clickTrackers = ((SportsBarDeeplinkActions) tag).getClickTrackers();
                    deeplink = ((SportsBarDeeplinkActions) tag).getDeeplink();
                    eventId = ((SportsBarDeeplinkActions) tag).getId();
                }
                if (StringUtils2.isEmpty(deeplink)) {
                    CricketDefaultDeeplink defaultScoreShareDeeplink = CricketPrefs.getInstance().getScoreShareDeeplink();
                    clickTrackers = this.mCurrentCampaign != null && StringUtils2.isNotEmptyList(mCurrentCampaign.getScoreShareDeeplinkClickTrackers()) ?
                            mCurrentCampaign.getScoreShareDeeplinkClickTrackers() : defaultScoreShareDeeplink.getClickTrackers();
                    deeplink = this.mCurrentCampaign != null ? StringUtils2.isNotEmpty(mCurrentCampaign.getScoreShareDeeplink()) ? mCurrentCampaign.getScoreShareDeeplink() : defaultScoreShareDeeplink.getDeeplink() : defaultScoreShareDeeplink.getDeeplink();
                }
            } else if (view == clCampaignBanner) {
                controlType = "banner";
                clickTrackers = StringUtils2.isNotEmptyList(mCurrentCampaign.getBannerDeeplinkClickTrackers()) ? mCurrentCampaign.getBannerDeeplinkClickTrackers() : clickTrackers;
                deeplink = this.mCurrentCampaign != null ? this.mCurrentCampaign.getBannerDeeplink() : "";
            } else if (view == ivCampaignSideBar) {
                // Sidebar taps use the campaign's logo deeplink, or the default logo's when there
                // is no campaign.
                controlType = "side_icon";
                if (this.mCurrentCampaign != null) {
                    clickTrackers = StringUtils2.isNotEmptyList(mCurrentCampaign.getLogoDeeplinkClickTrackers()) ? mCurrentCampaign.getLogoDeeplinkClickTrackers() : clickTrackers;
                    deeplink = this.mCurrentCampaign.getLogoDeeplink();
                } else if (defaultSideLogo != null) {
                    clickTrackers = StringUtils2.isNotEmptyList(defaultSideLogo.getClickTrackers()) ? defaultSideLogo.getClickTrackers() : clickTrackers;
                    deeplink = defaultSideLogo.getDeeplink();
                }
            } else if (view == totalScores) {
                // Taps on the totals open the match-score deeplink, with campaign values preferred
                // over prefs defaults.
                controlType = "score_card";
                CricketDefaultDeeplink defaultMatchScoreDeeplink = CricketPrefs.getInstance().getMatchScoreDeeplink();
                clickTrackers = this.mCurrentCampaign != null &&
                        StringUtils2.isNotEmptyList(this.mCurrentCampaign.getMatchScoreDeeplinkClickTrackers()) ?
                        mCurrentCampaign.getMatchScoreDeeplinkClickTrackers() : defaultMatchScoreDeeplink.getClickTrackers();
                deeplink = this.mCurrentCampaign != null ? StringUtils2.isNotEmpty(mCurrentCampaign.getMatchScoreDeeplink()) ? mCurrentCampaign.getMatchScoreDeeplink() : defaultMatchScoreDeeplink.getDeeplink() : defaultMatchScoreDeeplink.getDeeplink();
            } else if (view == batting) {
                // Batting, bowling, status and upcoming views share the same pattern: the tag's
                // actions, else the merged match-stats default from getDefaultMatchStatsDeeplink.
                controlType = "score_stats";
                Object tag = view.getTag();
                if (tag instanceof SportsBarDeeplinkActions) {
                    clickTrackers = ((SportsBarDeeplinkActions) tag).getClickTrackers();
                    deeplink = ((SportsBarDeeplinkActions) tag).getDeeplink();
                    eventId = ((SportsBarDeeplinkActions) tag).getId();
                }
                if (StringUtils2.isEmpty(deeplink)) {
                    CricketDefaultDeeplink matchStatsDeeplink = getDefaultMatchStatsDeeplink();
                    clickTrackers = matchStatsDeeplink.getClickTrackers();
                    deeplink = matchStatsDeeplink.getDeeplink();

                }
            } else if (view == bowling) {
                controlType = "center_view";
                Object tag = view.getTag();
                if (tag instanceof SportsBarDeeplinkActions) {
                    clickTrackers = ((SportsBarDeeplinkActions) tag).getClickTrackers();
                    deeplink = ((SportsBarDeeplinkActions) tag).getDeeplink();
                    eventId = ((SportsBarDeeplinkActions) tag).getId();
                }
                if (StringUtils2.isEmpty(deeplink)) {
                    CricketDefaultDeeplink matchStatsDeeplink = getDefaultMatchStatsDeeplink();
                    clickTrackers = matchStatsDeeplink.getClickTrackers();
                    deeplink = matchStatsDeeplink.getDeeplink();

                }
            } else if (view == statusOrRequiredRuns) {
                // Taps during an innings break do nothing; the literal must match the text
                // setValues writes.
                if (statusOrRequiredRuns.getText().equals("INNINGS BREAK")) {
                    return false;
                }
                controlType = "score_stats";
                Object tag = statusOrRequiredRuns.getTag();
                if (tag instanceof SportsBarDeeplinkActions) {
                    clickTrackers = ((SportsBarDeeplinkActions) tag).getClickTrackers();
                    deeplink = ((SportsBarDeeplinkActions) tag).getDeeplink();
                    eventId = ((SportsBarDeeplinkActions) tag).getId();
                }
                if (StringUtils2.isEmpty(deeplink)) {
                    CricketDefaultDeeplink matchStatsDeeplink = getDefaultMatchStatsDeeplink();
                    clickTrackers = matchStatsDeeplink.getClickTrackers();
                    deeplink = matchStatsDeeplink.getDeeplink();

                }
            }else if (view == clStickerView) {
                // Sticker taps prefer the stats action keyed by the sticker's content id, then the
                // sticker's own deeplink; no trackers or control type are attached.
                StickerEvent stickerEvent = getStickerDeeplink();
                if (stickerEvent != null) {
                    SportsBarDeeplinkActions matchSTatsData = getMatchStatsData(stickerEvent.getContentId());
                    if (matchSTatsData != null) {
                        deeplink = matchSTatsData.getDeeplink();
                    } else if (StringUtils2.isNotEmpty(stickerEvent.getDeeplink())) {
                        deeplink = stickerEvent.getDeeplink();
                    }
                }

            } else if (view == clUpcomingMatch) {
                controlType = "score_stats";
                Object tag = clUpcomingMatch.getTag();
                if (tag instanceof SportsBarDeeplinkActions) {
                    clickTrackers = ((SportsBarDeeplinkActions) tag).getClickTrackers();
                    deeplink = ((SportsBarDeeplinkActions) tag).getDeeplink();
                    eventId = ((SportsBarDeeplinkActions) tag).getId();
                }
                if (StringUtils2.isEmpty(deeplink)) {
                    CricketDefaultDeeplink matchStatsDeeplink = getDefaultMatchStatsDeeplink();
                    clickTrackers = matchStatsDeeplink.getClickTrackers();
                    deeplink = matchStatsDeeplink.getDeeplink();

                }

            }  else if (view == binding.statsView.playerToWatchView || view == binding.statsView.poweredByView || view == binding.statsView.winProbabilityView) {
                // Stats compartments use only their tag, with no default deeplink behind it.
                controlType = "score_stats";
                Object tag = view.getTag();
                if (tag instanceof SportsBarDeeplinkActions) {
                    clickTrackers = ((SportsBarDeeplinkActions) tag).getClickTrackers();
                    deeplink = ((SportsBarDeeplinkActions) tag).getDeeplink();
                    eventId = ((SportsBarDeeplinkActions) tag).getId();
                }
            }

            // Sources that found nothing end here without side effects.
            if (TextUtils.isEmpty(deeplink)) {
                return false;
            }

            // Fill in the __PLACEHOLDER__ tokens of the deeplink
            Pattern pattern = Pattern.compile("__[^\\s]+?__");
            // Tokens are double-underscore names without whitespace, matched lazily, so
            // "__A__x__B__" yields two tokens. Each found token is replaced in the working string
            // while the matcher keeps scanning the original text.
            Matcher matcher = pattern.matcher(deeplink);
            while (matcher.find()) {
                String group = matcher.group();
                switch (group) {
                    case "__CRICKET_MATCH_ID__":
                        if (currentMatch != null) {
                            deeplink = deeplink.replace("__CRICKET_MATCH_ID__", currentMatch.getId());
                        }
                        break;

                    case "__TOURNAMENT_NAME__":
                        if (currentMatch != null) {
                            deeplink = deeplink.replace("__TOURNAMENT_NAME__", currentMatch.getSeasonName());
                        }
                        break;

                    case "__CRICKET_MATCH_SCORE_SUMMARY__":
                        deeplink = deeplink.replace("__CRICKET_MATCH_SCORE_SUMMARY__", currentMatch.getMatchScoreSummary());
                        break;

                    case "__BRAND_CAMPAIGN_ID__":
                        if (mCurrentCampaign != null && mCurrentCampaign.getId() != null) {
                            deeplink = deeplink.replace("__BRAND_CAMPAIGN_ID__", mCurrentCampaign.getId());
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

            // Any token still present, unknown or whose value was missing, stops the tap instead
            // of opening a half-filled deeplink.
            Matcher matcherDeeplink = pattern.matcher(deeplink);
            if (matcherDeeplink.find()) {
                return false;
            }

            DeepLinkData deepLinkData = new DeepLinkData(deeplink);

            // Deeplinks whose path is the feature path give a short haptic vibration before
            // running.
            if (deepLinkData.getPath().equals(DeepLinkFeature.FEATURE.getLowercasePath())) {
                AudioAndHapticFeedbackManager.getInstance().vibrate(100L);
            }

            // Runs the deeplink for the cricket score bar placement with the resolved click
            // trackers, then logs the CTA with the campaign id, deeplink id and eventId.
            ScoreBarUtilKt.executeScoreBarDeeplink(getContext(), deeplink, PlacementName.CRICKET_SCORE_BAR,
                    DeepLinkSourcePlacement.CRICKET_BAR, clickTrackers);

            if (currentMatch != null) {
                CricketScoreEventLogger.INSTANCE.logCtaClicked(currentMatch, controlType, this.mCurrentCampaign != null ? this.mCurrentCampaign.getId() : "", deepLinkData.getDeeplinkId(),eventId);
            }


        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;

    }).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).subscribe();

    /**
     * Same choice as setMatchData: the branded event for the current campaign, else the plain
     * sticker event, else null; null entries in the branded list are skipped.
     */
    private StickerEvent getStickerDeeplink() {
        List<StickerEvent> brandedStickerEvent = currentMatch.getBrandedStickerEvent();
        if (!StringUtils2.isEmptyList(brandedStickerEvent) && mCurrentCampaign != null) {
            for (int i = 0; i < brandedStickerEvent.size(); i++) {
                StickerEvent event = brandedStickerEvent.get(i);
                if (event != null && Objects.equals(mCurrentCampaign.getId(), event.getBrandCampaignId())) {
                    return event;
                }
            }
            if (currentMatch.getStickerEvent() != null) {
                return currentMatch.getStickerEvent();
            }
        } else {
            if (currentMatch.getStickerEvent() != null) {
                return currentMatch.getStickerEvent();
            }
        }
        return null;
    }

    /**
     * Each field falls back on its own: a campaign with trackers but no deeplink yields the
     * campaign's trackers with the prefs deeplink.
     */
    private CricketDefaultDeeplink getDefaultMatchStatsDeeplink() {
        CricketDefaultDeeplink matchStatsDeeplink = CricketPrefs.getInstance().getMatchStatsDeeplink();
        List<Tracker> clickTrackers = this.mCurrentCampaign != null &&
                StringUtils2.isNotEmptyList(this.mCurrentCampaign.getMatchStatsDeeplinkClickTrackers()) ?
                mCurrentCampaign.getMatchStatsDeeplinkClickTrackers() : matchStatsDeeplink.getClickTrackers();
        String deeplink = this.mCurrentCampaign != null ? StringUtils2.isNotEmpty(mCurrentCampaign.getMatchStatsDeeplink()) ? mCurrentCampaign.getMatchStatsDeeplink() : matchStatsDeeplink.getDeeplink() : matchStatsDeeplink.getDeeplink();
        return new CricketDefaultDeeplink(deeplink, clickTrackers);
    }

    /**
     * Returns true only when it scheduled a repeat. No campaign, or one without a generic banner
     * URL, cancels all banner messages; when hasMessages(0) reports a pending message, it is left
     * as is.
     */
    private boolean updateBannerCampaignTimer(CricketCampaignItem cricketCampaignItem) {
        boolean retValue = false;
        try {
            if (cricketCampaignItem == null) {
                mBrandDisplayTimer.removeCallbacksAndMessages(null);
                return retValue;
            }
            if (StringUtils2.isEmpty(cricketCampaignItem.getBannerImageURL())) {
                mBrandDisplayTimer.removeCallbacksAndMessages(null);
                return retValue;
            }
            if (mBrandDisplayTimer.hasMessages(0)) {
                return retValue;
            }
            scheduleBannerTimer();
            retValue = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retValue;

    }

    /**
     * Lookup order: the campaign entry for the id, the campaign "default" entry, then the prefs
     * entry for the id; otherwise null. The requested id is written into the returned object, so a
     * shared "default" entry reports the last key asked for. Example: asking for "batting" with
     * only a campaign default returns that entry with id "batting", which deeplinkClick then reads
     * as eventId.
     */
    public SportsBarDeeplinkActions getMatchStatsData(String id) {
        if (mCurrentCampaign != null && mCurrentCampaign.getMatchStats() != null && mCurrentCampaign.getMatchStats().containsKey(id)) {
            SportsBarDeeplinkActions actions = mCurrentCampaign.getMatchStats().get(id);
            if (actions != null) {
                actions.setId(id);
            }
            return actions;
        } else if (mCurrentCampaign != null && mCurrentCampaign.getMatchStats() != null && mCurrentCampaign.getMatchStats().containsKey("default")) {
            SportsBarDeeplinkActions actions = mCurrentCampaign.getMatchStats().get("default");
            if (actions != null) {
                actions.setId(id);
            }
            return actions;
        } else if (statsClickData != null && statsClickData.getData() != null && statsClickData.getData().containsKey(id)) {
            SportsBarDeeplinkActions actions = statsClickData.getData().get(id);
            if (actions != null) {
                actions.setId(id);
            }
            return actions;
        }
        return null;
    }

}
