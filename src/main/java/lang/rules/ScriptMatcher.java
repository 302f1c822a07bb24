package lang.rules;

import java.util.ArrayList;
import java.util.Iterator;

import app.util3.IntRange;

/**
 * Subclasses fill both lists. Across the two checks, a word passes only if every character lies in
 * some allRanges entry and its first character lies in no firstCharRanges entry.
 */
public abstract class ScriptMatcher {

    protected ArrayList<IntRange> allRanges = new ArrayList<>();
    protected ArrayList<IntRange> firstCharRanges = new ArrayList<>();
    protected final ArrayList<IntRange> blockRanges = allRanges;
    protected final ArrayList<IntRange> markRanges = firstCharRanges;

    public boolean matchesAll(String word) {
        //ensure word is not empty
        if (word.length() == 0)
            return false;

        // With an empty allRanges, every non-empty word fails here.
        for (int i=0; i<word.length(); i++) {
            boolean isLetter = false;
            //check range
            for (IntRange range : allRanges)
                if (range.contains(word.charAt(i))) {
                    isLetter = true;
                    break;
                }

            if (!isLetter)
                return false;
        }

        return true;
    }

    public boolean matchesFirstChar(String word) {

        //if there is no word, return false
        if (word == null || word.length() == 0)
            return false;

        //the first character must not fall in any of the ranges
        char firstChar = word.charAt(0);
        // An empty firstCharRanges accepts any non-empty word.
        for (IntRange range : firstCharRanges)
            if (range.contains(firstChar))
                return false;

        return true;
    }

}
