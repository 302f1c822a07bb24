package com.android.inputmethod.keyboard.emoji;

import static org.junit.Assert.assertEquals;

import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.services.KeyboardPanelsTest;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import app.prefs.EmojiStickerPrefs;
import emoji.datastore.EmojiDataStoreHelper;

@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class, shadows = KeyboardPanelsTest.EmojiFontPaint.class)
public class EmojiAsStickerHelperTest {

    /** A configured list longer than the max emoji count is cut to that count. */
    @Test
    public void defaultEmojisFillUpToTheMaxEmojiCount() {
        EmojiStickerPrefs.getInstance().setDefaultEmojis(Arrays.asList(
                "\uD83D\uDE02", "\uD83D\uDE00", "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE2D",
                "\uD83D\uDE22", "\uD83D\uDE01", "\uD83D\uDC8B", "\uD83D\uDC4C", "\uD83D\uDC4D", "\uD83D\uDE4F"));
        EmojiStickerPrefs.getInstance().applyEdits();
        EmojiAsStickerHelper helper = EmojiAsStickerHelper.getInstance();
        helper.updateDefaultEmojis();
        assertEquals(EmojiDataStoreHelper.getMaxEmojiCount(), helper.getDefaultEmojiArray().length);
    }
}
