/*
 * Static entry points over two loaders: EmojiByFrequencyLoader for the per-emoji table and
 * WordEmojiSuggestionsLoader for word-to-emoji links. Word learning runs in two steps. First,
 * insertWordTemp records which word an emoji was suggested for. Later, personaliseEmojiSuggestion
 * looks up that record for each emoji in the committed text, stores the link through
 * insertWordEmoji and clears the records. Several wrappers catch exceptions and return an empty
 * value instead.
 */
package com.android.inputmethod.latin.emoji;

import com.android.inputmethod.keyboard.emoji.Emoji;
import com.android.inputmethod.keyboard.emoji.EmojiUnicodeMapper;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.singletons.AppPackageRegistry;

import emoji.datastore.EmojiDataStoreHelper;

import io.reactivex.Completable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import app.fonts.FontPrefs;
import app.fonts.FontStyler;

import app.util3.StringUtils2;
import app.util3.Logger;

public final class EmojiPersonalizationUtils {

    private static final String TAG = EmojiPersonalizationUtils.class.getSimpleName();

    /**
     * Only sets each known emoji's default skin and mapping from the string as written. Unlike
     * extractFromEditText, it records no usage.
     */
    public static void addEmojisToRecent(final List<String> emoji) {
        Logger.logTagged(TAG, "addEmojisToRecent: " + emoji);

        for (String individualEmojiString : emoji) {
            Emoji emojiObj = EmojiUnicodeMapper.getInstance().get(individualEmojiString);
            if (emojiObj != null) {
                emojiObj.setDefaultSkin(individualEmojiString);
                EmojiUnicodeMapper.getInstance().addDefaultEmojiMapping(emojiObj.getEmoji(),individualEmojiString);
            }
        }
    }

    @Emoji.EmojiType
    public static int decideEmojiType(String packageName) {
        // Checked first, so without emoji compat every package gets type 1, even one the registry
        // lists as backward compatible.
        if (!BobbleApp.emojiCompatReady) {
            return 1;
        }
        if (AppPackageRegistry.getInstance().isBackwardCompatibleEmojiApp(packageName)) {
            return 0;
        }
        return 1;
    }

    public static HashMap<String, EmojiInfo> getEmojiByWord(String currentWord, @Emoji.EmojiType int emojiType) {
        try {
            return WordEmojiSuggestionsLoader.getInstance().getEmojiByWord(currentWord, emojiType);
        } catch (Exception e) {
            e.printStackTrace();
            return new HashMap<>();
        }

    }

    public static String getWordTemp(String word) {
        try {
            return WordEmojiSuggestionsLoader.getInstance().getWordTemp(word);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * Skips an empty word. Otherwise it stores a single-entry map for the emoji, with an EmojiInfo
     * built from 1 and the current time, under the word cleaned for the current font. A null word
     * throws inside the try and is only printed.
     */
    public static void insertWordEmoji(final String word, final String emoji) {
        try {
            if (!word.isEmpty()) {
                final EmojiByWordMap payloadDetails1 = new EmojiByWordMap();
                payloadDetails1.put(emoji, new EmojiInfo(1, System.currentTimeMillis()));
                final String cleanWord = FontStyler.getInstance().cleanText(word,
                        FontPrefs.getInstance().getCurrentFont());
                WordEmojiSuggestionsLoader.getInstance().insertWordEmojis(cleanWord, payloadDetails1);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void insertWordTemp(final String word, final String emoji) {

        // Nothing is recorded when word emoji suggestion is disabled, or when either string is
        // empty.
        if (EmojiDataStoreHelper.isWordEmojiSuggestionEnabled()) {
            try {
                if (!word.isEmpty() && !emoji.isEmpty()) {
                    WordEmojiSuggestionsLoader.getInstance().insertWordEmojiTemp(emoji, word);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scans the frequency-ordered table, not the recency one, matching on the default string for
     * the type; the cost grows linearly with the table size.
     */
    public static boolean isRecentEmoji(final String emoji, final int emojiType) {

        for (final Emoji recent : getAllEmojiMap(emojiType).keySet()) {
            if (StringUtils2.isEqual(recent.getDefaultEmoji(emojiType), emoji)) {
                return true;
            }
        }
        return false;
    }

    public static void clearEmojiWordEventList() {
        WordEmojiSuggestionsLoader.getInstance().clearEmojiWordEventList();
    }

    public static void clearWordEmojiTemp() {
        WordEmojiSuggestionsLoader.getInstance().clearWordEmojiTemp();
    }

    public static HashMap<Emoji, EmojiInfo> getAllEmojiMap(@Emoji.EmojiType int emojiType) {
        return EmojiByFrequencyLoader.getInstance().getAllEmojiMap(emojiType);

    }

    public static ArrayList<String> getEmojiListEventType() {
        return EmojiByFrequencyLoader.getInstance().getEmojiListEventType();

    }

    public static ArrayList<String> getEmojiWordListEvent() {
        return WordEmojiSuggestionsLoader.getInstance().getEmojiWordListEvent();
    }

    public static LinkedHashSet<String> getEmojis(int emojiType) {

        return EmojiByFrequencyLoader.getInstance().getUsedEmojisString(emojiType);
    }


    /**
     * Cold Completable: nothing happens until it is subscribed, and then the work runs on the
     * subscriber's thread.
     */
    public static Completable personaliseEmojiSuggestion(final String wordStr) {
        return Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                try {

                    // For an emoji with no recorded word, getWordTemp returns "", which
                    // insertWordEmoji skips. The temporary records are cleared after the loop
                    // whether or not any matched.
                    List<String> emojis = Emoji.from(wordStr);
                    EmojiPersonalizationUtils.addEmojisToRecent(emojis);
                    for (final String emoji : emojis) {
                        insertWordEmoji(getWordTemp(emoji), emoji);
                    }
                    clearWordEmojiTemp();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
    }

    public static void setEmojiWordListEvent(int position, String type) {
        WordEmojiSuggestionsLoader.getInstance().setEmojiWordListEvent(position, type);

    }


    public static void showWordEmojiLog() {
        WordEmojiSuggestionsLoader.getInstance().getAllWordEmojisLog();

    }

    public static void syncWordEmoji() {
        WordEmojiSuggestionsLoader.getInstance().syncWordSuggestionsMapToPref();

    }

}
