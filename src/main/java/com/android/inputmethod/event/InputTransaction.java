package com.android.inputmethod.event;

import com.android.inputmethod.indic.settings.SettingsValues;

/**
 * The state around the handling of one event: the settings and event it was made for, and what
 * the handling asks for afterwards (a shift update, new suggestions), and what it did.
 */
public class InputTransaction {
    public static final int SHIFT_NO_UPDATE = 0;
    public static final int SHIFT_UPDATE_NOW = 1;
    public static final int SHIFT_UPDATE_LATER = 2;

    public final SettingsValues mSettingsValues;
    public final Event mEvent;
    public final long mTimestamp;
    public final int mSpaceState;
    public final int mShiftState;

    private int mRequiredShiftUpdate = SHIFT_NO_UPDATE;
    private boolean mRequiresUpdateSuggestions = false;
    private boolean mDidAffectContents = false;
    private boolean mDidAutoCorrect = false;

    public InputTransaction(final SettingsValues settingsValues, final Event event,
            final long timestamp, final int spaceState, final int shiftState) {
        mSettingsValues = settingsValues;
        mEvent = event;
        mTimestamp = timestamp;
        mSpaceState = spaceState;
        mShiftState = shiftState;
    }

    /** Keeps the strongest shift update asked for: now beats later beats none. */
    public void requireShiftUpdate(final int updateType) {
        mRequiredShiftUpdate = Math.max(mRequiredShiftUpdate, updateType);
    }

    public int getRequiredShiftUpdate() {
        return mRequiredShiftUpdate;
    }

    public void setRequiresUpdateSuggestions() {
        mRequiresUpdateSuggestions = true;
    }

    public boolean requiresUpdateSuggestions() {
        return mRequiresUpdateSuggestions;
    }

    public void setDidAffectContents() {
        mDidAffectContents = true;
    }

    public boolean didAffectContents() {
        return mDidAffectContents;
    }

    public void setDidAutoCorrect() {
        mDidAutoCorrect = true;
    }

    public boolean didAutoCorrect() {
        return mDidAutoCorrect;
    }
}
