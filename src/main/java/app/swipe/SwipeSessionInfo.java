/*
 * Holds one typing session's context (field, package, language, dictionary version, layout,
 * keyboard and screen size, orientation, transliteration flag) with its list of CorrectionRecord
 * entries. It serializes to JSON through toJson, which calls each record's own toJson. Setters
 * fill it field by field, and the copy constructor gives a new list that holds the same record
 * objects.
 */
package app.swipe;

import android.content.res.Configuration;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.prefs.SettingPrefs;
import app.util3.StringUtils2;
import app.util3.Utils;

public class SwipeSessionInfo {

    private static final String LOG_TAG = "e";
    private String field;
    private String packageName;
    private String languageCode;
    private long timestamp;
    private String dictionaryVersion;
    private int keyboardHeight;
    private int orientation;
    private int keyboardWidth;
    private long layoutId;
    private int screenHeight;
    private int screenWidth;
    private int displayOrientation;
    private boolean transliteration;
    /**
     * Null until setSwipes runs; setSwipes stores the caller's list itself rather than a copy.
     */
    private java.util.List<CorrectionRecord> swipes;

    public SwipeSessionInfo() {
    }

    /**
     * Builds the object key by key. field and package fall back to "unknown" when
     * StringUtils2.isNotEmpty rejects them, and displayOrientation is never written.
     */
    JSONObject toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("field", (StringUtils2.isNotEmpty(getField())) ? getField() : "unknown");
            jsonObj.put("package", (StringUtils2.isNotEmpty(getPackageName())) ? getPackageName() : "unknown");
            // Square brackets are removed wherever they appear, so "[en]" becomes "en". A null
            // code throws here, leaving only field and package in the result.
            jsonObj.put("languageCode", (getLanguageCode()).replace("[", "").replace("]", ""));
            jsonObj.put("timestamp", getTimestamp());

            jsonObj.put("dictionaryVersion", getDictionaryVersion());
            jsonObj.put("layoutId", getLayoutId());
            // Any value other than ORIENTATION_LANDSCAPE, ORIENTATION_UNDEFINED included, is
            // written as "portrait".
            jsonObj.put("orientation", (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) ? "landscape" : "portrait");

            jsonObj.put("keyboardHeight", getKeyboardHeight());
            jsonObj.put("keyboardWidth", getKeyboardWidth());

            jsonObj.put("screenHeight", getScreenHeight());
            jsonObj.put("screenWidth", getScreenWidth());

            jsonObj.put("isTransliteration", isTransliteration());
            // Read from SettingPrefs at serialization time rather than stored here, so two calls
            // can differ if the setting changes in between.
            jsonObj.put("heightMode", SettingPrefs.getInstance().getKeyboardSelectedHeightMode());

            // When the list is null or empty, the swipes key is left out entirely rather than
            // written as an empty array.
            if (getSwipes() != null &&
                    getSwipes().size() > 0) {
                JSONArray correctionRecordsArray = new JSONArray();
                for (CorrectionRecord correctionRecord : getSwipes()) {
                    correctionRecordsArray.put(correctionRecord.toJson());
                }
                jsonObj.put("swipes", correctionRecordsArray);
            }
        } catch (Exception e) {
            // Any failure is logged, and the keys put before it are still returned.
            e.printStackTrace();
            Utils.logSilently(LOG_TAG, e);
        }
        return jsonObj;
    }

    /**
     * Scalars are copied and the list is new, but its CorrectionRecord objects are shared, so
     * changing one record shows in both. src must have a non-null swipes list, since addAll throws
     * on null.
     */
    public SwipeSessionInfo(SwipeSessionInfo src) {
        this.field = src.getField();
        this.packageName = src.getPackageName();
        this.languageCode = src.getLanguageCode();
        this.timestamp = src.getTimestamp();
        this.dictionaryVersion = src.getDictionaryVersion();
        this.keyboardHeight = src.getKeyboardHeight();
        this.orientation = src.getOrientation();
        this.keyboardWidth = src.getKeyboardWidth();
        this.layoutId = src.getLayoutId();
        this.screenHeight = src.getScreenHeight();
        this.screenWidth = src.getScreenWidth();
        this.displayOrientation = src.getDisplayOrientation();
        this.transliteration = src.isTransliteration();
        this.swipes = new ArrayList<>();
        this.swipes.addAll(src.getSwipes());
    }

    private String getDictionaryVersion() {
        return dictionaryVersion;
    }

    protected void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    protected String getField() {
        return field;
    }

    public int getDisplayOrientation() {
        return displayOrientation;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getKeyboardWidth() {
        return keyboardWidth;
    }

    protected String getLanguageCode() {
        return languageCode;
    }

    public long getLayoutId() {
        return layoutId;
    }

    protected String getPackageName() {
        return packageName;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public java.util.List<CorrectionRecord> getSwipes() {
        return swipes;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isTransliteration() {
        return transliteration;
    }

    protected void setField(String field) {
        this.field = field;
    }

    public void setTransliteration(boolean transliteration) {
        this.transliteration = transliteration;
    }

    public void setDisplayOrientation(int displayOrientation) {
        this.displayOrientation = displayOrientation;
    }

    public void setKeyboardHeight(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setKeyboardWidth(int keyboardWidth) {
        this.keyboardWidth = keyboardWidth;
    }

    protected void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setLayoutId(long layoutId) {
        this.layoutId = layoutId;
    }

    protected void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setSwipes(java.util.List<CorrectionRecord> swipes) {
        this.swipes = swipes;
    }
}
