/*
 * Keeps, for each lowercased word, a map of emojis to usage info, persisted as JSON at
 * user_emoji/frequency.emoji.suggestions under the app's files directory. It also holds a
 * short-lived emoji-to-word map and a list of event labels. The lazily created singleton loads the
 * file in its constructor; insertWordEmojis changes the table and sets isDirty, and sync() writes
 * it back. getEmojiByWord returns one word's emojis sorted by frequency, then recency.
 */
package com.android.inputmethod.latin.emoji;

import com.android.inputmethod.keyboard.emoji.Emoji;
import com.google.gson.reflect.TypeToken;
import com.lorlemex.keyboard.BobbleApp;

import app.fonts.FontPrefs;
import app.fonts.FontStyler;

import app.util3.FileUtils;
import app.util3.Logger;

import io.reactivex.Completable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WordEmojiSuggestionsLoader {
    private final static String TAG = WordEmojiSuggestionsLoader.class.getSimpleName();
    private static final String SYNC_PATH = "user_emoji" + File.separator + "frequency.emoji.suggestions";
    /**
     * Created lazily by getInstance; init() does not create it.
     */
    private static volatile WordEmojiSuggestionsLoader sInstance;
    /**
     * Keyed by emoji string, valued by the font-cleaned word it was suggested for; a second word
     * for the same emoji replaces the first.
     */
    private HashMap<String, String> wordToEmojiTemp = new HashMap<>();
    private ArrayList<String> emojiWordListEvent = new ArrayList<>();
    /**
     * The empty map from this initializer is replaced in the constructor by the loaded one.
     */
    private WordToEmojiSuggestionResultMap wordToEmojiSuggestionResultMap = new WordToEmojiSuggestionResultMap();
    private boolean isDirty = false;


    private WordEmojiSuggestionsLoader() {

        wordToEmojiSuggestionResultMap = loadUserRecentSuggestedEmojiWords();

    }

    public static WordEmojiSuggestionsLoader getInstance() {
        if (sInstance == null) {
            synchronized (WordEmojiSuggestionsLoader.class) {
                if (sInstance == null) {
                    sInstance = new WordEmojiSuggestionsLoader();
                }
            }
        }
        return sInstance;
    }

    /**
     * Unlike EmojiByFrequencyLoader, reads the file without checking whether the user is unlocked.
     * A read or parse failure, or a null result, gives an empty table.
     */
    private WordToEmojiSuggestionResultMap loadUserRecentSuggestedEmojiWords() {
        try {
            File file = new File(BobbleApp.getInstance().getAppContext().getFilesDir(), SYNC_PATH);
            String syncedDictionary = FileUtils.readFileText(file.getAbsolutePath());
            WordToEmojiSuggestionResultMap likedWords = BobbleApp.getInstance().getGson().fromJson(syncedDictionary, new TypeToken<WordToEmojiSuggestionResultMap>() {
            }.getType());

            if (likedWords != null) {
                return likedWords;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new WordToEmojiSuggestionResultMap();

    }

    /**
     * Same ordering as EmojiByFrequencyLoader.sortByValue: frequency descending, then getmOrder
     * descending, with ties kept in iteration order by the stable sort. All entries are kept, and
     * the result is a new LinkedHashMap, so adding or removing entries in it leaves the stored map
     * untouched.
     */
    public static HashMap<String, EmojiInfo> sortByValue(ConcurrentHashMap<String, EmojiInfo> unsortMap, @Emoji.EmojiType int emojiType) {

        List<Map.Entry<String, EmojiInfo>> list = new LinkedList<>(unsortMap.entrySet());

        Collections.sort(list, new Comparator<Map.Entry<String, EmojiInfo>>() {
            public int compare(Map.Entry<String, EmojiInfo> o1,
                               Map.Entry<String, EmojiInfo> o2) {

                if (o1.getValue().getmFrequency() < o2.getValue().getmFrequency()) {
                    return 1;
                } else if (o1.getValue().getmFrequency() > o2.getValue().getmFrequency()) {
                    return -1;
                } else if (o1.getValue().getmFrequency() == o2.getValue().getmFrequency()) {
                    if (o2.getValue().getmOrder() < o1.getValue().getmOrder()) {
                        return -1;
                    } else if (o2.getValue().getmOrder() > o1.getValue().getmOrder()) {
                        return 1;
                    } else {
                        long val1 = o2.getValue().getmOrder();
                        long val2 = o1.getValue().getmOrder();
                        if (val2 == val1) {
                            return 0;
                        }
                        return 0;

                    }

                }
                return 0;
            }
        });

        HashMap<String, EmojiInfo> sortedMap = new LinkedHashMap<>();
        for (Map.Entry<String, EmojiInfo> entry : list) {
            sortedMap.put(entry.getKey(), entry.getValue());
        }

        return sortedMap;
    }

    // Builds the log lines only; nothing is written out.
    public void getAllWordEmojisLog() {

        for (Map.Entry<String, EmojiByWordMap> emojisListOfTheWord : wordToEmojiSuggestionResultMap.entrySet()) {

            for (Map.Entry<String, EmojiInfo> emojis : sortByValue(emojisListOfTheWord.getValue(), 0).entrySet()) {
                String line = "Emoji Word "
                        + emojisListOfTheWord.getKey() + " ==> " + emojis.getKey() + " Frequency " + emojis.getValue().getmFrequency();

            }

        }
        String size = String.valueOf(wordToEmojiSuggestionResultMap.size());

    }


    public HashMap<String, EmojiInfo> getEmojiByWord(String word, @Emoji.EmojiType int emojiType) {

        // Both this lookup and insertWordEmojis use toLowerCase, so reads and writes fold case the
        // same way. An unknown word gives an empty map.
        if (wordToEmojiSuggestionResultMap.containsKey(word.toLowerCase())) {
            return sortByValue(wordToEmojiSuggestionResultMap.get(word.toLowerCase()), emojiType);
        }
        return new HashMap<>();
    }

    /**
     * The key looked up is an emoji string, as stored by insertWordEmojiTemp; returns "" when none
     * was recorded.
     */
    public String getWordTemp(String word) {

        if (!wordToEmojiTemp.containsKey(word)) {
            return "";
        }
        return wordToEmojiTemp.get(word);
    }

    /**
     * Argument order is emoji, then word; the word is cleaned for the current font before it is
     * stored.
     */
    public void insertWordEmojiTemp(String emoji, String word) {
        final String cleanWord = FontStyler.getInstance().cleanText(word,
                FontPrefs.getInstance().getCurrentFont());
        wordToEmojiTemp.put(emoji, cleanWord);
    }


    /**
     * Marks the table dirty so the next sync() writes it, and stores the map under the lowercased
     * word.
     */
    public void insertWordEmojis(final String word, final EmojiByWordMap value) {
        isDirty = true;
        Logger.logTagged("emoji_personization", "insertWord Emojis word " + word + " " + value);
        wordToEmojiSuggestionResultMap.put(word.toLowerCase(), value);

    }

    /**
     * Skipped when the table is empty or unchanged, judged at call time. Here isDirty is cleared
     * only after the write succeeds, so a failure leaves it set and the next sync() tries again.
     */
    public Completable sync() {
        if (wordToEmojiSuggestionResultMap.size() == 0 || !isDirty) {
            return Completable.complete();
        }
        return Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(BobbleApp.getInstance().getAppContext().getFilesDir(), SYNC_PATH);
                    String json = BobbleApp.getInstance().getGson().toJson(wordToEmojiSuggestionResultMap);
                    FileUtils.writeTextFile(file.getAbsolutePath(), json);
                    isDirty = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Empty; the instance is still created only on the first getInstance call.
     */
    public static void init() {
    }

    public void clearEmojiWordEventList() {
        emojiWordListEvent.clear();
    }

    public void clearWordEmojiTemp() {
        wordToEmojiTemp.clear();
    }


    /**
     * Returns the live table, not a copy.
     */
    public ConcurrentHashMap<String, EmojiByWordMap> getAllWordEmojiMap() {
        return wordToEmojiSuggestionResultMap;
    }

    public ArrayList<String> getEmojiWordListEvent() {
        return emojiWordListEvent;
    }


    /**
     * Inserts at position, so positions must be filled in order from 0 after
     * clearEmojiWordEventList.
     */
    public void setEmojiWordListEvent(int position, String type) {
        emojiWordListEvent.add(position, type);
    }

    /**
     * Subscribes immediately, so the write runs on the calling thread; write errors are caught
     * inside the runnable.
     */
    public void syncWordSuggestionsMapToPref() {
        sync().subscribe();
    }

}
