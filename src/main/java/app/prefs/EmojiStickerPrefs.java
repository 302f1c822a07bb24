/*
 * Stores settings for emoji-as-sticker in the private protected file emoji_as_sticker_prefs
 * through a lazily built singleton with static preferences and one shared editor. Most setters
 * only stage a value and need applyEdits to persist it. setTutorialShownCount,
 * setLastTimeTutorialShown, setFeatureUsed and clearEmojiMappings apply at once, which also
 * commits whatever else is staged. Getters read the file with fixed fallbacks, and
 * shouldShowTutorial folds several of them into one check. The short methods at the end forward to
 * the main getters and setters.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.lorlemex.keyboard.BobbleApp;

import java.util.List;

import json.ListJsonSerializer;

public class EmojiStickerPrefs {

    private static EmojiStickerPrefs    instance;
    /**
     * The static editor is shared by all setters and replaced whenever a new instance is built.
     * Staged values are not visible to the getters until applied.
     */
    private static Editor               editor;
    private static SharedPreferences    prefs;

    @SuppressLint("CommitPrefEdits")
    private EmojiStickerPrefs() {
        // Opens the private file emoji_as_sticker_prefs through the application object.
        prefs = BobbleApp.getInstance().getProtectedPreferences(BobbleApp.getInstance(), "emoji_as_sticker_prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance and one editor.
     */
    public static synchronized EmojiStickerPrefs getInstance() {
        if (instance == null) {
            instance = new EmojiStickerPrefs();
        }
        return instance;
    }

    public void setEnableLongPressDetection(final boolean enableLongPressDetection) {
        // The key is spelt emojiStickersEnableLongPressDetention and isLongPressDetectionEnabled
        // reads back the same text. Changing one spelling without the other would lose the stored
        // value.
        editor.putBoolean("emojiStickersEnableLongPressDetention", enableLongPressDetection);
    }

    public void setLongPressDetectInterval(final int longPressDetectInterval) {
        editor.putInt("longPressDetectInterval", longPressDetectInterval);
    }

    public void setTutorialEmojiPopupInterval(final int tutorialEmojiPopupInterval) {
        editor.putInt("tutorialEmojiPopupInterval", tutorialEmojiPopupInterval);
    }

    public void setShareTimeoutInterval(final int shareTimeoutInterval) {
        editor.putInt("shareTimeoutInterval", shareTimeoutInterval);
    }

    public void setTutorialText(final String tutorialText) {
        editor.putString("tutorialText", tutorialText);
    }

    public void setTutorialTimeout(final int tutorialTimeout) {
        editor.putInt("tutorialTimeout", tutorialTimeout);
    }

    public void setTutorialShownCount(int tutorialShownCount) {
        editor.putInt("tutorialShownCount", tutorialShownCount);
        // Applies immediately, so every other value staged on the shared editor is committed along
        // with this count.
        editor.apply();
    }

    public void setLastTimeTutorialShown(int session) {
        editor.putInt("lastTimeTutorialShownOnSession", session);
        editor.apply();
    }

    public void setFeatureUsed(boolean fUsed) {
        editor.putBoolean("didThePersonUsedThisFeatureOrHeIsLame", fUsed);
        editor.apply();
    }

    public void setKillEmojiSticker(boolean killEmojiSticker) {
        editor.putBoolean("kill_emoji_sticker", killEmojiSticker);
    }

    public void setMaxTutorialCount(final int maxTutorialCount) {
        editor.putInt("maxTutorialCount", maxTutorialCount);
    }

    public void setMaxEmojiWidth(final int maxEmojiWidth) {
        editor.putInt("maxEmojiWidth", maxEmojiWidth);
    }

    public void setMinEmojiWidth(final int minEmojiWidth) {
        editor.putInt("minEmojiWidth", minEmojiWidth);
    }

    public void setNumPhases(final int numPhases) {
        editor.putInt("numPhases", numPhases);
    }

    public void setRepeatTutorialSessionCount(final int repeatTutorialSessionCount) {
        editor.putInt("repeatTutorialSessionCount", repeatTutorialSessionCount);
    }

    public void setFirstTutorialSessionCount(final int firstTutorialSessionCount) {
        editor.putInt("firstTutorialSessionCount", firstTutorialSessionCount);
    }

    public void setWatermarkMinEmojiWidth(final int watermarkMinEmojiWidth) {
        editor.putInt("watermarkMinEmojiWidth", watermarkMinEmojiWidth);
    }

    public void setLottieLastCallTime(long time) {
        // The key contains spaces and is used verbatim by getLottieLastCallTime.
        editor.putLong("lottie animations last call time", time);
    }

    public void setLastTimeApiCalledSuccessfully(long time) {
        editor.putLong("lastTimeApiCalledSuccessfully", time);
    }

    public void setEmojiStickerDetailsApiInterval(long time) {
        editor.putLong("emojiStickerDetailsAPIInterval", time);
    }

    public void setDefaultEmojis(List<String> emojiSet) {
        // Stores the serializer's string output. getDefaultEmojis returns that text unparsed, or
        // "" if it was never set.
        final String emojiStringValue = ListJsonSerializer.serializeList(emojiSet);
        editor.putString("defaultEmojis", emojiStringValue);
    }

    /**
     * Commits all values staged by the setters that do not apply on their own.
     */
    public void applyEdits() {
        if (editor != null) {
            editor.apply();
        }

    }

    public boolean isLongPressDetectionEnabled() {
        return prefs.getBoolean("emojiStickersEnableLongPressDetention",
                true);
    }

    public String getDefaultEmojis() {
        return prefs.getString("defaultEmojis", "");
    }

    public int getFirstTutorialSessionCount()
    {
        return prefs.getInt("firstTutorialSessionCount", 3);
    }

    public boolean isFeatureUsed() {
        return prefs.getBoolean("didThePersonUsedThisFeatureOrHeIsLame", false);
    }

    public boolean isKillEmojiSticker() {
        // kill_emoji_sticker falls back to true, so when it is unset isEmojiAsStickerDisabled
        // returns false and the kill term of shouldShowTutorial stays false.
        return prefs.getBoolean("kill_emoji_sticker", true);
    }

    public long getLottieLastCallTime() {
        return prefs.getLong("lottie animations last call time", 0);
    }

    public int getMaxEmojiWidth() {
        return prefs.getInt("maxEmojiWidth", 512);
    }

    public int getMaxTutorialCount() {
        return prefs.getInt("maxTutorialCount", 3);
    }

    public int getMinEmojiWidth() {
        return prefs.getInt("minEmojiWidth", 100);
    }

    public int getNumPhases() {
        return prefs.getInt("numPhases", 3);
    }

    public String getPictureAndCorrespondingEmojis() {
        return prefs.getString("pictureAndCorrespondingEmojis", "");
    }

    public int getRepeatTutorialSessionCount() {
        return prefs.getInt("repeatTutorialSessionCount", 25);
    }

    public int getShareTimeoutInterval() {
        return prefs.getInt("shareTimeoutInterval", 1000);
    }

    public String getSoundAndCorrespondingEmojis() {
        return prefs.getString("soundAndCorrespondingEmojis", "");
    }

    public int getTutorialEmojiPopupInterval() {
        return prefs.getInt("tutorialEmojiPopupInterval", 800);
    }

    public int getTutorialShownCount() {
        return prefs.getInt("tutorialShownCount", 0);
    }

    public String getTutorialText() {
        return prefs.getString("tutorialText", "Long press \nto watch magic 🎉");
    }

    public int getTutorialTimeout() {
        return prefs.getInt("tutorialTimeout", 4000);
    }

    public int getWatermarkMinEmojiWidth() {
        return prefs.getInt("watermarkMinEmojiWidth", 50);
    }

    // True when any setting is non-positive or the feature is not killed
    public boolean shouldShowTutorial() {
        // Worked example: with nothing stored, the fallbacks 3, 512, 100, 3, 1000, 50, 25, 3, 800
        // and 4000 are all positive and the kill flag is true, so the result is false. Storing
        // numPhases 0, or kill_emoji_sticker false, makes it true.
        return (getNumPhases() <= 0 || getMaxEmojiWidth() <= 0 || getMinEmojiWidth() <= 0 ||
                getMaxTutorialCount() <= 0 || getShareTimeoutInterval() <= 0 ||
                getWatermarkMinEmojiWidth() <= 0 || getRepeatTutorialSessionCount() <= 0 ||
                getFirstTutorialSessionCount() <= 0 ||
                getTutorialEmojiPopupInterval() <= 0 || !isKillEmojiSticker() || getTutorialTimeout() <= 0);
    }

    public void clearEmojiMappings() {
        // Removes the three mapping keys and applies at once, which commits any other staged edits
        // too.
        editor.remove("pictureAndCorrespondingEmojis").remove("watermarkAndCorrespondingEmojis").remove(
                "soundAndCorrespondingEmojis").apply();
    }

    public int getEmojiMaxWidth() {
        return getMaxEmojiWidth();
    }

    public int getEmojiMinWidth() {
        return getMinEmojiWidth();
    }

    public int getPhaseCount() {
        return getNumPhases();
    }

    /**
     * Widens the int timeout to long, so the 4000 fallback becomes 4000L.
     */
    public long getTutorialDuration() {
        return getTutorialTimeout();
    }

    public long getHandAndTextTime() {
        return getTutorialEmojiPopupInterval();
    }

    /**
     * Reads longPressDetectInterval, the key that setLongPressDetectInterval writes, falling back
     * to 800.
     */
    public int getTotalDuration() {
        return prefs.getInt("longPressDetectInterval", 800);
    }

    public boolean isBigmojiCancelOperationEnabled() {
        return prefs.getBoolean("bigmojiCancelOperationEnabled", false);
    }

    public boolean isEmojiAsStickerDisabled() {
        return !isKillEmojiSticker();
    }

    public void setLastApiCallTime(int time) {
        // Widens the int to long and only stages it. Unlike setLastTutorialSession, this change
        // needs applyEdits to persist.
        setLastTimeApiCalledSuccessfully(time);
    }

    public void setLastTutorialSession(int session) {
        // Forwards to setLastTimeTutorialShown, so the session is applied immediately.
        setLastTimeTutorialShown(session);
    }
}
