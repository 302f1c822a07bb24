/*
 * Starts emoji data loading on an RxJava io thread and then runs three migrations in a fixed
 * order. The first turns old recent emojis into the deprecated model list, the second moves that
 * list into RecentEmojiHolder and clears it, and the third moves RecentEmojiHolder's entries into
 * EmojiByFrequencyLoader and deletes them there. Each step reads what the step before it wrote.
 */
package com.android.inputmethod.keyboard.emoji;

import com.android.inputmethod.latin.emoji.EmojiByFrequencyLoader;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.model.DeprecatedModels;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Completable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util3.Utils;

import app.prefs.EmojiPrefs;

public class EmojiAsyncTask {

    public static void initialise() {

        Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                // The whole load and migration sequence is skipped unless Utils.isUserUnlocked
                // returns true for the app instance.
                if (Utils.isUserUnlocked(BobbleApp.getInstance())) {
                    // The three stores are set up first because the migrations below read from and
                    // write to them.
                    EmojiUnicodeMapper.init();
                    RecentEmojiHolder.init();
                    EmojiByFrequencyLoader.init();
                    // Each migration catches its own exceptions, so one that fails only prints a
                    // trace and the next one still runs.
                    migration1();
                    migration2();
                    migration3();
                }

            }
        }).subscribeOn(Schedulers.io()).subscribe();

    }

    // Converts old-format recent emojis into the deprecated model list
    private static void migration1() {
        try {
            if (!EmojiPrefs.getInstance().getRecentEmojis().isEmpty()) {
                List<OldEmoji> oldEmojis = EmojiPrefs.getInstance().getRecentEmojis();
                List<DeprecatedModels.EmojiOld> emojis = new ArrayList<>(0);
                for (int i = 0; i < oldEmojis.size(); i++) {
                    OldEmoji item = oldEmojis.get(i);
                    // The old label fills both of the first two fields, with null as the third.
                    emojis.add(new DeprecatedModels.EmojiOld(item.getLabel(), item.getLabel(), null));
                }
                EmojiPrefs.getInstance().setRecentEmoticons(emojis);
                EmojiPrefs.getInstance().applyEdits();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Moves the deprecated recent list into RecentEmojiHolder and clears it from prefs
    private static void migration2() {
        try {
            List<DeprecatedModels.EmojiOld> previousList = EmojiPrefs.getInstance().getRecentEmoticons();
            // Reverses the stored list in place, so the entries are replayed into the holder in
            // the opposite of their stored order.
            Collections.reverse(previousList);
            for (DeprecatedModels.EmojiOld item : previousList) {
                Emoji emoji = EmojiUnicodeMapper.getInstance().get(item.getEmoji());
                // Entries that EmojiUnicodeMapper cannot resolve are dropped.
                if (emoji != null) {
                    RecentEmojiHolder.getInstance().addToRecent(emoji);
                }
            }
            RecentEmojiHolder.getInstance().sync();
            // The holder is synced before the pref list is cleared, so a failure in the sync
            // leaves the old list in prefs.
            EmojiPrefs.getInstance().clearRecentEmojis();
            EmojiPrefs.getInstance().applyEdits();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Moves recent emojis into the frequency loader and drops the old recent store
    private static void migration3() {
        try {
            List<Emoji> previousList = RecentEmojiHolder.getInstance().getRecentEmojiList(0);
            if (previousList != null) {
                for (Emoji item : previousList) {
                    // Each recent emoji string is inserted into the frequency loader, and the sync
                    // is subscribed before the recent store is deleted.
                    EmojiByFrequencyLoader.getInstance().insertEmoji(item.getEmoji());
                }
            }
            EmojiByFrequencyLoader.getInstance().sync().subscribe();
            RecentEmojiHolder.getInstance().deleteAllForMigration();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only re-runs EmojiUnicodeMapper.reInit on an io thread, without the unlock check or the
     * migrations.
     */
    public static void reInitialise() {

        Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                EmojiUnicodeMapper.reInit();
            }
        }).subscribeOn(Schedulers.io()).subscribe();

    }
}
