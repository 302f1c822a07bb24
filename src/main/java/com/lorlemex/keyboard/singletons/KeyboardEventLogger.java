/*
 * Turns keyboard activity into analytics events and routes them to several sinks. logEvent is the
 * main path: it fills both an analytics Bundle and a LogEvent, adds the keyboard session id to the
 * JSON payload, and splits that payload into five 100-character slots. It then either queues the
 * event in FirebaseEventPrefs or, when the user is unlocked and storage and Firebase are
 * available, flushes that queue and sends the event through AnalyticsTracker. In both cases it
 * also hands the LogEvent to the session or general event logger. Feature counters live in fields
 * of the single shared instance and emit an event through log or logEvent each time they reach
 * their threshold.
 */
package com.lorlemex.keyboard.singletons;

import android.database.sqlite.SQLiteDatabaseLockedException;
import android.os.Bundle;

import app.analytics3.AnalyticsTracker;
import app.analytics3.EventLogger;
import app.analytics3.KbSessionLogger;
import app.identity.AnonymousIdManager;
import app.language.ActiveLayouts;
import app.prefs.AppPrefs;
import app.prefs.FirebaseEventPrefs;
import app.prefs.KillSwitchPrefs;
import app.util3.AnalyticsKeys;
import app.util3.StringUtils2;
import app.util3.Utils;

import com.android.inputmethod.indic.settings.Settings;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.services.BobbleKeyboardService;
import com.quadarix.bobblesdk.content_activity.sdk.ContentEventLogger;

