/*
 * Loads the emoji catalogue from the bundled JSON asset, where each top-level key is a category.
 * For each category it keeps two lists of `Emoji`: a full list of those the device can draw
 * through its font or emoji compat, and a system list of those accepted by API-level rules. A
 * lookup map keyed by `Emoji.Fitzpatrick` holds only the full-list emojis. Skin choices are staged
 * in memory by `addDefaultEmojiMapping`, then merged into a file in app storage by `sync` on an IO
 * thread. The next load reads that file and applies the choices. The singleton loads at class
 * initialisation, and `reInit` reloads only if emoji compat was not ready at the last load.
 */
package com.android.inputmethod.keyboard.emoji;

import android.graphics.Paint;
import android.os.Build;

import androidx.core.graphics.PaintCompat;

import com.google.gson.reflect.TypeToken;
import com.lorlemex.keyboard.BobbleApp;

import io.reactivex.Completable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util3.FileUtils;
import app.util3.Logger;
import app.util3.Utils;

public class EmojiUnicodeMapper {
    private static final String TAG = EmojiUnicodeMapper.class.getSimpleName();
    /**
     * Set at each load to whether emoji compat was still unready; `reInit` reads it to decide
     * whether a reload is needed.
     */
    private boolean isReloadRequired;
    /**
     * A position value that `getCategory` maps to "recents"; it is not an index into `categories`.
     */
    public static final int CATEGORY_RECENT = -1;

    /**
     * Resolved against the app files directory; `loadUserDefaultEmoji` reads this file and `sync`
     * writes it.
     */
    private static final String SYNC_PATH = "user_emoji" + File.separator + "skin_mapping.emoji";
    /**
     * Eager singleton: the constructor runs the full asset parse during class initialisation, on
     * whichever thread first touches the class.
     */
    private static final EmojiUnicodeMapper emojiUnicodeMapper = new EmojiUnicodeMapper();

    private List<List<Emoji>> unicodeFullList = new ArrayList<>();
    private List<List<Emoji>> unicodeSystemList = new ArrayList<>();

    private List<String> categories = new ArrayList<>();
    /**
     * Contains only emojis that passed the full check, so `get` returns null for emojis that are
     * only system-compatible.
     */
    private HashMap<Emoji.Fitzpatrick, Emoji> unicodeMap = new HashMap<>();
    /**
     * Pending base-to-skin choices that are not yet on disk; the IO task in `sync` reads and
     * prunes this map.
     */
    private final ConcurrentHashMap<String, String> defaultEmojiToBeSynced = new ConcurrentHashMap<>();

    private EmojiUnicodeMapper() {
        initialise();
    }

    public static void init() {
        // calling this loads the class and so runs the static initialisation
    }

