/*
 * Keeps the emoji-as-sticker settings from EmojiStickerPrefs in a lazily created singleton and in
 * one static StickerEmojiPrefUpdate snapshot. Creating the singleton first works out the default
 * emoji list and then rebuilds the snapshot. The static methods can also build or rebuild the
 * snapshot without an instance. All static methods lock on the class, so the snapshot is replaced
 * and read under one lock.
 */
package com.android.inputmethod.keyboard.emoji;

import com.google.gson.reflect.TypeToken;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.model.StickerEmojiPrefUpdate;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import emoji.datastore.EmojiDataStoreHelper;

import app.prefs.EmojiStickerPrefs;

public class EmojiAsStickerHelper {

    private static EmojiAsStickerHelper mInstance = null;

    /**
     * Built-in list that stays in use until updateDefaultEmojis replaces it.
     */
    private String[] defaultEmojiArray = {"\ud83d\ude18", "\ud83d\ude02", "\ud83d\ude0d", "\ud83d\udc8b", "\ud83d\udc4c", "\ud83d\ude2d", "\ud83d\ude01", "\ud83d\udc4d", "\ud83d\ude4f"};

    /**
     * Shared by all callers and null until one of the constructor, getStickerEmojiPrefData or
     * updateEmojiAsStickerPref builds it.
     */
    private static StickerEmojiPrefUpdate stickerEmojiPrefData;


    private EmojiAsStickerHelper() {
        // Runs inside getInstance's class lock, and the nested static synchronized call can take
        // that same lock again.
        updateDefaultEmojis();
        updateEmojiAsStickerPref();
    }

    public static synchronized EmojiAsStickerHelper getInstance() {
        if (mInstance == null) {
            mInstance = new EmojiAsStickerHelper();
        }
        return mInstance;
    }

    public static synchronized StickerEmojiPrefUpdate getStickerEmojiPrefData() {

        // Lazy build, so a caller never gets null here even if the singleton was never created.
        if (stickerEmojiPrefData == null) {
            updateEmojiAsStickerPref();
        }

        return stickerEmojiPrefData;
    }


    public static synchronized void updateEmojiAsStickerPref() {


        int numberOfPhases = EmojiStickerPrefs.getInstance().getNumPhases();
        // Integer division, so getNumPhases must not be zero or this throws; for example a 3000
        // timeout over 3 phases gives 1000 per phase and 3000 over 4 gives 750.
        int phaseDuration = (EmojiStickerPrefs.getInstance().getShareTimeoutInterval()) / numberOfPhases;
        int maxEmojiWidth = EmojiStickerPrefs.getInstance().getMaxEmojiWidth();
        int minEmojiWidth = EmojiStickerPrefs.getInstance().getMinEmojiWidth();

        // -1 marks a pending tutorial; otherwise the phase count goes through, so 3 phases with no
        // tutorial gives 3.
        int tut = EmojiStickerPrefs.getInstance().shouldShowTutorial() ? -1 : numberOfPhases;
        stickerEmojiPrefData = new StickerEmojiPrefUpdate(tut, phaseDuration, maxEmojiWidth, minEmojiWidth);
    }

    public void updateDefaultEmojis() {
        String emojiJson = EmojiStickerPrefs.getInstance().getDefaultEmojis();
        // An empty stored JSON restores the built-in list, so clearing the pref resets any earlier
        // configured list.
        if (!emojiJson.isEmpty()) {
            List<String> listDefaultEmoji = new ArrayList<>();
            int defaultCount = EmojiDataStoreHelper.getMaxEmojiCount();
            Type type = new TypeToken<List<String>>() {
            }.getType();
            List<String> demoEmojiList = BobbleApp.getInstance().getGson().fromJson(emojiJson, type);
            // If parsing yields null, the current array is left as it was.
            if (demoEmojiList != null) {
                for (String string : demoEmojiList) {
                    // Keeps configured entries in order up to getMaxEmojiCount and drops any that
                    // EmojiUnicodeMapper cannot resolve; repeated entries in the JSON are not
                    // filtered at this step.
                    if (listDefaultEmoji.size() < defaultCount) {
                        if (EmojiUnicodeMapper.getInstance().get(string) != null) {
                            listDefaultEmoji.add(string);
                        }
                    } else {
                        break;
                    }
                }
                // Fill up with the built-in defaults when the configured list is too short
                if (listDefaultEmoji.size() < defaultCount) {
                    String[] string_array = {"\ud83d\ude18", "\ud83d\ude02", "\ud83d\ude0d", "\ud83d\udc8b", "\ud83d\udc4c", "\ud83d\ude2d", "\ud83d\ude01", "\ud83d\udc4d", "\ud83d\ude4f"};
                    for (int i = 0; i < string_array.length; i++) {
                        String string = string_array[i];
                        if (listDefaultEmoji.size() < defaultCount) {
                            // Padding skips emojis already taken, so with a limit of 8 and 3 valid
                            // configured entries, built-ins are appended until the list reaches 8
                            // or the built-ins run out.
                            if (EmojiUnicodeMapper.getInstance().get(string) != null && !listDefaultEmoji.contains(string)) {
                                listDefaultEmoji.add(string);
                            }
                        } else {
                            break;
                        }

                    }
                }
                defaultEmojiArray = listDefaultEmoji.toArray(new String[]{});
            }
        } else {
            defaultEmojiArray = new String[]{"\ud83d\ude18", "\ud83d\ude02", "\ud83d\ude0d", "\ud83d\udc8b", "\ud83d\udc4c", "\ud83d\ude2d", "\ud83d\ude01", "\ud83d\udc4d", "\ud83d\ude4f"};
        }

    }

    public String[] getDefaultEmojiArray() {
        return defaultEmojiArray;
    }

    public HashMap<String, String> getEmojiWebPData() {
        HashMap<String, String> emojiWebpData = new HashMap<>();
        return emojiWebpData;
    }
}