import content.ContentBatch;
import content.ContentGroup;
import content.ContentItem;
import content.ContentSession;
import content.ContentSummary;
import content.ContentType;
import content.EditCounts;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import app.events.LogEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeyboardEventLogger {
    /**
     * Volatile so that a thread reading sInstance outside the synchronized block sees a fully
     * constructed instance.
     */
    private static volatile KeyboardEventLogger sInstance;
    public final Object lock = new Object();
    private int numOfWords = 0;
    private HashMap<String, Integer> languageToWordList = new HashMap<>();
    private HashMap<String, Integer> languageToWordWhenUserSwipeList = new HashMap<>();
    private HashMap<String, Integer> languageToWordWhenUserSwipeUndoList = new HashMap<>();
    private HashMap<String, Integer> languageToWordWhenUserAutoCorrectList = new HashMap<>();
    private HashMap<String, Integer> languageToWordWhenUserAutoCorrectUndoList = new HashMap<>();
    private HashMap<String, Integer> languageToWordPredictionShownList = new HashMap<>();
    private HashMap<String, Integer> languageToWordPredictionChosenList = new HashMap<>();
    private HashMap<String, Integer> languageToWordSuggestionShownList = new HashMap<>();
    private HashMap<String, ArrayList<Integer>> languageToWordSuggestionChosenList = new HashMap<>();
    /**
     * Per-layout count of transliteration replacements, keyed by the layout id as a string;
     * logTransliterationTextReplaced cycles each value through 1, 2, 3, 4, 5 and then stores 0.
     */
    private HashMap<String, Integer> languageToWordTransliterationReplacedList = new HashMap<>();
    private HashMap<String, Integer> languageToWordTransliterationUndoneList = new HashMap<>();
    private HashMap<String, Integer> autoCorrectRecallList = new HashMap<>();
    private int numOfAutoCorrects = 0;
    private int numOfAutoCorrectsUndone = 0;

    /**
     * Counter for undone emoji auto-corrections; it is reset to 0 each time it reaches 3.
     */
    private int numOfEmojiAutoCorrectsUndone = 0;
    /**
     * Swipe counter; every tenth swipe resets it and sends a feature event.
     */
    private int numberOfWordsSwiped = 0;
    /**
     * Counter for undone swipes; it is reset to 0 each time it reaches 5.
     */
    private int numberOfSwipedWordsUndone = 0;
    private int numberOfPredictionsChosen = 0;
    private int numberOfEmojiPredictionsChosen = 0;
    /**
     * Counter for shown word predictions; it is reset to 0 each time it reaches 20.
     */
    private int numberOfWordPredictionsShown = 0;
    private int numberOfWordsSuggested = 0;
    private int numberOfWordSuggestionsChosen = 0;
    private int numberOfEmojiSuggestionChosen = 0;
    private int numberOfEmojiSuggestionShown = 0;
    private ArrayList<Long> keyEmojiStrokeTime = new ArrayList<>();
    /**
     * Filled by logSuggestionRenderTimePerKey, which appends one value per call.
     */
    private ArrayList<Long> suggestionRenderTimePerKey = new ArrayList<>();
    private ArrayList<Long> emojiRenderTimePerKey = new ArrayList<>();
    private ArrayList<Long> contentSuggestionTime = new ArrayList<>();

    /**
     * Counter for auto-correct recalls; it only grows while auto-correct is set to "1" and is
     * reset to 0 at 5.
     */
    private int numberOfAutoCorrectRecalls = 0;

    private int mNumberOfTimesEmojiRowClicked = 0;

    public static KeyboardEventLogger getInstance() {
        if (sInstance == null) {
            /** lock to make sure only one copy of the sInstance is
             created even with multithreads */
            synchronized (KeyboardEventLogger.class) {
                // Checked again inside the lock because another thread may have created the
                // instance while this one waited.
                if (sInstance == null) {
                    sInstance = new KeyboardEventLogger();
                }
            }
        }

        return sInstance;
    }

    private KeyboardEventLogger() {
        update();
    }

    /**
     * Adds the stored keyboard session id to a JSON object string, unless the object already has
     * "session_id" or the stored id is empty. Null or empty input starts from an empty object, so
     * with a session id of abc the result is {"session_id":"abc"}. Input that is not a JSON object
     * raises a JSONException, and "" is returned.
     */
    private String addSessionID(String eventData) {
        JSONObject data;
        try {
            if (eventData != null && !eventData.isEmpty()) {
                data = new JSONObject(eventData);
            } else {
                data = new JSONObject();
            }
            final String kbSesionID = AppPrefs.getInstance().getKbSessionId();
            final boolean isSessionIDPresent = data.has("session_id");
            if (!isSessionIDPresent && !kbSesionID.isEmpty()) {
                data.put("session_id", kbSesionID);
            }
            eventData = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            eventData = "";
        }
        return eventData;
    }

    /**
     * @param list : List of type<Long>
     * @return : long Calculates average
     */
    private long calculateAverage(List<Long> list) {
        // Integer division truncates, so [3, 4] gives 7 / 2 = 3; an empty list returns 0 without
        // dividing.
        long sum = 0;
        if (!list.isEmpty()) {
            for (long time : list) {
                sum += time;
            }
            sum = sum / list.size();
        }
        return sum;
    }

    /**
     * Returns the chunk at the given index when the data is split into pieces of the given length.
     */
    private String getString(String data, int index, int limit) {
        // For a 250-character string and limit 100, index 0 gives characters 0–99. Index 2 gives
        // start 200 and end 300, so substring(200) returns the last 50 characters. Index 3 gives
        // start 300 > 250, so "" is returned; when the length equals start_index, substring also
        // yields "".
        int start_index = (index) * limit;
        int end_index = (index + 1) * limit;
        String result = "";
        if (data.length() < start_index) {
            return result;
        }
        if (data.length() < end_index) {
            result = data.substring(start_index);
        } else {
            result = data.substring(start_index, end_index);
        }
        return result;

    }

    /**
     * Sends every event queued in FirebaseEventPrefs, rebuilding each Bundle from its stored
     * LogEvent. The timestamp put in the bundle is the flush time, not the time stored on the
     * event.
     */
    private void logPendingEvents() {
        List<LogEvent> logEventList = FirebaseEventPrefs.getInstance().getPendingEvents();
        if (logEventList != null && logEventList.size() > 0) {
            for (LogEvent event : logEventList) {
                Bundle bundle = new Bundle();
                bundle.putString(AnalyticsKeys.KEY_ANONYMOUS_ID,
                        AnonymousIdManager.getAnonymousId(BobbleApp.getInstance().getAppContext()));
                Long timeStamp = Calendar.getInstance().getTimeInMillis();
                bundle.putLong(AnalyticsKeys.KEY_TIMESTAMP, timeStamp);
                String eventTypeData =
                        event.getEventType();
                if (StringUtils2.isNotEmpty(eventTypeData)) {
                    bundle.putString(AnalyticsKeys.KEY_EVENT_TYPE, eventTypeData);
                }
                String currentScreen =
                        event.getCurrentScreen();
                if (StringUtils2.isNotEmpty(currentScreen)) {
                    bundle.putString(AnalyticsKeys.KEY_CURRENT_SCREEN, currentScreen);
                }
                if (StringUtils2.isNotEmpty(event.getNextScreen())) {
                    bundle.putString(AnalyticsKeys.KEY_NEXT_SCREEN, event.getNextScreen());
                }

                try {
                    if (event.getEventValue() != null) {
                        // LogEvent keeps the value as text, so it is parsed back to an int; a
                        // non-numeric value puts 0, and a null value leaves the key out.
                        bundle.putInt(AnalyticsKeys.KEY_EVENT_VALUE, Integer.parseInt(event.getEventValue()));
                    }
                } catch (Exception ignored) {
                    bundle.putInt(AnalyticsKeys.KEY_EVENT_VALUE, 0);
                }

                String eventString = event.getEventData();
                // The stored payload is spread over five 100-character slots, so characters past
                // the 500th are not sent to AnalyticsTracker.
                String eventData1 = getString(eventString, 0, 100);
                String eventData2 = getString(eventString, 1, 100);
                String eventData3 = getString(eventString, 2, 100);
                String eventData4 = getString(eventString, 3, 100);
                String eventData5 = getString(eventString, 4, 100);
                bundle.putString(AnalyticsKeys.KEY_EVENT_DATA_1, eventData1);
                bundle.putString(AnalyticsKeys.KEY_EVENT_DATA_2, eventData2);
                bundle.putString(AnalyticsKeys.KEY_EVENT_DATA_3, eventData3);
                bundle.putString(AnalyticsKeys.KEY_EVENT_DATA_4, eventData4);
                bundle.putString(AnalyticsKeys.KEY_EVENT_DATA_5, eventData5);
                if (KillSwitchPrefs.getInstance().isFirebaseEventLoggingEnabled()) {
                    AnalyticsTracker.logEvent(event.getEventName(), bundle);
                }
            }
            // The whole queue is cleared after the loop, including when the kill switch skipped
            // sending, so those events are not sent later.
            FirebaseEventPrefs.getInstance().clearPendingEvents();
        }
    }

    /**
     * Builds a LogEvent from the arguments plus the app package name. The threshold counters below
     * call this with their batch count and a timestamp in seconds.
     */
    public void log(String eventType, String subEventType, String subjectTitle, String stringData, long eventTimestamp) {
        LogEvent eventEntity = new LogEvent();
        eventEntity.setEventType(eventType);
        eventEntity.setEventName(subEventType);
        eventEntity.setCurrentScreen(subjectTitle);
        eventEntity.setNextScreen(stringData);
        eventEntity.setTimestamp(eventTimestamp);
        eventEntity.setPackageName(BobbleApp.getInstance().getPackageName());
    }

    public void logAutoCorrectRecall() {
        // Recalls are only counted while the auto-correct setting reads "1", compared without
        // regard to case. Every fifth recall resets the counter and passes a count of 5 to log.
        if (Settings.getInstance().isAutoCorrect().equalsIgnoreCase("1")) {
            ++numberOfAutoCorrectRecalls;
            if (numberOfAutoCorrectRecalls == 5) {
                numberOfAutoCorrectRecalls = 0;
                log("keyboard view", "Count", "auto_correct_manual_erase", "5", System.currentTimeMillis() / 1000);
            }
        }
    }

    public void logContentActivity(final String suggestionClick, JsonObject data) {

        // A null payload is dropped; otherwise its string form goes to ContentEventLogger only
        // when content activity logging is enabled.
        if (data == null)
            return;

        if (BobbleApp.getInstance().isContentActivityLoggingEnabled()) {
            ContentEventLogger.INSTANCE.log(suggestionClick, data.toString());
        }
    }

    /**
     * Anonymous id and current time go on both the Bundle and the LogEvent. Empty type and screen
     * names are left out of both rather than stored as empty strings.
     */
    public void logEvent(String eventType, String eventName, String currentScreen, String nextScreen, int eventValue,
                         String eventData) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(AnalyticsKeys.KEY_ANONYMOUS_ID,
                    AnonymousIdManager.getAnonymousId(BobbleApp.getInstance().getAppContext()));
            Long currentTime = System.currentTimeMillis();
            bundle.putLong(AnalyticsKeys.KEY_TIMESTAMP, currentTime);
            LogEvent logEventData = new LogEvent();
            logEventData.setAnonymousId(AnonymousIdManager.getAnonymousId(BobbleApp.getInstance().getApplicationContext()));
            logEventData.setTimestamp(currentTime);
            logEventData.setEventName(eventName);
            if (StringUtils2.isNotEmpty(eventType)) {
                logEventData.setEventType(eventType);
                bundle.putString(AnalyticsKeys.KEY_EVENT_TYPE, eventType);
            }
            if (StringUtils2.isNotEmpty(currentScreen)) {
                logEventData.setCurrentScreen(currentScreen);
                bundle.putString(AnalyticsKeys.KEY_CURRENT_SCREEN, currentScreen);
            }
            if (StringUtils2.isNotEmpty(nextScreen)) {
                logEventData.setNextScreen(nextScreen);
                bundle.putString(AnalyticsKeys.KEY_NEXT_SCREEN, nextScreen);
            }
            logEventData.setPackageName(BobbleApp.getInstance().getPackageName());
            bundle.putInt(AnalyticsKeys.KEY_EVENT_VALUE, eventValue);
            // Stored as text on LogEvent, which is why logPendingEvents parses it back to an int.
            logEventData.setEventValue(eventValue + "");
            try {
                // Content activity receives the raw payload, before addSessionID runs. A locked
                // SQLite database is logged silently, and any other failure here is printed
                // without stopping the rest of the event.
                if (BobbleApp.getInstance().isContentActivityLoggingEnabled())
                    ContentEventLogger.INSTANCE.log(eventName, eventData);
            } catch (SQLiteDatabaseLockedException e) {
                Utils.logSilently("", e);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Adding the session id replaces the payload with its reserialized form, or with "" if
            // it was not a JSON object, so the queue and every later sink get the same string.
            eventData = addSessionID(eventData);
            if (eventData != null) {
                logEventData.setEventData(eventData);
                String eventString = eventData;
                String eventData1 = getString(eventString, 0, 100);
                String eventData2 = getString(eventString, 1, 100);
                String eventData3 = getString(eventString, 2, 100);
                String eventData4 = getString(eventString, 3, 100);
                String eventData5 = getString(eventString, 4, 100);
                bundle.putString(AnalyticsKeys.KEY_EVENT_DATA_1, eventData1);
                bundle.putString(AnalyticsKeys.KEY_EVENT_DATA_2, eventData2);
                bundle.putString(AnalyticsKeys.KEY_EVENT_DATA_3, eventData3);
                bundle.putString(AnalyticsKeys.KEY_EVENT_DATA_4, eventData4);
                bundle.putString(AnalyticsKeys.KEY_EVENT_DATA_5, eventData5);
            }

            // Events are queued until all conditions allow sending them right away
            if (!(Utils.isUserUnlocked(BobbleApp.getInstance())) ||
                    !(Utils.isStorageAccessible()) ||
                    !(Utils.isFirebaseAvailable())) {
                // The LogEvent, not the Bundle, is queued; logPendingEvents rebuilds a Bundle from
                // it later.
                FirebaseEventPrefs.getInstance().addEvent(logEventData);
            } else {
                // Queued events are flushed ahead of the current one.
                logPendingEvents();
                if (KillSwitchPrefs.getInstance().isFirebaseEventLoggingEnabled()) {
                    AnalyticsTracker.logEvent(eventName, bundle);
                }
            }

            // This sink runs whether the event was queued or sent above. session_open and
            // session_close go to KbSessionLogger and all other names go to EventLogger; a failure
            // in either logger is swallowed.
            if (KillSwitchPrefs.getInstance().isEventLoggingEnabled()) {
                try {
                    if (eventName.equals("session_open") || eventName.equals("session_close")) {
                        KbSessionLogger.getInstance(BobbleApp.getInstance().getApplicationContext()).logEvent(logEventData);
                    } else {
                        //All events except session_open and session_close
                        EventLogger.getInstance(BobbleApp.getInstance().getApplicationContext()).logEvent(logEventData);
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }

        } catch (Exception ex) {
            // Any exception in an earlier step skips every remaining step for this event and is
            // only printed.
            ex.printStackTrace();
        }

    }

    public void logKeyboardEmojiAutoCorrectUndo() {
        ++numOfEmojiAutoCorrectsUndone;
        // Every third undo resets the counter and passes a count of 3 to log.
        if (numOfEmojiAutoCorrectsUndone == 3) {
            numOfEmojiAutoCorrectsUndone = 0;
            log("keyboard view", "Count",
                    "auto_replaced_emoji_undo", "3", System.currentTimeMillis() / 1000);
        }
    }

    public void logKeyboardSwipeUndone() {
        ++numberOfSwipedWordsUndone;
        // Every fifth undone swipe resets the counter and passes a count of 5 to log.
        if (numberOfSwipedWordsUndone == 5) {
            numberOfSwipedWordsUndone = 0;
            log("keyboard view", "Swipe count", "swipe_undo", "5", System.currentTimeMillis() / 1000);
        }
    }

    public void logKeyboardSwipeUsed() {
        ++numberOfWordsSwiped;
        // On the tenth swipe the counter goes back to 0, and a "swipe" feature event with value 1
        // and payload {"count":10} goes through logEvent.
        if (numberOfWordsSwiped == 10) {
            numberOfWordsSwiped = 0;
            JSONObject data = new JSONObject();
            try {
                data.put("count", 10);
            } catch (Exception e) {
                e.printStackTrace();
            }
            logEvent("feature", "swipe", "", "kb_home", 1,
                    data.toString());
        }
    }

    public void logSuggestionRenderTimePerKey(long renderTime) {
        suggestionRenderTimePerKey.add(renderTime);
    }

    public void logTransliterationTextUndone(String stringData,
                                             String currentLanguage) {
    }

    /**
     * Counts transliteration replacements per layout and logs the
     * transliteration dictionary in use.
     */
    public void logTransliterationTextReplaced() {
        int numberOfWordsReplacedTransliterationForThisLanguage;
        // The layout id becomes the map key, so replacements are counted separately for each
        // layout.
        String currentLanguageId = String.valueOf(ActiveLayouts.getInstance().getCurrentLayout().getId());
        // The first replacement for a layout stores 1, and later calls increment the stored value.
        // Reaching 5 stores 0, so the fifth call writes 0 and the sixth writes 1 again.
        if (!languageToWordTransliterationReplacedList.containsKey(currentLanguageId)) {
            languageToWordTransliterationReplacedList.put(currentLanguageId, 1);
        } else {
            numberOfWordsReplacedTransliterationForThisLanguage = languageToWordTransliterationReplacedList.get
                    (currentLanguageId);
            ++numberOfWordsReplacedTransliterationForThisLanguage;

            languageToWordTransliterationReplacedList.put(currentLanguageId,
                    numberOfWordsReplacedTransliterationForThisLanguage);
            if (numberOfWordsReplacedTransliterationForThisLanguage == 5) {
                numberOfWordsReplacedTransliterationForThisLanguage = 0;
                languageToWordTransliterationReplacedList.put(currentLanguageId,
                        numberOfWordsReplacedTransliterationForThisLanguage);
            }
        }

        // Sent on every call, whatever the counter holds. The payload already carries session_id,
        // so addSessionID leaves it unchanged.
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("session_id", BobbleKeyboardService.sessionId);
            jsonData.put("layout", ActiveLayouts.getInstance().getCurrentLayout().getId());
            JSONArray dictionaryIdArray = new JSONArray();
            JSONObject dictionaryIdObject = new JSONObject();
            dictionaryIdObject.put("dictionary_id", ActiveLayouts.getInstance().getCurrentLayout().getCurrentVersion());
            dictionaryIdArray.put(dictionaryIdObject);
            jsonData.put("dictionary", dictionaryIdArray);

            logEvent("feature", "transliteration_dictionary",
                    "", "kb_home", 1,
                    jsonData.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logWordPredictionShown() {
        ++numberOfWordPredictionsShown;
        // Every twentieth shown prediction resets the counter and passes a record to log.
        if (numberOfWordPredictionsShown == 20) {
            numberOfWordPredictionsShown = 0;
            log("keyboard view", "Word prediction shown count",
                    "word_prediction_shown_count_20", "",
                    System.currentTimeMillis() / 1000);
        }
    }

    public void update() {
        if (BobbleApp.getInstance() != null) {
            BobbleApp.getInstance().getApplicationContext();
        }
    }

    /**
     * Maps content types to the labels used in the JSON output. Null, or any constant not listed,
     * returns null, which makes contentType null in the item objects.
     */
    private String toString(ContentType contentType) {
        if (contentType == null)
            return null;
        switch (contentType) {
            case STATIC_STICKER:
                return "sticker";
            case ANIMATION_BUGGY:
                return "anim_buggy";
            case ANIMATION_BOBBLE:
                return "anim_bobble";
            case UNKNOWN:
                return "unknown";
        }
        return null;
    }

    private JsonObject toJson(ContentSummary contentSummary) {
        new JsonObject();
        throw null;
    }

    private JsonObject toJson(ContentSession contentSession) {
        return null;
    }

    private JsonObject toJson(ContentBatch contentBatch) {
        return null;
    }

    private JsonObject toJson(ContentGroup contentGroup) {
        return null;
    }

    /**
     * Returns null for null input; otherwise it returns an object with the commit and revert
     * counts.
     */
    private JsonObject toJson(EditCounts editCounts) {
        if (editCounts == null)
            return null;
        JsonObject json = new JsonObject();
        json.addProperty("commits", editCounts.commits);
        json.addProperty("reverts", editCounts.reverts);
        return json;
    }

    /**
     * Returns null for a null list. Otherwise each item becomes one object in list order, with its
     * content type converted by toString(ContentType).
     */
    private JsonArray toJson(ArrayList<ContentItem> contentItem) {
        if (contentItem == null)
            return null;
        JsonArray jsonArray = new JsonArray();
        JsonObject json;

        for (ContentItem item : contentItem) {
            json = new JsonObject();
            json.addProperty("contentType", toString(item.getContentType()));
            json.addProperty("renderTime", item.getRenderTime());
            json.addProperty("id", item.getId());
            json.addProperty("downloadTime", item.getDownloadTime());
            json.addProperty("isOptimized", item.isOptimized());

            jsonArray.add(json);
        }

        return jsonArray;
    }


    public interface JsonPopulator<T> {
        void populate(String key, JsonObject json);
    }

}
