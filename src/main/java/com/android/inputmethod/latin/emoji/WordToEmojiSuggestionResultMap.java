package com.android.inputmethod.latin.emoji;

import java.util.concurrent.ConcurrentHashMap;

/**
 * For each word (lower case), the emojis used after it; stored as JSON.
 */
public class WordToEmojiSuggestionResultMap extends ConcurrentHashMap<String, EmojiByWordMap> {
}
