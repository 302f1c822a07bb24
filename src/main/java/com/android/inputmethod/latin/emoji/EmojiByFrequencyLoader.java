/*
 * Keeps a per-user table of emoji usage, keyed by Emoji.Fitzpatrick built from the emoji string,
 * and turns it into ordered emoji lists for the keyboard. The table is loaded from JSON at
 * user_emoji/frequency.emoji under the app's files directory and written back by sync(). Typed
 * text flows in through extractFromEditText to insertEmoji, which also sets isDirty so the next
 * sync() writes. Readers get the table re-sorted by frequency (sortByValue) or by recency
 * (sortByRecentUsed); each pass maps keys back to Emoji objects through EmojiUnicodeMapper and
 * drops ones invalid for the requested type. getUsedEmojis merges these with the default emoji
 * array and writes a parallel list of event labels ("frequently_used" or "global") that
 * getEmojiListEventType exposes.
 */
package com.android.inputmethod.latin.emoji;

import com.android.inputmethod.keyboard.emoji.Emoji;
import com.android.inputmethod.keyboard.emoji.EmojiAsStickerHelper;
import com.android.inputmethod.keyboard.emoji.EmojiUnicodeMapper;
import com.google.gson.reflect.TypeToken;
import com.lorlemex.keyboard.BobbleApp;

import emoji.datastore.EmojiDataStoreHelper;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Completable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.util3.FileUtils;
import app.util3.Logger;
import app.util3.StringUtils2;
import app.util3.Utils;

import acid.TextHolder;

public class EmojiByFrequencyLoader {
    private final static String TAG = EmojiByFrequencyLoader.class.getSimpleName();
    private static final String SYNC_PATH = "user_emoji" + File.separator + "frequency.emoji";
    /**
     * Assigned by the static initializer, so anything that initializes the class, such as calling
     * init(), builds the instance and runs loadUserRecentEmojis.
     */
    private static volatile EmojiByFrequencyLoader sInstance = new EmojiByFrequencyLoader();
    /**
     * Not final because loadUserRecentEmojis swaps in the map parsed from disk; values expose
     * getmFrequency and getmOrder, which drive both sort orders.
     */
    private EmojiByFrequencyMap emojiSuggestionsResult = new EmojiByFrequencyMap();
    /**
     * Shared buffer filled by getTopNineEmoji and handed to callers as is, so each later call
     * clears the list an earlier caller received.
     */
    private final ArrayList<Emoji> emojiArrayList = new ArrayList<>();
    /**
     * Labels aligned by index with the list last built by getUsedEmojis or getTopNineEmoji.
     */
    private final ArrayList<String> emojiListEventType = new ArrayList<>();
    private boolean isDirty = false;
    /**
     * Blocks a second read once a load has finished. It stays false when the user is locked or
     * reading throws, so a later call tries again.
     */
    private boolean isFrequencyFileLoaded = false;

    private EmojiByFrequencyLoader() {
        loadUserRecentEmojis();
    }

    public static EmojiByFrequencyLoader getInstance() {
        // Only matters if the field were null; the static initializer already assigns it.
        if (sInstance == null) {
            synchronized (EmojiByFrequencyLoader.class) {
                if (sInstance == null) {
                    sInstance = new EmojiByFrequencyLoader();
                }
            }
        }
        return sInstance;
    }

