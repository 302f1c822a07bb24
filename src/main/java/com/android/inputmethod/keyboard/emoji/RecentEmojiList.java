package com.android.inputmethod.keyboard.emoji;

import java.util.LinkedHashSet;

class RecentEmojiList extends LinkedHashSet<Emoji.Fitzpatrick> {
    // re-adding an existing entry moves it to the end of the insertion order
    @Override
    public boolean add(Emoji.Fitzpatrick object) {
        // Returns true only when the emoji was not already in the set.
        final boolean duplicateFound = remove(object);
        super.add(object);
        return !duplicateFound;
    }
}
