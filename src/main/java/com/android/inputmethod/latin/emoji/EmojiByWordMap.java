package com.android.inputmethod.latin.emoji;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The emojis used after one word, each with its use count and time.
 */
public class EmojiByWordMap extends ConcurrentHashMap<String, EmojiInfo> {
}
