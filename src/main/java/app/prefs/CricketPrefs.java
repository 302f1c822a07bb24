/*
 * Keeps the cricket score bar's settings, campaign data and prompt counters in one protected
 * preference file, reached through a lazily built singleton. Getters read the saved file directly,
 * while most setters only stage a value on one shared editor, so nothing is saved or seen by
 * getters until apply() runs; a few setters call apply() themselves. Stored JSON is turned back
 * into objects with Gson for the campaign list and with Moshi for logos, match stats and
 * deeplinks, falling back to null or an empty object on failure. isBarEnabled(),
 * shouldShowRepeatPrompt() and isEligibleToEnable() combine stored counters, times and flags, and
 * may write and save as a side effect.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import app.util3.Logger;

import com.android.inputmethod.keyboard.cricketScore.CricketDefaultDeeplink;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.cricketScore.CricketCampaignItem;
import com.lorlemex.keyboard.cricketScore.CricketCampaignItemList;
import com.lorlemex.keyboard.cricketScore.SportsBarDeeplinkActions;
import com.lorlemex.keyboard.football.FootballPref;
import com.lorlemex.keyboard.football.model.MatchStatsClickData;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class CricketPrefs {
    /**
     * volatile so that a thread passing the unlocked null check in getInstance() sees a fully
     * built instance, which double-checked locking needs.
     */
    private static volatile CricketPrefs instance;
    /**
     * Static and assigned once by the constructor; every getter reads from this file.
     */
    private static SharedPreferences prefs;
    /**
     * The one editor shared by every setter: put calls pile up on it until apply() saves them all
     * together.
     */
    private static SharedPreferences.Editor editor;
    /**
     * Log tag passed to Logger by apply().
     */
    private static final String tag = "l";

    /**
     * Keys in the cricket_prefs file. A key must always be written and read with the same value
     * type, because reading a key through a getter of a different type throws.
     */
    private static final String KEY_CRICKET_SETTINGS_NAME = "cricket_settings_name";
    private static final String KEY_CRICKET_LIVE_SCORECHARD_BG = "cricket_live_scorecard_bg";
    private static final String CRICKET_BAR_TUTORIAL_SHOWN = "cricket_bar_tutorial_shown";
    private static final String KEY_CRICKET_CAMPAIGN_DETAILS = "cricket_campaign_detail";
    private static final String KEY_CRICKET_BLACK_LIST_MATCH = "cricket_black_list_match";
    private static final String KEY_CURRENT_SESSION_COUNT = "current_session_count";
    private static final String USER_KB_SESSION_COUNT_KEY = "userKBSessionCount";
    private static final String KEY_HAS_USER_ACKNOWLEDGED_BAR = "has_user_acknowledged_bar";
    private static final String KEY_HAS_USER_ACKNOWLEDGED_THEME = "has_user_acknowledged_theme";
    private static final String KEY_PROMPT_TEXT = "promptText";
    private static final String KEY_PROMPT_TEXT_COLOR = "promptTextColor";
    private static final String KEY_CTA_TEXT = "ctaText";
    private static final String KEY_CTA_BACKGROUND_COLOR = "ctaBackgroundColor";
    private static final String KEY_CTA_TEXT_COLOR = "ctaTextColor";
    private static final String KEY_MAX_COUNT = "maxCount";
    private static final String KEY_CRICKET_EDUCATION_LAST_SHOWN = "cricket_education_last_shown";
    private static final String KEY_CRICKET_EDUCATION_PROMPT_COUNT = "cricket_education_prompt_count";
    private static final String KEY_CRICKET_SHARE_ICON_ANIMATION_SESSION = "cricket_share_icon_animation_session";
    private static final String KEY_REPEAT_INTERVAL = "repeatInterval";
    private static final String DEFAULT_IS_BAR_ENABLED = "default_is_bar_enabled";
    private static final String IS_BAR_ENABLED = "is_bar_enabled";
    private static final String KEY_SCORE_SHARE_TEXT = "scoreShareText";
    private static final String KEY_DEFAULT_PROMPT_DISPLAY_URL = "default_prompt_dislay_url";
    private static final String KEY_CRICKET_SIDE_BAR_LOGO = "cricket_side_bar_logo";
    private static final String KEY_CRICKET_POWERED_BY = "cricket_powered_by";
    private static final String KEY_CRICKET_MATCH_STATS = "cricket_match_stats";
    private static final String IMPRESSION_TRACKERS = "impressionTrackers";
    private static final String KEY_LOGO_URL = "logoURL";
    private static final String KEY_TEXT_MAX_LINES = "textMaxLines";
    private static final String KEY_BACKGROUND_COLOR = "backgroundColor";
    private static final String KEY_LOGO_URL_DARK = "logoURLDark";
    private static final String KEY_LOGO_URL_LIGHT = "logoURLLight";
    private static final String KEY_CRICKET_MATCH_STATS_DEEPLINK = "cricket_match_stats_deeplink";
    private static final String KEY_CRICKET_MATCH_SCORE_DEEPLINK = "cricket_match_score_deeplink";
    private static final String KEY_CRICKET_SCORE_SHARE_DEEPLINK = "cricket_score_share_deeplink";
    private static final String LOGO_CAMPAIGN_ID = "logo_campaign_id";
    private static final String MIN_KB_SESSION_COUNT = "minKBSessionCount";
    private static final String KEY_REPEAT_KB_SESSION_COUNT = "repeat_kb_session_count";
    private static final String KEY_UPCOMING_MATCH_DATA = "upcoming_match_data";
    private static final String KEY_UPCOMING_MATCH_TIME = "upcoming_match_time";
    private static final String KEY_REACTIVATE_BAR_AT = "reactivate_cricket_bar_at";
    private static final String KEY_PROMPT_DISPLAY_INTERVAL = "prompt_display_interval";
    private static final String KEY_PRE_MATCH_INTERVAL = "preMatchInterval";
    private static final String KEY_CRICKET_CAMPAIGN_BANNER_ENABLE = "cricket_campaign_banner_enable";
    private static final String KEY_CRICKET_CAMPAIGN_SIDEBAR_ENABLE = "cricket_campaign_sidebar_enable";
    private static final String KEY_CRICKET_CAMPAIGN_SESSION = "cricket_campaign_session";
    private static final String KEY_CRICKET_CAMPAIGN_INTERVAL = "cricket_campaign_interval";
    private static final String KEY_CRICKET_TOSS_INTERVAL = "toss_interval";
    private static final String KEY_CRICKET_CAMPAIGN_BANNER_DISPLAY_INTERVAL = "cricket_campaign_banner_display_interval";
    private static final String KEY_CRICKET_SUBSCRIPTION_TEAM_ID = "cricketSubscriptionTeamId";
    private static final String LAST_CONSUME_EVENT = "last_consume_event";

    @SuppressLint("CommitPrefEdits")
    private CricketPrefs() {
        // edit() is called only here, so every setter shares this editor; the lint warning is
        // suppressed because saving happens later through apply().
        prefs = BobbleApp.getInstance().getProtectedPreferences(BobbleApp.getInstance(), "cricket_prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * The first null check skips the lock once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from each building one.
     */
    public static CricketPrefs getInstance() {
        if (instance == null) {
            synchronized (CricketPrefs.class) {
                if (instance == null) {
                    instance = new CricketPrefs();
                }
            }
        }
        return instance;
    }


    public String getSettingsName() {
        // This default is returned until a name has been stored and applied.
        return prefs.getString(KEY_CRICKET_SETTINGS_NAME, "Live Cricket Score Bar");
    }

    public void setSettingsName(String cricketSettingsName) {
        // Only staged; a later apply() is needed before getSettingsName() returns the new value.
        editor.putString(KEY_CRICKET_SETTINGS_NAME, cricketSettingsName);
    }

    public void setLiveScorecardBg(String liveScorecardBg) {
        editor.putString(KEY_CRICKET_LIVE_SCORECHARD_BG, liveScorecardBg);
    }

    public void setBarTutorialShown(boolean barTutorialShown) {
        editor.putBoolean(CRICKET_BAR_TUTORIAL_SHOWN, barTutorialShown);
    }

    public boolean isBarTutorialShown() {
        return prefs.getBoolean(CRICKET_BAR_TUTORIAL_SHOWN, false);
    }

    /**
     * Parses the stored JSON, or an empty array when nothing is stored, into a campaign list and
     * sorts it in ascending order of distribution percentage.
     */
    public CricketCampaignItemList getCampaignDetails() {
        try {
            com.google.gson.Gson gson = new com.google.gson.Gson();

            String jsonString = prefs.getString(KEY_CRICKET_CAMPAIGN_DETAILS, "[]");
            CricketCampaignItemList paymentCards = gson.fromJson(jsonString, CricketCampaignItemList.class);
            // Sorting uses compareDistribution, so percentages 30, 10 and 60 come back in the
            // order 10, 30, 60.
            Collections.sort(paymentCards, (item, otherItem) -> compareDistribution(item, otherItem));
            return paymentCards;
        } catch (Exception e) {
            // Any failure, such as stored text that Gson cannot parse, yields null instead of a
            // list, so callers must check for null.
            return null;
        }
    }

    public Set<String> getBlacklistedMatches() {
        // A fresh empty set is returned when the key is missing; under Android's rules the
        // returned set must not be modified.
        return prefs.getStringSet(KEY_CRICKET_BLACK_LIST_MATCH, new HashSet<>());
    }

    public void setCurrentSessionCount(int sessionCount) {
        // Saved at once, unlike most setters here.
        editor.putInt(KEY_CURRENT_SESSION_COUNT, sessionCount);
        apply();
    }

    public int getCurrentSessionCount() {
        return prefs.getInt(KEY_CURRENT_SESSION_COUNT, 0);
    }

    /**
     * Starts the count at 1 when isFirst is true, otherwise adds 1 to the saved count and saves at
     * once. Since the unset value is -1, a call with isFirst false before any first call stores 0.
     */
    public void setUserKbSessionCount(boolean isFirst) {
        if (isFirst)
            editor.putInt(USER_KB_SESSION_COUNT_KEY, 1);
        else
            editor.putInt(USER_KB_SESSION_COUNT_KEY, getUserKbSessionCount() + 1);
        apply();
    }

    public int getUserKbSessionCount() {
        // -1 marks a count that was never set, which shouldShowRepeatPrompt() lets through through
        // its <= 0 test.
        return prefs.getInt(USER_KB_SESSION_COUNT_KEY, -1);
    }

    /**
     * Only staged; also called by setBarEnabled(), so turning the bar on or off counts as
     * acknowledging it.
     */
    public void acknowledgeBar() {
        editor.putBoolean(KEY_HAS_USER_ACKNOWLEDGED_BAR, true);
    }

    public boolean isBarAcknowledged() {
        return prefs.getBoolean(KEY_HAS_USER_ACKNOWLEDGED_BAR, false);
    }

    /**
     * Saves at once, unlike acknowledgeBar().
     */
    public void setThemeAcknowledged() {
        editor.putBoolean(KEY_HAS_USER_ACKNOWLEDGED_THEME, true);
        apply();
    }

    public void setPromptText(String promptText) {
        editor.putString(KEY_PROMPT_TEXT, promptText);
    }

    public String getPromptText() {
        // Until a value is stored, returns the built-in block holding English and Hindi texts with
        // the __TOURNAMENT_NAME__ placeholder.
        return prefs.getString(KEY_PROMPT_TEXT,
                "text\": {\n\"en\": \"Get Live __TOURNAMENT_NAME__ Scores on keyboard\",\n\"hi\": \"Hindi Get Live __TOURNAMENT_NAME__ Scores on keyboard\"\n}");
    }

    public void setPromptTextColor(String promptTextColor) {
        editor.putString(KEY_PROMPT_TEXT_COLOR, promptTextColor);
    }

    public String getPromptTextColor() {
        return prefs.getString(KEY_PROMPT_TEXT_COLOR, "#FFFFFF");
    }

    public void setCtaText(String ctaText) {
        editor.putString(KEY_CTA_TEXT, ctaText);
    }

    public String getCtaText() {
        return prefs.getString(KEY_CTA_TEXT, "ctaText\": {\n\"en\": \"Turn On\",\n\"hi\": \"turn on!\"\n}");
    }

    public void setCtaBackgroundColor(String ctaBackgroundColor) {
        editor.putString(KEY_CTA_BACKGROUND_COLOR, ctaBackgroundColor);
    }

    public String getCtaBackgroundColor() {
        return prefs.getString(KEY_CTA_BACKGROUND_COLOR, "#FFFFFF");
    }

    public void setCtaTextColor(String ctaTextColor) {
        editor.putString(KEY_CTA_TEXT_COLOR, ctaTextColor);
    }

    public String getCtaTextColor() {
        return prefs.getString(KEY_CTA_TEXT_COLOR, "#19398a");
    }

    /**
     * Caps how many education prompts may be shown; read through getMaxCount().
     */
    public void setMaxCount(int maxCount) {
        editor.putInt(KEY_MAX_COUNT, maxCount);
    }

    public void setEducationLastShown(long educationLastShown) {
        editor.putLong(KEY_CRICKET_EDUCATION_LAST_SHOWN, educationLastShown);
    }

    public long getEducationLastShown() {
        return prefs.getLong(KEY_CRICKET_EDUCATION_LAST_SHOWN, 0L);
    }

    public int getEducationPromptCount() {
        return prefs.getInt(KEY_CRICKET_EDUCATION_PROMPT_COUNT, 0);
    }

    /**
     * With reset the count becomes 0; otherwise the saved count plus one is staged, e.g. 2 becomes
     * 3. The base value is read from the saved file, so each increment must be applied before the
     * next one or both stage the same number.
     */
    public void updateEducationPromptCount(boolean reset) {
        editor.putInt(KEY_CRICKET_EDUCATION_PROMPT_COUNT, reset ? 0 : getEducationPromptCount() + 1);
    }

    public int getMaxCount() {
        // Default cap of 3, compared against the prompt count by shouldShowRepeatPrompt() and
        // canShowCricketEducation().
        return prefs.getInt(KEY_MAX_COUNT, 3);
    }

    public int getShareIconAnimationSession() {
        return prefs.getInt(KEY_CRICKET_SHARE_ICON_ANIMATION_SESSION, 5);
    }

    public void setShareIconAnimationSession(int sessionCount) {
        editor.putInt(KEY_CRICKET_SHARE_ICON_ANIMATION_SESSION, sessionCount);
    }

    public void setRepeatInterval(long repeatInterval) {
        editor.putLong(KEY_REPEAT_INTERVAL, repeatInterval);
    }


    public long getRepeatInterval() {
        // Both callers multiply this value by 1000 and compare it with a millisecond difference,
        // so the default 28800 works out to 28,800,000 ms, which is 8 hours.
        return prefs.getLong(KEY_REPEAT_INTERVAL, 28800L);
    }

    public void setDefaultIsBarEnabled(boolean enable) {
        editor.putBoolean(DEFAULT_IS_BAR_ENABLED, enable);
    }

    public boolean isDefaultBarEnabled() {
        // The fallback isBarEnabled() uses while no user choice has been stored.
        return prefs.getBoolean(DEFAULT_IS_BAR_ENABLED, false);
    }

    /**
     * Staging a user choice also clears any pending reactivation time and marks the bar as
     * acknowledged; apply() is still needed to save all three.
     */
    public void setBarEnabled(boolean isUserEnabled) {
        editor.putBoolean(IS_BAR_ENABLED, isUserEnabled);
        setReactivateBarAt(0L);
        acknowledgeBar();
    }

    public boolean isBarEnabled() {
        // A pending reactivation time that has passed turns the bar back on
        long shouldEnableAt = getReactivateBarAt();
        // Example: with a reactivation time of 1,000 and a current time of 1,500, the time is
        // cleared, the bar is stored as enabled, and both are saved before true is returned.
        if (shouldEnableAt != 0L && System.currentTimeMillis() > shouldEnableAt) {
            setReactivateBarAt(0L);
            editor.putBoolean(IS_BAR_ENABLED, true);
            apply();
            return true;
        }
        // Without a stored user choice, the result falls back to the default flag.
        return prefs.getBoolean(IS_BAR_ENABLED, isDefaultBarEnabled());
    }

    public void setScoreShareText(String text) {
        editor.putString(KEY_SCORE_SHARE_TEXT, text);
    }

    public void setDefaultPromptDisplayUrl(String defaultPromptDisplayIconUrl) {
        editor.putString(KEY_DEFAULT_PROMPT_DISPLAY_URL, defaultPromptDisplayIconUrl);
    }

    public String getDefaultPromptDisplayUrl() {
        return prefs.getString(KEY_DEFAULT_PROMPT_DISPLAY_URL, "");
    }

    public void setSideBarLogo(String sidebarLogo) {
        editor.putString(KEY_CRICKET_SIDE_BAR_LOGO, sidebarLogo);
    }

    /**
     * The stored JSON is read with Moshi's adapter for SportsBarDeeplinkActions.
     */
    public SportsBarDeeplinkActions getSideBarLogo() {
        try {

            com.squareup.moshi.JsonAdapter<SportsBarDeeplinkActions> jsonAdapter = BobbleCoreSDK.INSTANCE.getMoshi().adapter(SportsBarDeeplinkActions.class);
            // The fallback is the JSON of an empty object, so a missing key parses back into a new
            // default instance.
            return jsonAdapter.fromJson(prefs.getString(KEY_CRICKET_SIDE_BAR_LOGO, jsonAdapter.toJson(new SportsBarDeeplinkActions())));
        } catch (Exception e) {
            // Any parse failure also yields a new default instance rather than null.
            return new SportsBarDeeplinkActions();
        }
    }

    public void setPoweredBy(String poweredBy) {
        editor.putString(KEY_CRICKET_POWERED_BY, poweredBy);
    }

    /**
     * Reads the stored JSON in the same way as getSideBarLogo(), with the same default-object
     * fallback.
     */
    public SportsBarDeeplinkActions getPoweredBy() {
        try {

            com.squareup.moshi.JsonAdapter<SportsBarDeeplinkActions> jsonAdapter = BobbleCoreSDK.INSTANCE.getMoshi().adapter(SportsBarDeeplinkActions.class);
            return jsonAdapter.fromJson(prefs.getString(KEY_CRICKET_POWERED_BY, jsonAdapter.toJson(new SportsBarDeeplinkActions())));
        } catch (Exception e) {
            return new SportsBarDeeplinkActions();
        }
    }

    public void setMatchStats(String matchStats) {
        editor.putString(KEY_CRICKET_MATCH_STATS, matchStats);
    }

    /**
     * Same Moshi read with default fallback as getSideBarLogo(), here for match-stats click data.
     */
    public MatchStatsClickData getMatchStats() {
        try {
            com.squareup.moshi.JsonAdapter<MatchStatsClickData> jsonAdapter = BobbleCoreSDK.INSTANCE.getMoshi().adapter(MatchStatsClickData.class);
            return jsonAdapter.fromJson(prefs.getString(KEY_CRICKET_MATCH_STATS, jsonAdapter.toJson(new MatchStatsClickData())));
        } catch (Exception e) {
            return new MatchStatsClickData();
        }
    }

    public void setImpressionTrackers(String impressionTrackers) {
        editor.putString(IMPRESSION_TRACKERS, impressionTrackers);
    }

    public String getImpressionTrackers() {
        return prefs.getString(IMPRESSION_TRACKERS, "");
    }

    public void setLogoUrl(String logoUrl) {
        editor.putString(KEY_LOGO_URL, logoUrl);
    }

    public void setTextMaxLines(int textMaxLines) {
        editor.putInt(KEY_TEXT_MAX_LINES, textMaxLines);
    }

    public void setBackgroundColor(String bgColor) {
        editor.putString(KEY_BACKGROUND_COLOR, bgColor);
    }

    public String getBackgroundColor() {
        return prefs.getString(KEY_BACKGROUND_COLOR, "#19398a");
    }

    public void setLogoUrlDark(String logoUrl) {
        editor.putString(KEY_LOGO_URL_DARK, logoUrl);
    }

    public void setLogoUrlLight(String logoUrl) {
        editor.putString(KEY_LOGO_URL_LIGHT, logoUrl);
    }

    public String getLogoUrlDark() {
        return prefs.getString(KEY_LOGO_URL_DARK, "");
    }

    public String getLogoUrlLight() {
        return prefs.getString(KEY_LOGO_URL_LIGHT, "");
    }

    public void setMatchStatsDeeplink(String defaultClickData) {
        editor.putString(KEY_CRICKET_MATCH_STATS_DEEPLINK, defaultClickData);
    }

    /**
     * The three deeplink getters share this pattern: Moshi parse of the stored JSON, with an empty
     * CricketDefaultDeeplink both when the key is missing and when parsing fails.
     */
    public CricketDefaultDeeplink getMatchStatsDeeplink() {
        try {
            com.squareup.moshi.JsonAdapter<CricketDefaultDeeplink> jsonAdapter = BobbleCoreSDK.INSTANCE.getMoshi().adapter(CricketDefaultDeeplink.class);
            return jsonAdapter.fromJson(prefs.getString(KEY_CRICKET_MATCH_STATS_DEEPLINK, jsonAdapter.toJson(new CricketDefaultDeeplink())));
        } catch (Exception e) {
            return new CricketDefaultDeeplink();
        }
    }

    public void setMatchScoreDeeplink(String defaultClickData) {
        editor.putString(KEY_CRICKET_MATCH_SCORE_DEEPLINK, defaultClickData);
    }

    public CricketDefaultDeeplink getMatchScoreDeeplink() {
        try {
            com.squareup.moshi.JsonAdapter<CricketDefaultDeeplink> jsonAdapter = BobbleCoreSDK.INSTANCE.getMoshi().adapter(CricketDefaultDeeplink.class);
            return jsonAdapter.fromJson(prefs.getString(KEY_CRICKET_MATCH_SCORE_DEEPLINK, jsonAdapter.toJson(new CricketDefaultDeeplink())));
        } catch (Exception e) {
            return new CricketDefaultDeeplink();
        }
    }

    public void setScoreShareDeeplink(String defaultScoreShareClickData) {
        editor.putString(KEY_CRICKET_SCORE_SHARE_DEEPLINK, defaultScoreShareClickData);
    }

    public CricketDefaultDeeplink getScoreShareDeeplink() {
        try {
            com.squareup.moshi.JsonAdapter<CricketDefaultDeeplink> jsonAdapter = BobbleCoreSDK.INSTANCE.getMoshi().adapter(CricketDefaultDeeplink.class);
            return jsonAdapter.fromJson(prefs.getString(KEY_CRICKET_SCORE_SHARE_DEEPLINK, jsonAdapter.toJson(new CricketDefaultDeeplink())));
        } catch (Exception e) {
            return new CricketDefaultDeeplink();
        }
    }

    public void setLogoCampaignId(String logoCampaignId) {
        editor.putString(LOGO_CAMPAIGN_ID, logoCampaignId);
    }

    public void setMinKbSessionCount(int minSessionCount) {
        editor.putInt(MIN_KB_SESSION_COUNT, minSessionCount);
    }

    public int getMinKbSessionCount() {
        // Default threshold of 10: shouldShowRepeatPrompt() accepts a stored session count that
        // has reached this value.
        return prefs.getInt(MIN_KB_SESSION_COUNT, 10);
    }

    public int getRepeatKbSessionCount() {
        // The default of 60 is returned until a value is stored.
        return prefs.getInt(KEY_REPEAT_KB_SESSION_COUNT, 60);
    }

    public void setRepeatKbSessionCount(int repeatKbSessionCount) {
        editor.putInt(KEY_REPEAT_KB_SESSION_COUNT, repeatKbSessionCount);
    }

    public void setUpcomingMatchData(String upcomingMatchData) {
        editor.putString(KEY_UPCOMING_MATCH_DATA, upcomingMatchData);
    }

    public String getUpcomingMatchData() {
        return prefs.getString(KEY_UPCOMING_MATCH_DATA, "");
    }

    public void setUpcomingMatchTime(long upcomingMatchTime) {
        // Saved at once, unlike most setters.
        editor.putLong(KEY_UPCOMING_MATCH_TIME, upcomingMatchTime);
        apply();
    }

    public long getUpcomingMatchTimeValue() {
        // -1 marks that no upcoming match time has been stored.
        return prefs.getLong(KEY_UPCOMING_MATCH_TIME, -1);
    }

    /**
     * Only staged. isBarEnabled() compares this value with System.currentTimeMillis(), and 0 means
     * no reactivation is pending.
     */
    public void setReactivateBarAt(long time) {
        editor.putLong(KEY_REACTIVATE_BAR_AT, time);
    }

    public long getReactivateBarAt() {
        return prefs.getLong(KEY_REACTIVATE_BAR_AT, 0);
    }

    public void setPromptDisplayInterval(long promptDisplayInterval) {
        editor.putLong(KEY_PROMPT_DISPLAY_INTERVAL, promptDisplayInterval);
    }

    public long getPromptDisplayInterval() {
        // The default of 10000 is returned until a value is stored.
        return prefs.getLong(KEY_PROMPT_DISPLAY_INTERVAL, 10000L);
    }

    public void setPreMatchInterval(long preMatchInterval) {
        editor.putLong(KEY_PRE_MATCH_INTERVAL, preMatchInterval);
    }

    public long getPreMatchInterval() {
        // The default of 7200 is returned until a value is stored.
        return prefs.getLong(KEY_PRE_MATCH_INTERVAL, 7200L);
    }


    /**
     * Stores the raw campaign JSON that getCampaignDetails() parses and sorts later.
     */
    public void setCampaignDetails(String campaignDetails) {
        editor.putString(KEY_CRICKET_CAMPAIGN_DETAILS, campaignDetails);
    }

    public void setCampaignBannerEnabled(boolean enable) {
        editor.putBoolean(KEY_CRICKET_CAMPAIGN_BANNER_ENABLE, enable);
    }

    public void setCampaignSidebarEnabled(boolean enable) {
        editor.putBoolean(KEY_CRICKET_CAMPAIGN_SIDEBAR_ENABLE, enable);
    }

    public int getCampaignSession() {
        return prefs.getInt(KEY_CRICKET_CAMPAIGN_SESSION, 5);
    }

    public void setCampaignSession(int session) {
        editor.putInt(KEY_CRICKET_CAMPAIGN_SESSION, session);
    }

    public int getCampaignInterval() {
        return prefs.getInt(KEY_CRICKET_CAMPAIGN_INTERVAL, 3000);
    }

    public void setCampaignInterval(int campaignInterval) {
        editor.putInt(KEY_CRICKET_CAMPAIGN_INTERVAL, campaignInterval);
    }

    public void setTossInterval(long tossInterval) {
        editor.putLong(KEY_CRICKET_TOSS_INTERVAL, tossInterval);
    }

    public long getTossInterval() {
        // The default of 1680000 is returned until a value is stored.
        return prefs.getLong(KEY_CRICKET_TOSS_INTERVAL, 1680000);
    }

    public void setCampaignBannerDisplayInterval(long interval) {
        editor.putLong(KEY_CRICKET_CAMPAIGN_BANNER_DISPLAY_INTERVAL, interval);
    }

    public long getCampaignBannerDisplayInterval() {
        return prefs.getLong(KEY_CRICKET_CAMPAIGN_BANNER_DISPLAY_INTERVAL, 45000);
    }

    public void setSubscriptionTeamId(String subscriptionTeamId) {
        editor.putString(KEY_CRICKET_SUBSCRIPTION_TEAM_ID, subscriptionTeamId);
    }

    public String getSubscriptionTeamId() {
        return prefs.getString(KEY_CRICKET_SUBSCRIPTION_TEAM_ID, "");
    }


    /**
     * Orders campaign items by the integer part of their distribution percentage. intValue() drops
     * any fraction, so 10.2 and 10.9 compare as equal.
     */
    private static int compareDistribution(CricketCampaignItem o1, CricketCampaignItem o2) {
        return o1.getDistributionPercentage().intValue() - o2.getDistributionPercentage().intValue();
    }


    /**
     * Saves every staged edit asynchronously. The null check only guards an editor that was never
     * created.
     */
    public void apply() {
        if (editor != null) {
            Logger.logTagged(tag, "CricketPrefs apply");
            editor.apply();
        }
    }


    /**
     * Saves at once so the last consumed event name is stored right away.
     */
    public void setLastConsumeEvent(String eventName) {
        editor.putString(LAST_CONSUME_EVENT, eventName);
        apply();
    }

    public String getLastConsumeEvent() {
        return prefs.getString(LAST_CONSUME_EVENT, "");
    }

    /**
     * True only when all of these hold: fewer prompts shown than getMaxCount(), the bar is
     * enabled, the bar is not acknowledged, the session count is unset (0 or less) or has reached
     * getMinKbSessionCount(), and the prompt was never shown or more than getRepeatInterval() has
     * passed. The stored interval is read as seconds, as in isEligibleToEnable(). The
     * isBarEnabled() call may write and save.
     */
    public boolean shouldShowRepeatPrompt() {
        long eventLastShown = getEducationLastShown();
        if (((getEducationPromptCount() < getMaxCount())
                && (CricketPrefs.getInstance().isBarEnabled())
                && ((getUserKbSessionCount() <= 0 || getUserKbSessionCount() >= getMinKbSessionCount()))
                && (!isBarAcknowledged()))
        && (eventLastShown == 0L || (System.currentTimeMillis() - eventLastShown) > getRepeatInterval() * 1000)) {
            return true;
        }
        return false;
    }

    public boolean isEligibleToEnable() {
        try {

            // The prompt count starts over once the repeat interval (in seconds) has passed since it was last shown
            boolean shouldResetPromptCount = false;
            if(CricketPrefs.getInstance().getEducationLastShown()!=0L && (System.currentTimeMillis()-CricketPrefs.getInstance().getEducationLastShown()) > (CricketPrefs.getInstance().getRepeatInterval()*1000)){
                shouldResetPromptCount = true;
            }
            // Eligible only when the kill switch allows the score bar, the bar is off, the
            // football turn-on prompt was not clicked, and the bar is unacknowledged.
            // isBarEnabled() may itself enable and save the bar when a reactivation time has
            // passed.
            boolean eligibleToEnable = (KillSwitchPrefs.getInstance().isCricketScoreBarEnabled()
            && !CricketPrefs.getInstance().isBarEnabled()
            && !FootballPref.getInstance().isTurnOnPromptClicked()
            && !CricketPrefs.getInstance().isBarAcknowledged());

            // The reset runs after eligibility is worked out; eligibility does not read the prompt
            // count, so the reset cannot change this call's result. The reset is saved at once.
            if(shouldResetPromptCount) {
                CricketPrefs.getInstance().setEducationLastShown(0L);
                CricketPrefs.getInstance().updateEducationPromptCount(true);
                CricketPrefs.getInstance().apply();
            }

            return eligibleToEnable;
        } catch (Exception exception) {
            // Any exception makes the user ineligible rather than reaching the caller.
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * A looser test than shouldShowRepeatPrompt(): only the prompt cap and acknowledgement count
     * here, with no time, session or bar-state checks.
     */
    public boolean canShowCricketEducation() {
        return getEducationPromptCount() < getMaxCount() && !isBarAcknowledged();
    }

    /**
     * Alias for getBlacklistedMatches().
     */
    public Set<String> getBlackListMatches() {
        return getBlacklistedMatches();
    }

    /**
     * Alias for getUpcomingMatchTimeValue(), with -1 when unset.
     */
    public long getUpcomingMatchTime() {
        return getUpcomingMatchTimeValue();
    }

    /**
     * Same as updateUserKbSessionCount(): both pass isFirst to setUserKbSessionCount(), which
     * saves at once.
     */
    public void incrementUserKbSession(boolean isFirst) {
        setUserKbSessionCount(isFirst);
    }

    public void updateUserKbSessionCount(boolean isFirst) {
        setUserKbSessionCount(isFirst);
    }

    /**
     * Alias for isBarEnabled(), including its possible write on reactivation.
     */
    public boolean isIPLScoreBarEnabled() {
        return isBarEnabled();
    }
}
