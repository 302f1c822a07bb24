/*
 * Holds one correction entry (text, replacedText, a rejected flag and a trail kept as JSON text)
 * and turns it into a JSONObject for SwipeSessionInfo.toJson. replacedText starts empty and
 * rejected starts false, while text and trail stay null until set.
 */
package app.swipe;

import org.json.JSONObject;

import app.util3.Utils;

public class CorrectionRecord {

    private static final String LOG_TAG = "d";
    private String replacedText = "";
    private boolean rejected = false;
    private String text;
    private String trail;

    /**
     * The trail string is parsed as a JSON object last. If it is not valid JSON object text, the
     * error is logged and the object still comes back with the three keys put before it.
     */
    JSONObject toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("text", getText());
            jsonObj.put("replacedText", getReplacedText());
            jsonObj.put("isRejected", isRejected());
            jsonObj.put("trail", new JSONObject(getTrail()));
        } catch (Exception e) {
            e.printStackTrace();
            Utils.logSilently(LOG_TAG, e);
        }
        return jsonObj;
    }

    public String getReplacedText() {
        return replacedText;
    }

    public String getText() {
        return text;
    }

    public String getTrail() {
        return trail;
    }

    public boolean isRejected() {
        return rejected;
    }

    public void setRejected(boolean rejected) {
        this.rejected = rejected;
    }

    public void setReplacedText(String replacedText) {
        this.replacedText = replacedText;
    }

    protected void setText(String text) {
        this.text = text;
    }

    public void setTrail(String trail) {
        this.trail = trail;
    }
}
