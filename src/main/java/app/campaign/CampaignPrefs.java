/*
 * Stores campaign settings and two counters in a private preferences file named ai_campaign_prefs,
 * opened through the application object. One lazily created instance fills static reader and
 * editor fields. Getters read the file directly, while the two setters only stage values in the
 * shared editor, and readers see those values once save() applies them. The increment methods
 * chain get, set and save, so each call stores the new count.
 */
package app.campaign;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.lorlemex.keyboard.BobbleApp;

import app.util3.Logger;

public class CampaignPrefs {

    private static CampaignPrefs instance;
    /**
     * One editor is created per process and reused for every write, so values staged by either
     * setter stay pending until the next save() from any caller.
     */
    private static SharedPreferences.Editor editor;
    private static SharedPreferences preferences;

    @SuppressLint("CommitPrefEdits")
    private CampaignPrefs() {
        preferences = BobbleApp.getInstance().getProtectedPreferences(BobbleApp.getInstance(), "ai_campaign_prefs", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Synchronized so two threads cannot both see a null instance and open the preferences twice.
     */
    public static synchronized CampaignPrefs getInstance() {
        if (instance == null) {
            instance = new CampaignPrefs();
        }
        return instance;
    }

    public void save() {
        if (editor != null) {
            Logger.logTagged("CampaignPref", "CampaignPrefs apply");
            editor.apply();
        }
    }

    /**
     * Reads the applied value, not a staged one: with 4 stored, one call stages and applies 5.
     */
    public void incrementTapCount() {
        int tapCount = getTapCount();
        tapCount += 1;
        setTapCount(tapCount);
        save();
    }

    public void incrementViewCount() {
        int viewCount = getViewCount();
        viewCount += 1;
        setViewCount(viewCount);
        save();
    }

    public String getAppIntent() {
        return preferences.getString("campaign_app_intent", "");
    }

    public long getBeginTime() {
        return preferences.getLong("campaign_begin_time", 0L);
    }

    public String getBrowserUrl() {
        return preferences.getString("campaign_browser_url", "");
    }

    public int getClickableTime() {
        return preferences.getInt("campaign_clickable_time", 0);
    }

    public String getDataVersion() {
        return preferences.getString("campaign_data_version", "");
    }

    public long getEndTime() {
        return preferences.getLong("campaign_end_time", 0L);
    }

    public int getCampaignId() {
        return preferences.getInt("campaign_id", 0);
    }

    public int getRedirectType() {
        return preferences.getInt("campaign_redirect_type", 0);
    }

    /**
     * Defaults to 1 when unset, while the other numeric getters default to 0.
     */
    public int getShowPoint() {
        return preferences.getInt("campaign_show_point", 1);
    }

    public int getTapCount() {
        return preferences.getInt("campaign_tap_count", 0);
    }

    public String getUrl() {
        return preferences.getString("campaign_url", "");
    }

    public int getViewCount() {
        return preferences.getInt("campaign_view_count", 0);
    }

    public void setTapCount(int tapCount) {
        editor.putInt("campaign_tap_count", tapCount);
    }

    public void setViewCount(int viewCount) {
        editor.putInt("campaign_view_count", viewCount);
    }
}