    /**
     * Synchronized so that the constructor's load and a later `reInit` load cannot run
     * interleaved.
     */
    private synchronized void initialise() {
        final long start = System.currentTimeMillis();
        try {
            // Results are built in locals and swapped in at the end, so any exception before the
            // swap leaves the previous lists and map in place.
            List<List<Emoji>> unicodeFullList = new ArrayList<>();
            List<List<Emoji>> unicodeSystemList = new ArrayList<>();
            List<String> categories = new ArrayList<>();
            HashMap<Emoji.Fitzpatrick, Emoji> tempMap = new HashMap<>();
            // Recorded before the glyph checks because `isFullCompatible` consults emoji compat
            // only once it is ready.
            isReloadRequired = !BobbleApp.emojiCompatReady;

            Paint paint = new Paint();
            String json = Utils.readAssetAsString(BobbleApp.getInstance(), "emoji.json");

            // A missing asset returns early, keeping the old data and skipping the timing log.
            if (null == json) return;
            JSONObject object = new JSONObject(json);
            final Iterator<String> iterator = object.keys();
            String category;

            //get defaults mapping string emoji which contains skins
            ConcurrentHashMap<String, String> defaultMapping = loadUserDefaultEmoji();
            Logger.logTagged(TAG, defaultMapping.toString());

            while (iterator.hasNext()) {
                category = iterator.next();
                List<Emoji> systemEmojis = new ArrayList<>();
                List<Emoji> fullEmojis = new ArrayList<>();
                final JSONArray objects = object.getJSONArray(category);
                for (int i = 0; i < objects.length(); i++) {
                    // A malformed entry is skipped by this inner catch, and the rest of the
                    // category is still loaded.
                    try {
                        final JSONObject jsonObject = objects.getJSONObject(i);
                        final String base = jsonObject.getString("e");
                        final int version = jsonObject.getInt("v");

                        final boolean isFullCompatible = isFullCompatible(base, paint);

                        final boolean isSystemCompatible = isSystemCompatible(base, version, paint);
                        // An emoji is kept if either check passes; for example, full true and
                        // system false puts it in the full list and map only.
                        if (!isFullCompatible && !isSystemCompatible) continue;
                        List<String> systemCompatibleVariants = new ArrayList<>();
                        List<String> fullCompatibleVariants = new ArrayList<>();

                        // Variants under "t" are optional and are filtered separately against each
                        // check, so the two variant lists can differ.
                        final JSONArray variants = jsonObject.optJSONArray("t");
                        if (variants != null) {
                            for (int j = 0; j < variants.length(); j++) {
                                final JSONObject variantJsonObject = variants.getJSONObject(j);
                                final String value = variantJsonObject.getString("e");
                                final int variantVersion = variants.getJSONObject(j).getInt("v");

                                if (isFullCompatible(value, paint)) {
                                    fullCompatibleVariants.add(value);
                                }
                                if (isSystemCompatible(value, variantVersion, paint)) {
                                    systemCompatibleVariants.add(value);
                                }
                            }
                        }

                        Emoji emoji = new Emoji(base, fullCompatibleVariants, systemCompatibleVariants, isSystemCompatible);
                        // A stored skin is applied only when the file has an entry for this exact
                        // base string.
                        if (defaultMapping.containsKey(base)) {
                            emoji.setDefaultSkin(defaultMapping.get(base));
                        }

                        if (isSystemCompatible) {
                            systemEmojis.add(emoji);
                        }
                        if (isFullCompatible) {
                            fullEmojis.add(emoji);
                            tempMap.put(new Emoji.Fitzpatrick(base), emoji);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Added even when both lists are empty, so `categories`, the full lists and the
                // system lists stay index-aligned.
                categories.add(category);
                unicodeFullList.add(fullEmojis);
                unicodeSystemList.add(systemEmojis);
            }

            this.unicodeFullList = unicodeFullList;
            this.unicodeSystemList = unicodeSystemList;
            this.unicodeMap = tempMap;
            this.categories = categories;
        } catch (JSONException e) {
            // on a malformed file the previously loaded lists stay in place
        }
        Logger.logTagged(TAG, "Init time: " + (System.currentTimeMillis() - start) + ", thread: " + Thread.currentThread().getName());
    }

    private boolean isFullCompatible(String emoji, Paint paint) {
        // drawable by the system font, or by emoji compat once it has been loaded
        return PaintCompat.hasGlyph(paint, emoji) ||
                (BobbleApp.emojiCompatReady && androidx.emoji2.text.EmojiCompat.get().hasEmojiGlyph(emoji));
    }

    /**
     * Outside API 23, an emoji version at or below `SDK_INT` passes without a glyph test; for
     * example, on SDK 26 version 24 passes, while version 28 depends on `hasGlyph`. On 23, only
     * the release string and version decide.
     */
    private boolean isSystemCompatible(String emoji, final int apiBirth, Paint paint) {
        if (Build.VERSION.SDK_INT == 23) {
            boolean test = "6.0.1".equals(Build.VERSION.RELEASE) ? (apiBirth <= 23) : (apiBirth <= 22);
            return test;
        }
        return apiBirth <= Build.VERSION.SDK_INT
                || PaintCompat.hasGlyph(paint, emoji);
    }

    public String getCategory(final int position) {
        if (position == CATEGORY_RECENT) {
            return "recents";
        }
        if (position >= 0 && position < categories.size()) {
            return categories.get(position);
        }
        return "unknown";
    }

    public Emoji get(String emoji) {
        // Builds the key the same way `initialise` does, so only full-list base emojis are found.
        return emoji == null ? null : unicodeMap.get(new Emoji.Fitzpatrick(emoji));
    }

    /**
     * Keeps the recents that resolve in the map, in their original order.
     */
    public ArrayList<String> get(ArrayList<String> recents) {
        ArrayList<String> list = new ArrayList<>();
        for (String raw : recents) {
            if (get(raw) == null) continue;
            list.add(raw);
        }
        return list;
    }

    /**
     * Returns the emojis of a category, from the full list for type 0, else from the system list.
     */
    public List<Emoji> getEmoticonList(int category, @Emoji.EmojiType final int type) {
        // Type 0 with an in-range category uses the full list. Any other case falls back to the
        // system list if the category is in range there, otherwise to a new empty list.
        return type == 0 && unicodeFullList != null && category < unicodeFullList.size() ?
                unicodeFullList.get(category) :
                unicodeSystemList != null && category < unicodeSystemList.size() ? unicodeSystemList.get(category) : new ArrayList<>();
    }

    /**
     * Drops strings that do not resolve through `get`, preserving input order.
     */
    public ArrayList<Emoji> getEmojis(ArrayList<String> raw) {
        ArrayList<Emoji> list = new ArrayList<>();
        Emoji emoji;
        for (String string : raw) {
            emoji = get(string);
            if (emoji == null) continue;
            list.add(emoji);
        }
        return list;
    }

    /**
     * Same filtering for an insertion-ordered set, so its order carries into the result.
     */
    public ArrayList<Emoji> getEmojis(LinkedHashSet<String> raw) {
        ArrayList<Emoji> list = new ArrayList<>();
        Emoji emoji;
        for (String string : raw) {
            emoji = get(string);
            if (emoji == null) continue;
            list.add(emoji);
        }
        return list;
    }

    /**
     * Type 0 counts full-list categories unless that list is empty; every other case counts
     * system-list categories.
     */
    public int length(int type) {
        return (type == 0 && !unicodeFullList.isEmpty()) ? unicodeFullList.size() : unicodeSystemList.size();
    }

    /**
     * Only staged here; nothing is persisted until `sync`, and a later choice for the same emoji
     * overwrites this one.
     */
    public void addDefaultEmojiMapping(String emoji, String defaultEmoji) {
        defaultEmojiToBeSynced.put(emoji, defaultEmoji);
    }

    /**
     * Staged entries are merged over what is on disk, so they win over stored ones. Written
     * entries are removed from the staging map only after the write succeeds.
     */
    public void sync() {
        // With nothing staged, no background task is scheduled.
        if (defaultEmojiToBeSynced.isEmpty()) return;

        Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    // Locking the staging map serialises concurrent `sync` tasks, so their
                    // read-merge-write steps do not overlap.
                    synchronized (defaultEmojiToBeSynced) {
                        File path = new File(BobbleApp.getInstance().getAppContext().getFilesDir(), SYNC_PATH);
                        // Takes a snapshot so the loop below removes only the entries that were
                        // actually written.
                        HashMap<String, String> staged = new HashMap<>(defaultEmojiToBeSynced);
                        ConcurrentHashMap<String, String> synced = loadUserDefaultEmoji();
                        synced.putAll(staged);
                        String json = BobbleApp.getInstance().getGson().toJson(synced);
                        Logger.logTagged(TAG, "sync() called: " + json);
                        FileUtils.writeTextFile(path.getAbsolutePath(), json);
                        for (Map.Entry<String, String> entry : staged.entrySet()) {
                            // The two-argument remove drops an entry only if its value is
                            // unchanged, so a choice made during the write stays staged. If the
                            // write throws, this loop is skipped and everything stays staged.
                            defaultEmojiToBeSynced.remove(entry.getKey(), entry.getValue());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    /**
     * A missing, unreadable or malformed file yields an empty map; both loading and syncing rely
     * on this fallback.
     */
    private ConcurrentHashMap<String, String> loadUserDefaultEmoji() {
        try {
            String data = FileUtils.readFileText(new File(BobbleApp.getInstance().getAppContext().getFilesDir(), SYNC_PATH).getAbsolutePath());
            ConcurrentHashMap<String, String> recentEmojiList = BobbleApp.getInstance().getGson().fromJson(data, new TypeToken<ConcurrentHashMap<String, String>>() {
            }.getType());
            if (recentEmojiList != null) return recentEmojiList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ConcurrentHashMap<>();
    }

    public static EmojiUnicodeMapper getInstance() {
        return emojiUnicodeMapper;
    }

    public int getCategoryCount() {
        return categories.size();
    }

    /**
     * Reloads only when the last load happened before emoji compat was ready; after a load with
     * compat ready, further calls do nothing.
     */
    public static void reInit() {
        final EmojiUnicodeMapper instance = getInstance();
        if (instance.isReloadRequired) {
            // emoji compat was not ready at the last load, so load the emojis again
            instance.initialise();
        }
    }
}
