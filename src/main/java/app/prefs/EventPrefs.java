/*
 * Keeps event-upload bookkeeping in the private protected file ai_event_prefs through a lazily
 * built singleton. The values are an event count, buffer and file limits, an upload interval, the
 * last upload time, a force-upload flag, two event text slots and a campaign id. Key names are
 * fixed strings in instance fields, and the preferences and one editor are static. Every setter
 * only stages a change until applyEdits commits them together.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.lorlemex.keyboard.BobbleApp;

import app.util3.Logger;

public class EventPrefs {

    private static EventPrefs     instance;
    /**
     * The editor is shared by all setters, and its staged values are not seen by getters until
     * applyEdits.
     */
    private static Editor editor;
    private static SharedPreferences  prefs;
    /**
     * Stored data is found by the exact key text, spelling included. Renaming any of these strings
     * orphans values already saved under the old key.
     */
    private final String uploadInterval     = "eventupladInterval";
    private final String events             = "events";
    private final String eventsToUpload     = "tobeUploadevents";
    private final String eventsCount        = "eventscount";
    private final String memoryBufferSize   = "eventDataMemoryBufferSize";
    private final String maxUploadFile      = "eventUploadMaxFile";

    private final String lastUploadedTime = "lastUploadedEventTime";

    private final String canForceUpload     = "canForceUploadEvent";

    private final String lastBrandCampaignId = "last_open_contextual_prompt_brand_campaign_id";

    @SuppressLint("CommitPrefEdits")
    private EventPrefs() {
        prefs = BobbleApp.getInstance().getProtectedPreferences(BobbleApp.getInstance(), "ai_event_prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized EventPrefs getInstance() {
        if (instance == null) {
            instance = new EventPrefs();
        }
        return instance;
    }

    public boolean isCanForceUpload() {
        return prefs.getBoolean(canForceUpload, false);
    }

    public int getEventsCount() {
        return prefs.getInt(eventsCount, 0);
    }

    public int getMemoryBufferSize() {
        return prefs.getInt(memoryBufferSize, 20);
    }

    public long getUploadInterval() {
        // Falls back to 900 when no interval has been stored.
        return prefs.getLong(uploadInterval, 900);
    }

    public int getMaxUploadFile() {
        return prefs.getInt(maxUploadFile, 5);
    }

    public String getEvents() {
        return prefs.getString(this.events, "");
    }

    public String getLastBrandCampaignId() {
        // Falls back to null rather than "", so callers must handle a missing id.
        return prefs.getString(lastBrandCampaignId, null);
    }

    public Long getLastUploadedTime() {
        // -1 marks that no upload time was ever stored. The boxed Long itself is never null.
        return prefs.getLong(lastUploadedTime, -1);
    }

    public String getEventsToUpload() {
        return prefs.getString(this.eventsToUpload, "");
    }

    public void setEventsCount(int count) {
        editor.putInt(eventsCount, count);
    }

    public void setMemoryBufferSize(final Integer bufferSize) {
        // The Integer parameter is unboxed by putInt, so passing null throws NullPointerException.
        editor.putInt(memoryBufferSize, bufferSize);
    }

    public void setUploadInterval(long startTimer) {
        editor.putLong(uploadInterval, startTimer);
    }

    public void setMaxUploadFile(final Integer maxUploadFile) {
        editor.putInt(this.maxUploadFile, maxUploadFile);
    }

    public void setEvents(String events) {
        editor.putString(this.events, events);
    }

    public void setCanForceUpload(final boolean canForceUpload) {
        editor.putBoolean(this.canForceUpload, canForceUpload);
    }

    public void setLastBrandCampaignId(final String brandCampaignId) {
        editor.putString(lastBrandCampaignId, brandCampaignId);
    }
    public void setLastUploadedTime(long currentTime) {
        editor.putLong(lastUploadedTime, currentTime);
    }

    public void setEventsToUpload(String events) {
        // Writes to tobeUploadevents, a key separate from the events key used by setEvents and
        // getEvents.
        editor.putString(this.eventsToUpload, events);
    }

    /**
     * Commits every staged setter value in one apply, which updates memory at once and writes to
     * disk in the background.
     */
    public void applyEdits() {
        if(editor != null) {
            Logger.logTagged("EventPref", "EventPrefs apply");
            editor.apply();
        }
    }


}
