/*
 * Keeps the user's recently used emojis as an insertion-ordered set of `Emoji.Fitzpatrick` keys.
 * The set is loaded from a JSON file in app storage when the class initialises and written back by
 * `sync` on an IO thread. `addToRecent` moves an emoji to the newest end. `getRecentEmojiList`
 * resolves keys through `EmojiUnicodeMapper`, keeps those valid for the type, and returns up to
 * 40, newest first.
 */
package com.android.inputmethod.keyboard.emoji;

import com.google.gson.reflect.TypeToken;
import com.lorlemex.keyboard.BobbleApp;

import io.reactivex.Completable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util3.FileUtils;
import app.util3.Utils;

public class RecentEmojiHolder {
    private static final String TAG = RecentEmojiHolder.class.getSimpleName();
    private static final String SYNC_PATH = "user_emoji" + File.separator + "recent.emoji";
    private static final RecentEmojiHolder INSTANCE = new RecentEmojiHolder(); // Singleton and initialized on class loaded
    /**
     * Set by `addToRecent`, cleared once `sync` has serialised the list, and set again if the
     * write fails; `sync` does nothing while it is false.
     */
    private boolean isDirty = false;

    /**
     * Also the lock for adding, reading and serialising.
     */
    final RecentEmojiList emojiList;

    private RecentEmojiHolder() {
        emojiList = loadUserRecentEmojis();
    }

    public static void init() {
        // calling this loads the class and so runs the static initialisation
    }

    /**
     * Adds the emoji to the recent list.
     */
    public void addToRecent(Emoji emoji) {

        synchronized (emojiList) {
            isDirty = true;
            Utils.cacheEmoji(emoji);
            // The newest entry goes to the end, which is the end `getRecentEmojiList` keeps and
            // shows first.
            emojiList.add(new Emoji.Fitzpatrick(emoji.getEmoji()));
        }
    }

    /**
     * Deletes the stored recent emojis of this user and clears the list.
     */
    public void deleteAllForMigration() {
        File path = new File(BobbleApp.getInstance().getAppContext().getFilesDir(), SYNC_PATH);
        // Once the list is cleared, `sync` skips writing while it stays empty, so the file remains
        // absent until an emoji is added.
        if (path.exists()) path.delete();
        emojiList.clear();
    }


    /**
     * Keys that do not resolve or are invalid for the type are dropped before the cap. With 50
     * valid entries, the last 40 are kept and then reversed so the most recent comes first.
     */
    public List<Emoji> getRecentEmojiList(@Emoji.EmojiType int type) {
        List<Emoji> emojiList = new ArrayList<>();

        synchronized (this.emojiList) {
            for (Emoji.Fitzpatrick mainEmoji : this.emojiList) {
                final Emoji emoji = EmojiUnicodeMapper.getInstance().get(mainEmoji.getEmoji());
                if (emoji != null && emoji.isValid(type)) {
                    emojiList.add(emoji);
                }
            }
        }

        if (emojiList.size() >= 40) {
            emojiList = emojiList.subList(emojiList.size() - 40, emojiList.size());
        }
        Collections.reverse(emojiList);
        return emojiList;
    }

    /**
     * A missing or malformed file yields an empty list; the constructor relies on this fallback.
     */
    public RecentEmojiList loadUserRecentEmojis() {
        try {
            String data = FileUtils.readFileText(new File(BobbleApp.getInstance().getAppContext().getFilesDir(), SYNC_PATH).getAbsolutePath());
            RecentEmojiList recentEmojiList = BobbleApp.getInstance().getGson().fromJson(data, new TypeToken<RecentEmojiList>() {
            }.getType());
            if (recentEmojiList != null) return recentEmojiList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new RecentEmojiList();
    }

    public void sync() {
        // Skips when nothing has been recorded or nothing changed since the last write.
        if (emojiList.size() == 0 || !isDirty) return;
        Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    String data;
                    // Serialising under the lock takes a consistent snapshot; the file write
                    // happens outside the lock.
                    synchronized (emojiList) {
                        data = BobbleApp.getInstance().getGson().toJson(emojiList);
                        isDirty = false;
                    }
                    FileUtils.writeTextFile(new File(BobbleApp.getInstance().getAppContext().getFilesDir(), SYNC_PATH).getAbsolutePath(), data);
                } catch (Exception e) {
                    // Marking the list dirty again lets the next `sync` retry after a failed
                    // serialise or write.
                    isDirty = true;
                    e.printStackTrace();
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    public static RecentEmojiHolder getInstance() {
        return INSTANCE;
    }
}
