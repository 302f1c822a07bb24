/*
 * Keeps the football score bar's settings, prompt text and colours, campaign data, counters and
 * timestamps in one private SharedPreferences file. A single lazily created instance opens that
 * file and one Editor, and every setter stages its change in that shared Editor. Most setters do
 * not save anything until apply() is called. The session counters, SSE timeout, last consume
 * event, theme acknowledgement and the bar's timed reactivation call apply() themselves. Because
 * reads go to SharedPreferences and not to the Editor, a value written by a setter only becomes
 * readable after the next apply().
 */
package com.lorlemex.keyboard.football;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.cricketScore.SportsBarDeeplinkActions;
import com.lorlemex.keyboard.football.model.FootballCampaign;
import com.lorlemex.keyboard.football.model.MatchStatsClickData;
import com.squareup.moshi.JsonAdapter;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.utils.BLog;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

import app.util3.StringUtils2;

public class FootballPref {

    private static final String TAG = FootballPref.class.getSimpleName();


    // Bar keys
    private static final String IS_BAR_ENABLED = "is_bar_enabled";
    private static final String REACTIVATE_FOOTBALL_BAR_AT = "reactivate_football_bar_at";
    private static final String HAS_USER_ACKNOWLEDGED_BAR = "has_user_acknowledged_bar";
    private static final String LOGO_CAMPAIGN_ID = "logo_campaign_id";
    private static final String FOOTBALL_SUBSCRIPTION_TEAM_ID = "footballSubscriptionTeamId";
    private static final String FOOTBALL_SHARE_ICON_ANIMATION_SESSION = "football_share_icon_animation_session";
    private static final String DEFAULT_IS_BAR_ENABLED = "default_is_bar_enabled";
    private static final String SSE_TIMEOUT = "sse_timeout";
    private static final String LAST_CONSUME_EVENT = "last_consume_event";
    private static final String HAS_USER_ACKNOWLEDGED_THEME = "has_user_acknowledged_theme";
    private static final String DEFAULT_PROMPT_DISPLAY_URL = "default_prompt_dislay_url";
    private static final String FOOTBALL_BLACK_LIST_MATCH = "football_black_list_match";

    private static final String LAST_IPL_THEME_PROMPT_SHOWN_SESSION = "last_ipl_theme_prompt_shown";
    private static final String IPL_THEME_PROMPT_SHOWN_COUNT = "ipl_theme_prompt_count";

    // Live Score Bar Campaign
    private static final String FOOTBALL_CAMPAIGN_SIDEBAR_ENABLE = "football_campaign_sidebar_enable";
    private static final String FOOTBALL_CAMPAIGN_BANNER_ENABLE = "football_campaign_banner_enable";


    @Deprecated
    private static final String IPL_THEME_PROMPT_ENABLED = "ipl_theme_prompt_enabled";


