package analytics;

import com.lorlemex.keyboard.singletons.KeyboardEventLogger;

import org.json.JSONObject;

public class EmojiTutorialLogger {

    /**
     * timeStamp must be in System.currentTimeMillis() terms, since duration is the elapsed millis,
     * e.g. shown at 1000 and dismissed at 4500 gives 3500.
     */
    public static void logDisappearedEmojiTutorial(String source, long timeStamp){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("reason", "user_clicked_somewhere");
            jsonObject.put("duration", System.currentTimeMillis() - timeStamp);
            KeyboardEventLogger.getInstance().logEvent("share", "disappeared_emoji_as_sticker_tutorial", "", source, 1, jsonObject.toString());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void logDisplayedEmojiTutorial(int n){
        try {
            JSONObject jsonObject = new JSONObject();
            // n becomes a label such as session_number_3.
            jsonObject.put("displayed_at", "session_number_" + n);
            KeyboardEventLogger.getInstance().logEvent("share", "displayed_emoji_as_sticker_tutorial", "", "content", 1, jsonObject.toString());
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
