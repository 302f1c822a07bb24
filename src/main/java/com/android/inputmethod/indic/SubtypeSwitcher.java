package com.android.inputmethod.indic;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.android.inputmethod.latin.utils.SubtypeLocaleUtils;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Knows the keyboard's current subtype (language and layout) and the voice input method that the
 * shortcut key switches to.
 */
public final class SubtypeSwitcher {
    private static final String SUBTYPE_MODE_VOICE = "voice";
    private static final SubtypeSwitcher sInstance = new SubtypeSwitcher();

    private InputMethodManager mImm;
    private InputMethodSubtype mCurrentSubtype;
    private InputMethodInfo mShortcutInputMethodInfo;
    private InputMethodSubtype mShortcutSubtype;

    private SubtypeSwitcher() {
    }

    public static SubtypeSwitcher getInstance() {
        return sInstance;
    }

    public static void init(final Context context) {
        sInstance.mImm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        sInstance.updateShortcutIME();
    }

    /** Finds the enabled input method with a voice subtype, which the shortcut key opens. */
    private void updateShortcutIME() {
        mShortcutInputMethodInfo = null;
        mShortcutSubtype = null;
        if (mImm == null) {
            return;
        }
        final Map<InputMethodInfo, List<InputMethodSubtype>> shortcuts = mImm.getShortcutInputMethodsAndSubtypes();
        for (final Map.Entry<InputMethodInfo, List<InputMethodSubtype>> entry : shortcuts.entrySet()) {
            mShortcutInputMethodInfo = entry.getKey();
            for (final InputMethodSubtype subtype : entry.getValue()) {
                if (SUBTYPE_MODE_VOICE.equals(subtype.getMode())) {
                    mShortcutSubtype = subtype;
                    break;
                }
            }
            break;
        }
    }

    /** Makes the given subtype the current one, as the keyboard built it from its settings. */
    public void updateShortcutIMEManually(final InputMethodSubtype subtype) {
        mCurrentSubtype = subtype;
    }

    public InputMethodSubtype getCurrentSubtype() {
        if (mCurrentSubtype == null && mImm != null) {
            mCurrentSubtype = mImm.getCurrentInputMethodSubtype();
        }
        return mCurrentSubtype;
    }

    public Locale getCurrentSubtypeLocale() {
        final InputMethodSubtype subtype = getCurrentSubtype();
        return subtype == null ? Locale.getDefault() : SubtypeLocaleUtils.getSubtypeLocale(subtype);
    }

    public String getCombiningRulesExtraValueOfCurrentSubtype() {
        return SubtypeLocaleUtils.getCombiningRulesExtraValue(getCurrentSubtype());
    }

    public boolean isShortcutImeReady() {
        return mShortcutInputMethodInfo != null;
    }

    /** Switches to the voice input method, when there is one. */
    public void switchToShortcutIME(final InputMethodService context) {
        if (mShortcutInputMethodInfo == null) {
            return;
        }
        final String imiId = mShortcutInputMethodInfo.getId();
        if (mShortcutSubtype == null) {
            context.switchInputMethod(imiId);
        } else {
            context.switchInputMethod(imiId, mShortcutSubtype);
        }
    }
}