    private static final String FOOTBALL_EDUCATION_PROMPT_SHOWN_COUNT = "football_education_prompt_count";
    private static final String FOOTBALL_EDUCATION_LAST_SHOWN = "football_education_last_shown";
    private static final String FOOTBALL_BAR_TUTORIAL_SHOWN = "football_bar_tutorial_shown";
    private static final String UPCOMING_MATCH_DATA = "upcoming_match_data";
    private static final String FOOTBALL_LIVE_SCORECARD_BG = "football_live_scorecard_bg";
    private static final String UPCOMING_MATCH_TIME = "upcoming_match_time";
    private static final String FOOTBALL_MIN_PROMPT_DISPLAY_DURATION = "football_min_prompt_display_duration";
    private static final String FOOTBALL_PROMPT_DISPLAY_DURATION = "football_prompt_display_duration";
    private static final String FOOTBALL_MATCH_STATS_DEEPLINK = "football_match_stats_deeplink";
    private static final String FOOTBALL_MATCH_SCORE_DEEPLINK = "football_match_score_deeplink";
    private static final String FOOTBALL_SCORE_SHARE_DEEPLINK = "football_score_share_deeplink";
    private static final String FOOTBALL_SIDE_BAR_LOGO = "football_side_bar_logo";
    private static final String FOOTBALL_POWERED_BY = "football_powered_by";
    private static final String FOOTBALL_MATCH_STATS = "football_match_stats";
    private static final String SCORE_SHARE_TEXT = "scoreShareText";
    private static final String FOOTBALL_SETTINGS_NAME = "football_settings_name";
    private static final String FOOTBALL_CAMPAIGN_BANNER_DISPLAY_INTERVAL = "football_campaign_banner_display_interval";
    private static final String FOOTBALL_CAMPAIGN_DETAIL = "football_campaign_detail";
    private static final String LOGO_URL = "logoURL";
    private static final String BG_COLOR = "backgroundColor";
    private static final String CTA_BG_COLOR = "ctaBackgroundColor";
    private static final String CTA_TEXT_COLOR = "ctaTextColor";
    private static final String PROMPT_TEXT = "promptText";
    private static final String TURN_ON_PROMPT_CLICKED = "turnOnPromptClicked";
    private static final String PROMPT_TEXT_COLOR = "promptTextColor";
    private static final String CTA_TEXT = "ctaText";
    private static final String IMPRESSION_TRACKER = "impressionTrackers";
    private static final String TEXT_MAX_LINE = "textMaxLines";
    private static final String FOOTBALL_CAMPAIGN_INTERVAL = "football_campaign_interval";
    private static final String MATCH_TOSS_INTERVAL = "matchTossInterval";
    private static final String REPEAT_KB_SESSION_COUNT = "repeat_kb_session_count";
    private static final String CURRENT_SESSION_COUNT = "current_session_count";
    private static final String FOOTBALL_CAMPAIGN_SESSION = "football_campaign_session";
    private static final String USER_KB_SESSION_COUNT = "userKBSessionCount";
    private static final String MIN_KB_SESSION_COUNT = "minKBSessionCount";
    private static final String PRE_MATCH_INTERVAL = "preMatchInterval";
    private static final String PROMPT_REPEAT_INTERVAL = "repeatInterval";
    private static final String MAX_COUNT = "maxCount";
    private static final String PREF_NAME = "football_prefs";
    /**
     * Volatile so that a thread seeing a non-null instance in getInstance() also sees the
     * preference and editor fields the constructor set.
     */
    private static volatile FootballPref mInstance;
    /**
     * Static and assigned once by the constructor. Every getter reads applied values through this
     * field.
     */
    private static SharedPreferences mSharedPreferences;
    /**
     * One Editor is shared by all callers, so changes staged by unrelated setters are saved
     * together by whichever caller next runs apply().
     */
    private static SharedPreferences.Editor mEditor;

    @SuppressLint("CommitPrefEdits")
    private FootballPref() {
        // Opens the file named by PREF_NAME in private mode through the application's
        // protected-preferences helper.
        mSharedPreferences = BobbleApp.getInstance().getProtectedPreferences(BobbleApp.getInstance(), PREF_NAME, Context.MODE_PRIVATE);
        // The Editor is created once here and reused for the life of the process instead of being
        // opened per write.
        mEditor = mSharedPreferences.edit();
    }

