package com.android.inputmethod.latin.emoji;

import com.android.inputmethod.keyboard.emoji.Emoji;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The emojis the user has used, each with its use count and time; stored as JSON.
 */
public class EmojiByFrequencyMap extends ConcurrentHashMap<Emoji.Fitzpatrick, EmojiInfo> {
}