    /**
     * Orders entries newest first by getmOrder. Equal orders compare as 0, and because
     * Collections.sort is stable those keep the map's iteration order.
     */
    private static HashMap<Emoji, EmojiInfo> sortByRecentUsed(ConcurrentHashMap<Emoji.Fitzpatrick, EmojiInfo> unsortMap, @Emoji.EmojiType int emojiType) {
        List<Map.Entry<Emoji.Fitzpatrick, EmojiInfo>> list = new LinkedList<>(unsortMap.entrySet());

        Collections.sort(list, new Comparator<Map.Entry<Emoji.Fitzpatrick, EmojiInfo>>() {
            public int compare(Map.Entry<Emoji.Fitzpatrick, EmojiInfo> o1,
                               Map.Entry<Emoji.Fitzpatrick, EmojiInfo> o2) {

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
        });
        HashMap<Emoji, EmojiInfo> sortedMap = new LinkedHashMap<>();
        for (Map.Entry<Emoji.Fitzpatrick, EmojiInfo> entry : list) {

            Emoji emoji = EmojiUnicodeMapper.getInstance().get(entry.getKey().getEmoji());
            // The size check runs before put, so up to 41 emojis are kept: at size 40 one more is
            // added, at 41 none. Keys that map to the same Emoji collapse into one entry, which
            // keeps its first position but takes the later value.
            if (emoji != null && emoji.isValid(emojiType) && sortedMap.size() <= 40) {
                sortedMap.put(emoji, entry.getValue());
            }

        }
        return sortedMap;
    }

    /**
     * Orders by getmFrequency descending, breaking ties by getmOrder descending. For example,
     * (freq 3, order 10), (3, 20), (5, 1) sorts as (5, 1), (3, 20), (3, 10). Unlike
     * sortByRecentUsed, there is no size limit.
     */
    private static HashMap<Emoji, EmojiInfo> sortByValue(ConcurrentHashMap<Emoji.Fitzpatrick, EmojiInfo> unsortMap, @Emoji.EmojiType int emojiType) {

        List<Map.Entry<Emoji.Fitzpatrick, EmojiInfo>> list = new LinkedList<>(unsortMap.entrySet());

        Collections.sort(list, new Comparator<Map.Entry<Emoji.Fitzpatrick, EmojiInfo>>() {
            public int compare(Map.Entry<Emoji.Fitzpatrick, EmojiInfo> o1,
                               Map.Entry<Emoji.Fitzpatrick, EmojiInfo> o2) {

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
        HashMap<Emoji, EmojiInfo> sortedMap = new LinkedHashMap<>();
        for (Map.Entry<Emoji.Fitzpatrick, EmojiInfo> entry : list) {

            Emoji emoji = EmojiUnicodeMapper.getInstance().get(entry.getKey().getEmoji());
            if (emoji != null && emoji.isValid(emojiType)) {
                sortedMap.put(emoji, entry.getValue());
            }

        }
        return sortedMap;
    }


    /**
     * Returns at once; parsing and inserts run later on the RxJava io scheduler, with no result
     * reported back. Each emoji is counted under emoji.getEmoji() from EmojiUnicodeMapper, not
     * under the typed string, which instead becomes that emoji's default skin and mapping.
     */
    public void extractFromEditText(final String text) {
        Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                final List<String> list = Emoji.from(text);
                Logger.logTagged(TAG, "addEmojisToRecent: " + list);

                for (String individualEmojiString : list) {
                    Emoji emoji = EmojiUnicodeMapper.getInstance().get(individualEmojiString);
                    if (emoji != null) {
                        insertEmoji(emoji.getEmoji());
                        emoji.setDefaultSkin(individualEmojiString);
                        EmojiUnicodeMapper.getInstance().addDefaultEmojiMapping(emoji.getEmoji(), individualEmojiString);
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    public void getAllEmojisShowLog() {
        // Uses emoji type 0 both for the validity filter and for the logged default form.
        HashMap<Emoji, EmojiInfo> temp = sortByValue(emojiSuggestionsResult, 0);

        for (Map.Entry<Emoji, EmojiInfo> child : temp.entrySet()) {

            Logger.logEvent(TAG, "Emoji "
                    + child.getKey().getDefaultEmoji(0) + "Frequency " + child.getValue().getmFrequency());
        }
        Logger.logEvent("Emoji Map Size ", String.valueOf(temp.size()));


    }

    /**
     * Recency order from sortByRecentUsed, so at most 41 emojis. An empty table gives an empty
     * set.
     */
    public LinkedHashSet<Emoji> getRecentUsedEmojis(int emojiType) {
        HashMap<Emoji, EmojiInfo> temp = getAllEmojiMapForRecent(emojiType);
        LinkedHashSet<Emoji> emojiLinkedHashSet = new LinkedHashSet<>(temp.keySet());
        if (!emojiLinkedHashSet.isEmpty()) {
            return new LinkedHashSet<>(emojiLinkedHashSet);
        }
        return new LinkedHashSet<>();
    }

    public List<Emoji> getRecentUsedEmojisList(int emojiType) {
        final ArrayList<Emoji> list = new ArrayList<>();
        try {
            // An exception here leaves the list empty rather than propagating.
            list.addAll(getRecentUsedEmojis(emojiType));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Clears the shared list and the labels, then fills the list from the default emoji array in
     * array order. Names EmojiUnicodeMapper doesn't know are skipped, and filling stops at
     * getMaxEmojiCount. Each kept emoji gets a "global" label at the same index.
     */
    public ArrayList<Emoji> getTopNineEmoji() {
        emojiArrayList.clear();
        clearEmojiEventType();
        int eventCount = 0;
        String[] global = EmojiAsStickerHelper.getInstance().getDefaultEmojiArray();
        for (String name : global) {
            if (emojiArrayList.size() < EmojiDataStoreHelper.getMaxEmojiCount()) {
                Emoji emoji = EmojiUnicodeMapper.getInstance().get(name);
                if (emoji != null) {
                    emojiArrayList.add(emoji);
                    setEmojiEventType(eventCount, "global");
                    eventCount++;
                }
            }
        }
        return emojiArrayList;
    }

    /**
     * Builds the displayed list: the most frequent emojis, optionally topped up with recent ones,
     * then padded with defaults and cut to getMaxEmojiCount. Every path returns a new set and
     * rewrites the event labels.
     */
    public LinkedHashSet<Emoji> getUsedEmojis(int emojiType) {

        HashMap<Emoji, EmojiInfo> temp = getAllEmojiMap(emojiType);
        LinkedHashSet<Emoji> emojiLinkedList = new LinkedHashSet<>();
        // Only when TextHolder has text is the frequency list cut to leave room for the reserved
        // count and recent emojis appended.
        if (StringUtils2.isNotEmpty(TextHolder.getInstance().getText())) {
            // For example, a max of 30 with 6 reserved gives 24, and the loop below keeps the
            // first 23 entries because it stops one short of the limit.
            int maxRecentSize = EmojiDataStoreHelper.getMaxEmojiCount() - EmojiDataStoreHelper.getReservedEmojiCount();
            if (temp.keySet().size() > maxRecentSize) {
                for (final Emoji child : temp.keySet()) {
                    if (emojiLinkedList.size() < maxRecentSize - 1) {
                        emojiLinkedList.add(child);
                    }
                }
            } else {
                emojiLinkedList.addAll(temp.keySet());

            }

            HashMap<Emoji, EmojiInfo> recentUsedEmojiMap = getAllEmojiMapForRecent(emojiType);

            List<Emoji> tempEmojiData = new ArrayList<>(emojiLinkedList);

            // Appends recent emojis, newest first, that aren't already present. The set can grow
            // past maxRecentSize here; it is cut only at the end.
            for (Emoji emoji : recentUsedEmojiMap.keySet()) {
                if (!tempEmojiData.contains(emoji)) {
                    emojiLinkedList.add(emoji);
                    tempEmojiData.add(emoji);
                }
            }

        } else {
            emojiLinkedList = new LinkedHashSet<>(temp.keySet());
        }

        // This local shadows the field of the same name; getTopNineEmoji fills the field.
        List<Emoji> emojiArrayList = new ArrayList<>(emojiLinkedList);

        if (!emojiArrayList.isEmpty()) {

            if (emojiArrayList.size() < EmojiDataStoreHelper.getMaxEmojiCount()) {
                // getTopNineEmoji() runs first as the argument and writes "global" labels. union
                // then clears them and relabels the whole result.
                emojiArrayList = union(emojiArrayList, getTopNineEmoji());
            } else {
                clearEmojiEventType();
                for (int i = 0; i < emojiArrayList.size(); i++) {
                    setEmojiEventType(i, "frequently_used");

                }
            }

            // Keeps at most getMaxEmojiCount entries; Math.min keeps subList in range when the
            // list is shorter.
            LinkedHashSet<Emoji> final200Emojis = new LinkedHashSet<>(emojiArrayList.subList(0, Math.min(emojiArrayList.size(), EmojiDataStoreHelper.getMaxEmojiCount())));
            return final200Emojis;
        }

        // With no usage data, only the default emojis are returned, labelled "global" by
        // getTopNineEmoji.
        return new LinkedHashSet<>(getTopNineEmoji());

    }


    /**
     * Converts each emoji to its default string for the type, so equal strings collapse into one.
     * If an exception is thrown, whatever was added before it is returned.
     */
    public LinkedHashSet<String> getUsedEmojisString(int emojiType) {
        LinkedHashSet<String> emojisList = new LinkedHashSet<>();
        try {
            LinkedHashSet<Emoji> temp = getUsedEmojis(emojiType);
            for (final Emoji emoji : temp) {
                emojisList.add(emoji.getDefaultEmoji(emojiType));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return emojisList;
    }

    /**
     * Marks the table dirty, then hands the map a new EmojiInfo built from 1 and the current time
     * in milliseconds. How that combines with an existing entry is decided by
     * EmojiByFrequencyMap's put. Exceptions are dropped.
     */
    public void insertEmoji(final String emoji) {
        try {
            isDirty = true;
            Logger.logTagged("emoji_personization", "insertWord Emojis only  " + emoji);

            emojiSuggestionsResult.put(new Emoji.Fitzpatrick(emoji), new EmojiInfo(1,
                    System.currentTimeMillis()));
        } catch (Exception ignored) {

        }
    }

    /**
     * Stores the caller's EmojiInfo as given under emoji.getEmoji(), and leaves isDirty unchanged.
     */
    public void insertEmojis(Emoji emoji, EmojiInfo value) {
        Logger.logTagged("emoji_personization", "insertWord Emojis only 1 " + emoji);

        emojiSuggestionsResult.put(new Emoji.Fitzpatrick(emoji.getEmoji()), value);
    }


    /**
     * Does nothing while the user is locked or after a load has finished. A non-null parse
     * replaces the whole in-memory table, including anything inserted earlier. A null parse keeps
     * the current table but still counts as loaded.
     */
    public void loadUserRecentEmojis() {
        if (Utils.isUserUnlocked(BobbleApp.getInstance())) {
            try {

                if (isFrequencyFileLoaded) {
                    return;
                }
                File file = new File(BobbleApp.getInstance().getAppContext().getFilesDir(), SYNC_PATH);
                String syncedDictionary = FileUtils.readFileText(file.getAbsolutePath());
                EmojiByFrequencyMap likedEmojis = BobbleApp.getInstance().getGson().fromJson(syncedDictionary, new TypeToken<EmojiByFrequencyMap>() {
                }.getType());
                if (likedEmojis != null) {
                    emojiSuggestionsResult = likedEmojis;
                }
                isFrequencyFileLoaded = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * The empty and dirty check runs when sync() is called, not at subscription. The write itself
     * happens only on subscription, on the subscriber's thread, since no scheduler is set.
     */
    public Completable sync() {
        if (emojiSuggestionsResult.size() == 0 || !isDirty) {
            return Completable.complete();
        }
        return Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(BobbleApp.getInstance().getAppContext().getFilesDir(), SYNC_PATH);
                    // Cleared before serializing so later inserts mark the map again; set back on
                    // failure, so a failed write is retried on the next sync().
                    isDirty = false;
                    String json = BobbleApp.getInstance().getGson().toJson(emojiSuggestionsResult);
                    FileUtils.writeTextFile(file.getAbsolutePath(), json);
                } catch (Exception e) {
                    isDirty = true;
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Empty body; calling it only forces class initialization, which creates the singleton.
     */
    public static void init() {
    }

    public void clearEmojiEventType() {
        emojiListEventType.clear();
    }

    public HashMap<Emoji, EmojiInfo> getAllEmojiMap(int emojiType) {
        return sortByValue(emojiSuggestionsResult, emojiType);
    }

    public HashMap<Emoji, EmojiInfo> getAllEmojiMapForRecent(int emojiType) {
        return sortByRecentUsed(emojiSuggestionsResult, emojiType);
    }


    public ArrayList<String> getEmojiListEventType() {
        return emojiListEventType;
    }


    /**
     * List.add(index, value) inserts rather than replaces, so position must be at most the current
     * size or an IndexOutOfBoundsException is thrown. Callers therefore write labels in order from
     * 0 after a clear.
     */
    public void setEmojiEventType(int poition, String eventType) {
        emojiListEventType.add(poition, eventType);
    }

    /**
     * Mutates and returns list1, so list1 must be modifiable. It labels the first list1.size()
     * indices "frequently_used" and the next list2.size() "global", appends list2, then removes
     * duplicates keeping first occurrences; for example, [A, B] and [B, C] give [A, B, C].
     */
    public List<Emoji> union(List<Emoji> list1, List<Emoji> list2) {
        clearEmojiEventType();

        try {
            for (int i = 0; i < list1.size(); i++) {
                setEmojiEventType(i, "frequently_used");

            }

            for (int i = list1.size(); i < list1.size() + list2.size(); i++) {
                setEmojiEventType(i, "global");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        list1.addAll(list2);

        LinkedHashSet<Emoji> set = new LinkedHashSet<>(list1);

        list1.clear();
        list1.addAll(set);


        return list1;

    }


}