    public static FootballPref getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each building an instance and replacing
        // the shared editor.
        if (mInstance == null) {
            synchronized (FootballPref.class) {
                if (mInstance == null) {
                    mInstance = new FootballPref();
                }
            }
        }
        return mInstance;
    }

    /**
     * Edits made through the returned Editor join the same pending batch as this class's setters
     * and are saved only by apply().
     */
    public SharedPreferences.Editor getEditor() {
        return mEditor;
    }

    /**
     * Saves every change staged so far, from any caller, without blocking on disk. The guard only
     * matters if the constructor did not finish.
     */
    public void apply() {
        if (mEditor != null) {
            BLog.d(TAG, "FootballPref apply");
            mEditor.apply();
        }
    }

    /**
     * Staged only. The value is the fallback isIPLScoreBarEnabled uses when the bar flag itself
     * was never written.
     */
    public void setDefaultScoreBarEnabled(boolean setDefault) {
        mEditor.putBoolean(DEFAULT_IS_BAR_ENABLED, setDefault);
    }

    public boolean getDefaultScoreBarEnabled() {
        return mSharedPreferences.getBoolean(DEFAULT_IS_BAR_ENABLED, true);
    }

    public void setIPLPromptEnabled(boolean enabled) {
        mEditor.putBoolean(IPL_THEME_PROMPT_ENABLED, enabled);
    }

    /**
     * Reads a deprecated key that defaults to false. setIPLPromptEnabled still writes it.
     */
    @Deprecated
    public boolean isIPLPromptEnabled() {
        return mSharedPreferences.getBoolean(IPL_THEME_PROMPT_ENABLED, false);
    }


    public int getIplThemePromptCount() {
        return mSharedPreferences.getInt(IPL_THEME_PROMPT_SHOWN_COUNT, 0);
    }

    /**
     * Reads the last applied count, so two calls without apply() in between store the same value.
     * For example, with 3 applied, both calls stage 4.
     */
    public void incrementIplThemePromptShownCount() {
        mEditor.putInt(IPL_THEME_PROMPT_SHOWN_COUNT, getIplThemePromptCount() + 1);
    }

    public void putIplThemePromptShownCount(int count) {
        mEditor.putInt(IPL_THEME_PROMPT_SHOWN_COUNT, count);
    }

    /**
     * reset stores 1; otherwise one is added to the applied count. An unset count reads as -1, so
     * the first non-reset call stores 0. The count is applied at once, so the next call reads the
     * new value.
     */
    public void incrementUserKbSession(boolean reset) {
        if (reset) {
            mEditor.putInt(USER_KB_SESSION_COUNT, 1);
        } else {
            mEditor.putInt(USER_KB_SESSION_COUNT, (getUserKbSessionCount() + 1));
        }
        apply();
    }

    /**
     * -1 means the count was never written. canShowFootballEducation only applies its session gate
     * when this value is above 0.
     */
    public int getUserKbSessionCount() {
        return mSharedPreferences.getInt(USER_KB_SESSION_COUNT, -1);
    }

    /**
     * clean stages 0; otherwise one is added to the applied count. Like the other staged writes,
     * it is not saved until apply().
     */
    public void incrementFootballEducationShownCount(boolean clean) {
        mEditor.putInt(FOOTBALL_EDUCATION_PROMPT_SHOWN_COUNT, clean ? 0 : (getFootballEducationShownCount() + 1));
    }

    public int getFootballEducationShownCount() {
        return mSharedPreferences.getInt(FOOTBALL_EDUCATION_PROMPT_SHOWN_COUNT, 0);
    }

    /**
     * Three gates decide the result. First, the shown count must be below getMaxCount() (default
     * 2). Second, if sessions have been counted, the count must be at least getMinKbSessionCount()
     * (default 10). Third, the time since the last showing must exceed getPromptRepeatInterval()
     * (default 8 hours). Example: shown 1 of 2, 12 sessions, last shown 9 hours ago gives true;
     * the same state with the last showing 7 hours ago gives false.
     */
    public boolean canShowFootballEducation() {
        final long lastFootballEduationLastShown = getFootballEducationLastShown();
        if (getFootballEducationShownCount() < getMaxCount())
        {
            // A count of -1 (never written) or 0 skips this gate, so the prompt is not held back
            // by sessions before counting starts.
            if (getUserKbSessionCount() > 0 && getUserKbSessionCount() < getMinKbSessionCount()) {
                return false;
            }
            // 0 is the unset default and means never shown, so the cooldown check is skipped.
            if (lastFootballEduationLastShown != 0) {
                // The elapsed time is compared in epoch milliseconds, so
                // setFootballEducationLastShown must be given a System.currentTimeMillis() value.
                // Exactly equal to the interval still blocks.
                if (System.currentTimeMillis() - lastFootballEduationLastShown <= getPromptRepeatInterval()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public void setFootballEducationLastShown(long footballEducationLastShownMs) {
        mEditor.putLong(FOOTBALL_EDUCATION_LAST_SHOWN, footballEducationLastShownMs);
    }

    public long getFootballEducationLastShown() {
        return mSharedPreferences.getLong(FOOTBALL_EDUCATION_LAST_SHOWN, 0L);
    }

    public boolean getFootballBarTutorialShown() {
        return mSharedPreferences.getBoolean(FOOTBALL_BAR_TUTORIAL_SHOWN, false);
    }

    public void putFootballBarTutorialShown(boolean footballBarTutorialShown) {
        mEditor.putBoolean(FOOTBALL_BAR_TUTORIAL_SHOWN, footballBarTutorialShown);
    }

    public void setTossInterval(long interval) {
        mEditor.putLong(MATCH_TOSS_INTERVAL, interval);
    }

    public long getTossInterval() {
        // Falls back to 1680000 when no toss interval has been stored.
        return mSharedPreferences.getLong(MATCH_TOSS_INTERVAL, 1680000L);
    }

    public String getTextColor() {
        // Reads the key that setPromptTextColor writes, with white as the fallback.
        return mSharedPreferences.getString(PROMPT_TEXT_COLOR, "#FFFFFF");
    }

    public String getCtaTextColor() {
        return mSharedPreferences.getString(CTA_TEXT_COLOR, "#712534");
    }

    public String getCtaText() {
        // putCtaText stores the string form of a JSONObject under this key. When nothing is
        // stored, this fixed multi-line fallback text is returned as is, so callers must cope with
        // either form.
        return mSharedPreferences.getString(CTA_TEXT, "ctaText\": {\n" +
                "\"en\": \"Turn On\",\n" +
                "\"hi\": \"turn on!\"\n" +
                "}");
    }

    public String getScheduleMatchData() {
        // An empty string means no schedule has been stored by setScheduleMatchData.
        return mSharedPreferences.getString(UPCOMING_MATCH_DATA, "");
    }

    public String getLiveScoreBarBackgroundColor() {
        return mSharedPreferences.getString(FOOTBALL_LIVE_SCORECARD_BG, "#712534");
    }

    public long getUpcomingMatchTime() {
        // -1 marks "no upcoming match stored", which cannot be confused with a real epoch time.
        return mSharedPreferences.getLong(UPCOMING_MATCH_TIME, -1);
    }

    public long getMinFootballPromptDisplayDurationInMs() {
        // Default is 50000 ms. setMinFootballPromptDisplayDurationInMs overrides it.
        return mSharedPreferences.getLong(FOOTBALL_MIN_PROMPT_DISPLAY_DURATION, 50000L);
    }

    public void setMinFootballPromptDisplayDurationInMs(long minDisplayDuration) {
        mEditor.putLong(FOOTBALL_MIN_PROMPT_DISPLAY_DURATION, minDisplayDuration);
    }

    public long getFootballPromptDisplayDurationInMs() {
        // Default is 10000 ms. setFootballPromptDisplayDurationInMs overrides it.
        return mSharedPreferences.getLong(FOOTBALL_PROMPT_DISPLAY_DURATION, 10000L);
    }

    public void setFootballPromptDisplayDurationInMs(long maxDisplayDuration) {
        mEditor.putLong(FOOTBALL_PROMPT_DISPLAY_DURATION, maxDisplayDuration);
    }



    /**
     * When the key is unset, the fallback is the JSON of a freshly built object, so it parses back
     * into an equivalent default. Any exception while building the adapter or parsing stored text
     * also returns a new default object, so callers do not see parse failures.
     */
    public SportsBarDeeplinkActions getLiveFootballMatchStatsDeeplink() {
        try {
            JsonAdapter<SportsBarDeeplinkActions> adapter = BobbleCoreSDK.INSTANCE.getMoshi().adapter(SportsBarDeeplinkActions.class);
            return adapter.fromJson(mSharedPreferences.getString(FOOTBALL_MATCH_STATS_DEEPLINK, adapter.toJson(new SportsBarDeeplinkActions())));
        } catch (Exception e) {
            return new SportsBarDeeplinkActions();
        }
    }

    /**
     * Same parse-with-fallback pattern as the match stats deeplink, for the text
     * setLiveFootballMatchScoreDeeplink stored.
     */
    public SportsBarDeeplinkActions getLiveFootballMatchScoreDeeplink() {
        try {
            JsonAdapter<SportsBarDeeplinkActions> adapter = BobbleCoreSDK.INSTANCE.getMoshi().adapter(SportsBarDeeplinkActions.class);
            return adapter.fromJson(mSharedPreferences.getString(FOOTBALL_MATCH_SCORE_DEEPLINK, adapter.toJson(new SportsBarDeeplinkActions())));
        } catch (Exception e) {
            return new SportsBarDeeplinkActions();
        }
    }

    /**
     * Same parse-with-fallback pattern, reading the share deeplink written by
     * setLiveFootballScoreShareDeeplink.
     */
    public SportsBarDeeplinkActions getLiveFootballScoreShareDeeplink() {
        try {
            JsonAdapter<SportsBarDeeplinkActions> adapter = BobbleCoreSDK.INSTANCE.getMoshi().adapter(SportsBarDeeplinkActions.class);
            return adapter.fromJson(mSharedPreferences.getString(FOOTBALL_SCORE_SHARE_DEEPLINK, adapter.toJson(new SportsBarDeeplinkActions())));
        } catch (Exception e) {
            return new SportsBarDeeplinkActions();
        }
    }

    /**
     * Side bar logo data is stored in the deeplink action model and parsed with the same fallback.
     */
    public SportsBarDeeplinkActions getLiveFootballSideBarLogo() {
        try {
            JsonAdapter<SportsBarDeeplinkActions> adapter = BobbleCoreSDK.INSTANCE.getMoshi().adapter(SportsBarDeeplinkActions.class);
            return adapter.fromJson(mSharedPreferences.getString(FOOTBALL_SIDE_BAR_LOGO, adapter.toJson(new SportsBarDeeplinkActions())));
        } catch (Exception e) {
            return new SportsBarDeeplinkActions();
        }
    }

    /**
     * The powered-by data also uses the deeplink action model and the same fallback to a new
     * object.
     */
    public SportsBarDeeplinkActions getLiveFootballPoweredBy() {
        try {
            JsonAdapter<SportsBarDeeplinkActions> adapter = BobbleCoreSDK.INSTANCE.getMoshi().adapter(SportsBarDeeplinkActions.class);
            return adapter.fromJson(mSharedPreferences.getString(FOOTBALL_POWERED_BY, adapter.toJson(new SportsBarDeeplinkActions())));
        } catch (Exception e) {
            return new SportsBarDeeplinkActions();
        }
    }

    /**
     * Parses the text setLiveFootballMatchStats stored into the click-data model, falling back to
     * a new empty model on any exception.
     */
    public MatchStatsClickData getLiveFootballMatchStatsClickData() {
        try {
            JsonAdapter<MatchStatsClickData> adapter = BobbleCoreSDK.INSTANCE.getMoshi().adapter(MatchStatsClickData.class);
            return adapter.fromJson(mSharedPreferences.getString(FOOTBALL_MATCH_STATS, adapter.toJson(new MatchStatsClickData())));
        } catch (Exception e) {
            return new MatchStatsClickData();
        }
    }

    public String getFootballSettingsName() {
        // Label used when putFootballSettingsName has not stored one.
        return mSharedPreferences.getString(FOOTBALL_SETTINGS_NAME, "Live Football Score Bar");
    }

    public void putFootballSettingsName(String settingsName) {
        mEditor.putString(FOOTBALL_SETTINGS_NAME, settingsName);
    }

    public long getCampaignBannerRepeatIntervalInMilli() {
        // Default repeat interval of 45000 ms for the campaign banner.
        return mSharedPreferences.getLong(FOOTBALL_CAMPAIGN_BANNER_DISPLAY_INTERVAL, 45000L);
    }

    public void setCampaignBannerRepeatIntervalInMilli(long repeatIntervalInMilli) {
        mEditor.putLong(FOOTBALL_CAMPAIGN_BANNER_DISPLAY_INTERVAL, repeatIntervalInMilli);
    }

    public FootballCampaign getFootballCampaignList() {
        try {
            // The "[]" default makes an unset key parse to an empty collection instead of failing.
            String value = mSharedPreferences.getString(FOOTBALL_CAMPAIGN_DETAIL, "[]");
            Gson gson = new Gson();
            // A fresh Gson instance is built on each call. FootballCampaign is sorted below, so it
            // is a List of campaign entries.
            FootballCampaign campaignList = gson.fromJson(value, FootballCampaign.class);
            // Sorts ascending by distribution percentage; for example, entries at 30, 10 and 60
            // come out as 10, 30, 60.
            Collections.sort(campaignList, (fCam1, fCam2) -> fCam1.getDistributionPercentage() - fCam2.getDistributionPercentage());
            return campaignList;
        } catch (Exception e) {
            // Any parse or sort exception returns null, so callers must check for null here,
            // unlike the deeplink getters.
            return null;
        }
    }

    public Set<String> getFootballBlackListMatches() {
        // Under the SharedPreferences contract the returned set must not be modified. Copy it,
        // change the copy, and pass that to setFootballBlackListMatches.
        return mSharedPreferences.getStringSet(FOOTBALL_BLACK_LIST_MATCH, new HashSet<>());
    }

    public void setFootballBlackListMatches(Set<String> blackListMatches) {
        mEditor.putStringSet(FOOTBALL_BLACK_LIST_MATCH, blackListMatches);
    }

    public void setFootballCampaignList(String campaignList) {
        // Stores raw JSON text. It is only checked when getFootballCampaignList parses it, which
        // returns null on bad input.
        mEditor.putString(FOOTBALL_CAMPAIGN_DETAIL, campaignList);
    }

    public String getLogoUrl() {
        return mSharedPreferences.getString(LOGO_URL, "");
    }

    public void setLogoUrl(String logoUrl) {
        mEditor.putString(LOGO_URL, logoUrl);
    }

    public String getBgColor() {
        return mSharedPreferences.getString(BG_COLOR, "#712534");
    }

    public void setBgColor(String bgColor) {
        mEditor.putString(BG_COLOR, bgColor);
    }

    public void putCtaBgColor(String ctaBgColor) {
        mEditor.putString(CTA_BG_COLOR, ctaBgColor);
    }

    public String getCtaBgColor() {
        return mSharedPreferences.getString(CTA_BG_COLOR, "#FFFFFF");
    }

    public void putPromptText(String promptText) {
        mEditor.putString(PROMPT_TEXT, promptText);
    }

    public String getPromptText() {
        // When unset, a fixed fallback text containing the __TOURNAMENT_NAME__ token is returned.
        // No substitution happens here, unlike scoreShareText.
        return mSharedPreferences.getString(PROMPT_TEXT, "\"text\": {\n" +
                "\"en\": \"Get Live __TOURNAMENT_NAME__ Scores on keyboard\"\n" +
                "}");
    }

    public boolean isTurnOnPromptClicked() {
        return mSharedPreferences.getBoolean(TURN_ON_PROMPT_CLICKED, false);
    }

    public void setTurnOnPromptClicked(boolean value) {
        mEditor.putBoolean(TURN_ON_PROMPT_CLICKED, value);
    }

    public void putCtaTextColor(String ctaTextColor) {
        mEditor.putString(CTA_TEXT_COLOR, ctaTextColor);
    }

    public void putCtaText(JSONObject ctaText) {
        // ctaText must not be null. Its toString() form is what getCtaText later returns.
        mEditor.putString(CTA_TEXT, ctaText.toString());
    }

    public void putImpressionTrackers(String impressionTrackers) {
        mEditor.putString(IMPRESSION_TRACKER, impressionTrackers);
    }

    public String getImpressionTracker() {
        // Empty string when no trackers were stored.
        return mSharedPreferences.getString(IMPRESSION_TRACKER, "");
    }

    public void setMaxLine(int maxLine) {
        // Writes the key getTextMaxLine reads; unset reads as 2.
        mEditor.putInt(TEXT_MAX_LINE, maxLine);
    }

    public int getTextMaxLine() {
        return mSharedPreferences.getInt(TEXT_MAX_LINE, 2);
    }

    public void setPromptTextColor(String promptTextColor) {
        mEditor.putString(PROMPT_TEXT_COLOR, promptTextColor);
    }

    public int getCurrentSessionCount() {
        return mSharedPreferences.getInt(CURRENT_SESSION_COUNT, 0);
    }

    public void updateCurrentSessionCount(int sessionCount) {
        // Applied at once, so getCurrentSessionCount sees the new value straight away. Other
        // staged edits are saved along with it.
        mEditor.putInt(CURRENT_SESSION_COUNT, sessionCount);
        apply();
    }

    public int getCampaignSessionCount() {
        // Defaults to 5. The value is written by setSessionCount, not by
        // updateCurrentSessionCount.
        return mSharedPreferences.getInt(FOOTBALL_CAMPAIGN_SESSION, 5);
    }

    public void setSessionCount(int sessionCount) {
        mEditor.putInt(FOOTBALL_CAMPAIGN_SESSION, sessionCount);
    }

    public int getRepeatKbSessionCount() {
        // Defaults to 60 when setRepeatKbSessionCount has not stored a value.
        return mSharedPreferences.getInt(REPEAT_KB_SESSION_COUNT, 60);
    }

    public void setRepeatKbSessionCount(int count) {
        mEditor.putInt(REPEAT_KB_SESSION_COUNT, count);
    }

    public int getMinKbSessionCount() {
        // Defaults to 10. It is the lower session bound checked by canShowFootballEducation.
        return mSharedPreferences.getInt(MIN_KB_SESSION_COUNT, 10);
    }

    public void setMinKbSession(int minSession) {
        mEditor.putInt(MIN_KB_SESSION_COUNT, minSession);
    }

    public long getPreMatchInterval() {
        // Falls back to 7200 when setPreMatchInterval has not stored a value.
        return mSharedPreferences.getLong(PRE_MATCH_INTERVAL, 7200L);
    }

    public void setPreMatchInterval(long preMatchInterval) {
        mEditor.putLong(PRE_MATCH_INTERVAL, preMatchInterval);
    }

    public long getPromptRepeatInterval() {
        // Default is 8 × 60 × 60 × 1000 = 28,800,000 ms, which is 8 hours. It is the cooldown
        // between education prompts in canShowFootballEducation.
        return mSharedPreferences.getLong(PROMPT_REPEAT_INTERVAL, 8 * 60 * 60 * 1000L);
    }

    public void setRepeatInterval(long repeatIntervalInMilli) {
        mEditor.putLong(PROMPT_REPEAT_INTERVAL, repeatIntervalInMilli);
    }

    public int getShareIconAnimSession() {
        // Defaults to 8 when putShareIconAnimSession has not stored a value.
        return mSharedPreferences.getInt(FOOTBALL_SHARE_ICON_ANIMATION_SESSION, 8);
    }

    public void putShareIconAnimSession(int shareIconAnimSession) {
        mEditor.putInt(FOOTBALL_SHARE_ICON_ANIMATION_SESSION, shareIconAnimSession);
    }

    public int getIntervalForCampaign() {
        // Defaults to 3000. The setter's parameter names the unit as milliseconds.
        return mSharedPreferences.getInt(FOOTBALL_CAMPAIGN_INTERVAL, 3000);
    }

    public void setIntervalForCampaign(int millis) {
        mEditor.putInt(FOOTBALL_CAMPAIGN_INTERVAL, millis);
    }

    public int getMaxCount() {
        // Defaults to 2 and is written by setPromtMaxCount. It caps how often
        // canShowFootballEducation allows the education prompt.
        return mSharedPreferences.getInt(MAX_COUNT, 2);
    }

    public void setPromtMaxCount(int maxCount) {
        mEditor.putInt(MAX_COUNT, maxCount);
    }

    public boolean isEnableBannerPromotion() {
        // Both promotion flags default to off until their put methods store true and apply() runs.
        return mSharedPreferences.getBoolean(FOOTBALL_CAMPAIGN_BANNER_ENABLE, false);
    }

    public boolean isEnableSidebarPromotion() {
        return mSharedPreferences.getBoolean(FOOTBALL_CAMPAIGN_SIDEBAR_ENABLE, false);
    }

    public void putEnableBannerPromotion(boolean isEnable) {
        mEditor.putBoolean(FOOTBALL_CAMPAIGN_BANNER_ENABLE, isEnable);
    }

    public void putEnableSidebarPromotion(boolean isEnable) {
        mEditor.putBoolean(FOOTBALL_CAMPAIGN_SIDEBAR_ENABLE, isEnable);
    }

    public void putFootballSubscriptionTeamId(String footballSubscriptionTeamId) {
        mEditor.putString(FOOTBALL_SUBSCRIPTION_TEAM_ID, footballSubscriptionTeamId);
    }

    public String footballSubscriptionTeamId() {
        // Empty string means no team subscription has been stored.
        return mSharedPreferences.getString(FOOTBALL_SUBSCRIPTION_TEAM_ID, "");
    }

    public void clear() {
        // Stages removal of every key in this file. Under the Editor contract, a clear in a batch
        // runs before that batch's puts, whatever order they were called in. Nothing is removed
        // until apply().
        mEditor.clear();
    }

    public void setLiveFootballMatchStats(String matchStats) {
        // Stored text must be valid JSON for the click-data model; otherwise
        // getLiveFootballMatchStatsClickData returns a default object.
        mEditor.putString(FOOTBALL_MATCH_STATS, matchStats);
    }

    public void setLiveFootballMatchStatsDeeplink(String matchStatsDeeplink) {
        // The deeplink setters that follow store raw JSON. Text the Moshi adapter cannot parse
        // makes the matching getter return a default object.
        mEditor.putString(FOOTBALL_MATCH_STATS_DEEPLINK, matchStatsDeeplink);
    }

    public void setLiveFootballMatchScoreDeeplink(String matchScoreDeeplink) {
        mEditor.putString(FOOTBALL_MATCH_SCORE_DEEPLINK, matchScoreDeeplink);
    }

    public void setLiveFootballScoreShareDeeplink(String scoreShareDeeplink) {
        mEditor.putString(FOOTBALL_SCORE_SHARE_DEEPLINK, scoreShareDeeplink);
    }

    public void setLiveFootballSideBarLogo(String footballSideBarLogo) {
        mEditor.putString(FOOTBALL_SIDE_BAR_LOGO, footballSideBarLogo);
    }

    public void setLiveFootballMatchPoweredBy(String matchPoweredBy) {
        mEditor.putString(FOOTBALL_POWERED_BY, matchPoweredBy);
    }

    public void setUpcomingMatchTime(long upcomingMatchTime) {
        // Pair this with setScheduleMatchData; both are staged and need apply().
        mEditor.putLong(UPCOMING_MATCH_TIME, upcomingMatchTime);
    }

    public void setScheduleMatchData(String matchSchedule) {
        mEditor.putString(UPCOMING_MATCH_DATA, matchSchedule);
    }

    public void putScoreShareText(String scoreShareText) {
        mEditor.putString(SCORE_SHARE_TEXT, scoreShareText);
    }

    public String scoreShareText(String tournamentName) {
        // The fallback text carries the same __TOURNAMENT_NAME__ token as the prompt text.
        String scoreShareText = mSharedPreferences.getString(SCORE_SHARE_TEXT, "Get live __TOURNAMENT_NAME__ scores anytime & anywhere with Acme Keys");
        // If the stored text fails the emptiness check, an empty string is returned instead of the
        // default.
        if (StringUtils2.isNotEmpty(scoreShareText)) {
            if (scoreShareText.contains("__TOURNAMENT_NAME__")) {
                // Replaces every occurrence of the token. For example, with tournament "Cup", "Get
                // live __TOURNAMENT_NAME__ scores" becomes "Get live Cup scores". tournamentName
                // must not be null when the token is present, since String.replace throws on a
                // null replacement.
                return scoreShareText.replace("__TOURNAMENT_NAME__", tournamentName);
            } else {
                return scoreShareText;
            }
        }
        return "";
    }

    public void putLiveScoreBarBackgroundColor(String bgColor) {
        mEditor.putString(FOOTBALL_LIVE_SCORECARD_BG, bgColor);

    }

    public int getLastIPLThemePromptShownSession() {
        return mSharedPreferences.getInt(LAST_IPL_THEME_PROMPT_SHOWN_SESSION, 0);
    }

    public void putLastIPLThemePromptShownSession() {
        // Adds one to the applied value and applies at once, so repeated calls each count.
        mEditor.putInt(LAST_IPL_THEME_PROMPT_SHOWN_SESSION, getLastIPLThemePromptShownSession() + 1);
        apply();
    }

    public long getSSETimeOut() {
        // Default is 15 × 60 × 1000 = 900,000 ms (15 minutes). The setter below applies at once.
        return mSharedPreferences.getLong(SSE_TIMEOUT, 15 * 60 * 1000L);
    }

    public void setSSETimeOut(long sse_timeout) {
        mEditor.putLong(SSE_TIMEOUT, sse_timeout);
        apply();
    }

    public String lastConsumeEventTimeStamp() {
        // Returns whatever timestamp string setLastConsumeEvent stored, or empty if none.
        return mSharedPreferences.getString(LAST_CONSUME_EVENT, "");
    }

    public void setLastConsumeEvent(String timeStamp) {
        mEditor.putString(LAST_CONSUME_EVENT, timeStamp);
        apply();
    }

    public boolean hasUserAcknowledgedFootballTheme() {
        return mSharedPreferences.getBoolean(HAS_USER_ACKNOWLEDGED_THEME, false);
    }

    public void setUserAcknowledgedFootballTheme() {
        // Only ever sets true and applies at once. Only clear() followed by apply() removes it.
        mEditor.putBoolean(HAS_USER_ACKNOWLEDGED_THEME, true);
        apply();
    }

    /**
     * This getter can write. If a reactivation time is set and has passed, it clears that time,
     * turns the bar on, applies, and returns true. Example: the bar is turned off with
     * reactivation at T; a call after T re-enables it. That apply() also saves any unrelated edits
     * staged in the shared editor.
     */
    public boolean isIPLScoreBarEnabled() {
        long reactivateFootballBarAtTimeInMillis = getReactivateFootballBarAt();
        if (reactivateFootballBarAtTimeInMillis != 0 &&
                System.currentTimeMillis() > reactivateFootballBarAtTimeInMillis) {
            setReactivateFootballBarAt(0);
            mEditor.putBoolean(IS_BAR_ENABLED, true);
            apply();
            return true;
        }
        // Without a due reactivation, the stored flag wins; if the flag was never written,
        // getDefaultScoreBarEnabled() (default true) decides.
        return mSharedPreferences.getBoolean(IS_BAR_ENABLED, getDefaultScoreBarEnabled());
    }

    /**
     * Stages three edits without applying them, so the caller must call apply(). Clearing the
     * reactivation time stops isIPLScoreBarEnabled from later switching the bar back on over this
     * explicit choice.
     */
    public void setIPLScoreBarEnabled(boolean enabled) {
        mEditor.putBoolean(IS_BAR_ENABLED, enabled);
        setReactivateFootballBarAt(0);
        setUserAcknowledgedFootballBar();
    }

    public long getReactivateFootballBarAt() {
        // 0 means no reactivation is scheduled. Other values are epoch milliseconds compared
        // against System.currentTimeMillis().
        return mSharedPreferences.getLong(REACTIVATE_FOOTBALL_BAR_AT, 0);
    }

    public void setReactivateFootballBarAt(long reactivateFootballBarAtTimeInMillis) {
        mEditor.putLong(REACTIVATE_FOOTBALL_BAR_AT, reactivateFootballBarAtTimeInMillis);
    }

    public void setUserAcknowledgedFootballBar() {
        // Always stages true. setIPLScoreBarEnabled calls it, so any explicit on or off choice
        // marks the bar as acknowledged.
        mEditor.putBoolean(HAS_USER_ACKNOWLEDGED_BAR, true);
    }

    public String getDefaultPromptDisplayUrl() {
        // Empty string when no default prompt display URL has been stored.
        return mSharedPreferences.getString(DEFAULT_PROMPT_DISPLAY_URL, "");
    }

    public void setDefaultPromptDisplayUrl(String defaultPromptDisplayUrl) {
        mEditor.putString(DEFAULT_PROMPT_DISPLAY_URL, defaultPromptDisplayUrl);
    }

    public void setLogoCampaignId(String logoCampaignId) {
        mEditor.putString(LOGO_CAMPAIGN_ID, logoCampaignId);
    }

    public String getLogoCampaignId() {
        // Empty string when setLogoCampaignId has not stored an id.
        return mSharedPreferences.getString(LOGO_CAMPAIGN_ID, "");
    }
}
