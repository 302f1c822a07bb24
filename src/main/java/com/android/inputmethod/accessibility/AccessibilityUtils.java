package com.android.inputmethod.accessibility;

import android.content.Context;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.indic.SuggestedWords;
import com.android.inputmethod.keyboard.MainKeyboardView;

/**
 * Screen reader support: whether touch exploration is on, and announcements of the keyboard and
 * of the word that autocorrection will put in place of the typed one.
 */
public final class AccessibilityUtils {
    private static final AccessibilityUtils sInstance = new AccessibilityUtils();

    private Context mContext;
    private AccessibilityManager mAccessibilityManager;
    /** The word autocorrection will commit, announced when it differs from the typed word. */
    private String mAutoCorrectionWord;
    private String mTypedWord;

    private AccessibilityUtils() {
    }

    public static void init(final Context context) {
        sInstance.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sInstance.mAccessibilityManager =
                (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    public static AccessibilityUtils getInstance() {
        return sInstance;
    }

    public boolean isAccessibilityEnabled() {
        return mAccessibilityManager != null && mAccessibilityManager.isEnabled();
    }

    public boolean isTouchExplorationEnabled() {
        return isAccessibilityEnabled() && mAccessibilityManager.isTouchExplorationEnabled();
    }

    /** Keeps the word autocorrection would commit, so it can be announced on the next key. */
    public void setAutoCorrection(final SuggestedWords suggestedWords, final String typedWord) {
        mTypedWord = typedWord;
        if (suggestedWords != null && suggestedWords.mWillAutoCorrect
                && suggestedWords.size() > SuggestedWords.INDEX_OF_AUTO_CORRECTION) {
            mAutoCorrectionWord = suggestedWords.getWord(SuggestedWords.INDEX_OF_AUTO_CORRECTION);
        } else {
            mAutoCorrectionWord = null;
        }
    }

    public String getAutoCorrectionDescription() {
        if (TextUtils.isEmpty(mAutoCorrectionWord) || TextUtils.equals(mAutoCorrectionWord, mTypedWord)) {
            return null;
        }
        return mTypedWord + " \u2192 " + mAutoCorrectionWord;
    }

    /** The keyboard came up for a field: tell the screen reader which kind of field it is. */
    public void onStartInputViewInternal(final MainKeyboardView view, final EditorInfo editorInfo,
                                         final boolean restarting) {
        if (view == null || restarting || !isAccessibilityEnabled()) return;
        final String hint = editorInfo != null && editorInfo.hintText != null
                ? editorInfo.hintText.toString() : null;
        announceForAccessibility(view, hint != null ? "Keyboard, " + hint : "Keyboard");
    }

    public void announceForAccessibility(final android.view.View view, final CharSequence text) {
        if (!isAccessibilityEnabled() || TextUtils.isEmpty(text)) return;
        final AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        event.getText().add(text);
        event.setPackageName(view.getContext().getPackageName());
        event.setClassName(view.getClass().getName());
        mAccessibilityManager.sendAccessibilityEvent(event);
    }
}
