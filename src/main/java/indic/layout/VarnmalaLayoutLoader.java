package indic.layout;

import android.content.Context;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.MainKeyboardView;

import java.util.ArrayList;
import java.util.List;

/**
 * Varnmala mode of an Indic layout. Once a consonant is given, every key that holds a vowel sign
 * or another combining mark shows that consonant joined with the mark (क with ा shows का), so
 * the syllables of the consonant can be picked; the keys still type the mark. Any other label,
 * such as the subtype id, brings the plain layout back. Each script has its own loader.
 */
public class VarnmalaLayoutLoader {
    private String mLabel;
    private Keyboard mKeyboard;
    private MainKeyboardView mView;
    // The layout as it was before any consonant was applied, and the relabelled one last shown.
    private Keyboard mPlainKeyboard;
    private Keyboard mShownKeyboard;

    public VarnmalaLayoutLoader prepare(String label, Context context, List<Key> keys, Keyboard keyboard,
                                       MainKeyboardView view, String languageCode) {
        return prepare(label, context, keys, keyboard, view);
    }

    public VarnmalaLayoutLoader prepare(String label, Context context, List<Key> keys, Keyboard keyboard,
                                       MainKeyboardView view) {
        mLabel = label;
        mKeyboard = keyboard;
        mView = view;
        return this;
    }

    public void apply() {
        if (mView == null || mKeyboard == null) {
            return;
        }
        // A keyboard other than the one shown last is a new plain layout.
        if (mKeyboard != mShownKeyboard) {
            mPlainKeyboard = mKeyboard;
        }
        if (!isSingle(mLabel, Character.OTHER_LETTER)) {
            mShownKeyboard = mPlainKeyboard;
            mView.setKeyboard(mPlainKeyboard);
            return;
        }
        List<Key> keys = new ArrayList<>();
        for (Key key : mPlainKeyboard.getSortedKeys()) {
            String label = key.getLabel();
            if (isSingle(label, Character.NON_SPACING_MARK) || isSingle(label, Character.COMBINING_SPACING_MARK)) {
                key = new Key(key.getCode(), mLabel + label, key.getX(), key.getY(), key.getWidth(),
                        key.getHeight(), key.getWidth() - key.getDrawWidth());
            }
            keys.add(key);
        }
        mShownKeyboard = new Keyboard(mPlainKeyboard.mId, keys, mPlainKeyboard.mOccupiedWidth,
                mPlainKeyboard.mOccupiedHeight, mPlainKeyboard.mMostCommonKeyWidth,
                mPlainKeyboard.mMostCommonKeyHeight);
        mView.setKeyboard(mShownKeyboard);
    }

    private static boolean isSingle(String label, int characterType) {
        return label != null && !label.isEmpty() && label.codePointCount(0, label.length()) == 1
                && Character.getType(label.codePointAt(0)) == characterType;
    }
}
