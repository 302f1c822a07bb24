package com.android.inputmethod.keyboard.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class EmojiTest {
    private static final String THUMBS_UP = "\uD83D\uDC4D";
    private static final String THUMBS_UP_DARK = "\uD83D\uDC4D\uD83C\uDFFF";

    @Test
    public void skinToneVariantFindsItsBaseEmoji() {
        assertEquals(new Emoji.Fitzpatrick(THUMBS_UP), new Emoji.Fitzpatrick(THUMBS_UP_DARK));
        assertEquals(THUMBS_UP_DARK, new Emoji.Fitzpatrick(THUMBS_UP_DARK).getEmoji());
    }

    @Test
    public void pickedSkinIsUsedOnlyWhereTheFontCanDrawIt() {
        Emoji emoji = new Emoji(THUMBS_UP, Arrays.asList(THUMBS_UP_DARK), Collections.<String>emptyList(), true);
        assertEquals(THUMBS_UP, emoji.getDefaultEmoji(Emoji.TYPE_FULL));
        emoji.setDefaultSkin(THUMBS_UP_DARK);
        assertEquals(THUMBS_UP_DARK, emoji.getDefaultEmoji(Emoji.TYPE_FULL));
        assertEquals(THUMBS_UP, emoji.getDefaultEmoji(Emoji.TYPE_SYSTEM));
        assertTrue(emoji.hasSkinTypes(Emoji.TYPE_FULL));
        assertFalse(emoji.hasSkinTypes(Emoji.TYPE_SYSTEM));
    }

    @Test
    public void fromSplitsTextIntoWholeEmojis() {
        String family = "\uD83D\uDC68\u200D\uD83D\uDC69\u200D\uD83D\uDC67";
        String flag = "\uD83C\uDDEE\uD83C\uDDF3";
        assertEquals(Arrays.asList(THUMBS_UP_DARK, family, flag),
                Emoji.from("ok " + THUMBS_UP_DARK + family + " " + flag + "!"));
    }

    @Test
    public void fromKeepsKeycapEmojis() {
        String keycapOne = "1\uFE0F\u20E3";
        assertEquals(Arrays.asList(keycapOne), Emoji.from("a " + keycapOne + " 2"));
        assertTrue(Emoji.isValid(keycapOne, Emoji.TYPE_FULL));
    }
}
