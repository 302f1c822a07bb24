package app.swipe;

import com.android.inputmethod.keyboard.ProximityInfo;

import org.json.JSONObject;

/**
 * One keyboard configuration seen while typing (size, orientation, language, layout) with its
 * key map, as queued and serialised by ProximityInfoLogger.
 */
public class SwipeKeyboardInfo {
    /** The editor's input type. */
    private String text;
    /** The package of the app typed into. */
    private String trail;
    private String languageCode;
    private boolean transliteration;
    private long layoutId;
    private ProximityInfo proximityInfo;
    private int orientation;
    private int keyboardHeight;
    private int keyboardWidth;
    private int screenHeight;
    private int screenWidth;

    public SwipeKeyboardInfo() {
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTrail(String trail) {
        this.trail = trail;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public boolean isTransliteration() {
        return transliteration;
    }

    public void setTransliteration(boolean transliteration) {
        this.transliteration = transliteration;
    }

    public long getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(long layoutId) {
        this.layoutId = layoutId;
    }

    public ProximityInfo getProximityInfo() {
        return proximityInfo;
    }

    public void setProximityInfo(ProximityInfo proximityInfo) {
        this.proximityInfo = proximityInfo;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public void setKeyboardHeight(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
    }

    public int getKeyboardWidth() {
        return keyboardWidth;
    }

    public void setKeyboardWidth(int keyboardWidth) {
        this.keyboardWidth = keyboardWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public JSONObject toJson() throws org.json.JSONException {
        JSONObject object = new JSONObject();
        object.put("inputType", text != null ? text : "unknown");
        object.put("packageName", trail != null ? trail : "unknown");
        object.put("languageCode", languageCode);
        object.put("isTransliteration", transliteration);
        object.put("layoutId", layoutId);
        object.put("orientation", orientation);
        object.put("keyboardHeight", keyboardHeight);
        object.put("keyboardWidth", keyboardWidth);
        object.put("screenHeight", screenHeight);
        object.put("screenWidth", screenWidth);
        if (proximityInfo != null) {
            object.put("proximityInfo", proximityInfo.toJson());
        }
        return object;
    }
}
